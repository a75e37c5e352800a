/*
 * Fills exerciseList from the "dat1a" database in onCreate, then gives it, with the plan id taken
 * from the intent, to a ThemHoacXoaBaiTapAdapter shown in a vertical RecyclerView. The adapter is
 * the state the menu shares: each search keystroke runs its filter synchronously, and collapsing
 * the search view hands exerciseList back to it. onCreateOptionsMenu therefore relies on onCreate
 * having built the adapter first, which Android's order of callbacks provides.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;

/**
 * Lists every exercise of "dat1a" for the plan in the extra "planDangXuLy". Each row adds the
 * exercise to the plan or removes it, as its "selected" flag says; the search filters by name.
 */
public class SelectExerciseYourPlan extends AppCompatActivity {
    private RecyclerView rvExercise;
    private List<Exercise> exerciseList;
    private ThemHoacXoaBaiTapAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exercise_your_plan);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        setTitle(R.string.yp_add_exercises);

        // Falls back to -1 when the extra is missing; the value goes to the adapter unchecked.
        int planDangXuLy = getIntent().getIntExtra("planDangXuLy", -1);
        rvExercise = (RecyclerView) findViewById(R.id.rv_select_exercise);
        exerciseList = new ArrayList<>();
        // Runs before the adapter is built, so the adapter starts with every row and no change
        // notification is needed.
        prepareListExercise();
        adapter = new ThemHoacXoaBaiTapAdapter(this, exerciseList, planDangXuLy);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvExercise.setLayoutManager(mLayoutManager);
        rvExercise.setAdapter(adapter);
    }

    /**
     * Reads ID, Path and selected from Sheet1, with the name and description in the current
     * language. The button drawable goes in the Exercise's numberSound, as the adapter expects.
     */
    private void prepareListExercise() {
        SQLiteDatabase db = openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        String language = new LanguageReturn(this).getLanguage();
        // One query for all exercises, then one more per exercise for its text, so N exercises
        // cost N + 1 queries on the same open database.
        Cursor all_data = db.query("Sheet1", new String[]{"ID", "Path", "selected"}, null, null, null, null, null);
        exerciseList.clear();
        while (all_data.moveToNext()) {
            int id = all_data.getInt(0);
            String path = all_data.getString(1);
            int button = R.drawable.btn_add;
            // Compared as text, so a NULL cell or any value other than "1" keeps the add button.
            if ("1".equals(all_data.getString(2))) {
                button = R.drawable.btn_delete;
            }
            // Without wildcards LIKE works as an equality that ignores ASCII case; the id is bound
            // as text, so 7 is matched as "7".
            Cursor nameDesCursor = db.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?",
                    new String[]{id + "", language}, null, null, null);
            // An exercise with no text in the current language is left out of the list; if several
            // rows match, only the first is used.
            if (nameDesCursor.moveToFirst()) {
                exerciseList.add(new Exercise(id, nameDesCursor.getString(0), nameDesCursor.getString(1), path, button));
            }
            // Closed on every pass, whether or not a row was found, so cursors do not pile up over
            // the loop.
            nameDesCursor.close();
        }
        all_data.close();
        db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_food, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering has already happened while typing, so submit only drops focus;
                // returning true stops SearchView from running its default search action.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters at once on the UI thread; the filter always starts from the full list.
                adapter.filter.publishResults(newText, adapter.filter.performFiltering(newText));
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the action view expand; the collapse handler below likewise
                // returns true so it can close.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restores the full list when the search view collapses.
                adapter.setList(exerciseList);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super, which normally finishes the activity, so this slide replaces the
        // default exit animation.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
