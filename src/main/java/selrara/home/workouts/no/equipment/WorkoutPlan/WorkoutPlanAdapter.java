/*
 * Shows a list of Song records in a RecyclerView and handles taps on each row. onBindViewHolder
 * fills a row with the code, the name, a description cut to 65 characters, and a filled or empty
 * star taken from isFav. Tapping the star flips the favorite flag in the shared list and in the
 * "fav" column of the "plan" table, then redraws every row. Tapping any other view in the row
 * replaces the host activity's fragment_doing container with a DoingWorkout fragment for that row.
 * The context passed in must be a WPActivity for that second path, because it is cast to reach the
 * fragment manager.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selrara.home.workouts.no.equipment.R;

public class WorkoutPlanAdapter extends RecyclerView.Adapter<WorkoutPlanAdapter.WorkoutViewHolder>{
    private List<Song> mSongs;
    private Context mContext;
    private LayoutInflater mLayoutInflater;


    public WorkoutPlanAdapter( Context context, List<Song> songs) {
        this.mContext = context;
        this.mSongs = songs;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public WorkoutViewHolder onCreateViewHolder( ViewGroup parent, int viewType){
     View view = mLayoutInflater.inflate(R.layout.workout_row,parent,false);
     return new WorkoutViewHolder(view);
    }
    @Override
    public void onBindViewHolder( WorkoutViewHolder holder,  int position){
        Song song = mSongs.get(position);
        holder.tvCode.setText(song.getCode());
        holder.tvTitle.setText(song.getNamePlan());
        // An 80-character description shows its first 65 characters plus "...", 68 in all. One of
        // exactly 65 characters is shown whole.
        if(song.getDes().length() > 65){
            holder.tvLyric.setText(song.getDes().substring(0,65) + "...");
        } else{
            holder.tvLyric.setText(song.getDes());
        }
        if(song.isFav() == true){
            holder.img_addtoFavorit.setImageResource(R.drawable.star_like);
        } else {
            holder.img_addtoFavorit.setImageResource(R.drawable.star_unlike);
        }
    }

    @Override
    public int getItemCount(){
        return  mSongs.size();
    }




    class WorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvCode;
        private TextView tvTitle;
        private TextView tvLyric;
        private ImageView img_addtoFavorit;


        public WorkoutViewHolder( View itemView){
            super(itemView);

            tvCode = (TextView) itemView.findViewById(R.id.tv_workout_code);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_workout);
            tvLyric = (TextView) itemView.findViewById(R.id.tv_lyric_workout);
            img_addtoFavorit = (ImageView) itemView.findViewById(R.id.img_add_to_favorite);

            tvTitle.setOnClickListener(this);
            tvCode.setOnClickListener(this);
            tvLyric.setOnClickListener(this);
            img_addtoFavorit.setOnClickListener(this);
        }

        @Override
        public void onClick( View v) {
            // Only the star writes to the database. Code, title and description all lead to the
            // same navigation.
            if(v.getId() == img_addtoFavorit.getId()){

                // The database is opened on each click and closed right after the single update.
                SQLiteDatabase database = mContext.openOrCreateDatabase("dat1a",mContext.MODE_PRIVATE,null);
                ContentValues values = new ContentValues();
                Song plan = mSongs.get(getAdapterPosition());
                if(plan.isFav() == true){
                    plan.setFav(false);
                    // The flag is stored as the text "0" or "1", not as a number.
                    values.put("fav","0");
                }
                else{
                    plan.setFav(true);
                    values.put("fav","1");
                }
                mSongs.set(getAdapterPosition(), plan);
                // The row is picked by comparing IDPLAN with LIKE against the plan's ID as the
                // pattern.
                database.update("plan", values, "IDPLAN LIKE ?", new String[]{mSongs.get(this.getAdapterPosition()).getIDPlan()});
                database.close();
                // Every row is rebound, so the toggled star is redrawn from the updated isFav
                // value.
                notifyDataSetChanged();
            } else {
                // This cast fails unless the adapter was built with a WPActivity as its context.
                WPActivity wpActivity = (WPActivity) mContext;
                Fragment fragment = new DoingWorkout();
                FragmentTransaction fragmentTransaction = wpActivity.getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("IDWorkout", mSongs.get(this.getAdapterPosition()).getIDPlan());
                bundle.putString("Description", mSongs.get(this.getAdapterPosition()).getDes() );
                bundle.putString("YourNamePlan", mSongs.get(this.getAdapterPosition()).getNamePlan());
                fragment.setArguments(bundle);
                // The first pair animates the forward replace. The second pair plays when the back
                // stack is popped.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragment_doing, fragment);
                // Adding to the back stack lets Back return to this list instead of leaving the
                // activity.
                fragmentTransaction.addToBackStack("1");
                fragmentTransaction.commit();
            }
        }
    }
}
