/*
 * Hosts the workout category screen, made of a vertical list of seven category cards, a banner ad
 * and an interstitial ad. Tapping a card puts a SQL selection for that category's column and its
 * display name into a Frag_DisplayExerciseCategory, which replaces the frag_exercise_coach
 * container on the back stack. Tapping an exercise there stacks a second fragment. onBackPressed
 * reads the back stack depth to decide whether to pop one fragment, show the interstitial before
 * leaving an exercise view, or finish the activity.
 */
package selrara.home.workouts.no.equipment.Coach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.RecyclerItemClickListener;
import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.WorkoutPlan.Song;
import selrara.home.workouts.no.equipment.WorkoutPlan.SongAdapter;

public class ExerciseCoach extends AppCompatActivity {
    private List<Song> mSongs;
    private SongAdapter mSongAdapter;
    private RecyclerView rvSongs;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by each card click and read straight after to build the fragment's arguments; a position
     * that matches no case keeps the previous click's values.
     */
    String categoryName, categorySelection;

    /**
     * Writes nothing into outState and skips the superclass call, so no view or fragment state is
     * stored in the Bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_coach);
        //Setting ad----------------------------------------------
        new caiDatConfirgution(getApplicationContext()).okSetting();
        final AdView avBanner = (AdView) findViewById(R.id.av_banner);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // The interstitial is loaded once, here, so it may already be loaded by the time showAds
        // runs on a back press.
        requestNewInterstitial();
        avBanner.loadAd(new AdRequest.Builder().build());
        // The banner is made visible only after an ad arrives; with no ad it keeps the visibility
        // the layout gives it.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                avBanner.setVisibility(View.VISIBLE);
            }
        });
        //END Setting ad----------------------------------------------
        // RecyclerView for the exercise categories
        rvSongs = (RecyclerView) findViewById(R.id.rv_songs);
        rvSongs.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), rvSongs, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment = new Frag_DisplayExerciseCategory();
                // Positions follow the card order built below: e.g. position 1 gives selection
                // "Abs=?", which the fragment pairs with the argument "True", so only rows whose
                // Abs column is True are listed, under the title exercise_category[1].
                switch (position) {
                    case 0:
                        categorySelection = "Full=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[0];
                        break;
                    case 1:
                        categorySelection = "Abs=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[1];
                        break;
                    case 2:
                        categorySelection = "Butt=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[2];
                        break;
                    case 3:
                        categorySelection = "Arm=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[3];
                        break;
                    case 4:
                        categorySelection = "Leg=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[4];
                        break;
                    case 5:
                        categorySelection = "Chest=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[5];
                        break;
                    case 6:
                        categorySelection = "Back=?";
                        categoryName = getResources().getStringArray(R.array.exercise_category)[6];
                        break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("NAME_SAVE_SEND", categorySelection);
                bundle.putString("DES_SAVE_SEND", categoryName);
                fragment.setArguments(bundle);
                // Lets the category fragment add its search item to the action bar.
                fragment.setHasOptionsMenu(true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The first pair animates this replace, and the second pair animates the reverse
                // when the back stack pops it.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.frag_exercise_coach, fragment);
                // This is back stack entry one; opening an exercise adds entry two, which
                // onBackPressed counts.
                transaction.addToBackStack(null);
                transaction.commit();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Seven cards in the same order as the switch cases and the exercise_category array;
        // adding or reordering a category means changing all three together.
        mSongs = new ArrayList<>();
        mSongs.add(new Song(R.drawable.fullbody, getResources().getStringArray(R.array.exercise_category)[0],
                "Help you save time and still train all muscle groupss"
                , this.getString(R.string.day_challenge), "", true ));
        mSongs.add(new Song(R.drawable.abs, getResources().getStringArray(R.array.exercise_category)[1],
                "Help you sculpt six-pack abs, build core strength, and get rid of belly fat"
                , "abs", "", true));
        mSongs.add(new Song(R.drawable.butt, getResources().getStringArray(R.array.exercise_category)[2],
                "These exercises will tone & firm up your glutes & thighs fast"
                , "butt", "", true));
        mSongs.add(new Song(R.drawable.arm, getResources().getStringArray(R.array.exercise_category)[3],
                "Strengthen and grow your arms with essential bicep, tricep, and forearm exercises"
                , "arm", "", true));
        mSongs.add(new Song(R.drawable.leg, getResources().getStringArray(R.array.exercise_category)[4],
                "Work your core muscles, improve your balance, and grant your grip strength"
                , "leg", "", true));
        mSongs.add(new Song(R.drawable.chest, getResources().getStringArray(R.array.exercise_category)[5],
                "Get a powerful-looking upper body starts with a chiseled chest"
                , "chest", "", true));
        mSongs.add(new Song(R.drawable.back, getResources().getStringArray(R.array.exercise_category)[6],
                "Burn back fat and sculpt a sexy back and shoulders"
                , "back", "", true));
        mSongAdapter = new SongAdapter(ExerciseCoach.this, mSongs);
        rvSongs.setAdapter(mSongAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ExerciseCoach.this, LinearLayoutManager.VERTICAL, false);
        rvSongs.setLayoutManager(linearLayoutManager);
    }

    /**
     * Shows the interstitial when it has loaded and otherwise pops the exercise view at once; the
     * close listener pops the exercise view once the shown ad is dismissed.
     */
    private void showAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            getSupportFragmentManager().popBackStack();
        }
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
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // Depth 2 means the category grid plus an exercise view, so leaving the exercise view goes
        // through the ad; depth 1 pops straight back to the category list.
        if (backStackCount > 0) {
            if (backStackCount == 2) //View exercise fragment
            {
                showAds();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            // Depth 0 finishes the activity, with a slide animation matching the fragment pop
            // animation.
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);

        }
    }
}
