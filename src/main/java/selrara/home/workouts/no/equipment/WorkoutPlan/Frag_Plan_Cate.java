/*
 * Lists the workout plans for the current language from the plan table of dat1a, favourites first,
 * in a vertical RecyclerView through WorkoutPlanAdapter. Every row is read on the main thread in
 * onCreateView and turned into a Song. The database is closed before the adapter is attached.
 * onResume resets the activity title each time the fragment comes back.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.R;

public class Frag_Plan_Cate extends Fragment {
    private RecyclerView rvSongs;
    private List<Song> mSongs;
    private WorkoutPlanAdapter mPlanAdapter;
    boolean isShow=false;
    public Frag_Plan_Cate() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_show_plan, container, false);
        rvSongs = (RecyclerView) view.findViewById(R.id.rv_songs_workout);
        mSongs = new ArrayList<>();
        SQLiteDatabase myExercise = getActivity().openOrCreateDatabase("dat1a",Context.MODE_PRIVATE, null);

        // Column2 serves as the description. Ordering by fav DESC puts higher fav values, and so
        // the favourites, at the top.
        Cursor cur = myExercise.query("plan", new String[]{"IDPlan","NamePlan","Column2","Code","fav"}, "lang LIKE ?", new String[]{new LanguageReturn(getActivity()).getLanguage()}, null, null, "fav DESC"
        );
        mSongs.clear();

        while (cur.moveToNext()) {
            int id=cur.getInt(0);
            String name=cur.getString(1);
            String des=cur.getString(2);
            String code=cur.getString(3);
            // Any positive fav value counts as a favourite.
            boolean fav_plan=(cur.getInt(4)>0);
            // A null description becomes an empty string, so the adapter never receives null text.
            if (des==null) des="";
            // Image 0 is passed, and the integer plan id is stored as text, for example 12 becomes
            // "12".
            mSongs.add(new Song(0,name, des, id+"", code,fav_plan));
        }
        cur.close();
        myExercise.close();
        mPlanAdapter  = new WorkoutPlanAdapter(getActivity(), mSongs);
        rvSongs.setAdapter(mPlanAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvSongs.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is put back after returning from a plan screen.
        getActivity().setTitle(getString(R.string.workouts));
    }
}
