/*
 * Lists the exercises of one category in a three-column grid and lets the user search them by
 * name. The category's SQL selection and title come from the arguments. prepareListExercise reads
 * matching ids and paths from table Sheet1, then each exercise's name and description in the
 * current language from table exercise of a local database. Search points the adapter at a
 * filtered copy, and collapsing the search item puts exerciseList back. A tap opens
 * Frag_View_Exercise with that exercise's name, description and path, stacked on top.
 */
package selrara.home.workouts.no.equipment.Coach;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.RecyclerItemClickListener;
import selrara.home.workouts.no.equipment.R;

public class Frag_DisplayExerciseCategory extends Fragment {
    private List<Exercise> exerciseList;
    private List<Exercise> all_list = new ArrayList<>();
    private ExerciseAdapter adapter;
    /**
     * Holds the last tapped exercise; only onItemClick writes and reads it.
     */
    Exercise exercise;
    RecyclerView recyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__display_exercise_category, container, false);
        addControl(view);
        return view;
    }
    private void addControl(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerDisPlayExercise);
        exerciseList = new ArrayList<>();
        // The adapter keeps exerciseList itself, so filling exerciseList in prepareListExercise before
        // the view is laid out is what fills the grid.
        adapter = new ExerciseAdapter(getActivity(), exerciseList);
        // Three columns, so items run left to right in rows of three.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        prepareListExercise();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the adapter's displayed list, so while a search is active the
                // position matches the filtered row, not exerciseList.
                exercise = adapter.getItem(position);
                Fragment fragment = new Frag_View_Exercise();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Replaces the same frag_exercise_coach container this fragment sits in;
                // addToBackStack below makes this the second back stack entry, which the
                // activity's back handler treats as the exercise view.
                transaction.replace(R.id.frag_exercise_coach, fragment);
                Bundle bundle = new Bundle();
                bundle.putString("name", exercise.getNameExercise());
                bundle.putString("des", exercise.getDesExercise());
                bundle.putString("path", exercise.getPathExercise());
                bundle.putInt("WHERE_YOU_FROM", 0);
                fragment.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        })
        );
    }
    private void prepareListExercise() {
        // Arguments must be set before this runs; the activity supplies a selection such as
        // "Leg=?" and the category title.
        String selection = getArguments().getString("NAME_SAVE_SEND");
        getActivity().setTitle(getArguments().getString("DES_SAVE_SEND"));
        // Opens the app-private database file of that name, creating it if it does not exist.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);

        // Bound to the single ? in the selection, so the query reads Sheet1 rows where the
        // category column equals 'True'.
        String[] args={"True"};
        String[] select ={"ID","Path"};
        Cursor all_data = db.query("Sheet1",select,selection,args,null,null,null);
        exerciseList.clear();
        while (all_data.moveToNext()) {
            String id=all_data.getString(0); // id exercise
            String path=all_data.getString(1); // path video exercise
            String language=new LanguageReturn(getActivity()).getLanguage();
            String[] selectionArgs ={id,language};
            // LIKE without wildcards acts as an equality test that ignores ASCII case; the first
            // matching row gives the name and description.
            Cursor nameDesCursor = db.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", selectionArgs, null, null, null);
            nameDesCursor.moveToFirst();
            String nameExercise = nameDesCursor.getString(0);
            String des = nameDesCursor.getString(1);
            nameDesCursor.close();
            exerciseList.add(new Exercise(0,nameExercise, des, path,0));

        }
        all_data.close();
        // Every row has been copied into an Exercise, so both cursors and the database can be
        // closed before binding.
        db.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reaches the action bar because the activity called setHasOptionsMenu(true) on this
        // fragment.
        inflater.inflate(R.menu.menu_food, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting closes the search field and collapses the item, and the collapse
                // listener below then restores the full list; returning false leaves default
                // submit handling to SearchView.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke builds a filter over the full exerciseList and runs it synchronously
                // on the UI thread, not through Filter.filter(). publishResults hands the matches
                // to the adapter.
                YourFilterClass yfc = new YourFilterClass(exerciseList, adapter);
                yfc.publishResults(newText, yfc.performFiltering(newText));
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the item expand.
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Points the adapter back at the full list, e.g. after a search showed 2 of 10
                // exercises, all 10 show again.
                adapter.setList(exerciseList);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
