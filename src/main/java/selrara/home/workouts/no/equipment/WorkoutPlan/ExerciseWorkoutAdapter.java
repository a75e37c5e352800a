/*
 * Binds each Exercise in a shared list to an exericse_coach_card card, showing its name and
 * loading its icon from the app's assets with Picasso. The list is held by reference: DoingWorkout
 * fills that same list and then calls notifyDataSetChanged.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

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

public class ExerciseWorkoutAdapter extends  RecyclerView.Adapter<ExerciseWorkoutAdapter.ExViewHolder>{
    private List<Exercise> exerciseList;
    private Context mContext;


    public ExerciseWorkoutAdapter(Context context, List<Exercise> exerciseList ) {
        mContext = context;
        this.exerciseList = exerciseList;
    }

    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card the RecyclerView's layout
        // parameters, and leaves the RecyclerView to attach the card itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exericse_coach_card, parent, false);
        return new ExViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExViewHolder holder, int position) {
            Exercise exercise = exerciseList.get(position);
            holder.tvnameEx.setText(exercise.getNameExercise());
            String imgReturnURL="file:///android_asset/" + exercise.getPathExercise() +  ".png";
            Picasso.with(mContext).load(imgReturnURL).into(holder.imgICON);

    }

    @Override
    public int getItemCount() {
        return exerciseList.size();
    }

    public class ExViewHolder extends RecyclerView.ViewHolder {
        public TextView  tvnameEx;
        public ImageView imgICON;
        /**
         * The views are looked up once per holder and reused each time the holder is rebound.
         */
        public ExViewHolder(View view) {
            super(view);
            tvnameEx = (TextView) view.findViewById(R.id.tv_nameExercise);
            imgICON = (ImageView) view.findViewById(R.id.img_iconExercise);
        }
    }
}
