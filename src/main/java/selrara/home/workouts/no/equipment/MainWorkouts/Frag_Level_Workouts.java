/*
 * Lists the six levels of one plan, two for each of the three names in td_short_level_name_plan,
 * and shows each level's progress from day30. Level workout ids run consecutively after the
 * id_base argument, from id_base + 1 to id_base + 6. Each row opens Frag_Prepare_Workout for its
 * id in the plan container. AddControl has to run before docDuLieu, because docDuLieu writes into
 * the day text views that AddControl binds.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.R;

public class Frag_Level_Workouts extends Fragment {
    private TextView day1,day2,day3,day4,day5,day6;
    private String name;
    private int id_base;

    /**
     * Reads day_done for work ids id_base + 1 through id_base + 6 in order (id_base 10 reads 11 to
     * 16) and turns each value into a label: 31 shows the done text, and any other value shows as
     * "day N". The six labels go to day1 through day6 in that order, so each of these work ids
     * needs a day30 row.
     */
    private void docDuLieu() {
        List<String> listDDcompleted = new ArrayList<>();
        SQLiteDatabase db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        for (int i = id_base +1;i<id_base+7;i++) {
            Cursor cursor = db.query("day30", new String[] { "day_done" },  "work_id LIKE ?", new String[]{""+i},null,null,null );
            cursor.moveToFirst();
            int dayDone = cursor.getInt(0);
            cursor.close();
            if (dayDone == 31){
                listDDcompleted.add(getString(R.string.done));
            }
            else {
                listDDcompleted.add(getString(R.string.day_with_number,"" + dayDone));
            }
        }
        day1.setText(listDDcompleted.get(0));
        day2.setText(listDDcompleted.get(1));
        day3.setText(listDDcompleted.get(2));
        day4.setText(listDDcompleted.get(3));
        day5.setText(listDDcompleted.get(4));
        day6.setText(listDDcompleted.get(5));
        db.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__level,container,false);
        id_base = getArguments().getInt("id_send");
        // The plan name is a String here and is passed on unchanged to the prepare screen.
        name = getArguments().getString("name_send");
        AddControl(view);
        //docdulieutudatabase
        docDuLieu();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title to the plan name whenever the fragment resumes, for example after
        // returning from the prepare screen.
        getActivity().setTitle(getArguments().getString("name_send"));
    }

    private void AddControl(View v){
        TextView txtview = (TextView)v.findViewById(R.id.txtView);
        txtview.setText(name);
        day1 = (TextView)v.findViewById(R.id.day_easy_1);
        day2 = (TextView)v.findViewById(R.id.day_easy_2);
        day3 = (TextView)v.findViewById(R.id.day_medium_1);
        day4 = (TextView)v.findViewById(R.id.day_medium_2);
        day5 = (TextView)v.findViewById(R.id.day_hard_1);
        day6 = (TextView)v.findViewById(R.id.day_hard_2);
        LinearLayout lin1 = (LinearLayout)v.findViewById(R.id.lin1);
        LinearLayout lin2 = (LinearLayout)v.findViewById(R.id.lin2);
        LinearLayout lin3 = (LinearLayout)v.findViewById(R.id.lin3);
        LinearLayout lin4 = (LinearLayout)v.findViewById(R.id.lin4);
        LinearLayout lin5 = (LinearLayout)v.findViewById(R.id.lin5);
        LinearLayout lin6 = (LinearLayout)v.findViewById(R.id.lin6);
        TextView level_easy_1 = (TextView)v.findViewById(R.id.level_easy_1);
        // Each label is the level name at index 0, 1 or 2 of the array plus " 1" or " 2"; the
        // click handler passes the same text on.
        level_easy_1.setText(getResources().getStringArray(R.array.td_short_level_name_plan)[0] + " 1");
        // The six rows map to id_base plus their position from 1 to 6, the same order docDuLieu
        // reads progress in.
        lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrepareWorkout(id_base+1,getResources().getStringArray(R.array.td_short_level_name_plan)[0] + " 1");
            }
        });
        TextView level_easy_2 = (TextView)v.findViewById(R.id.level_easy_2);
        level_easy_2.setText(getResources().getStringArray(R.array.td_short_level_name_plan)[0] + " 2");
        lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrepareWorkout(id_base+2,getResources().getStringArray(R.array.td_short_level_name_plan)[0] + " 2");
            }
        });
        TextView level_medium_1 = (TextView)v.findViewById(R.id.level_medium_1);
        level_medium_1.setText(getResources().getStringArray(R.array.td_short_level_name_plan)[1] + " 1");
        lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrepareWorkout(id_base+3,getResources().getStringArray(R.array.td_short_level_name_plan)[1] + " 1");
            }
        });
        TextView level_medium_2 = (TextView)v.findViewById(R.id.level_medium_2);
        level_medium_2.setText(getResources().getStringArray(R.array.td_short_level_name_plan)[1] + " 2");
        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrepareWorkout(id_base+4,getResources().getStringArray(R.array.td_short_level_name_plan)[1] + " 2");
            }
        });
        TextView level_hard_1 = (TextView)v.findViewById(R.id.level_hard_1);
        level_hard_1.setText(getResources().getStringArray(R.array.td_short_level_name_plan)[2] + " 1");
        lin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrepareWorkout(id_base+5,getResources().getStringArray(R.array.td_short_level_name_plan)[2] + " 1");
            }
        });
        TextView level_hard_2 = (TextView)v.findViewById(R.id.level_hard_2);
        level_hard_2.setText(getResources().getStringArray(R.array.td_short_level_name_plan)[2] + " 2");
        lin6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrepareWorkout(id_base+6,getResources().getStringArray(R.array.td_short_level_name_plan)[2] + " 2");
            }
        });
    }

    /**
     * Replaces this screen with the prepare screen and adds the change to the back stack so Back
     * returns here; the plan name goes in name_send and the level label in levellll_send.
     */
    private void startPrepareWorkout(int workoutID, String levelName) {
        Frag_Prepare_Workout frag_prepare_workout = new Frag_Prepare_Workout();
        Bundle arguments = new Bundle();
        arguments.putInt("id_send", workoutID);
        arguments.putString("name_send",name);
        arguments.putString("levellll_send",levelName);
        frag_prepare_workout.setArguments(arguments);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first pair animates moving forward and the second pair animates the reverse when the
        // back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
                R.anim.enter_from_left,R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.fragment_container_showplan,frag_prepare_workout).addToBackStack(null);
        fragmentTransaction.commit();
    }
}
