/*
 * Shows one exercise's name, description and looping video from the app's raw resources, all taken
 * from the fragment arguments. showVideo sets up the VideoView and starts it after a 700 ms timer.
 * onPause hides the video, onResume sets it up again when it is not playing, and onDetach stops
 * playback.
 */
package selrara.home.workouts.no.equipment.Coach;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import selrara.home.workouts.no.equipment.R;

public class Frag_View_Exercise extends Fragment {
    private String duongdanExercise;
    private TextView tv_name, tv_des;
    private VideoView img_Gif;
    Bundle bundle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_view_exercise, container, false);
        bundle = getArguments();
        duongdanExercise = bundle.getString("path");
        // Keeps what follows the first '/', e.g. "abs/plank" becomes "plank"; with no '/', indexOf
        // gives -1, so the whole string is kept.
        duongdanExercise = duongdanExercise.substring(duongdanExercise.indexOf("/") + 1);
        addControll(view);
        showVideo();
        return view;
    }

    private void addControll(View v) {
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_des = (TextView) v.findViewById(R.id.tv_des);
        String name = bundle.getString("name");
        getActivity().setTitle(name);
        String des = bundle.getString("des");
        tv_des.setText(des);
        tv_name.setText(name);
        img_Gif = (VideoView) v.findViewById(R.id.img_Gif);
    }

    private void showVideo() {
        img_Gif.setZOrderOnTop(true);
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + duongdanExercise);
        img_Gif.setVideoURI(uri);
        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared player, so the video restarts by itself at its
                // end.
                mp.setLooping(true);
            }
        });
        // A single 700 ms countdown whose tick does nothing; starting and showing the video both
        // happen in onFinish.
        new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                img_Gif.start();
                img_Gif.setVisibility(View.VISIBLE);
            }
        }.start();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (img_Gif != null) {
            // Hidden while paused; showVideo, run from onResume, makes it visible again.
            img_Gif.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (img_Gif != null) {
            if (!img_Gif.isPlaying()) {
                showVideo();
            }
        }
    }

    @Override
    public void onDetach() {
        if (img_Gif != null) {
            // Stops the player when the fragment leaves its activity.
            img_Gif.stopPlayback();
        }
        super.onDetach();
    }
}
