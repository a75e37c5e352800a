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
        // This one result list is cleared and reused on every pass. The adapter holds this same
        // object, so its rows change on the next filtering.
        filteredContactList.clear();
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
        adapter.setList(filteredContactList);
        adapter.notifyDataSetChanged();
    }

}
