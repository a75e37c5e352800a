/*
 * Shows the five workout categories of a 30-day challenge, each with the furthest day reached and
 * its level, read from the local "nw" database. onCreateView inflates the layout, wires the click
 * handlers, labels the categories, binds the ten progress TextViews and then fills them from the
 * day30 table. The binding must come before the data step, because that step writes into those
 * fields. Tapping a category replaces the shared container with a level fragment that carries its
 * id and name, and a sixth row opens the challenge summary; both are pushed onto the back stack.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.Challenge.Frag_Challenge;
import selrara.home.workouts.no.equipment.R;

public class Frag_MainWorkouts extends Fragment {
    /**
     * Day labels for the five category groups, filled by xulyDuLieu; the txtLevel_ fields show the
     * level beside each one and are hidden while a group is still on day 1.
     */
    private TextView txt1, txt2, txt3, txt4, txt5;
    private TextView txtLevel_1, txtLevel_2, txtLevel_3, txtLevel_4, txtLevel_5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__main_workouts, container, false);
        // addEvent and setNameWorkot only use the inflated view, but khaiBaoAnhxa must run before
        // xulyDuLieu, or the field TextViews would still be null when xulyDuLieu writes to them.
        addEvent(view);
        setNameWorkot(view);
        khaiBaoAnhxa(view);

        xulyDuLieu();

        return view;
    }

    /**
     * Labels the five categories from workout_category, which needs at least five entries.
     */
    private void setNameWorkot(View view) {
        String name[] = getResources().getStringArray(R.array.workout_category);
        TextView txtName1 = (TextView) view.findViewById(R.id.name1);
        TextView txtName2 = (TextView) view.findViewById(R.id.name2);
        TextView txtName3 = (TextView) view.findViewById(R.id.name3);
        TextView txtName4 = (TextView) view.findViewById(R.id.name4);
        TextView txtName5 = (TextView) view.findViewById(R.id.name5);
        txtName1.setText(name[0]);
        txtName2.setText(name[1]);
        txtName3.setText(name[2]);
        txtName4.setText(name[3]);
        txtName5.setText(name[4]);
    }

    private void khaiBaoAnhxa(View view) {
        txt1 = (TextView) view.findViewById(R.id.txt1);
        txt2 = (TextView) view.findViewById(R.id.txt2);
        txt3 = (TextView) view.findViewById(R.id.txt3);
        txt4 = (TextView) view.findViewById(R.id.txt4);
        txt5 = (TextView) view.findViewById(R.id.txt5);

        txtLevel_1 = (TextView) view.findViewById(R.id.txtLV_1);
        txtLevel_2 = (TextView) view.findViewById(R.id.txtLV_2);
        txtLevel_3 = (TextView) view.findViewById(R.id.txtLV_3);
        txtLevel_4 = (TextView) view.findViewById(R.id.txtLV_4);
        txtLevel_5 = (TextView) view.findViewById(R.id.txtLV_5);

    }

    //phần xử lý dữ liệu truy vấn
    class DayLevel {
        /**
         * One day30 row plus its level text: the workout id, the day_done value and the level
         * string looked up for that id.
         */
        private int workoutid;

        public DayLevel(int workoutid, int day, String level) {
            this.workoutid = workoutid;
            this.day = day;
            this.level = level;
        }

        private int day;
        private String level;

        public int getWorkoutid() {
            return workoutid;
        }

        public void setWorkoutid(int workoutid) {
            this.workoutid = workoutid;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }


    private void xulyDuLieu() {
        int dayDone = 1;
        int wor_id;
        List<DayLevel> listDL = new ArrayList<>();
        // The same handle serves the query and stays open until every label is set, then is closed
        // at the end of the method.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        listDL.clear();
        // No selection or ordering is given, so rows come in SQLite's storage order. The loops
        // below treat rows 0-5, 6-11, 12-17, 18-23 and 24-29 as the five categories, so the table
        // needs at least 30 rows in that order, or get(i) throws IndexOutOfBoundsException.
        Cursor c = db.query("day30", new String[]{"work_id", "day_done"},
                null, null, null, null, null);
        while (c.moveToNext()) {
            wor_id = c.getInt(0);
            dayDone = c.getInt(1);
            // A new Workout30Class is built for each row to look up the level for that work_id.
            listDL.add(new DayLevel(wor_id, dayDone, new Workout30Class(getActivity()).getLevelWokrout(wor_id)));

        }
        c.close();

        // day starts at 1, so only rows past day 1 are picked, and the strict > keeps the first
        // row on ties. Example: days 1,4,4,9,2,1 in rows 0-5 give day 9 and pos 3.
        int day = 1;
        int pos = 0;

        /****************************layout 1*********************************************/
        for (int i = 0; i < 6; i++) {
            if (listDL.get(i).getDay() > day) {
                day = listDL.get(i).getDay();
                pos = i;
            }
        }
        // A stored 31 is shown as day 30, which keeps the label within the 30-day range.
        if (day == 31) {
            day = 30;
        }

        txt1.setText(getString(R.string.day_with_number, day + ""));
        txtLevel_1.setText(listDL.get(pos).getLevel());
        // Day 1 means no row in the group moved past the start, so the level label is hidden.
        if (day == 1) {
            txtLevel_1.setVisibility(View.GONE);
        }

        /****************************layout 2*********************************************/
        day = 1;
        // Both trackers are reset for each group, so each group's maximum is found on its own; the
        // same steps repeat for groups 2 to 5 with their own labels.
        pos = 0;
        for (int i = 6; i < 12; i++) {
            if (listDL.get(i).getDay() > day) {
                day = listDL.get(i).getDay();
                pos = i;
            }
        }
        if (day == 31) {
            day = 30;
        }
        txt2.setText(getString(R.string.day_with_number, day + ""));
        txtLevel_2.setText(listDL.get(pos).getLevel());
        if (day == 1) {
            txtLevel_2.setVisibility(View.GONE);
        }

        /****************************layout 3*********************************************/
        day = 1;
        pos = 0;
        for (int i = 12; i < 18; i++) {
            if (listDL.get(i).getDay() > day) {
                day = listDL.get(i).getDay();
                pos = i;
            }
        }
        if (day == 31) {
            day = 30;
        }
        txt3.setText(getString(R.string.day_with_number, day + ""));
        txtLevel_3.setText(listDL.get(pos).getLevel());
        if (day == 1) {
            txtLevel_3.setVisibility(View.GONE);
        }

        /****************************layout 4*********************************************/
        day = 1;
        pos = 0;
        for (int i = 18; i < 24; i++) {
            if (listDL.get(i).getDay() > day) {
                day = listDL.get(i).getDay();
                pos = i;
            }
        }

        if (day == 31) {
            day = 30;
        }

        txt4.setText(getString(R.string.day_with_number, day + ""));
        txtLevel_4.setText(listDL.get(pos).getLevel());
        if (day == 1) {
            txtLevel_4.setVisibility(View.GONE);
        }

        /****************************layout 5*********************************************/
        day = 1;
        pos = 0;
        for (int i = 24; i < 30; i++) {
            if (listDL.get(i).getDay() > day) {
                day = listDL.get(i).getDay();
                pos = i;
            }
        }
        if (day == 31) {
            day = 30;
        }
        txt5.setText(getString(R.string.day_with_number, day + ""));
        txtLevel_5.setText(listDL.get(pos).getLevel());
        if (day == 1) {
            txtLevel_5.setVisibility(View.GONE);
        }

        db.close();
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.day_challenge));
    }

    private void addEvent(View view) {

        LinearLayout lr_WU = (LinearLayout) view.findViewById(R.id.rel_warm_up);
        lr_WU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes an id and the category name at the same array index that
                // setNameWorkot uses for its label; the ids run from 10000 to 10024 in steps of
                // six.
                startFragLevel(10000, getResources().getStringArray(R.array.workout_category)[0]);
            }
        });

        LinearLayout lr_s = (LinearLayout) view.findViewById(R.id.rel_skertching);
        lr_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragLevel(10006, getResources().getStringArray(R.array.workout_category)[1]);
            }
        });

        LinearLayout lr_y = (LinearLayout) view.findViewById(R.id.rel_your);
        lr_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragLevel(10012, getResources().getStringArray(R.array.workout_category)[2]);
            }
        });

        LinearLayout lr_ex = (LinearLayout) view.findViewById(R.id.rel_ex);
        lr_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragLevel(10018, getResources().getStringArray(R.array.workout_category)[3]);
            }
        });

        LinearLayout lr_wo = (LinearLayout) view.findViewById(R.id.rel_workout);
        lr_wo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragLevel(10024, getResources().getStringArray(R.array.workout_category)[4]);
            }
        });

        LinearLayout ptl_summary = (LinearLayout) view.findViewById(R.id.rel_sum);
        ptl_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same transaction pattern as startFragLevel, but with Frag_Challenge and no
                // arguments.
                Frag_Challenge fragChallenge = new Frag_Challenge();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragment_container_showplan, fragChallenge).addToBackStack(null);
                transaction.commit();
            }
        });
    }

    private void startFragLevel(int wor_id, String name_cate) {
        Frag_Level_Workouts fragLevel = new Frag_Level_Workouts();
        Bundle bundle = new Bundle();
        // The keys "id_send" and "name_send" must match the ones the receiving fragment reads.
        bundle.putInt("id_send", wor_id);
        bundle.putString("name_send", name_cate);
        fragLevel.setArguments(bundle);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first two animations play on the forward move, and the last two play when the back
        // stack pops.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // replace removes this fragment's view, and addToBackStack lets Back bring it back; that
        // rebuilds the view through onCreateView, so progress is reread from the database.
        transaction.replace(R.id.fragment_container_showplan, fragLevel).addToBackStack(null);
        transaction.commit();
    }
}
