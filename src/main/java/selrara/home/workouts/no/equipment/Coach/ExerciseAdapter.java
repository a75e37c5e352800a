/*
 * Binds Exercise items into grid cards that show each name and a PNG icon from the app's assets,
 * reading every row from filteredList. The constructor makes filteredList the very list passed in,
 * so a caller that fills that list later also fills the grid. setList swaps in another list, such
 * as search matches, and passing the original back restores the full set. setList does not refresh
 * the view, so callers must call notifyDataSetChanged after it.
 */
package selrara.home.workouts.no.equipment.Coach;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.R;

/**
 * Adapter for the exercise grid. Rows come from filteredList, the displayed list. It starts as the
 * same list object as exerciseList and is replaced by setList while searching.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExViewHolder>{
    private List<Exercise> exerciseList;
    private Context mContext;
    private YourFilterClass filter;
    private List<Exercise> filteredList;
    public class ExViewHolder extends RecyclerView.ViewHolder{
        public TextView tvnameEx;
        public ImageView imgICON;
        public ExViewHolder(View view){
            super(view);
            tvnameEx= (TextView) view.findViewById(R.id.tv_nameExercise);
            imgICON=(ImageView) view.findViewById(R.id.img_iconExercise);
        }
    }
    public ExerciseAdapter(Context context,List<Exercise> exercises){
        this.mContext=context;
        this.exerciseList=exercises;
        // The list object is shared, not copied, so later changes to the caller's list show up in
        // getItemCount and binding.
        this.filteredList=exercises;
        filter = new YourFilterClass(exercises, this);
    }
    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exericse_coach_card, parent, false);
        return new ExViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(ExViewHolder holder, int position) {
        Exercise exercise = filteredList.get(position);
        holder.tvnameEx.setText(exercise.getNameExercise());
        String path = "file:///android_asset/" + exercise.getPathExercise()+".png";
        Picasso.with(mContext).load(path).into(holder.imgICON);
    }
    @Override
    public int getItemCount() {
        return filteredList.size();
    }
    // Item at the given position of the currently displayed (possibly filtered) list
    public Exercise getItem(int position) {
        return filteredList.get(position);
    }
    public void setList(List<Exercise> list) {
        filteredList = list;
    }
    public void filterList(String query){
        // Filter.filter runs performFiltering off the calling thread and then publishResults,
        // which hands the matches to setList; the filter was built over the constructor's list, so
        // it always searches the full set.
        filter.filter(query);
    }
}
