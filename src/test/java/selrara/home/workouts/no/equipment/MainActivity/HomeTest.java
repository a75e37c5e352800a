/*
 * Robolectric tests that start the app at SplashActivity and follow it into MainActivity, the
 * settings and reminder screen, a silent DoingActivity run and the screenshot share. Most tests go
 * through launch(), which runs the splash screen, moves the main looper past its delay and builds
 * MainActivity from the intent the splash started. The tests then check what the screens left
 * behind: copied database files, shared preferences, scheduled alarms, posted notifications and
 * started intents. The app and prefs fields are shared by all tests. AssetReadFails is a shadow
 * that only one test turns on, to break asset copies partway through.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import selrara.home.workouts.no.equipment.DoingExercise.DoingActivity;
import selrara.home.workouts.no.equipment.R;

/** Start of the app, home screen, settings, reminder and screen sharing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * startCopiesDatabasesAndOpensHomeWithAnExercise asserts that no database file exists before
     * the splash runs, so each test relies on getting an application with no files left from
     * earlier tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file as MainActivity.SHAREPRE, so the assertions read exactly the keys the
     * settings and reminder screens write.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHAREPRE, Context.MODE_PRIVATE);

    /** Runs SplashActivity, lets its delay pass and builds the MainActivity it starts. */
    private ActivityController<MainActivity> launch() {
        // setup() runs the splash through create, start and resume, and the database copies are
        // already done by then.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts MainActivity after a posted delay; another test shows nothing has
        // started at 2900 ms and the start happens by 3000 ms, so 3 s is enough.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent itself keeps any extras the splash put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start in
     * order, and a click that started nothing fails here.
     */
    private Intent started(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * Each row is a database file name followed by the tables that must exist in that file after
     * the copy, so db[0] is the file and db[1..] are the tables.
     */
    private String[][] tables = {{"dat1a", "Sheet1", "exercise", "challenge", "plan"},
            {"dat2", "Challenge", "DetailChallenge", "Sheet1", "Sheet_Plan"}, {"dat3", "Sheet1"},
            {"dat5", "Sheet2", "Sheet3"}, {"nw", "workout30", "day30"}};

    @Test
    public void startCopiesDatabasesAndOpensHomeWithAnExercise() {
        // Checked first, so the files can only have come from the splash.
        for (String[] db : tables) {
            assertFalse(app.getDatabasePath(db[0]).exists());
        }
        // Only setup, with no looper idling, so the copies must finish within the splash's
        // lifecycle calls.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (String[] db : tables) {
            SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db[0]).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            for (int t = 1; t < db.length; t++) {
                // Counts tables with this exact name; 1 means it exists, 0 means the copy missed
                // it.
                Cursor c = d.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{db[t]});
                c.moveToFirst();
                assertEquals(db[0] + "." + db[t], 1, c.getInt(0));
                c.close();
            }
            d.close();
        }
        // 2900 ms and then 100 ms bracket the delay: the start must not happen early, and it must
        // have happened by 3 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull("nothing before 3 s", shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so Back from the home screen does not lead to it again.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String name = ((TextView) main.findViewById(R.id.txtName)).getText().toString();
        String des = ((TextView) main.findViewById(R.id.txtView)).getText().toString();
        // Opening by the same name reaches the copied file, not a new empty database.
        SQLiteDatabase d = main.openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        // The name and description shown must match one English row of the exercise table, which
        // ties the home card to the copied data.
        Cursor c = d.rawQuery("SELECT des FROM exercise WHERE name=? AND lang='en'", new String[]{name});
        assertTrue("exercise shown: " + name, c.moveToFirst());
        assertEquals(c.getString(0), des);
        System.out.println("Opened " + main.getClass().getSimpleName() + ", showing the exercise: " + name);
        c.close();
        d.close();
    }

    /** While failing is set, reading any asset fails after its first kilobyte. */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class AssetReadFails extends ShadowArscAssetManager14 {
        /**
         * Static because the shadow methods are static. The test sets it back to false itself, so
         * later starts read assets normally.
         */
        static boolean failing;
        /**
         * Number of reads since the last asset was opened.
         */
        static int reads;

        /**
         * Resets the read count for every newly opened asset, then opens it through
         * ShadowArscAssetManager10 as usual.
         */
        @Implementation
        protected static long nativeOpenAsset(long ptr, String name, int mode) throws FileNotFoundException {
            reads = 0;
            return ShadowArscAssetManager10.nativeOpenAsset(ptr, name, mode);
        }

        @Implementation
        protected static int nativeAssetRead(long asset, byte[] b, int off, int len) throws IOException {
            // With failing set, the first read makes reads 1, which passes, and the second makes
            // it 2 and throws. While failing is false, && stops evaluation before ++reads, so the
            // count does not change.
            if (failing && ++reads > 1) throw new IOException("read failed");
            return ShadowArscAssetManager10.nativeAssetRead(asset, b, off, len);
        }
    }

    @Test
    @Config(shadows = AssetReadFails.class)
    public void copiesFailingMidwayAreDoneAgainOnTheNextStart() {
        AssetReadFails.failing = true;
        try {
            // Every asset copy breaks after its first read, which leaves partial files behind.
            Robolectric.buildActivity(SplashActivity.class).setup();
        } catch (SQLiteException withoutItsExercises) {
            // the first start cannot go on without dat1a
        }
        AssetReadFails.failing = false;
        launch(); // home reads dat1a
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath("dat2").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery("SELECT count(*) FROM DetailChallenge", null);
        // A non-empty DetailChallenge shows that dat2 was copied in full on the second start, not
        // left half-written from the first.
        assertTrue(c.moveToFirst() && c.getInt(0) > 0);
        c.close();
        d.close();
    }

    @Test
    public void cardsAndDrawerOpenTheirScreens() {
        MainActivity main = launch().get();
        // cards and screens are parallel arrays: clicking cards[i] must start screens[i].
        int[] cards = {R.id.l_main_1, R.id.l_main_2, R.id.l_main_3, R.id.l_main_4, R.id.l_main_5, R.id.l_main_6};
        Class<?>[] screens = {selrara.home.workouts.no.equipment.Challenge.Activity.class,
                selrara.home.workouts.no.equipment.YourPlan.YourPlanActivity.class,
                selrara.home.workouts.no.equipment.WorkoutPlan.WPActivity.class,
                selrara.home.workouts.no.equipment.Coach.ExerciseCoach.class,
                selrara.home.workouts.no.equipment.Weight.WeightActivivy.class,
                selrara.home.workouts.no.equipment.Summary.SumActivity.class};
        for (int i = 0; i < cards.length; i++) {
            // performClick returns true only when a click listener ran, so a card with no listener
            // fails here.
            assertTrue(main.findViewById(cards[i]).performClick());
            Intent intent = started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // A non-null resolve means the target activity is declared in the manifest, so a real
            // device could start it.
            assertNotNull("registered", app.getPackageManager().resolveActivity(intent, 0));
        }
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Fires the menu item as if it were tapped in the drawer, which goes through the
        // navigation listener.
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        Intent intent = started(main);
        assertEquals(SettingAndReminderActivity.class.getName(), intent.getComponent().getClassName());
        // The "ReSe" extra picks the mode of SettingAndReminderActivity: "Setting" here,
        // "Reminder" in the reminder test.
        assertEquals("Setting", intent.getStringExtra("ReSe"));
    }

    @Test
    public void settingsChangeLanguageAndSilenceTheWorkout() {
        ActivityController<MainActivity> mainC = launch();
        MainActivity main = mainC.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        Intent intent = started(main);
        // Pauses and stops main as the settings screen would, so its later restart goes through
        // the return path.
        mainC.pause().stop();
        SettingAndReminderActivity set = Robolectric.buildActivity(SettingAndReminderActivity.class, intent).setup().get();

        set.findViewById(R.id.home_lin_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks position 10 of the language list, which the assertions show is German, saved as
        // "de" and "Deutsch".
        dialog.getListView().performItemClick(null, 10, 10);
        ShadowLooper.idleMainLooper();
        assertEquals("de", prefs.getString(MainActivity.NAME_SAVE, ""));
        assertEquals("Deutsch", prefs.getString(MainActivity.DES_SAVE, ""));
        // The application's own resource configuration has switched locale, not just the saved
        // preference.
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        set.findViewById(R.id.home_sw_sound).performClick();
        set.findViewById(R.id.home_sw_screen).performClick();
        // Both keys are read with a default of true, so false proves the switch wrote them.
        assertFalse(prefs.getBoolean(KEY_STRING.SOUNDON, true));
        assertFalse(prefs.getBoolean(KEY_STRING.SCREENON, true));

        // Coming back after a language change, main starts a fresh MainActivity and finishes
        // itself.
        mainC.restart().start().resume();
        Intent refresh = started(main);
        assertEquals(MainActivity.class.getName(), refresh.getComponent().getClassName());
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, refresh).setup().get();
        assertFalse(((TextView) again.findViewById(R.id.txtName)).getText().toString().isEmpty());

        // A built-in plan started as DoingWorkout starts it: its first break screen stays silent.
        Intent go = new Intent(app, DoingActivity.class);
        go.putExtra("breat_time_your_plan", 15);
        go.putExtra("id_your_plan", "501");
        DoingActivity doing = Robolectric.buildActivity(DoingActivity.class, go).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Jumping jacks", ((TextView) doing.findViewById(R.id.txtNameExercise_Break)).getText().toString());
        // A null last instance means no TextToSpeech was ever created, because sound was turned
        // off.
        assertNull("no speech", ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The keep-screen-on bit stays clear on the window, because screen-on was turned off.
        assertEquals(0, doing.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void reminderSetsFiresAndCancelsTheDailyAlarm() {
        Intent intent = new Intent(app, SettingAndReminderActivity.class).putExtra("ReSe", "Reminder");
        SettingAndReminderActivity rem = Robolectric.buildActivity(SettingAndReminderActivity.class, intent).setup().get();
        rem.findViewById(R.id.home_lin_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 06:30 on the picker; the positive button then confirms it, and the label shows it
        // with two digits.
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06:30", ((TextView) rem.findViewById(R.id.home_txt_time)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(1, list.size());
        ShadowAlarmManager.ScheduledAlarm alarm = list.get(0);
        // One alarm that repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must be the next 06:30 after now. For example, at 07:00 that is tomorrow,
        // about 23.5 h ahead, and at 05:00 it is today, 1.5 h ahead.
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue("next occurrence", ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent targets ReminderReceiver.
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Delivers the alarm's broadcast; idling then lets the receiver post its notification.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's channel must be registered with the NotificationManager.
        assertNotNull(nm.getNotificationChannel(posted.get(0).getChannelId()));
        // Tapping the notification opens SplashActivity, which goes through the database copy and
        // into home.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        // Turning the switch off saves false and cancels the alarm, leaving no scheduled alarms.
        rem.findViewById(R.id.home_sw_reminder).performClick();
        assertFalse(prefs.getBoolean(SettingAndReminderActivity.REMINDER_ON, true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void shareDrawsTheWholeScrollViewIntoAChooser() throws Exception {
        MainActivity main = launch().get();
        // In this layout the first card's grandparent is the home ScrollView.
        ScrollView scroll = (ScrollView) main.findViewById(R.id.l_main_1).getParent().getParent();
        View content = scroll.getChildAt(0);
        // The content is taller than the visible area, so a capture of only the screen would fail
        // the size checks below.
        assertTrue("taller than the screen", content.getHeight() > scroll.getHeight());
        new ShareIMG().shareIMG(main, scroll);

        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The receiving app is granted read access to the shared URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a content provider URI rather than a file path.
        assertEquals("content", uri.getScheme());
        assertTrue(new File(main.getFilesDir(), "share/share.png").exists());
        // Read through the provider; closing its stream needs java.io opened to Robolectric.
        Bitmap png = BitmapFactory.decodeStream(main.getContentResolver().openInputStream(uri));
        // The PNG has the full size of the scroll view's child, so all of the content was drawn,
        // including the part scrolled out of view.
        assertEquals(content.getWidth(), png.getWidth());
        assertEquals(content.getHeight(), png.getHeight());
    }
}
