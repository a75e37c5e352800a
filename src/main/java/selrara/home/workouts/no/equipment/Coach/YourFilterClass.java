package selrara.home.workouts.no.equipment.Coach;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;

/**
 * Filters exercises by a case-insensitive substring of their name. Names are trimmed but the query
 * is not, so spaces in the query must match.
 */
public class YourFilterClass extends Filter {

    private ExerciseAdapter adapter;
    private List<Exercise> contactList;
    private List<Exercise> filteredContactList;

    public YourFilterClass(List<Exercise> importFood,ExerciseAdapter adapter) {
        this.adapter = adapter;
        this.contactList = importFood;
        this.filteredContactList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A fresh list on each pass, so a list handed to the adapter is never changed by a later
        // filtering call.
        filteredContactList = new ArrayList<>();
        final FilterResults results = new FilterResults();
                   for (Exercise mfood : contactList) {
                       // An empty constraint matches every exercise. A null constraint throws
                       // NullPointerException.
                       if (mfood.getNameExercise().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                           filteredContactList.add(mfood);
                       }
                  }
            results.values = filteredContactList;
            results.count = filteredContactList.size();
            return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Uses results.values, the list this pass built, not the field a later pass replaces.
        adapter.setList((List<Exercise>) results.values);
        adapter.notifyDataSetChanged();
    }
}
