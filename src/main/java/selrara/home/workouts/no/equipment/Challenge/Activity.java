/*
 * Hosts the challenge list screen: onCreate applies configuration, puts a Frag_MainWorkouts into
 * the container, loads a banner ad and requests the first interstitial. Back presses walk the
 * fragment back stack. When exactly two entries are on the stack, showAds either shows a loaded
 * interstitial and pops after it closes, or pops at once. With an empty stack the activity falls
 * back to default back handling with a left-to-right slide.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.MainWorkouts.Frag_MainWorkouts;
import selrara.home.workouts.no.equipment.R;

public class Activity extends AppCompatActivity {
    /**
     * Created in onCreate before any back press can reach showAds, and reloaded after each close
     * so a later back press may find an ad ready.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        Frag_MainWorkouts frag_MainWorkouts = new Frag_MainWorkouts();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_showplan, frag_MainWorkouts);
        fragmentTransaction.commit();
        final AdView mAdView = (AdView) findViewById(R.id.av_banner);
        this.mInterstitialAd = new InterstitialAd(getApplicationContext());
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner appears only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Empty and without a super call, so nothing, fragment state included, is written to the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showAds() {
        // If no ad has loaded yet, the back step is taken at once instead of waiting for one.
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        // The close listener is replaced on each call; closing the ad pops one entry and requests
        // the next interstitial.
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Activity.this.getSupportFragmentManager().popBackStack();
                Activity.this.requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount > 0) {
            // Example: at depth 2 a back press goes through showAds; at depth 1 or 3 it only pops
            // one entry.
            if (backStackCount == 2) {
                showAds();
            } else {
                fm.popBackStack();
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }
}
