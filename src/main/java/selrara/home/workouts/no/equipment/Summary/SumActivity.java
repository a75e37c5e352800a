/*
 * Reads the finished workouts from dat5 and shows them through SummaryAdapter. onCreate fills
 * summaryList with docDuLieu before the adapter is set, so the list is complete when first drawn;
 * an empty result shows tv_summary_empty instead. docDuLieu opens the database, maps each row to a
 * Summary, and closes both cursor and database before returning.
 */
package selrara.home.workouts.no.equipment.Summary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.MainWorkouts.Workout30Class;
import selrara.home.workouts.no.equipment.R;

/**
 * Workout history: the rows of dat5 Sheet2 that have a date (the workout ended or was quit),
 * newest first. A row with no date is a workout the app closed in the middle of, and is skipped.
 */
public class SumActivity extends AppCompatActivity {
    private List<Summary> summaryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        setContentView(R.layout.activity_sum);
        setTitle(getString(R.string.summary_title));
        ListView listView = (ListView) findViewById(R.id.lv_summary);
        listView.setEmptyView(findViewById(R.id.tv_summary_empty));
        summaryList = new ArrayList<>();
        docDuLieu();
        listView.setAdapter(new SummaryAdapter(summaryList, SumActivity.this));
    }

    // doc du lieu lich su
    private void docDuLieu() {
        // openOrCreateDatabase creates an empty dat5 if none exists; the query then relies on
        // Sheet2 being present.
        SQLiteDatabase db = openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("Sheet2",
                new String[]{"nameplan", "date", "timestart", "timeend", "duration", "percentage", "feel", "idplan"},
                "date IS NOT NULL", null, null, null, null);
        // Rows come in the order they were inserted, the order the workout screens rely on when
        // they take the last row as the current one, so each row goes to the front.
        while (cursor.moveToNext()) {
            int idplan = cursor.getInt(7);
            String name = cursor.getString(0);
            // The 30-day screens do not write nameplan; such a row gets the category and level
            // that Frag_Level_Workouts shows for its plan id.
            if (name == null && idplan > 9999) {
                // Example: idplan 10008 gives (10008 - 10001) / 6 = 1, the second workout_category
                // entry, and getLevelWokrout adds the level: k = 7 % 6 = 1, so "Beginner 2".
                name = getResources().getStringArray(R.array.workout_category)[(idplan - 10001) / 6]
                        + " " + new Workout30Class(SumActivity.this).getLevelWokrout(idplan);
            }
            // duration holds the millisecond count as text and percentage a whole number.
            summaryList.add(0, new Summary(name, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getLong(4), cursor.getInt(5) + "%", cursor.getInt(6), idplan));
        }
        cursor.close();
        db.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with enter_from_left and exit_to_right; it follows
        // super.onBackPressed, which finishes the activity.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
