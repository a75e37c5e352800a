/*
 * Hosts Fragment_weight in the activity_null container through the framework android.app fragment
 * manager, after running caiDatConfirgution.okSetting on the application context. A banner ad is
 * requested and made visible only once it has loaded. Back presses pop this activity's fragment
 * back stack first, and finish the activity with a slide-out animation only when the stack is
 * empty.
 */
package selrara.home.workouts.no.equipment.Weight;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;

public class WeightActivivy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        Fragment frag = new Fragment_weight();
        // Lets the weight fragment add its own items to the options menu.
        frag.setHasOptionsMenu(true);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frag_null_activity, frag);
        ft.commit();
        final AdView avBanner = (AdView) findViewById(R.id.av_banner);
        avBanner.loadAd(new AdRequest.Builder().build());
        avBanner.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        avBanner.setVisibility(View.VISIBLE);
                    }
                }
        );
    }
    @Override
    public void onBackPressed() {
        // Uses the same framework manager that added the fragment; the support manager would hold
        // a separate, empty back stack.
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }
}
