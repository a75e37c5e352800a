/*
 * Drives ExerciseCoach with real touch events and checks what it shows against queries on the
 * dat1a tables, so the expected names come from the data rather than fixed strings. openAbs is the
 * shared entry point: it builds the activity and taps the Abs category, after which the tests read
 * the category grid, the exercise view and the search item.
 */
package selrara.home.workouts.no.equipment.Coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.MainActivity.MainActivity;
import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.R;

/**
 * Exercise coach: categories -> one category's grid (search) -> one exercise, on the databases
 * SplashActivity copies from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseCoachTest {
    private Context app;

    @Before
    public void copyDatabases() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Moving the clock 100 ms first lets briefly delayed posts, such as those that follow a
        // touch, run before the due tasks are drained.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap in the middle of v, sent through the window as a user's would be. */
    private static void tap(View v) {
        // Unlike performClick, a dispatched touch goes through the views' touch handling, e.g. a
        // RecyclerView item touch listener; a 200 x 100 view at (0, 300) is tapped at (100, 350).
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x = loc[0] + v.getWidth() / 2f;
        float y = loc[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows 40 ms after the down, well under the long-press timeout, so it counts as
        // a tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Rows of a query on dat1a, first column. */
    private List<String> dat1a(String sql, String... args) {
        // Every row's first column as text, NULL cells as null; an empty result gives an empty
        // list.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dat1a").getPath(), null, 0);
        Cursor c = db.rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        db.close();
        return rows;
    }

    private List<String> absNames(String lang) {
        // Names in the order of Sheet1's ID column, the order the grid is expected to show.
        return dat1a("SELECT e.name FROM Sheet1 s JOIN exercise e ON e.id = s.ID"
                + " WHERE s.Abs = 'True' AND e.lang = ? ORDER BY s.ID", lang);
    }

    /** Names on the grid tiles the user sees. */
    private static List<String> tiles(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Only children currently attached are read, so the names are those laid out on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_nameExercise)).getText().toString());
        }
        return names;
    }

    /** ExerciseCoach as MainActivity's card starts it, then a tap on the "Abs" row. */
    private ExerciseCoach openAbs() {
        ExerciseCoach coach = Robolectric.buildActivity(ExerciseCoach.class,
                new Intent(app, ExerciseCoach.class)).setup().get();
        idle();
        RecyclerView categories = (RecyclerView) coach.findViewById(R.id.rv_songs);
        View absRow = null;
        // Scans the visible category rows; if several read "Abs", the last one is tapped.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if ("Abs".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                absRow = row;
            }
        }
        assertNotNull("an Abs row among the categories", absRow);
        tap(absRow);
        return coach;
    }

    private static View find(View v, Class<?> type) {
        // Depth-first search for the first view of the given type, including v itself; null if
        // none.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * With German chosen, the Abs grid must list exactly the German Abs names, a tile opens that
     * exercise, and two Backs return to the categories without finishing the activity.
     */
    @Test
    public void absGridShowsItsExercisesTapOpensOneBackTwiceReturns() {
        // German chosen in the app; its names made different from the English ones.
        app.getSharedPreferences(MainActivity.SHAREPRE, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.NAME_SAVE, "de").commit();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dat1a").getPath(), null, 0);
        db.execSQL("UPDATE exercise SET name = name || ' (de)', des = des || ' (de)' WHERE lang = 'de'");
        db.close();
        List<String> expected = absNames("de");
        List<String> all = dat1a("SELECT ID FROM Sheet1");
        // The Abs set must be neither empty nor every exercise, or matching it would prove nothing
        // about filtering by category.
        assertTrue("data: Abs is a real subset", expected.size() > 0 && expected.size() < all.size());

        ExerciseCoach coach = openAbs();
        assertEquals("Abs", coach.getTitle().toString());
        RecyclerView grid = (RecyclerView) coach.findViewById(R.id.recyclerDisPlayExercise);
        assertNotNull("category grid shown", grid);
        assertEquals(expected, tiles(grid));

        View first = grid.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_nameExercise)).getText().toString();
        tap(first);
        TextView tvName = (TextView) coach.findViewById(R.id.tv_name);
        assertNotNull("exercise view shown", tvName);
        assertEquals(name, tvName.getText().toString());
        // The description is looked up through the shown name, which the (de) suffix keeps from
        // matching any English row.
        assertEquals(dat1a("SELECT des FROM exercise WHERE name = ? AND lang = 'de'", name).get(0),
                ((TextView) coach.findViewById(R.id.tv_des)).getText().toString());

        coach.onBackPressed();
        idle();
        assertNull("exercise view closed", coach.findViewById(R.id.tv_name));
        assertNotNull("back on the grid", coach.findViewById(R.id.recyclerDisPlayExercise));
        coach.onBackPressed();
        idle();
        assertNull("grid closed", coach.findViewById(R.id.recyclerDisPlayExercise));
        // The second Back must close the grid fragment, not the activity.
        assertFalse(coach.isFinishing());
        assertEquals(0, coach.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, ((ViewGroup) coach.findViewById(R.id.frag_exercise_coach)).getChildCount());
        assertTrue("categories shown", coach.findViewById(R.id.rv_songs).isShown());

        // Each category row shows its picture once Glide's load has reached the main looper.
        RecyclerView categories = (RecyclerView) coach.findViewById(R.id.rv_songs);
        for (int i = 0; i < categories.getChildCount(); i++) {
            ImageView picture = (ImageView) categories.getChildAt(i).findViewById(R.id.tv_code);
            // Polls up to five seconds of real time, since the load runs off the main thread and
            // the looper's clock does not drive it.
            for (long end = System.currentTimeMillis() + 5000; picture.getDrawable() == null
                    && System.currentTimeMillis() < end; ) {
                idle();
            }
            assertNotNull("picture of row " + i, picture.getDrawable());
        }
    }

    /**
     * Search is case-insensitive on names within the category, and collapsing shows the whole
     * category again.
     */
    @Test
    public void searchInAnyCaseKeepsMatchesAndCollapseRestoresTheCategory() {
        List<String> full = absNames("en");
        ExerciseCoach coach = openAbs();
        RecyclerView grid = (RecyclerView) coach.findViewById(R.id.recyclerDisPlayExercise);
        assertEquals(full, tiles(grid));

        // The search item lives on the toolbar found in the decor view, not on a menu the test
        // builds itself.
        Toolbar bar = (Toolbar) find(coach.getWindow().getDecorView(), Toolbar.class);
        MenuItem search = bar.getMenu().findItem(R.id.action_search);
        assertNotNull("search item in the action bar", search);
        search.expandActionView();
        idle();
        // The start of one name in capitals, e.g. "CRUN" for "Crunches".
        String query = full.get(0).substring(0, 4).toUpperCase();
        List<String> matching = new ArrayList<>();
        for (String n : full) {
            if (n.toLowerCase().contains(query.toLowerCase())) {
                matching.add(n);
            }
        }
        // The query must drop some names, or the check could pass without any filtering.
        assertTrue("data: the query narrows the list", matching.size() < full.size());
        ((SearchView) search.getActionView()).setQuery(query, false);
        idle();
        // Expected names keep the order they have in full.
        assertEquals(matching, tiles(grid));

        search.collapseActionView();
        idle();
        // Collapse must put back every name in the original order.
        assertEquals(full, tiles(grid));
    }

    /**
     * performFiltering must only compute results: the adapter changes when publishResults runs,
     * not before.
     */
    @Test
    public void aLaterFilterPassLeavesTheShownResultAlone() {
        List<Exercise> all = new ArrayList<>();
        all.add(new Exercise(1, "Crunches", "", "img_/ex1", 0));
        all.add(new Exercise(2, "Plank", "", "img_/ex2", 0));
        ExerciseAdapter adapter = new ExerciseAdapter(app, all);
        YourFilterClass filter = new YourFilterClass(all, adapter);
        // Sets the shown result to Crunches alone, the state the later pass must not disturb.
        filter.publishResults("cr", filter.performFiltering("cr"));
        // A further pass, before its result is published.
        filter.performFiltering("pla");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Crunches", adapter.getItem(0).getNameExercise());
    }
}
