/*
 * Hosts Frag_Plan_Cate in fragment_container_showplan through the support fragment manager, shows
 * the banner once it loads, and preloads one interstitial. Back handling depends on back stack
 * depth. With exactly two entries, showAds shows the interstitial and pops when it closes, or pops
 * at once if no ad is ready. Any other non-zero depth pops directly, and an empty stack finishes
 * the activity with a slide animation.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;

public class WPActivity extends AppCompatActivity {
    private List<Exercise> list;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    public static List<Exercise> listExercise;
    private InterstitialAd mInterstitialAd;

    private int id_exercise_wp_1[]={33,84,0,12,18,20,21,26,12,59};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_plan);
        final AdView avBanner = (AdView) findViewById(R.id.av_banner);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // The ad is requested in onCreate so it has time to load before the user backs out from
        // two levels deep.
        requestNewInterstitial();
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
        // The settings are applied before the plan fragment is created and added.
        new caiDatConfirgution(getApplicationContext()).okSetting();
        Frag_Plan_Cate fragPlanCate = new Frag_Plan_Cate();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container_showplan, fragPlanCate);
        ft.commit();
    }

    private void showAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // With no ad ready, one entry is popped straight away, just as a plain Back press
            // would.
            getSupportFragmentManager().popBackStack();
        }
        // The listener is attached on both paths, but onAdClosed fires only after show, so an
        // entry is popped only once per Back press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int numberFragmentInStack = fm.getBackStackEntryCount();
        if (numberFragmentInStack > 0) {
            // Only a depth of exactly two goes through showAds; a depth of one or three or more
            // pops without an ad.
            if (numberFragmentInStack == 2) {
                showAds();
            } else {
                fm.popBackStack();
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * The body does not call super, so no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
