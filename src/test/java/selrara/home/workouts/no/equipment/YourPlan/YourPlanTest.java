/*
 * Tests the custom-plan screens YourPlanActivity and SelectExerciseYourPlan on the databases
 * SplashActivity copies. Plans are rows of dat3's Sheet1, a plan's exercises are dat2 Sheet1 rows
 * keyed by IDPlan, and dat1a's selected flag is also checked. The helpers lay RecyclerViews out at
 * a fixed size so row holders exist, fill in and confirm the one-field dialogs, and search the
 * window manager's views for popup menu rows. Each activity is built from the Intent the previous
 * screen started, and the plan list is stopped and restarted around the picker, so changes made in
 * one screen are checked in the other. firstInt reads stored values directly.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.EditText;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import selrara.home.workouts.no.equipment.DoingExercise.DoingActivity;
import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.R;

/**
 * Your plan: the plan list (dat3), a plan's exercises (dat2) and the exercise picker, on the
 * databases SplashActivity copies from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class YourPlanTest {
    /**
     * The application context, used to open the databases without going through an activity.
     */
    private Context app;

    @Before
    public void copyDatabases() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // A forced measure and layout at 1080 by 4000 pixels binds holders for the rows that fit.
        // Without it, or for a row lower down, findViewHolderForAdapterPosition returns null and
        // the callers fail with a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static View row(Activity a, int listId, int pos, int viewId) {
        return list(a, listId).findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
    }

    private static String text(Activity a, int listId, int pos, int viewId) {
        return ((TextView) row(a, listId, pos, viewId)).getText().toString();
    }

    /** Types into the latest dialog's EditText "edit" and presses the given button. */
    private static AlertDialog answer(String typed, int button) {
        // This assumes the dialog that was opened last is the one meant to receive the text.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(typed);
        // Idling after the click lets the dismissal, the database write and the list refresh
        // finish before anything is checked.
        d.getButton(button).performClick();
        idle();
        return d;
    }

    private static void newPlan(Activity a, String name) {
        a.findViewById(R.id.btn_new_plan).performClick();
        idle();
        answer(name, AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps the item with this title in the popup menu that is showing. */
    private static void clickPopupItem(Activity a, int titleRes) {
        String title = a.getString(titleRes);
        // A showing popup menu sits in its own window root, so the roots known to the shadow
        // window manager are searched rather than the activity's own views.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) a.getWindowManager());
        for (View root : wm.getViews()) {
            ListView lv = (ListView) find(root, ListView.class);
            // When a root holds no ListView, lv is null and the loop is skipped.
            for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
                if (title.equals(((MenuItem) lv.getAdapter().getItem(i)).getTitle().toString())) {
                    // Clicking the row with a null view still runs the list's item listener, which
                    // selects the menu item.
                    lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        }
        // This is reached only when no popup that is showing has the given title.
        fail("no popup item " + title);
    }

    private static View find(View v, Class<?> type) {
        // A depth-first search that returns the first match in child order, or null if there is
        // none.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int firstInt(String db, String sql, String... args) {
        // The database is reopened on every call, so it reads whatever the activities have
        // committed so far.
        SQLiteDatabase d = app.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
        Cursor c = d.rawQuery(sql, args);
        // This assumes at least one row. COUNT always returns one, but a lookup with no match
        // would make getInt throw.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        d.close();
        return n;
    }

    /** Adds the picker's row pos with the given reps. */
    private static void addInPicker(Activity picker, int pos, String reps) {
        // The same row button adds and removes an exercise. On a row not yet in the plan, the tap
        // opens the reps dialog.
        row(picker, R.id.rv_select_exercise, pos, R.id.txtaddtobttn).performClick();
        idle();
        answer(reps, AlertDialog.BUTTON_POSITIVE);
    }

    private static int buttonRes(Activity picker, int pos) {
        ImageView button = (ImageView) row(picker, R.id.rv_select_exercise, pos, R.id.txtaddtobttn);
        // Returns the drawable resource the button currently shows: btn_add before the exercise is
        // added, btn_delete after.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void createDeleteOpenAddExercisesAndGo() {
        ActivityController<YourPlanActivity> plans = Robolectric.buildActivity(YourPlanActivity.class, new Intent()).setup();
        YourPlanActivity a = plans.get();
        idle();
        newPlan(a, "Alpha");
        newPlan(a, "Beta");
        assertEquals(2, list(a, R.id.rv_tao_plan_moi).getAdapter().getItemCount());
        // The title text carries a prefix before the plan's name, so only the ending is compared.
        assertTrue(text(a, R.id.rv_tao_plan_moi, 1, R.id.title).endsWith("Beta"));

        // Delete the first plan from its popup.
        row(a, R.id.rv_tao_plan_moi, 0, R.id.overflow).performClick();
        idle();
        clickPopupItem(a, R.string.delete);
        // The neutral button is the one that confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, list(a, R.id.rv_tao_plan_moi).getAdapter().getItemCount());
        assertTrue(text(a, R.id.rv_tao_plan_moi, 0, R.id.title).endsWith("Beta"));
        // Beta's id is read after the deletion so it can later be matched against its dat2 rows
        // and the Go intent.
        int betaId = firstInt("dat3", "SELECT IDPlan FROM Sheet1 WHERE NamePlan = ?", "Beta");

        // Open the remaining plan, then the picker from its button.
        row(a, R.id.rv_tao_plan_moi, 0, R.id.title).performClick();
        idle();
        a.findViewById(R.id.fab2).performClick();
        // getNextStartedActivity takes the intent fab2 started. The picker is built from that
        // intent so it carries the plan's id.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectExerciseYourPlan.class.getName(), pick.getComponent().getClassName());
        // Stops the plan list so that restarting it below runs the same lifecycle as returning
        // from the picker, which is when it reloads.
        plans.pause().stop();

        ActivityController<SelectExerciseYourPlan> pickerCtl = Robolectric.buildActivity(SelectExerciseYourPlan.class, pick).setup();
        SelectExerciseYourPlan picker = pickerCtl.get();
        idle();
        addInPicker(picker, 0, "12");
        addInPicker(picker, 1, "15");
        assertEquals(R.drawable.btn_delete, buttonRes(picker, 1));
        picker.onBackPressed();
        pickerCtl.pause().stop().destroy();
        // After leaving the picker and destroying it, the list is restarted so its plan view shows
        // the exercises just added.
        plans.restart().start().resume();
        idle();

        // The two picks became two dat2 rows under Beta's IDPlan.
        assertEquals(2, firstInt("dat2", "SELECT COUNT(*) FROM Sheet1 WHERE IDPlan = ?", betaId + ""));
        assertEquals(2, list(a, R.id.recycler_view_your_plan).getAdapter().getItemCount());
        // Picker rows 0 and 1 are expected to appear in the plan in the order they were added,
        // with their reps.
        assertEquals("Jumping jacks", text(a, R.id.recycler_view_your_plan, 0, R.id.title));
        assertEquals("12 " + a.getString(R.string.reps), text(a, R.id.recycler_view_your_plan, 0, R.id.count));
        assertEquals("Push-ups", text(a, R.id.recycler_view_your_plan, 1, R.id.title));
        assertEquals("15 " + a.getString(R.string.reps), text(a, R.id.recycler_view_your_plan, 1, R.id.count));

        a.findViewById(R.id.txt_YourPlan_Go).performClick();
        Intent go = shadowOf(a).getNextStartedActivity();
        assertEquals(DoingActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(betaId + "", go.getStringExtra("id_your_plan"));
        // With no rest time set, the intent carries a rest time of 10. It also carries the plan id
        // as a string and the plan's name.
        assertEquals(10, go.getIntExtra("breat_time_your_plan", -1));
        assertEquals("Beta", go.getStringExtra("younameplan"));
    }

    /** Opens the plan in row, adds the picker's row pos through its button, and goes back to the list. */
    private static void addThroughPlan(YourPlanActivity a, int row, int pos, String reps) {
        row(a, R.id.rv_tao_plan_moi, row, R.id.title).performClick();
        idle();
        a.findViewById(R.id.fab2).performClick();
        // Builds the picker from the intent fab2 just started, so it works on the plan that was
        // opened.
        ActivityController<SelectExerciseYourPlan> picker = Robolectric.buildActivity(SelectExerciseYourPlan.class,
                shadowOf(a).getNextStartedActivity()).setup();
        idle();
        addInPicker(picker.get(), pos, reps);
        picker.pause().stop().destroy();
        // Going back from the plan's exercise view returns to the plan list, so the next call can
        // open another row.
        a.onBackPressed();
        idle();
    }

    @Test
    public void editingAndDeletingAnExerciseInOnePlanLeavesTheOther() {
        YourPlanActivity a = Robolectric.buildActivity(YourPlanActivity.class, new Intent()).setup().get();
        idle();
        newPlan(a, "Arms");
        newPlan(a, "Legs");
        // Both plans get the same picker row with different reps. Their dat2 rows then differ only
        // by IDPlan, which the edits below must respect.
        addThroughPlan(a, 0, 1, "10");
        addThroughPlan(a, 1, 1, "20");
        int arms = firstInt("dat3", "SELECT IDPlan FROM Sheet1 WHERE NamePlan = ?", "Arms");
        int legs = firstInt("dat3", "SELECT IDPlan FROM Sheet1 WHERE NamePlan = ?", "Legs");
        String reps = "SELECT Reps FROM Sheet1 WHERE IDPlan = ?";

        // Opens Legs, the second row, and edits its only exercise.
        row(a, R.id.rv_tao_plan_moi, 1, R.id.title).performClick();
        idle();
        row(a, R.id.recycler_view_your_plan, 0, R.id.overflow).performClick();
        idle();
        clickPopupItem(a, R.string.yp_edit_reps);
        answer("30", AlertDialog.BUTTON_POSITIVE);
        assertEquals(30, firstInt("dat2", reps, legs + ""));
        assertEquals(10, firstInt("dat2", reps, arms + ""));

        row(a, R.id.recycler_view_your_plan, 0, R.id.overflow).performClick();
        idle();
        clickPopupItem(a, R.string.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, firstInt("dat2", "SELECT COUNT(*) FROM Sheet1 WHERE IDPlan = ?", legs + ""));
        assertEquals(10, firstInt("dat2", reps, arms + ""));
    }

    @Test
    public void emptyNameIsRefused() {
        YourPlanActivity a = Robolectric.buildActivity(YourPlanActivity.class, new Intent()).setup().get();
        idle();
        a.findViewById(R.id.btn_new_plan).performClick();
        idle();
        AlertDialog d = answer("", AlertDialog.BUTTON_POSITIVE);
        // After a blank name is refused, the dialog stays open, a toast is shown, and nothing is
        // stored.
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.blanck), ShadowToast.getTextOfLatestToast());
        assertEquals(0, firstInt("dat3", "SELECT COUNT(*) FROM Sheet1"));
        assertEquals(0, list(a, R.id.rv_tao_plan_moi).getAdapter().getItemCount());
    }

    @Test
    public void restTimeAndRepsFiltersRefuseZeroAndTooMuch() {
        YourPlanActivity a = Robolectric.buildActivity(YourPlanActivity.class, new Intent()).setup().get();
        idle();
        newPlan(a, "Alpha");
        row(a, R.id.rv_tao_plan_moi, 0, R.id.overflow).performClick();
        idle();
        clickPopupItem(a, R.string.rest_time);
        EditText rest = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit);
        assertFilter(rest, "120", "121");

        // Opens the picker directly with a plan id. Checking the reps filter needs only the extra,
        // not a plan row.
        Intent pick = new Intent(a, SelectExerciseYourPlan.class).putExtra("planDangXuLy", 1);
        SelectExerciseYourPlan picker = Robolectric.buildActivity(SelectExerciseYourPlan.class, pick).setup().get();
        idle();
        row(picker, R.id.rv_select_exercise, 0, R.id.txtaddtobttn).performClick();
        idle();
        EditText reps = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit);
        assertFilter(reps, "150", "151");
    }

    private static void assertFilter(EditText edit, String max, String overMax) {
        // The filter turns down a whole-text 0 and a value over the limit, so the text stays
        // empty.
        edit.setText("0");
        assertEquals("", edit.getText().toString());
        edit.setText(overMax);
        assertEquals("", edit.getText().toString());
        // Typing the first two digits and then one that would pass the limit keeps the old text.
        // For example, "12" plus "1" would be 121, so it stays "12"; appending "0" then gives the
        // accepted "120".
        edit.setText(max.substring(0, 2));
        edit.append(overMax.substring(2));
        assertEquals(max.substring(0, 2), edit.getText().toString());
        edit.append(max.substring(2));
        assertEquals(max, edit.getText().toString());
    }

    @Test
    public void removingInPickerDeletesRowAndFlipsButton() {
        // Plan 7 has no dat3 row. The picker still keys its dat2 rows by this id.
        Intent pick = new Intent(app, SelectExerciseYourPlan.class).putExtra("planDangXuLy", 7);
        SelectExerciseYourPlan picker = Robolectric.buildActivity(SelectExerciseYourPlan.class, pick).setup().get();
        idle();
        addInPicker(picker, 2, "20");
        // Picker row 2 is expected to be stored with exercise ID 2.
        assertEquals(1, firstInt("dat2", "SELECT COUNT(*) FROM Sheet1 WHERE IDPlan = 7 AND ID = 2"));
        assertEquals(R.drawable.btn_delete, buttonRes(picker, 2));

        // Tapping a row that is already added removes it straight away, without a dialog.
        row(picker, R.id.rv_select_exercise, 2, R.id.txtaddtobttn).performClick();
        idle();
        assertEquals(0, firstInt("dat2", "SELECT COUNT(*) FROM Sheet1 WHERE IDPlan = 7"));
        // Removing the exercise also clears its selected flag in dat1a.
        assertEquals(0, firstInt("dat1a", "SELECT COUNT(*) FROM Sheet1 WHERE selected = '1'"));
        assertEquals(R.drawable.btn_add, buttonRes(picker, 2));
    }

    @Test
    public void searchInCapitalsFindsLowerCaseNames() {
        Intent pick = new Intent(app, SelectExerciseYourPlan.class).putExtra("planDangXuLy", 1);
        SelectExerciseYourPlan picker = Robolectric.buildActivity(SelectExerciseYourPlan.class, pick).setup().get();
        idle();
        // The toolbar is found by searching the window's view tree for the first Toolbar.
        Toolbar bar = (Toolbar) find(picker.getWindow().getDecorView(), Toolbar.class);
        MenuItem search = bar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        idle();
        ((SearchView) search.getActionView()).setQuery("PUSH", false);
        idle();
        RecyclerView rv = list(picker, R.id.rv_select_exercise);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Push-ups", text(picker, R.id.rv_select_exercise, 0, R.id.tv_nameExercise));
        assertEquals("Diamond push-ups", text(picker, R.id.rv_select_exercise, 1, R.id.tv_nameExercise));
        // A further pass, before its result is published, leaves the shown rows alone.
        ((ThemHoacXoaBaiTapAdapter) rv.getAdapter()).filter.performFiltering("DIAMOND");
        assertEquals(2, rv.getAdapter().getItemCount());

        // Collapsing the search clears the query, and all 11 exercises are shown again.
        search.collapseActionView();
        idle();
        assertEquals(11, list(picker, R.id.rv_select_exercise).getAdapter().getItemCount());
    }
}
