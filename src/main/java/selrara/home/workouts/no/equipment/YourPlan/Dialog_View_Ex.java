/*
 * Dialog that shows an exercise's name and description and plays its video in a loop. All three
 * come from the fragment arguments "name", "des" and "path". The path is cut down to a raw
 * resource name, and showVideo turns it into an android.resource URI. The video starts and becomes
 * visible after a 700 ms delay. onPause hides it, onResume runs showVideo again if nothing is
 * playing, and onDetach stops playback. Tapping the videoGuide image closes the dialog.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import selrara.home.workouts.no.equipment.R;

public class Dialog_View_Ex extends DialogFragment {
    private ImageView videoGuide;
    private VideoView img_Gif;
    private TextView tv_name;
    private TextView tv_des;
    private String duongdanExercise;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.dialog_view_ex, container);
        addControl(viewRoot);

        Bundle bundle = getArguments();
        duongdanExercise = bundle.getString("path");
        // Everything up to and including the first '/' is dropped, so "folder/squat" becomes
        // "squat". With no '/', indexOf gives -1 and the whole string is kept.
        duongdanExercise = duongdanExercise.substring(duongdanExercise.indexOf("/") + 1);
        showVideo();
        return viewRoot;
    }

    private void addControl(View viewRoot) {
        videoGuide = (ImageView) viewRoot.findViewById(R.id.videoGuide);
        videoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_name = (TextView) viewRoot.findViewById(R.id.tv_name);
        tv_des = (TextView) viewRoot.findViewById(R.id.tv_des);
        img_Gif = (VideoView) viewRoot.findViewById(R.id.img_Gif);
        // Arguments must be set before the dialog is shown, because both this method and
        // onCreateView read them.
        Bundle bundle = getArguments();
        tv_des.setText(bundle.getString("des"));
        tv_name.setText(bundle.getString("name"));


    }

    private void showVideo() {
        // Puts the video surface above the dialog's window so the dialog does not cover it.
        img_Gif.setZOrderOnTop(true);
        String path = "android.resource://" + getActivity().getPackageName() + "/raw/"
                + duongdanExercise;
        img_Gif.setVideoURI(Uri.parse(path));
        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        // Interval equals duration, so this works as a one-shot delay: onTick does nothing, and
        // onFinish runs once after 700 ms.
        CountDownTimer countDownTimer = new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                img_Gif.start();
                // Making the view visible here undoes the GONE set by onPause once playback
                // resumes.
                img_Gif.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (img_Gif != null) {
            img_Gif.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (img_Gif != null) {
            // showVideo resets the URI and restarts the delay timer, so a paused dialog plays
            // again from a fresh start.
            if (!img_Gif.isPlaying()) {
                showVideo();
            }
        }
    }

    @Override
    public void onDetach() {
        if (img_Gif != null) {

            img_Gif.stopPlayback();


        }
        super.onDetach();
    }
}
