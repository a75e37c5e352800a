/*
 * Hosts the plan screen: it applies caiDatConfirgution settings, loads a banner ad that stays
 * hidden until it has loaded, and places Frag_tao_planMoi into frag_show. Back first pops fragment
 * back stack entries and leaves the activity only when none are left.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;

public class YourPlanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_plan);

        new caiDatConfirgution(getApplicationContext()).okSetting();

        final AdView avBanner = (AdView) findViewById(R.id.av_banner);
        //TẠO QUẢNG CÁO BANNER
        avBanner.loadAd(new AdRequest.Builder().build());

        //CHỈ HIỆN BANNER KHI QUẢNG CÁO ĐÃ TẢI XONG
        avBanner.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                avBanner.setVisibility(View.VISIBLE);
            }
        });


        Frag_tao_planMoi fragment = new Frag_tao_planMoi();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_show, fragment);
        // The replace is committed without addToBackStack, so this first fragment is never popped,
        // and back from it leaves the activity.
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager =getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
            // Called after super.onBackPressed, so the slide-out animation applies to the
            // finishing activity.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }
}
