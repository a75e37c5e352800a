/*
 * Seeds dat5's Sheet2 with workout history and checks how SumActivity lists it. start inserts a
 * row and returns its idcheck, and finish fills that row's end columns by matching the idcheck.
 * openSummary closes the test's own handle and then launches the activity, so every row must be
 * written before it is called. The tests read the rendered ListView children to check the
 * newest-first order, that rows without a date are left out, and how duration, percentage, feel
 * and the challenge icon are shown.
 */
package selrara.home.workouts.no.equipment.Summary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.R;

/**
 * Summary: the history rows of dat5 Sheet2 written the way the workout screens write them
 * (DoingActivity / Frag_Detail_Day open a row, Fragment_End / DoingBREAK / Frag_End_30 finish it).
 */
@RunWith(RobolectricTestRunner.class)
public class SumActivityTest {
    /**
     * Uses the same MM/dd/yyyy pattern the list is expected to show in timeDate. It is computed
     * once, when the test instance is created.
     */
    private final String today = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
    private SQLiteDatabase dat5;

    @Before
    public void copyDatabases() {
        // Launching SplashActivity copies the asset databases first, so dat5 and its Sheet2 table
        // exist before they are opened here.
        Robolectric.buildActivity(SplashActivity.class).setup();
        dat5 = RuntimeEnvironment.getApplication().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
    }

    /** DoingActivity (plan) or Frag_Detail_Day (30-day, nameplan null, idplan set) opens a row. */
    private String start(String timestart, String nameplan, Integer idplan) {
        Cursor c = dat5.query("Sheet2", null, null, null, null, null, null);
        ContentValues v = new ContentValues();
        // idcheck is the current row count. On the empty table the tests start from, the first row
        // gets 0 and the second gets 1.
        v.put("idcheck", c.getCount());
        c.close();
        v.put("timestart", timestart);
        // Only the given columns are written, so the others stay NULL. A 30-day row carries idplan
        // and no nameplan.
        if (nameplan != null) {
            v.put("nameplan", nameplan);
        }
        if (idplan != null) {
            v.put("idplan", idplan);
        }
        dat5.insert("Sheet2", null, v);
        // Reads idcheck back as text for finish's LIKE match. This relies on the inserted row
        // coming last in the table's natural order.
        Cursor last = dat5.query("Sheet2", new String[]{"idcheck"}, null, null, null, null, null);
        last.moveToLast();
        String idcheck = last.getString(0);
        last.close();
        return idcheck;
    }

    /** Fragment_End / DoingBREAK quit (idplan the "id2plan" string) or Frag_End_30 (an int). */
    private void finish(String idcheck, String timeend, int duration, int percentage, Object idplan, int feel) {
        ContentValues v = new ContentValues();
        v.put("timeend", timeend);
        v.put("date", today);
        // The duration is stored as a string of milliseconds. For example, 125000 ms is expected
        // to show as 02:05.
        v.put("duration", duration + "");
        v.put("percentage", percentage);
        // The idplan type depends on the writer being imitated: an Integer for 30-day rows, a
        // String otherwise.
        if (idplan instanceof Integer) {
            v.put("idplan", (Integer) idplan);
        } else {
            v.put("idplan", (String) idplan);
        }
        v.put("feel", feel);
        // The idcheck strings are plain digits with no wildcards, so LIKE works as equality here.
        dat5.update("Sheet2", v, "idcheck LIKE ?", new String[]{idcheck});
    }

    private ListView openSummary() {
        // Closes the handle so the activity reads the committed rows through its own handle.
        // Nothing is written after this point.
        dat5.close();
        SumActivity a = Robolectric.buildActivity(SumActivity.class).setup().get();
        // Runs the posted work so the adapter has filled the list and laid out its rows before any
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.findViewById(R.id.lv_summary);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedAndQuitWorkoutsListedNewestFirst() {
        String first = start("08:00", "Morning warm-up", null);
        finish(first, "08:03", 125000, 100, "501", 0);
        // the feel picked on Fragment_End afterwards
        ContentValues feel = new ContentValues();
        feel.put("feel", 4);
        // The feel value is written in a separate update after finish, just as the end screen sets
        // it later.
        dat5.update("Sheet2", feel, "idcheck LIKE ?", new String[]{first});
        String second = start("18:30", "Core and back", null);
        finish(second, "18:31", 61000, 50, "502", 0);

        ListView list = openSummary();
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        View older = list.getChildAt(1);
        assertEquals("Core and back", text(newest, R.id.planName));
        assertEquals("50%", text(newest, R.id.round));
        // endsWith skips the duration text's prefix. 61000 ms is 1 minute 1 second, so the text
        // should end with 01:01.
        assertTrue(text(newest, R.id.duration), text(newest, R.id.duration).endsWith(" 01:01"));
        assertEquals("18:30", text(newest, R.id.startTime));
        assertEquals("Morning warm-up", text(older, R.id.planName));
        assertEquals("100%", text(older, R.id.round));
        assertTrue(text(older, R.id.duration), text(older, R.id.duration).endsWith(" 02:05"));
        // A feel of 4 should show as four filled stars out of five.
        assertEquals("✭✭✭✭✩", text(older, R.id.feelingLevel));
        assertEquals(today, text(older, R.id.timeDate));
        assertEquals("08:03", text(older, R.id.endTime));
    }

    @Test
    public void challengeIconOnlyFor30DayRowsAndUnfinishedRowsLeftOut() {
        String day = start("07:00", null, 10001);
        finish(day, "07:10", 600000, 100, 10001, 3);
        String plan = start("09:00", "Morning warm-up", null);
        finish(plan, "09:10", 600000, 100, "501", 5);
        // started, then the app was closed mid-workout: no date
        start("10:00", "Upper body", null);

        ListView list = openSummary();
        // Only the two finished rows are listed. Child 0 is the newer plan row, which has no icon;
        // child 1 is the 30-day row, which shows one.
        assertEquals(2, list.getChildCount());
        assertEquals("Morning warm-up", text(list.getChildAt(0), R.id.planName));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgChalenge).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgChalenge).getVisibility());
        // named as Frag_Level_Workouts shows the plan: category and level
        assertEquals("Full body Beginner 1", text(list.getChildAt(1), R.id.planName));
    }
}
