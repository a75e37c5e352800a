package selrara.home.workouts.no.equipment.YourPlan;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;

/**
 * Filters the exercises by name
 *
 */

public class YourFilter extends Filter {
    /**
     * Holds the list the adapter had at construction. Filtering always starts from it.
     */
    private List<Exercise> exerciseList;
    private List<Exercise> filteredList;
    private ThemHoacXoaBaiTapAdapter adapter;

    public YourFilter(List<Exercise> exerciseList,
                              ThemHoacXoaBaiTapAdapter adapter) {
        super();
        this.adapter = adapter;
        this.exerciseList = exerciseList;
        this.filteredList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        // A fresh result list on every pass, so the list the adapter holds is never changed by
        // the next filtering.
        filteredList = new ArrayList<>();
        final FilterResults results = new FilterResults();
        // if no filter text is provided, the whole list should be shown
            for (final Exercise exercise : exerciseList) {
                if (exercise.getNameExercise().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                    filteredList.add(exercise);
                }
            }
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        adapter.setList((List<Exercise>) results.values);
        adapter.notifyDataSetChanged();
    }

}
