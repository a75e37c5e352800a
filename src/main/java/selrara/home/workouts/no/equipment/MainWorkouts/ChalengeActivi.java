/*
 * Hosts the workout flow: it loads a banner ad and places the first Frag_Break30 into the shared
 * container, which Frag_Break30 later replaces with Frag_Play30 in the same container. Plan and
 * day come from the launching intent's extras and are passed on in the fragment arguments.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import selrara.home.workouts.no.equipment.R;

/**
 * Opens on the rest screen at index 0 of the requested plan and day, with total time 0. When the
 * activity is recreated, the fragment manager restores the current screen with its arguments.
 */
public class ChalengeActivi extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chalenge);
        final AdView avBanner = (AdView) findViewById(R.id.av_banner);
        avBanner.loadAd(new AdRequest.Builder().build());
        avBanner.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Visibility is set only once an ad has loaded.
                avBanner.setVisibility(View.VISIBLE);
            }
        });
        // Returns before the fragment setup on recreation so the restored fragment is not replaced
        // by a fresh one at index 0; the banner still reloads.
        if (savedInstanceState != null) return;
        Frag_Break30 fb = new Frag_Break30();
        Bundle bundle = new Bundle();
        // Defaults of 10001 and 1 apply when the extras are missing. The keys here must match the
        // ones Frag_Break30 reads from its arguments.
        bundle.putInt("id_send", getIntent().getIntExtra("id_send", 10001));
        bundle.putInt("name_send", getIntent().getIntExtra("name_send", 1));
        bundle.putInt("stttttt", 0);
        bundle.putInt("TOTALTIMEssss", 0);
        fb.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.fragment_container_showplan, fb);
        // Lets the commit go through even if state has already been saved, at the cost of losing
        // the transaction if the activity is then killed.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
