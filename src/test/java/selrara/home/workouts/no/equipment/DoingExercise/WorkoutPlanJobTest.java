/*
 * Walks the workout-plan flow end to end with Robolectric: WPActivity's list and plan fragment,
 * the DoingActivity started by Go, its break and exercise fragments, and the end screen, checking
 * rows written to dat5's Sheet2 and dat1a's plan table. startFirstPlan must run before planSize or
 * any query on planId, since it fills planName and planId from the plan it opens. Intents an
 * activity sends are only recorded, so each next activity is built from the recorded intent. Break
 * countdowns and exercise timers advance only when a test idles the main looper for a duration.
 */
package selrara.home.workouts.no.equipment.DoingExercise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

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

import selrara.home.workouts.no.equipment.Coach.Frag_View_Exercise;
import selrara.home.workouts.no.equipment.Coach.Frag_YoutubeView;
import selrara.home.workouts.no.equipment.MainActivity.SettingAndReminderActivity;
import selrara.home.workouts.no.equipment.MainActivity.VideoID;
import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.WorkoutPlan.DoingWorkout;
import selrara.home.workouts.no.equipment.WorkoutPlan.WPActivity;

/** Jobs "workout plans" and "guide video": WPActivity -> DoingWorkout -> DoingActivity -> Fragment_End. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlanJobTest {
    private Context ctx;
    /**
     * Filled by startFirstPlan; planId is the DoingWorkout fragment's IDWorkout argument, kept as
     * text for query arguments.
     */
    private String planName;
    private String planId;

    @Before
    public void copyDatabases() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ctx = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs due tasks only; countdowns move when a test calls idleMainLooper with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WPActivity openPlans() {
        // MainActivity's lin3 card starts WPActivity with a plain intent.
        WPActivity wp = Robolectric.buildActivity(WPActivity.class).setup().get();
        idle();
        return wp;
    }

    private View planRow(WPActivity wp, int position) {
        RecyclerView rv = wp.findViewById(R.id.rv_songs_workout);
        // Null holder, and so an exception, for a position that is not laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the first plan, presses Go and starts DoingActivity with the intent Go sent. */
    private ActivityController<DoingActivity> startFirstPlan(WPActivity wp) {
        View row = planRow(wp, 0);
        planName = ((TextView) row.findViewById(R.id.tv_title_workout)).getText().toString();
        // Clicking the title opens the plan in the fragment_doing container as DoingWorkout.
        row.findViewById(R.id.tv_title_workout).performClick();
        idle();
        DoingWorkout dw = (DoingWorkout) wp.getSupportFragmentManager().findFragmentById(R.id.fragment_doing);
        planId = dw.getArguments().getString("IDWorkout");
        wp.findViewById(R.id.fab_go).performClick();
        // Go's intent is recorded rather than followed; building DoingActivity from it keeps its
        // extras.
        Intent go = shadowOf(wp).getNextStartedActivity();
        assertEquals(DoingActivity.class.getName(), go.getComponent().getClassName());
        ActivityController<DoingActivity> c = Robolectric.buildActivity(DoingActivity.class, go).setup();
        idle();
        return c;
    }

    private ActivityController<DoingActivity> startFirstPlan() {
        return startFirstPlan(openPlans());
    }

    private static Fragment shown(Activity a) {
        return ((DoingActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragdo);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int planSize() {
        // Number of exercises in the plan; a full run shows one break and one exercise screen for
        // each.
        SQLiteDatabase db = ctx.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Sheet_Plan WHERE IDPlan = ?", new String[]{planId});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    private String[] query(String dbName, String sql, String... args) {
        // First row with every column as text, NULL as null, or null when nothing matches;
        // openOrCreateDatabase creates an empty file if the name is unknown.
        SQLiteDatabase db = ctx.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(sql, args);
        String[] row = null;
        if (c.moveToFirst()) {
            row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
        }
        c.close();
        db.close();
        return row;
    }

    private String[] lastHistoryRow() {
        // Newest row by idcheck; indexes 0 to 7 follow the column list, e.g. 4 is percentage and 6
        // is feel.
        return query("dat5", "SELECT nameplan, timestart, timeend, date, percentage, idplan, feel, duration"
                + " FROM Sheet2 ORDER BY idcheck DESC LIMIT 1");
    }

    /**
     * A real touch through the root view, so RecyclerView item touch handling runs as it would for
     * a user; up comes 50 ms after down.
     */
    private static void tap(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Browses a tile and back, then runs the first plan through every break and exercise and
     * checks the finished history row and the do-it-again restart.
     */
    @Test
    public void planRunsToTheEndAndLogsTheSession() {
        WPActivity wp = openPlans();
        // A tile of the plan's grid opens the exercise view over it; Back returns to the grid.
        planRow(wp, 0).findViewById(R.id.tv_title_workout).performClick();
        idle();
        RecyclerView grid = wp.findViewById(R.id.rcV_workoutplan);
        String tileName = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_nameExercise)).getText().toString();
        tap(grid.getChildAt(0));
        assertTrue(wp.getSupportFragmentManager().findFragmentById(R.id.fragment_doing) instanceof Frag_View_Exercise);
        assertEquals(tileName, text(wp, R.id.tv_name));
        wp.onBackPressed();
        idle();
        assertTrue(wp.getSupportFragmentManager().findFragmentById(R.id.fragment_doing) instanceof DoingWorkout);
        wp.onBackPressed();
        idle();

        // Reopens the same first row, which sets planName and planId for the checks below.
        DoingActivity a = startFirstPlan(wp).get();
        int n = planSize();
        grid = wp.findViewById(R.id.rcV_workoutplan);
        // The plan's grid shows one tile per Sheet_Plan row of the plan.
        assertEquals(n, grid.getAdapter().getItemCount());
        int breaks = 0, plays = 0;
        while (!(shown(a) instanceof Fragment_End)) {
            Fragment f = shown(a);
            if (f instanceof DoingBREAK) {
                breaks++;
                a.findViewById(R.id.textButtonSkip).performClick();
            } else {
                plays++;
                assertTrue(f instanceof DoingPLAY);
                // Rule: the timed exercise (id 3) counts seconds, every other one reps.
                int id = f.getArguments().getInt("idExerciseCurrent");
                String reps = query("dat2", "SELECT Reps FROM Sheet_Plan WHERE IDPlan = ? AND ID = ?", planId, "" + id)[0];
                assertEquals("exercise " + id, reps + " " + a.getString(id == 3 ? R.string.seconds : R.string.reps),
                        text(a, R.id.txtRepTotal));
                // Two seconds on each exercise, so even a one-exercise plan logs a duration of at
                // least 2000 ms.
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                a.findViewById(R.id.txtSkipinDoing).performClick();
            }
            idle();
            // Fails rather than looping forever if the run never reaches the end; a normal run
            // takes 2n steps.
            assertTrue("stuck", breaks + plays <= 2 * n);
        }
        // One break before every exercise, the first included.
        assertEquals(n, breaks);
        assertEquals(n, plays);

        // Choosing a feel ends the session; this second level is stored as "3".
        a.findViewById(R.id.feel_level2).performClick();
        idle();
        String[] row = lastHistoryRow();
        assertEquals(planName, row[0]);
        // Start and end times are stored as two digits, a colon and two digits.
        assertTrue(row[1], row[1].matches("\\d\\d:\\d\\d"));
        assertTrue(row[2], row[2].matches("\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), row[3]);
        // Every exercise done gives 100 percent.
        assertEquals("100", row[4]);
        assertEquals(planId, row[5]);
        assertEquals("3", row[6]);
        assertTrue(Integer.parseInt(row[7]) >= 2000);

        // "Do it again" starts the same plan afresh: a new first break and a new, unfinished history row.
        a.findViewById(R.id.button_do_it_again).performClick();
        idle();
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(DoingActivity.class.getName(), again.getComponent().getClassName());
        DoingActivity b = Robolectric.buildActivity(DoingActivity.class, again).setup().get();
        idle();
        Fragment first = shown(b);
        assertTrue(first instanceof DoingBREAK);
        // The new run starts at STTREST 0; -1 would mean the argument is missing.
        assertEquals(0, first.getArguments().getInt("STTREST", -1));
        String[] fresh = lastHistoryRow();
        assertEquals(planName, fresh[0]);
        // The new row starts without the feel and date that the finished session's row had.
        assertNull(fresh[6]);
        assertNull(fresh[3]);
    }

    /**
     * The first break's guide button shows the exercise video and halts the break's countdown
     * until Back, and every exercise id used anywhere has a video id.
     */
    @Test
    public void guideButtonPlaysTheExerciseVideo() {
        DoingActivity a = startFirstPlan().get();
        Fragment brk = shown(a);
        // The id the break was given, used to find the plan row and the English name.
        int id = brk.getArguments().getInt("idExerciseCurrent");
        String[] ex = query("dat2", "SELECT Path FROM Sheet_Plan WHERE IDPlan = ? AND ID = ?", planId, "" + id);
        String name = query("dat1a", "SELECT name FROM exercise WHERE id = ? AND lang = 'en'", "" + id)[0];
        a.findViewById(R.id.videoGuide).performClick();
        idle();
        assertTrue(shown(a) instanceof Frag_YoutubeView);
        assertEquals(name, text(a, R.id.tv_name));
        // The player is found by its tag in the framework fragment manager, not the support one;
        // the test expects its view to be a TextView holding the video id.
        View player = a.getFragmentManager().findFragmentByTag("Youtube").getView();
        String video = new VideoID(ex[0]).getVideoId();
        assertFalse(video.isEmpty());
        assertEquals(video, ((TextView) player).getText().toString());
        // The break's countdown was stopped: the video stays until Back returns to the break.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(shown(a) instanceof Frag_YoutubeView);
        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof DoingBREAK);

        // Every exercise id that the shipped databases use has a guide video.
        String[][] uses = {{"dat1a", "SELECT ID FROM Sheet1"}, {"dat2", "SELECT ID FROM Sheet_Plan UNION SELECT id1"
                + " FROM DetailChallenge UNION SELECT id2 FROM DetailChallenge UNION SELECT id3 FROM DetailChallenge"},
                {"nw", "SELECT ex_id FROM workout30"}};
        // UNION merges duplicate ids across the tables; each id is turned into a path of the form
        // img_/ex<id>, e.g. 12 gives img_/ex12.
        for (String[] use : uses) {
            SQLiteDatabase db = ctx.openOrCreateDatabase(use[0], Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery(use[1], null);
            while (c.moveToNext()) {
                // isNull comes first, so a NULL id is accepted without building a path.
                assertTrue(use[0] + " ex" + c.getString(0), c.isNull(0) || !new VideoID("img_/ex" + c.getInt(0)).getVideoId().isEmpty());
            }
            c.close();
            db.close();
        }
    }

    /**
     * Clicks the sound switch in the settings screen before the plan, then checks that the second
     * break still counts down by itself.
     */
    @Test
    public void startWithSoundOffStopsTheFirstBreaksCountdown() {
        Intent setting = new Intent(ctx, SettingAndReminderActivity.class).putExtra("ReSe", "Setting");
        Robolectric.buildActivity(SettingAndReminderActivity.class, setting).setup().get()
                .findViewById(R.id.home_sw_sound).performClick();
        DoingActivity a = startFirstPlan().get();
        // Rest of the first Sheet_Plan row SQLite returns for the plan.
        int rest = Integer.parseInt(query("dat2", "SELECT Rest FROM Sheet_Plan WHERE IDPlan = ?", planId)[0]);
        a.findViewById(R.id.textButtonSkip).performClick();
        idle();
        int first = shown(a).getArguments().getInt("idExerciseCurrent");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        a.findViewById(R.id.txtSkipinDoing).performClick();
        idle();
        // Past the first break's rest time the second break still counts down.
        ShadowLooper.idleMainLooper(rest - 1, TimeUnit.SECONDS);
        // With rest 10, the break is still up at 9 seconds and the exercise has begun by 11.
        assertTrue(shown(a) instanceof DoingBREAK);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown(a) instanceof DoingPLAY);
        // The exercise after the second break is a different one from the first.
        assertNotEquals(first, shown(a).getArguments().getInt("idExerciseCurrent"));
    }

    /**
     * Quitting at the third break, after two exercises, stores 2 * 100 / n in integer arithmetic,
     * e.g. 40 for n = 5 or 66 for n = 3.
     */
    @Test
    public void quittingAtTheThirdExerciseStoresThePartialPercentage() {
        DoingActivity a = startFirstPlan().get();
        int n = planSize();
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.textButtonSkip).performClick();
            idle();
            a.findViewById(R.id.txtSkipinDoing).performClick();
            idle();
        }
        assertTrue(shown(a) instanceof DoingBREAK);
        // A real back key down and up, so the activity's key handling, not just onBackPressed, is
        // exercised.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] row = lastHistoryRow();
        assertEquals(String.valueOf(2 * 100 / n), row[4]);
        assertEquals(planId, row[5]);
        // Feel stays "0" when the session is quit.
        assertEquals("0", row[6]);
        assertTrue(a.isFinishing());
    }

    /**
     * The star on the last plan row sets fav to 1, moves the plan to the top of a freshly opened
     * list, and a second click clears it.
     */
    @Test
    public void starTogglesFavouriteWhichSortsFirstNextTime() {
        WPActivity wp = openPlans();
        RecyclerView rv = wp.findViewById(R.id.rv_songs_workout);
        int last = rv.getAdapter().getItemCount() - 1;
        String name = ((TextView) planRow(wp, last).findViewById(R.id.tv_title_workout)).getText().toString();
        // Looked up by English name, so the first matching plan row is the one checked.
        String sql = "SELECT fav FROM plan WHERE NamePlan = ? AND lang = 'en'";
        assertEquals("0", query("dat1a", sql, name)[0]);
        planRow(wp, last).findViewById(R.id.img_add_to_favorite).performClick();
        idle();
        assertEquals("1", query("dat1a", sql, name)[0]);

        WPActivity next = openPlans();
        assertEquals(name, ((TextView) planRow(next, 0).findViewById(R.id.tv_title_workout)).getText().toString());
        planRow(next, 0).findViewById(R.id.img_add_to_favorite).performClick();
        idle();
        assertEquals("0", query("dat1a", sql, name)[0]);
    }

    @Test
    public void everySpeechEngineIsShutDownAndALateInitOnTheEndScreenIsIgnored() {
        DoingActivity a = startFirstPlan().get();
        int n = planSize();
        // The countdown speaks each of its last seconds with a new engine; the one before is released.
        ShadowLooper.idleMainLooper(shown(a).getArguments().getInt("break2") - 2, TimeUnit.SECONDS);
        TextToSpeech earlier = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextToSpeech latest = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(earlier, latest);
        assertTrue(shadowOf(earlier).isShutdown());
        // Leaving a screen releases its engine, and a new cue releases the one before it. The first
        // break stays in the activity's back stack (not detached), so it is left out.
        for (int i = 0; i < 2 * n; i++) {
            a.findViewById(shown(a) instanceof DoingBREAK ? R.id.textButtonSkip : R.id.txtSkipinDoing).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the leaving screen's 300 ms slide
            assertTrue("step " + i, i == 0 || shadowOf(latest).isShutdown());
            latest = ShadowTextToSpeech.getLastTextToSpeechInstance();
        }
        assertTrue(shown(a) instanceof Fragment_End);
        // The last exercise's closing phrase: its engine is released, and its late init does nothing.
        assertTrue(shadowOf(latest).isShutdown());
        shadowOf(latest).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shown(a) instanceof Fragment_End);
    }

    /**
     * The break shows rest + 1 progress steps, e.g. max 11 for rest 10, reads "2 seconds" after
     * rest - 2 seconds, and gives way to the exercise by rest + 1 seconds.
     */
    @Test
    public void breakCountsDownTheRestTimeThenStartsTheExercise() {
        DoingActivity a = startFirstPlan().get();
        // ORDER BY rowid DESC together with the first result row picks the plan's last-inserted
        // row.
        int rest = Integer.parseInt(query("dat2", "SELECT Rest FROM Sheet_Plan WHERE IDPlan = ? ORDER BY rowid DESC", planId)[0]);
        assertEquals(rest + 1, ((ProgressBar) a.findViewById(R.id.progressbar)).getMax());
        ShadowLooper.idleMainLooper(rest - 2, TimeUnit.SECONDS);
        assertTrue(shown(a) instanceof DoingBREAK);
        assertEquals("2 " + a.getString(R.string.seconds), text(a, R.id.txt_cd_break));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(shown(a) instanceof DoingPLAY);
    }
}
