/*
 * Binds Song objects to coach_card cards: Glide loads each song's imgAnh into the image view, and
 * the name and description fill two text views. The description view is forced visible only when
 * the language is "en"; otherwise it keeps whatever visibility the layout gives it.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.R;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    private List<Song> mSongs;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SongAdapter(Context context, List<Song> songs) {
        mContext = context;
        mSongs = songs;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.coach_card, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        // Rebinding sets the image and both texts again, so a recycled card shows no data from its
        // previous song.
        Song song = mSongs.get(position);
        Glide.with(mContext).load(song.getImgAnh()).into(holder.imgCode);
        holder.tvTitle.setText(song.getNamePlan());
        holder.tvLyric.setText(song.getDes());

    }

    @Override
    public int getItemCount() {
        return mSongs.size();
    }


    class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCode;
        private TextView tvTitle;
        private TextView tvLyric;

        public SongViewHolder(View itemView) {
            super(itemView);
            imgCode = (ImageView) itemView.findViewById(R.id.tv_code);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvLyric = (TextView) itemView.findViewById(R.id.tv_lyric);
              // The language is checked once, when the holder is created, so holders that already
              // exist keep the visibility they were given.
              if (new LanguageReturn(mContext).getLanguage().equals("en"))
              {
                  tvLyric.setVisibility(View.VISIBLE);
              }

        }
    }
}
