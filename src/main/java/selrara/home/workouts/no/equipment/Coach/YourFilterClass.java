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
    private List<Exercise> exerciseList;
    private List<Exercise> filteredList;

    public YourFilterClass(List<Exercise> exercises,ExerciseAdapter adapter) {
        this.adapter = adapter;
        this.exerciseList = exercises;
        this.filteredList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A fresh list on each pass, so a list handed to the adapter is never changed by a later
        // filtering call.
        filteredList = new ArrayList<>();
        final FilterResults results = new FilterResults();
                   for (Exercise exercise : exerciseList) {
                       // An empty constraint matches every exercise. A null constraint throws
                       // NullPointerException.
                       if (exercise.getNameExercise().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                           filteredList.add(exercise);
                       }
                  }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Uses results.values, the list this pass built, not the field a later pass replaces.
        adapter.setList((List<Exercise>) results.values);
        adapter.notifyDataSetChanged();
    }
}
