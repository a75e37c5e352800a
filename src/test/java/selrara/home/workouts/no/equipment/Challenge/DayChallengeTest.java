/*
 * Drives the challenge screens through Robolectric: the list activity, the show activity started
 * from its first row, the break and exercise fragments and the end fragment, then checks the dat2
 * and dat1a rows they write or read. The helpers keep the order a run needs: openList lays the
 * list out before rows are read, openFirstChallenge builds the activity from the intent the list
 * sent, and runDay skips through one day. Time moves only when a test idles the main looper for a
 * duration, so countdowns and timers advance on demand.
 */
package selrara.home.workouts.no.equipment.Challenge;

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
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.Coach.Frag_YoutubeView;
import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.MainActivity.VideoID;
import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.Summary.ExpandableHeightGridView;

/**
 * Day challenges: the list reached from the 30-day screen, the show screen, the break/exercise
 * run and the end screen, on the databases SplashActivity copies from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class DayChallengeTest {
    /**
     * Built once per test instance in the same MM/dd/yyyy form the screens store, so dates in dat2
     * can be compared as plain strings.
     */
    private final String today = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
    private Context app;
    /**
     * Set by openList and read by openFirstChallenge, which takes the intent the list started;
     * openList must run first.
     */
    private ActivityController<Activity> listController;

    @Before
    public void copyDatabases() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; the clock does not move, so
        // countdowns need idleMainLooper with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SQLiteDatabase dat2() {
        // Flag 0 is OPEN_READWRITE, so the caller can change rows, and the caller must close the
        // handle.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("dat2").getPath(), null, 0);
    }

    private String query(String db, String sql, String... args) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, 0);
        Cursor c = d.rawQuery(sql, args);
        // A NULL cell comes back as null while an empty result gives "<no row>", so assertNull
        // checks a present row whose column is unset.
        String s = c.moveToFirst() ? c.getString(0) : "<no row>";
        c.close();
        d.close();
        return s;
    }

    /** Challenge.Activity -> Frag_MainWorkouts rel_sum -> Frag_Challenge; returns the list. */
    private RecyclerView openList() {
        listController = Robolectric.buildActivity(Activity.class).setup();
        idle();
        listController.get().findViewById(R.id.rel_sum).performClick();
        idle();
        assertTrue(listController.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_showplan) instanceof Frag_Challenge);
        RecyclerView rv = (RecyclerView) listController.get().findViewById(R.id.list_Challenge);
        // A RecyclerView creates no view holders until measured and laid out; without this, row()
        // would find no holder for position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        assertTrue("challenge rows", rv.getAdapter().getItemCount() >= 2);
        return rv;
    }

    private View row(RecyclerView rv, int pos) {
        // Null, and so a NullPointerException, unless the position was laid out; callers lay the
        // list out again after its data may have changed.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps the list's first row and starts the show screen with the intent it sends. */
    private Show openFirstChallenge(RecyclerView rv) {
        row(rv, 0).performClick();
        // Robolectric records the intent instead of starting the activity, so the activity is
        // built here from that very intent to keep its extras.
        Intent intent = shadowOf(listController.get()).getNextStartedActivity();
        assertEquals(Activity_showChallenge_2.class.getName(), intent.getComponent().getClassName());
        Show show = new Show();
        show.id = intent.getIntExtra("idCha", -1);
        show.controller = Robolectric.buildActivity(Activity_showChallenge_2.class, intent).setup();
        show.activity = show.controller.get();
        idle();
        return show;
    }

    /**
     * Bundles what later steps need: the id for database checks, the activity for its views, and
     * the controller for pause, resume or recreate.
     */
    static class Show {
        int id;
        Activity_showChallenge_2 activity;
        ActivityController<Activity_showChallenge_2> controller;
    }

    private Fragment current(Activity_showChallenge_2 a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frag_challenactivity);
    }

    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Go, then skip every break and exercise; returns the time the last exercise shows. */
    private String runDay(Activity_showChallenge_2 a) {
        // Go starts the run; each loop pass skips the fragment shown and then lets the next one
        // appear.
        a.findViewById(R.id.txtTryAgainOrGo).performClick();
        idle();
        String shown = null;
        int steps = 0;
        while (!(current(a) instanceof Frag_End_Challenge)) {
            // Caps the loop at nine screens so a run that never reaches the end fails instead of
            // hanging.
            assertTrue("too many steps", ++steps < 10);
            Fragment f = current(a);
            if (f instanceof Doing_Break) {
                a.findViewById(R.id.textButtonSkip).performClick();
            } else {
                assertTrue("unexpected " + f, f instanceof Doing_Play);
                // Three seconds of looper time let the exercise timer tick before its value is
                // read, so shown ends up holding the last exercise's time, or null if there was
                // none.
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                shown = text(a, R.id.txtTimeRemaining);
                a.findViewById(R.id.txtSkipinDoing).performClick();
            }
            idle();
        }
        return shown;
    }

    private static int millis(String mmss) {
        // Expects minutes and seconds, e.g. "01:05" gives (1 * 60 + 5) * 1000 = 65000.
        String[] p = mmss.split(":");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 1000;
    }

    /**
     * Runs day 1 twice on one date: the first run must advance the challenge to day 2 and stamp
     * today, the second may only replace day 1's time.
     */
    @Test
    public void dayOneEndToEndAdvancesOncePerDate() {
        RecyclerView rv = openList();
        Show show = openFirstChallenge(rv);
        String id = show.id + "";
        Activity_showChallenge_2 a = show.activity;
        assertEquals("Day 1", text(a, R.id.txtDayBig));
        assertFalse(text(a, R.id.txtDesDay).isEmpty());
        assertEquals(a.getString(R.string.chal_go), text(a, R.id.txtTryAgainOrGo));

        String shown = runDay(a);
        int time = millis(shown);
        // The three seconds idled on each exercise should show as at least two on the timer.
        assertTrue("timer ticks added time: " + shown, time >= 2000);
        assertEquals(today, query("dat2", "SELECT datedone FROM DetailChallenge WHERE idchallenge=? AND day=1", id));
        assertEquals(time + "", query("dat2", "SELECT timedoing FROM DetailChallenge WHERE idchallenge=? AND day=1", id));
        assertEquals("2", query("dat2", "SELECT day FROM Challenge WHERE idchallenge=?", id));
        assertEquals(today, query("dat2", "SELECT today FROM Challenge WHERE idchallenge=?", id));
        assertEquals(today, query("dat2", "SELECT datecreate FROM Challenge WHERE idchallenge=?", id));

        // End screen: day 1 marked done in the grid, and listed with its date and time.
        ExpandableHeightGridView grid = (ExpandableHeightGridView) a.findViewById(R.id.gridViewEnd);
        assertEquals(30, grid.getAdapter().getCount());
        TextView cell1 = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.idT);
        TextView cell2 = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.idT);
        // White text marks a done day; cell index 0 is day 1, index 1 is day 2.
        assertEquals(app.getResources().getColor(R.color.white), cell1.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.black), cell2.getCurrentTextColor());
        ListView list = (ListView) a.findViewById(R.id.listViewEnd);
        View day1 = list.getAdapter().getView(0, null, list);
        assertEquals("Day 1", ((TextView) day1.findViewById(R.id.dayf)).getText().toString());
        assertEquals(shown, ((TextView) day1.findViewById(R.id.timef)).getText().toString());
        assertEquals(today, ((TextView) day1.findViewById(R.id.datecreatef)).getText().toString());
        assertFalse(text(a, R.id.nameChale).isEmpty());
        a.findViewById(R.id.txtClose).performClick();
        assertTrue(a.isFinishing());

        // Back on the list the row shows its progress; the same day again on the same date.
        listController.pause().resume();
        idle();
        // Pause and resume make the list reload; laying it out again rebinds the holders so the
        // first row reads Day 2.
        rv.layout(0, 0, 720, 1280);
        assertEquals("Day 2", ((TextView) row(rv, 0).findViewById(R.id.thumbnail)).getText().toString());
        Activity_showChallenge_2 again = openFirstChallenge(rv).activity;
        // Today's day is already done, so the button offers restart instead of Go.
        assertEquals(a.getString(R.string.restart), text(again, R.id.txtTryAgainOrGo));
        String shown2 = runDay(again);
        assertEquals("2", query("dat2", "SELECT day FROM Challenge WHERE idchallenge=?", id));
        // The rerun overwrites day 1's time, while day stays 2 and day 2 keeps no date.
        assertEquals(millis(shown2) + "", query("dat2", "SELECT timedoing FROM DetailChallenge WHERE idchallenge=? AND day=1", id));
        assertNull(query("dat2", "SELECT datedone FROM DetailChallenge WHERE idchallenge=? AND day=2", id));
    }

    /**
     * Starts from a challenge midway, on day 4 with three done days, and resets it through the
     * row's overflow menu.
     */
    @Test
    public void resetSetsDayOneAndClearsDates() {
        // The newest challenge; the test expects the list to show it in the first row once it is
        // on day 4.
        String id = query("dat2", "SELECT idchallenge FROM Challenge ORDER BY idchallenge DESC LIMIT 1");
        SQLiteDatabase db = dat2();
        db.execSQL("UPDATE Challenge SET day=4, today='01/03/2020', datecreate='01/01/2020' WHERE idchallenge=?", new Object[]{id});
        // day<4 touches days 1 to 3, the days a challenge on day 4 has already passed.
        db.execSQL("UPDATE DetailChallenge SET datedone='01/01/2020', timedoing=5000 WHERE idchallenge=? AND day<4", new Object[]{id});
        db.close();
        RecyclerView rv = openList();
        assertEquals("Day 4", ((TextView) row(rv, 0).findViewById(R.id.thumbnail)).getText().toString());

        row(rv, 0).findViewById(R.id.overflow).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is searched for its list, since the popup only exposes its root
        // view.
        ListView items = findList(popup.getContentView());
        // Position 1 is the second menu entry, the one the assertions below take to be reset; the
        // dialog then asks for confirmation.
        items.performItemClick(null, 1, 1);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("1", query("dat2", "SELECT day FROM Challenge WHERE idchallenge=?", id));
        assertNull(query("dat2", "SELECT today FROM Challenge WHERE idchallenge=?", id));
        assertNull(query("dat2", "SELECT datecreate FROM Challenge WHERE idchallenge=?", id));
        // Counts detail rows still holding a date or a time; zero means every one was cleared.
        assertEquals("0", query("dat2", "SELECT count(*) FROM DetailChallenge WHERE idchallenge=? AND (datedone IS NOT NULL OR timedoing IS NOT NULL)", id));
        rv.layout(0, 0, 720, 1280);
        assertEquals(app.getString(R.string.get_ready), ((TextView) row(rv, 0).findViewById(R.id.count)).getText().toString());
    }

    /**
     * Depth-first search returning the first ListView, or null when the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * The show screen offers Go while the stored today differs from the current date, and restart
     * once it matches.
     */
    @Test
    public void showScreenOffersRestartOnlyOnceTodaysDayIsDone() {
        // The lowest id, which the test expects to be the first row after it moves to day 3.
        String id = query("dat2", "SELECT idchallenge FROM Challenge ORDER BY idchallenge LIMIT 1");
        SQLiteDatabase db = dat2();
        db.execSQL("UPDATE Challenge SET day=3, today='01/01/2020' WHERE idchallenge=?", new Object[]{id});
        db.close();
        Show show = openFirstChallenge(openList());
        assertEquals(id, show.id + "");
        assertEquals(app.getString(R.string.chal_go), text(show.activity, R.id.txtTryAgainOrGo));

        db = dat2();
        db.execSQL("UPDATE Challenge SET today=? WHERE idchallenge=?", new Object[]{today, id});
        db.close();
        // A fresh list and show activity, since the first ones read today before the update.
        assertEquals(app.getString(R.string.restart), text(openFirstChallenge(openList()).activity, R.id.txtTryAgainOrGo));
    }

    /**
     * The first break's guide button opens the YouTube fragment with the video id derived from the
     * exercise's Sheet1 path, titled with the English name.
     */
    @Test
    public void guideButtonOpensYoutubeViewWithTheExercisesVideo() {
        Show show = openFirstChallenge(openList());
        Activity_showChallenge_2 a = show.activity;
        a.findViewById(R.id.txtTryAgainOrGo).performClick();
        idle();
        assertTrue(current(a) instanceof Doing_Break);
        // The test takes day 1's id1 as the exercise the first break shows.
        String exId = query("dat2", "SELECT id1 FROM DetailChallenge WHERE idchallenge=? AND day=1", show.id + "");
        String path = query("dat1a", "SELECT Path FROM Sheet1 WHERE ID=?", exId);
        String videoId = new VideoID(path).getVideoId();
        assertFalse("path " + path + " has a VideoID", videoId.isEmpty());

        a.findViewById(R.id.videoGuide).performClick();
        idle();
        Fragment f = current(a);
        assertTrue("guide shown: " + f, f instanceof Frag_YoutubeView);
        assertEquals(videoId, f.getArguments().getString("videoid"));
        assertEquals(query("dat1a", "SELECT name FROM exercise WHERE id=? AND lang='en'", exId),
                text(a, R.id.tv_name));
    }

    @Test
    public void endScreenOffersShareAlsoAfterRecreation() {
        Show show = openFirstChallenge(openList());
        runDay(show.activity);
        assertNotNull(optionsMenu(show.activity).findItem(R.id.menu_item_share));
        // recreate() runs a configuration change; the end fragment and its share item must survive
        // it.
        show.controller.recreate();
        idle();
        assertTrue(current(show.controller.get()) instanceof Frag_End_Challenge);
        assertNotNull(optionsMenu(show.controller.get()).findItem(R.id.menu_item_share));
    }

    private static Menu optionsMenu(android.app.Activity a) {
        Menu menu = new RoboMenu(a);
        // Asks the activity to fill the menu the way the framework does, so items added by its
        // fragments are included.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /**
     * Five seconds, a pause and resume, then sixteen more: the break must keep counting after
     * resume, so the exercise appears within 21 seconds in all.
     */
    @Test
    public void breakCountdownGoesOnAfterThePauseAndResume() {
        Show show = openFirstChallenge(openList());
        show.activity.findViewById(R.id.txtTryAgainOrGo).performClick();
        idle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        show.controller.pause().resume();
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(current(show.activity) instanceof Doing_Play);
    }

    /** Each engine is shut down by the next cue or as its screen leaves; a late init is ignored. */
    @Test
    public void speechEnginesAreReleasedAndLateInitIgnored() {
        Activity_showChallenge_2 a = openFirstChallenge(openList()).activity;
        a.findViewById(R.id.txtTryAgainOrGo).performClick();
        idle();
        TextToSpeech intro = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Thirteen seconds into the break a newer engine must have replaced the intro's, which by
        // then is shut down.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertNotSame(intro, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue("break's earlier engine", shadowOf(intro).isShutdown());
        while (!(current(a) instanceof Frag_End_Challenge)) {
            TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // Each skip must shut down the engine that was newest before it.
            a.findViewById(current(a) instanceof Doing_Break ? R.id.textButtonSkip : R.id.txtSkipinDoing).performClick();
            idle();
            assertTrue("engine of " + current(a), shadowOf(before).isShutdown());
        }
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(last).isShutdown());
        // Called after shutdown; the test only needs it not to throw.
        shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
}
