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
    private List<Exercise> contactList;
    private List<Exercise> filteredContactList;
    private ThemHoacXoaBaiTapAdapter adapter;

    public YourFilter(List<Exercise> contactList,
                              ThemHoacXoaBaiTapAdapter adapter) {
        super();
        this.adapter = adapter;
        this.contactList = contactList;
        this.filteredContactList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        // A fresh result list on every pass, so the list the adapter holds is never changed by
        // the next filtering.
        filteredContactList = new ArrayList<>();
        final FilterResults results = new FilterResults();
        // if no filter text is provided, the whole list should be shown
            for (final Exercise exercise : contactList) {
                if (exercise.getNameExercise().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                    filteredContactList.add(exercise);
                }
            }
        results.values = filteredContactList;
        results.count = filteredContactList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        adapter.setList((List<Exercise>) results.values);
        adapter.notifyDataSetChanged();
    }

}
