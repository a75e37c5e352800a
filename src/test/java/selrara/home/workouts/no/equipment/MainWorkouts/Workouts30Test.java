/*
 * Robolectric tests for the 30-day workouts. Helpers open plan 1's day grid, tap a day cell, press
 * Go and build ChalengeActivi from the intent that Go starts. @Before runs SplashActivity for its
 * database copies. query and exec then read and write those files directly: they seed progress
 * (day_done in nw's day30, rows in dat5's Sheet2) before a screen is built, and they check what
 * the screens wrote afterwards. The main looper is idled after every click, so fragment changes
 * and posted work have happened before the next assertion. The last tests cover the TextToSpeech
 * lifecycle, activity recreation and BreakAdapter's recycled rows.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.Challenge.Activity;
import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.R;

/**
 * 30-day workouts: Challenge.Activity -> category -> plan -> 30-day grid -> day -> Go ->
 * ChalengeActivi breaks and exercises -> end screen, on the databases SplashActivity copies.
 */
@RunWith(RobolectricTestRunner.class)
public class Workouts30Test {
    private Context app;

    @Before
    public void copyDatabases() {
        // Only setup is run; the splash's delayed start of MainActivity is not waited for.
        Robolectric.buildActivity(SplashActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper tasks that are due now; delayed ones wait for idleMainLooper with a
     * time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first column of the first row as a string, so counts come back as e.g. "1" and
     * are compared as strings. With no row it returns "<no row>", so the assertion message shows
     * the mismatch instead of a cursor exception.
     */
    private String query(String db, String sql, String... args) {
        // Flags 0 is OPEN_READWRITE; the file is closed before returning, so the activities see
        // the same on-disk state.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, 0);
        Cursor c = d.rawQuery(sql, args);
        String s = c.moveToFirst() ? c.getString(0) : "<no row>";
        c.close();
        d.close();
        return s;
    }

    /**
     * Binds args into the SQL and closes the file at once, so a screen built afterwards reads the
     * change.
     */
    private void exec(String db, String sql, Object... args) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, 0);
        d.execSQL(sql, args);
        d.close();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Both the plan host and ChalengeActivi place their fragments in fragment_container_showplan,
     * so one helper serves both.
     */
    private static Fragment current(android.support.v4.app.FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_showplan);
    }

    /** Challenge.Activity as MainActivity starts it, category 1, plan 1 (10001): the 30-day grid. */
    private Activity openPlan1() {
        Activity host = Robolectric.buildActivity(Activity.class, new Intent(app, Activity.class)).setup().get();
        idle();
        host.findViewById(R.id.rel_warm_up).performClick();
        idle();
        host.findViewById(R.id.lin1).performClick();
        idle();
        // Plan 1 opens on the grid fragment.
        assertTrue(current(host) instanceof Frag_Prepare_Workout);
        return host;
    }

    private static void tapDay(Activity host, int day) {
        GridView grid = (GridView) host.findViewById(R.id.gridView_my);
        // Takes the grid child at day - 1 and first checks its label, which catches a child index
        // that does not match the day.
        View cell = grid.getChildAt(day - 1);
        assertEquals(day + "", ((TextView) cell.findViewById(R.id.idT)).getText().toString());
        // Clicks with position and id both day - 1, as a touch on that cell would.
        grid.performItemClick(cell, day - 1, day - 1);
        idle();
    }

    /** Go on the open day: the intent it sends, started as the app does. */
    private ChalengeActivi go(Activity host) {
        return start(host).get();
    }

    /**
     * Returns the controller so tests can pause, destroy or recreate the run.
     */
    private ActivityController<ChalengeActivi> start(Activity host) {
        host.findViewById(R.id.float_go).performClick();
        // Go only sends an intent; the run is built from that exact intent, with whatever it
        // carries.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChalengeActivi.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChalengeActivi> run = Robolectric.buildActivity(ChalengeActivi.class, intent).setup();
        idle();
        return run;
    }

