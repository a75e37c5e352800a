/*
 * Shows one day of a workout plan: it reads that day's exercise ids and rep counts from workout30,
 * looks up each exercise name for the current language, and lists them under a header row through
 * Detail_Adapter. If the day has no exercises, the list and start button are hidden and a rest-day
 * panel is shown. Its button advances the plan's day_done counter in day30 and closes this screen.
 * The start button first appends a session row to Sheet2 with the start time, then opens
 * ChalengeActivi with the same workout id and day number. Both values come from the fragment
 * arguments id_send and name_send.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.R;

public class Frag_Detail_Day extends Fragment {
    private ListView listView;
    private FloatingActionButton floatingA;
    private RelativeLayout relativeLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__detail__day, container, false);
        listView = (ListView) view.findViewById(R.id.listExericse);
        // workoutID selects the plan and dayNumber the day within it; both are read as ints and
        // are reused by the click handlers below.
        final int workoutID = getArguments().getInt("id_send");
        final int dayNumber = getArguments().getInt("name_send");
        getActivity().setTitle(getString(R.string.day_with_number, "" + dayNumber));
        List<DayIT> list = new ArrayList<>();
        // The first entry is a header row with exercise id 0 and the column titles, which is why a
        // list of size 1 later means the day has no exercises.
        list.add(new DayIT(0,getString(R.string.exercises),getString(R.string.reps)));
        // dat1a holds the exercise names and nw holds the plan tables; both stay open for the
        // whole loop and are closed after it.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        SQLiteDatabase dbw = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        // Selects every exercise of this workout and day; the ids are bound as strings, so LIKE
        // compares their text forms, for example work_id 12 against "12".
        Cursor cursor = dbw.query("workout30", new String[] { "ex_id", "rep" }, "work_id LIKE ? AND day LIKE ?", new String[]{""+workoutID,""+dayNumber}, null, null, null);
        while(cursor.moveToNext()) {
            int exercise_id = cursor.getInt(0);
            int reps = cursor.getInt(1);
            //table exercise
            Cursor cursorName = db.query("exercise", new String[] { "name" }, "id LIKE ? AND lang LIKE ?", new String[]{""+exercise_id,new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
            cursorName.moveToFirst();
            String nameExer = cursorName.getString(0);
            cursorName.close();
            list.add(new DayIT(exercise_id,nameExer,"" + reps));
        }
        cursor.close();
        db.close();
        dbw.close();
        Detail_Adapter adapter = new Detail_Adapter(getActivity(), list);
        listView.setAdapter(adapter);
        floatingA = (FloatingActionButton) view.findViewById(R.id.float_go);
        floatingA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Sheet2 row has to exist before the workout starts, because Frag_End_30 later
                // completes whichever row is last in that table.
                danhDauDuLieuDatabase();
                Intent intent  = new Intent(getActivity(),ChalengeActivi.class);
                intent.putExtra("id_send",workoutID);
                intent.putExtra("name_send",dayNumber);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
            }

            // Appends one row to Sheet2 whose idcheck equals the number of rows already there (0
            // for an empty table, 3 when three rows exist), with the current HH:mm start time and
            // this workout id.
            private void danhDauDuLieuDatabase() {
                SQLiteDatabase db = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
                Cursor cursor = db.query("Sheet2", null,
                        null, null, null, null, null);
                int count=0;
                ContentValues contentValues = new ContentValues();
                // Both branches store the row count, so an empty table gives idcheck 0 either way.
                if (cursor.getCount() < 1){
                    contentValues.put("idcheck",0);
                }else {
                    count = cursor.getCount();
                    contentValues.put("idcheck",count);
                }
                String time = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                contentValues.put("timestart",time);
                contentValues.put("idplan",workoutID);
                db.insert("Sheet2",null,contentValues);
                cursor.close();

                db.close();
            }
        });

        // Size 1 means only the header was added, so the query found no exercises for this day and
        // the rest-day view replaces the list.
        if (list.size() == 1){
            relativeLayout = (RelativeLayout)view.findViewById(R.id.relative_restday);
            relativeLayout.setVisibility(View.VISIBLE);
            ImageView img = (ImageView)view.findViewById(R.id.imgRestDay);
            img.setImageResource(R.drawable.rest_day);
            TextView txtDoneRest = (TextView)view.findViewById(R.id.txtDoneRestDay);
            txtDoneRest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setThisDaycompleted();
                }

                // Advances day_done by one only when this day is at or past the recorded progress
                // and the counter is not already 30. With dayNumber 5 and dayDone 5, 6 > 5, so
                // day_done becomes 6; with dayDone 8 nothing changes.
                private void setThisDaycompleted() {
                    SQLiteDatabase db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE,null);
                    // Expects a day30 row for this work id; only the first match is read.
                    Cursor cursor = db.query("day30", new String[] {"day_done"},  "work_id LIKE ?", new String[]{""+workoutID},null,null,null );
                    cursor.moveToFirst();
                    int dayDone = cursor.getInt(0);
                    cursor.close();
                    if (dayNumber+1 > dayDone && dayDone != 30) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("day_done", dayDone + 1);
                        db.update("day30", contentValues, "work_id LIKE ?", new String[]{""+ getArguments().getInt("id_send") });
                    }
                    db.close();

                    // Removes the fragment currently in the plan container, then pops one
                    // back-stack entry if there is one, returning to the previous screen.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container_showplan);
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    }
                }
            });

            floatingA.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Binds DayIT rows to dayit_layout items and reuses recycled views through ViewHolder; item
     * ids are simply list positions.
     */
    class Detail_Adapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        private List<DayIT> list;

        public Detail_Adapter(Context mContext, List<DayIT> list) {
            this.mContext = mContext;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A view is inflated only when none is recycled; its two text views are cached in the
            // tag, so later binds skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.dayit_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.txtName = (TextView) view.findViewById(R.id.txtN);
                viewHolder.txtRep = (TextView) view.findViewById(R.id.txtR);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            DayIT dayIT = list.get(i);
            if (dayIT != null) {
                viewHolder.txtName.setText(dayIT.getNameEx());
                // For the six ids that iSecond lists, the value gets an " s" suffix, so "30" shows
                // as "30 s"; the header has id 0 and never gets it.
                if (iSecond(dayIT.getExID())){
                    viewHolder.txtRep.setText(dayIT.getReps() + " s");
                }else {
                    viewHolder.txtRep.setText(dayIT.getReps());
                }
                // Only the header row gets the accent colour and bold text; other rows are set back
                // to black and normal, since a recycled header view may be reused for them.
                if (i == 0){
                    viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    viewHolder.txtRep.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    viewHolder.txtName.setTypeface(null,
                            Typeface.BOLD);
                    viewHolder.txtRep.setTypeface(null,
                            Typeface.BOLD);
                } else {
                    viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    viewHolder.txtRep.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    viewHolder.txtName.setTypeface(null, Typeface.NORMAL);
                    viewHolder.txtRep.setTypeface(null, Typeface.NORMAL);
                }

            }
            return view;
        }

        private boolean iSecond(int exID) {
            return exID == 3 || exID == 11 || exID == 16 || exID == 29 || exID == 35 || exID == 36;
        }

        class ViewHolder {
            TextView txtName, txtRep;
        }
    }

    /**
     * Row model for the list; reps is text so the header can hold a column title while exercise
     * rows hold the count converted to a string.
     */
    class DayIT {
        private int exID;
        private String nameEx;
        private String reps;

        public DayIT(int exID, String nameEx, String reps) {
            this.exID = exID;
            this.nameEx = nameEx;
            this.reps = reps;
        }

        public int getExID() {
            return exID;
        }

        public void setExID(int exID) {
            this.exID = exID;
        }

        public String getNameEx() {
            return nameEx;
        }

        public void setNameEx(String nameEx) {
            this.nameEx = nameEx;
        }

        public String getReps() {
            return reps;
        }

        public void setReps(String reps) {
            this.reps = reps;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on resume, so it shows this day after the user returns from another
        // screen.
        getActivity().setTitle(getString(R.string.day_with_number, "" + getArguments().getInt("name_send")));
    }
}
