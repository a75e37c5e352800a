/*
 * Shows the exercises of one workout plan in a three-column grid and starts DoingActivity when the
 * go button is pressed. The arguments must carry "IDWorkout", "YourNamePlan" and "Description".
 * Tapping a grid cell swaps Frag_View_Exercise into fragment_doing on the back stack. The go
 * button shows the interstitial first if it has loaded, and starts the workout once the ad is
 * closed.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.Coach.Frag_View_Exercise;
import selrara.home.workouts.no.equipment.DoingExercise.DoingActivity;
import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.RecyclerItemClickListener;
import selrara.home.workouts.no.equipment.R;

public class DoingWorkout extends Fragment {
    private TextView tv_description_work;
    private RecyclerView recyclerView;
    private List<Exercise> listExerciseOfWorkout;
    private ExerciseWorkoutAdapter adapter;
    private Exercise exercise;
    private InterstitialAd mInterstitialAd;
    private FloatingActionButton float_go;
    private TextView txt_go;
    /**
     * Filled from the Rest column while the plan is loaded; each row overwrites it, so the last
     * row's value is what DoingActivity receives, and it stays 0 when the plan has no rows.
     */
    private int restime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_doing_workout, container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcV_workoutplan);
        // Must run before prepareListExercise, which clears the list and notifies the adapter that
        // this call creates; in the other order both would still be null.
        addControll();

        prepareListExercise();
        tv_description_work = (TextView) view.findViewById(R.id.tv_description_workout_plans);
        float_go= (FloatingActionButton) view.findViewById(R.id.fab_go);
        // The plan description is shown only for English; in any other language its view is
        // removed from the layout.
        if (new LanguageReturn(getActivity()).getLanguage().equals("en")) {
            tv_description_work.setText(getArguments().getString("Description"));
        }
        else
        {
            tv_description_work.setVisibility(View.GONE);
        }

        // One interstitial is requested each time the view is created; if it has not finished
        // loading by the click, the workout starts without it.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        float_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // The listener is attached only when an ad is shown, so the workout then
                        // starts when the ad is dismissed rather than straight away.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                startDoingIntentActivity();
                            }
                        });
                    }
                    else{
                        startDoingIntentActivity();
                    }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the exercise detail puts the plan name back in
        // the title.
        getActivity().setTitle(getArguments().getString("YourNamePlan"));
    }


    /**
     * Passes the rest time taken from the last plan row, plus the plan id and name from this
     * fragment's arguments.
     */
    private void startDoingIntentActivity() {
        Intent intent=new Intent(getActivity(), DoingActivity.class);
        intent.putExtra("breat_time_your_plan",restime);
        intent.putExtra("id_your_plan",getArguments().getString("IDWorkout"));
        intent.putExtra("younameplan",getArguments().getString("YourNamePlan"));
        startActivity(intent);
    }

    private void addControll() {
        listExerciseOfWorkout = new ArrayList<Exercise>();
        adapter = new ExerciseWorkoutAdapter(getActivity(), listExerciseOfWorkout);
        GridLayoutManager eLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(eLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                exercise=listExerciseOfWorkout.get(position);
                Fragment fragment_detail;
                fragment_detail=new Frag_View_Exercise();
                FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                // The first pair animates the forward replace, and the second pair animates the
                // pop when the user goes back.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragment_doing,fragment_detail);
                Bundle bundle=new Bundle();
                bundle.putString("name",exercise.getNameExercise());
                bundle.putString("des",exercise.getDesExercise());
                bundle.putString("path",exercise.getPathExercise());
                bundle.putInt("WHERE_YOU_FROM",2);
                bundle.putString("showads","no");
                fragment_detail.setArguments(bundle);
                // Adding the transaction to the back stack lets Back return to this grid instead
                // of leaving the activity.
                transaction.addToBackStack("44");
                transaction.commit();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        }

    private void prepareListExercise() {
        // dat2 holds the plan's rows in Sheet_Plan (image path, exercise id, rest), and dat1a
        // holds each exercise's name and description per language.
        SQLiteDatabase data = getActivity().openOrCreateDatabase("dat2", getActivity().MODE_PRIVATE, null);
        SQLiteDatabase data_Ex = getActivity().openOrCreateDatabase("dat1a", getActivity().MODE_PRIVATE, null);
        String id_workout = getArguments().getString("IDWorkout");
        String[] col = new String[]{"Path", "ID", "Rest"};
        String[] arr = {id_workout};
        // With no wildcards in the id, LIKE matches the plan id much as equality would, but it
        // ignores ASCII case.
        String selection ="IDPlan LIKE ?"; //Where
        Cursor cur = data.query("Sheet_Plan", col, selection, arr, null, null, null);
        listExerciseOfWorkout.clear();

        while (cur.moveToNext()) {
            String my_Path = cur.getString(0);
            int id = cur.getInt(1);
            restime=cur.getInt(2);
            String col_Name[] = new String[]{"name", "des"};
            String selection_des ="id LIKE ? AND lang LIKE ?"; //Where
            // The integer id is turned back into text for the selection, and the current language
            // picks the matching translation.
            String[] arr_Des = {id + "" , new LanguageReturn(getActivity()).getLanguage()};
            Cursor cur_des = data_Ex.query("exercise", col_Name, selection_des, arr_Des, null, null, null);
            // The return value is not checked, so a missing name or description row for this id
            // and language makes the getString calls below throw.
            cur_des.moveToFirst();
            String name = cur_des.getString(0);
            String des = cur_des.getString(1);
            cur_des.close();
            listExerciseOfWorkout.add(new Exercise(id, name,des,my_Path,0));

        }

        cur.close();
        data.close();
        data_Ex.close();
        // The adapter is notified once, after every row has been added.
        adapter.notifyDataSetChanged();

    }


}