    @Test
    public void dayOneEndToEnd() {
        Activity host = openPlan1();
        // With day_done 1 the grid shows "Day 1" and 30 days left. The reset test shows left = 31
        // - day_done: 5 gives 26.
        assertEquals("Day 1", text(host, R.id.txt_progess));
        assertEquals("30", text(host, R.id.txt_dayleft));
        tapDay(host, 1);
        assertTrue(current(host) instanceof Frag_Detail_Day);
        // n is the number of exercises for day 1 in workout30. The day's list has n + 1 rows, one
        // more than the exercises.
        int n = Integer.parseInt(query("nw", "SELECT count(*) FROM workout30 WHERE work_id=10001 AND day=1"));
        assertTrue(n > 0);
        assertEquals(n + 1, ((ListView) host.findViewById(R.id.listExericse)).getAdapter().getCount());

        ChalengeActivi run = go(host);
        // Starting the run already inserts one session row into Sheet2.
        assertEquals("1", query("dat5", "SELECT count(*) FROM Sheet2"));
        int played = 0;
        // Each exercise is a break screen followed by a play screen, until the end fragment. The
        // break for step played must show workout30's row at that offset, so the run follows the
        // table's row order.
        while (!(current(run) instanceof Frag_End_30)) {
            assertTrue("break before exercise " + played, current(run) instanceof Frag_Break30);
            String exId = query("nw", "SELECT ex_id FROM workout30 WHERE work_id=10001 AND day=1 LIMIT 1 OFFSET ?", played + "");
            String name = query("dat1a", "SELECT name FROM exercise WHERE id=? AND lang='en'", exId);
            assertEquals(name, text(run, R.id.txtNameExercise_Break));
            // Each break lists all n exercises of the day.
            assertEquals(n, ((ListView) run.findViewById(R.id.listView30)).getAdapter().getCount());
            run.findViewById(R.id.textButtonSkip).performClick();
            idle();
            assertTrue(current(run) instanceof Frag_Play30);
            assertEquals(name, text(run, R.id.txtnameDoingPlay));
            // 3 s on each play screen is what the duration check later counts on.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            run.findViewById(R.id.txtSkipinDoing).performClick();
            idle();
            played++;
        }
        assertEquals(n, played);

        // Same MM/dd/yyyy form in which Sheet2 stores date.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        // Still one row: finishing updates the session row in place rather than adding another.
        assertEquals("1", query("dat5", "SELECT count(*) FROM Sheet2"));
        assertEquals("1", query("dat5", "SELECT count(*) FROM Sheet2 WHERE idplan=10001 AND date=? "
                + "AND percentage=100 AND timestart IS NOT NULL AND timeend IS NOT NULL", today));
        int duration = Integer.parseInt(query("dat5", "SELECT duration FROM Sheet2"));
        // At least 3000 ms per exercise, from the time idled on each play screen.
        assertTrue("duration " + duration, duration >= 3000 * n);
        // Shown as mm:ss. For example, a duration of 185000 ms gives 185000 / 60000 = 3 and 185000
        // / 1000 % 60 = 5, shown as "03:05".
        assertTrue(text(run, R.id.txt_totalTime).endsWith(String.format("%02d:%02d", duration / 60000, duration / 1000 % 60)));
        ((android.widget.RadioButton) run.findViewById(R.id.feel_level3)).performClick();
        // Choosing feel_level3 stores 4 in feel.
        assertEquals("4", query("dat5", "SELECT feel FROM Sheet2"));
        // day_done holds the next day to do, so finishing day 1 sets it to 2.
        assertEquals("2", query("nw", "SELECT day_done FROM day30 WHERE work_id=10001"));

        // Back out of the run and the day: the grid shows day 1 done, day 2 open, day 3 locked.
        run.onBackPressed();
        assertTrue(run.isFinishing());
        host.onBackPressed();
        idle();
        assertTrue(current(host) instanceof Frag_Prepare_Workout);
        assertEquals("Day 2", text(host, R.id.txt_progess));
        assertEquals("29", text(host, R.id.txt_dayleft));
        GridView grid = (GridView) host.findViewById(R.id.gridView_my);
        // The done day 1 is drawn in white and the open day 2 in black.
        assertEquals(app.getResources().getColor(R.color.white),
                ((TextView) grid.getChildAt(0).findViewById(R.id.idT)).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.black),
                ((TextView) grid.getChildAt(1).findViewById(R.id.idT)).getCurrentTextColor());
        // Day 3 is ahead of the progress: the grid stays and a toast asks to finish the earlier
        // days first.
        tapDay(host, 3);
        assertTrue(current(host) instanceof Frag_Prepare_Workout);
        assertEquals(app.getString(R.string.td_toast_complete_pre_days), ShadowToast.getTextOfLatestToast());
        tapDay(host, 2);
        assertTrue(current(host) instanceof Frag_Detail_Day);
        assertEquals("Day 2", host.getTitle().toString());
    }

    @Test
    public void restDayDoneAdvancesOnlyFromTheCurrentDay() {
        // nw encodes a rest day as a day without workout30 rows.
        int rest = Integer.parseInt(query("nw", "SELECT min(day) FROM workout30 w WHERE work_id=10001 AND NOT EXISTS "
                + "(SELECT 1 FROM workout30 WHERE work_id=10001 AND day=w.day+1)")) + 1;
        // Keeps rest + 1 within the 30 days.
        assertTrue(rest < 30);
        // Makes the rest day the current one.
        exec("nw", "UPDATE day30 SET day_done=? WHERE work_id=10001", rest);
        Activity host = openPlan1();
        // Pass 0 moves progress from rest to rest + 1; pass 1 taps the same day again, now behind
        // the progress.
        for (int pass = 0; pass < 2; pass++) {
            tapDay(host, rest);
            // A rest day shows the rest panel and hides Go and the exercise list.
            assertEquals(View.VISIBLE, host.findViewById(R.id.relative_restday).getVisibility());
            assertEquals(View.GONE, host.findViewById(R.id.float_go).getVisibility());
            assertEquals(View.GONE, host.findViewById(R.id.listExericse).getVisibility());
            host.findViewById(R.id.txtDoneRestDay).performClick();
            idle();
            // Done again on the same day, now behind the progress, changes nothing.
            assertEquals((rest + 1) + "", query("nw", "SELECT day_done FROM day30 WHERE work_id=10001"));
            assertTrue(current(host) instanceof Frag_Prepare_Workout);
            assertEquals("Day " + (rest + 1), text(host, R.id.txt_progess));
        }
    }

    @Test
    public void quitFromBreakDeletesOnlyTheSessionRow() {
        // A finished row for another plan, 10002, which quitting must leave untouched.
        exec("dat5", "INSERT INTO Sheet2 (idcheck, timestart, timeend, date, duration, percentage, idplan, feel) "
                + "VALUES (0, '07:00', '07:10', '01/01/2020', '600000', 100, 10002, 3)");
        Activity host = openPlan1();
        tapDay(host, 1);
        ChalengeActivi run = go(host);
        assertEquals("2", query("dat5", "SELECT count(*) FROM Sheet2"));
        // The new session row is marked with idcheck 1 for plan 10001.
        assertEquals("1", query("dat5", "SELECT count(*) FROM Sheet2 WHERE idcheck=1 AND idplan=10001"));

        assertTrue(current(run) instanceof Frag_Break30);
        // Back on the break screen asks for confirmation instead of leaving.
        run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(run.isFinishing());
        // Confirming removes only the session row, leaves the 10002 row, and keeps day_done at 1.
        assertEquals("1", query("dat5", "SELECT count(*) FROM Sheet2"));
        assertEquals("10002", query("dat5", "SELECT idplan FROM Sheet2"));
        assertEquals("1", query("nw", "SELECT day_done FROM day30 WHERE work_id=10001"));
    }

    @Test
    public void resetPutsDayDoneBackToOne() {
        // Progress 5 shows as "Day 5" with 31 - 5 = 26 days left.
        exec("nw", "UPDATE day30 SET day_done=5 WHERE work_id=10001");
        Activity host = openPlan1();
        assertEquals("Day 5", text(host, R.id.txt_progess));
        assertEquals("26", text(host, R.id.txt_dayleft));
        host.findViewById(R.id.textViewReset).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", query("nw", "SELECT day_done FROM day30 WHERE work_id=10001"));
        GridView grid = (GridView) host.findViewById(R.id.gridView_my);
        for (int i = 0; i < 30; i++) {
            // After the reset none of the 30 grid items is marked done.
            assertFalse(((IT30WO) grid.getAdapter().getItem(i)).isDone());
        }
        // The same screen at once: texts and the click gate follow the reset.
        assertEquals("Day 1", text(host, R.id.txt_progess));
        assertEquals("30", text(host, R.id.txt_dayleft));
        // Day 3 is locked again at once, without rebuilding the grid.
        tapDay(host, 3);
        assertTrue(current(host) instanceof Frag_Prepare_Workout);
        // Back on the plan list and in again: day 1 is current, day 2 locked.
        host.onBackPressed();
        idle();
        // The plan list shows plan 1 back at day 1.
        assertEquals("Day 1", text(host, R.id.day_easy_1));
        host.findViewById(R.id.lin1).performClick();
        idle();
        assertEquals("Day 1", text(host, R.id.txt_progess));
        assertEquals("30", text(host, R.id.txt_dayleft));
        tapDay(host, 2);
        assertEquals(app.getString(R.string.td_toast_complete_pre_days), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenShowsBestDayAndLevelPerCategory() {
        // Sets progress for four plans; 10030 at 31 is one past the last day.
        exec("nw", "UPDATE day30 SET day_done=4 WHERE work_id=10003");
        exec("nw", "UPDATE day30 SET day_done=7 WHERE work_id=10005");
        exec("nw", "UPDATE day30 SET day_done=2 WHERE work_id=10008");
        exec("nw", "UPDATE day30 SET day_done=31 WHERE work_id=10030");
        Activity host = Robolectric.buildActivity(Activity.class, new Intent(app, Activity.class)).setup().get();
        idle();
        assertEquals("Full body", text(host, R.id.name1));
        // The first category shows "Day 7" with level "Advanced 1"; the third category, left
        // untouched, shows "Day 1" with its level hidden.
        assertEquals("Day 7", text(host, R.id.txt1));
        assertEquals("Advanced 1", text(host, R.id.txtLV_1));
        assertEquals("Day 2", text(host, R.id.txt2));
        assertEquals("Beginner 2", text(host, R.id.txtLV_2));
        assertEquals("Day 1", text(host, R.id.txt3));
        assertEquals(View.GONE, host.findViewById(R.id.txtLV_3).getVisibility());
        // day_done 31 is shown as "Day 30", with its level "Advanced 2".
        assertEquals("Day 30", text(host, R.id.txt5));
        assertEquals("Advanced 2", text(host, R.id.txtLV_5));

        // The leg category's plan list shows the finished plan as done.
        host.findViewById(R.id.rel_workout).performClick();
        idle();
        assertEquals("Advanced 2", text(host, R.id.level_hard_2));
        // In the plan list the plan at 31 shows the done text instead of a day.
        assertEquals(app.getString(R.string.done), text(host, R.id.day_hard_2));
        assertEquals("Day 1", text(host, R.id.day_easy_1));
    }

    @Test
    public void leftScreensShutSpeechDownAndIgnoreALateInit() {
        Activity host = openPlan1();
        tapDay(host, 1);
        ActivityController<ChalengeActivi> c = start(host);
        ChalengeActivi run = c.get();
        // The engine created by the first screen of the run.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        while (!(current(run) instanceof Frag_End_30)) {
            boolean onBreak = current(run) instanceof Frag_Break30;
            run.findViewById(onBreak ? R.id.textButtonSkip : R.id.txtSkipinDoing).performClick();
            idle();
            // The engine of the screen just left is released, and its late init is harmless.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertTrue(shadowOf(tts).isShutdown());
            // Java evaluates the arguments left to right, so the old engine is compared with the
            // new one and tts then holds the new one for the next step.
            assertNotSame(tts, tts = ShadowTextToSpeech.getLastTextToSpeechInstance());
        }
        // Destroying the run also shuts down the engine of its last screen.
        c.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void recreatedWorkoutKeepsItsPlaceAndTime() {
        Activity host = openPlan1();
        tapDay(host, 1);
        ActivityController<ChalengeActivi> c = start(host);
        c.get().findViewById(R.id.textButtonSkip).performClick();
        idle();
        // 3 s on the first play screen, so total time is at least 3000 when the state is saved.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        c.get().findViewById(R.id.txtSkipinDoing).performClick();
        idle();
        // After one break and one exercise, recreation must restore the break for step 1 with the
        // elapsed time.
        c.recreate();
        idle();
        Fragment f = current(c.get());
        assertTrue(f instanceof Frag_Break30);
        // Arguments keyed "stttttt" and "TOTALTIMEssss" carry the step and the total time across
        // recreation.
        assertEquals(1, f.getArguments().getInt("stttttt"));
        assertTrue(f.getArguments().getInt("TOTALTIMEssss") >= 3000);
    }

    @Test
    public void breakListClearsTheMarkOfARecycledLaterRow() {
        List<ItemPlay30> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            list.add(new ItemPlay30(i, "Ex " + i, "", 10, "img_/ex1", "", false));
        }
        // With 1 as the last argument, row 0 gets a mark image and row 2 does not.
        BreakAdapter adapter = new BreakAdapter(app, list, 1);
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        assertNotNull(((ImageView) row.findViewById(R.id.imgDoneOrCurrent)).getDrawable());
        // Binds position 2 into the same row view, as a ListView does when it recycles rows; the
        // mark from row 0 must be cleared.
        adapter.getView(2, row, parent);
        assertNull(((ImageView) row.findViewById(R.id.imgDoneOrCurrent)).getDrawable());
    }
}
