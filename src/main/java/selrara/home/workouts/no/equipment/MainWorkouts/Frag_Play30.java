/*
 * Runs one exercise of a 30-day plan. It reads the exercise, elapsed time, position and
 * last-exercise flag from its arguments, speaks the exercise name and target, loops the exercise
 * clip and counts elapsed time up once a second. Pause and resume cancel and recreate the timer
 * and pause or start the clip, and the isPlaying flag also decides whether the delayed clip start
 * plays. Skip replaces this fragment with a break fragment, or with an end fragment after the last
 * exercise, handing on the accumulated time. Back asks for confirmation; quitting deletes one
 * check row from the local database, then shows an interstitial ad if one has loaded before
 * closing the activity. The setup in onCreateView must run in its order, since later steps read
 * the exercise and views that earlier ones store.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.R;

import static android.content.Context.MODE_PRIVATE;

public class Frag_Play30 extends Fragment {
    private TextView txtDes, txtPauseResume, txtTimeRemaining, txtSkipinDoing,txtRep,txtNameDoing;
    /**
     * True while the workout runs; pause clears it, and the delayed start in xulyVideo reads it so
     * that a paused workout's clip stays still.
     */
    private boolean isPlaying = true;
    private CountDownTimer countDownTimer;
    private VideoView img_Gif;
    AlertDialog myAlertDialog;
    /**
     * Alternates on each back key event the view receives; a confirmation dialog is built and
     * shown only while it is true.
     */
    private boolean chuaTaoDialog = true;
    /**
     * totalTime is elapsed workout time in milliseconds, read from the arguments and passed on to
     * the next fragment; so_thu_tu is this exercise's position, passed on plus one.
     */
    private int totalTime,so_thu_tu;
    private ItemPlay30 itemPlay30;
    private InterstitialAd mInterstitialAd;
    /**
     * isLast picks the end screen over a break on skip; isScreen keeps the display on while this
     * screen is used.
     */
    private boolean isSoundOn,isLast,isScreen;
    private TextToSpeech tts;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag__play30, container, false);
        // Must come first: the spoken text and every later setup step read itemPlay30.
        layDataTuFragment();

        // Loading starts now so the ad may be ready when the user confirms quitting; if it has not
        // loaded by then, the activity closes without it.
        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Both settings default to true when they were never saved.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("YourPlan", MODE_PRIVATE);
        isSoundOn = sharedPreferences.getBoolean("isSoundOnS", true);
        isScreen = sharedPreferences.getBoolean("isScreenS",true);
        if (isScreen){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        String s;
        // Timed exercises announce their length in seconds, counted ones their repetitions; for a
        // timed item with 30, the text ends in ": 30" followed by the seconds string.
        if (itemPlay30.isSecond()){
            s = itemPlay30.getNameEx()+". \n : "+itemPlay30.getRepsEx()+" "+getString(R.string.seconds);
        }else {
            s = itemPlay30.getNameEx()+" .\n"+getString(R.string.repetitions)+": "+itemPlay30.getRepsEx();
        }
        playTTS(s);
        // Views are bound before the steps below, which all use them.
        khaiBaoAnhxa(v);
        xulySauKhaiBao();
        xulyCountDownTimer();
        xulyPause();
        xuLyNextorEnd();
        xuLyKhiNhanPhimBack(v);
        return v;
    }

    /**
     * Does nothing when sound is off. Any previous engine is shut down first. Speech starts only
     * after the engine has initialised asynchronously, and only while the fragment is attached. It
     * is skipped if the device locale lacks voice data.
     */
    private void playTTS(final String s) {
        if (isSoundOn){
            try {
                // A new engine replaces any earlier one, so only the latest text is spoken.
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (!isAdded()) return;
                        if (status == TextToSpeech.SUCCESS) {
                            // The language follows the locale of the current configuration.
                            int result = tts.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(s);
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            }catch (Exception e){
            }
        }
    }

    private void speak(String s) {
        // The four-argument speak exists from API 21, and older devices use the three-argument
        // form. QUEUE_FLUSH drops anything still queued, so the latest text wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void xuLyKhiNhanPhimBack(View view) {
        // The root view must be focusable and focused to receive key events, including back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Speech stops on back, and returning true consumes the event so the activity does
                // not handle back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tts!=null)
                        tts.stop();
                    if (chuaTaoDialog){
                        myAlertDialog = taoMotAlertDialog();
                        myAlertDialog.show();
                        chuaTaoDialog = false;
                    }else {
                        chuaTaoDialog = true;
                    }
                    return true;
                }
                return false;
            }

            // Builds a non-cancelable dialog: Cancel only closes it, while Quit removes a check
            // row and leaves the workout.
            private AlertDialog taoMotAlertDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.message_quit_workout)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                            public void onClick(@Nullable DialogInterface dialog, final int id) {

                                // Takes the idcheck of the row the query returns last and deletes
                                // rows with that idcheck for this plan's id_send; an empty table
                                // deletes nothing.
                                SQLiteDatabase db = getActivity().openOrCreateDatabase("dat5", MODE_PRIVATE, null);
                                Cursor cursor = db.query("Sheet2",new String[]{"idcheck"},null,null,null,null,null);
                                if (cursor.getCount()>0) {
                                    cursor.moveToLast();
                                    db.delete("Sheet2", "idcheck LIKE ? AND idplan LIKE ?", new String[]{cursor.getString(0), getArguments().getInt("id_send") + ""});
                                }
                                cursor.close();
                                db.close();

                                try {
                                    if (myAlertDialog != null && myAlertDialog.isShowing())
                                        myAlertDialog.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                // Shows the interstitial if it has loaded, otherwise finishes the
                                // activity at once with a slide to the right; the listener set
                                // afterwards finishes the activity the same way when the ad
                                // closes.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        } else {
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                        }
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                getActivity().finish();
                                                getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                return builder.create();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the clip and the timer, and shuts down the speech engine, so they do not carry on
        // after the fragment is gone.
        if (img_Gif!=null){
            img_Gif.setVisibility(View.GONE);
            img_Gif.stopPlayback();
        }
        if (countDownTimer!=null)
            countDownTimer.cancel();
        if (tts!=null)
            tts.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause hides the clip, so it is set up and shown again here unless it is already
        // playing; a paused workout keeps its clip paused.
        if (img_Gif!=null && !img_Gif.isPlaying()){
            xulyVideo();
        }
    }

    private void xuLyNextorEnd() {
        txtSkipinDoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts!=null)
                    tts.stop();
                StartFragBreak_or_End();
            }

            private void StartFragBreak_or_End() {
                // The last exercise leads to the end screen, and any other exercise to a break
                // before the next one.
                if (isLast) {
                    endFragMent();
                }else {
                    startBreakFragment();
                }
            }

            private void startBreakFragment() {
                Frag_Break30 frag_break30 = new Frag_Break30();
                Bundle bundle = new Bundle();
                bundle.putInt("id_send", getArguments().getInt("id_send"));
                bundle.putInt("name_send", getArguments().getInt("name_send"));
                // The next position and the running total go under the same keys this fragment
                // reads in layDataTuFragment.
                bundle.putInt("stttttt", so_thu_tu+1);
                bundle.putInt("TOTALTIMEssss",totalTime);
                frag_break30.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Replaces without adding to the back stack, so back does not return to this
                // exercise; commitAllowingStateLoss lets the change run even after state is saved,
                // though it may be lost if the activity is restored.
                fragmentTransaction.replace(R.id.fragment_container_showplan,frag_break30);
                fragmentTransaction.commitAllowingStateLoss();
            }

            // Same as the break path, but without a next position.
            private void endFragMent() {
                Frag_End_30 frag_end_30 = new Frag_End_30();
                Bundle bundle = new Bundle();
                bundle.putInt("id_send", getArguments().getInt("id_send"));
                bundle.putInt("name_send", getArguments().getInt("name_send"));
                bundle.putInt("TOTALTIMEssss",totalTime);
                frag_end_30.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragment_container_showplan,frag_end_30);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void xulyPause() {
        txtPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts!=null)
                    tts.stop();
                // Pausing cancels the timer but keeps totalTime; resuming builds a fresh timer
                // that counts on from it, so paused time is not counted.
                if (isPlaying) {
                    Toast.makeText(getActivity(), getString(R.string.pause), Toast.LENGTH_SHORT).show();
                    txtTimeRemaining.setText(getString(R.string.pause));
                    // The play symbol offers resume, and "||" offers pause.
                    txtPauseResume.setText("\u25BA");
                    isPlaying = false;
                    img_Gif.pause();
                    try {
                        countDownTimer.cancel();
                    } catch (Exception e) {
                        Log.e("Exexepcion", e.toString());
                    }

                } else {
                    xulyCountDownTimer();
                    Toast.makeText(getActivity(), getString(R.string.start), Toast.LENGTH_SHORT).show();
                    txtPauseResume.setText("||");
                    isPlaying = true;
                    img_Gif.start();
                }
            }
        });
    }

    private void xulyCountDownTimer() {

        // Counts up, not down: each tick, about once a second, adds 1000 ms to totalTime. The
        // 1,000,000 ms span bounds one run to about 1000 ticks, and onFinish does nothing.
        countDownTimer = new CountDownTimer(1000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                totalTime = totalTime + 1000;
                // Formats as minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120
                // = 5 seconds, shown as "02:05".
                String timeText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalTime),
                        TimeUnit.MILLISECONDS.toSeconds(totalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime)));
                txtTimeRemaining.setText(timeText);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void xulySauKhaiBao() {

            txtNameDoing.setText(itemPlay30.getNameEx());
            txtDes.setText(itemPlay30.getDesEx());
            getActivity().setTitle(itemPlay30.getNameEx());
            // Timed exercises show their count with the seconds label, others with the reps label.
            if (itemPlay30.isSecond())
            txtRep.setText(itemPlay30.getRepsEx()+" "+getString(R.string.seconds));
            else txtRep.setText(itemPlay30.getRepsEx()+" "+getString(R.string.reps));
        xulyVideo();
    }

    private void xulyVideo() {
        String pathImage = itemPlay30.getPathImage();
        // Keeps the text after the first "/" as the raw resource name: "a/b" gives "b"; with no
        // "/", indexOf gives -1 and the whole string is kept.
        String rawName = pathImage.substring(pathImage.indexOf("/")+1);
        // Draws the video surface above the window so the window does not hide it.
        img_Gif.setZOrderOnTop(true);
        String path ="android.resource://"+getActivity().getPackageName()+"/raw/"+rawName;
        img_Gif.setVideoURI(Uri.parse(path));
        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Each time the clip is prepared it is set to repeat until stopped.
                mp.setLooping(true);
            }
        });
        // The clip becomes visible only after 700 ms, and starts then unless the workout is paused.
        CountDownTimer delayTimer = new CountDownTimer(700,700) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (isPlaying)
                    img_Gif.start();
                img_Gif.setVisibility(View.VISIBLE);
            }
        };
        delayTimer.start();
    }

    private void khaiBaoAnhxa(View v) {
        txtDes = (TextView) v.findViewById(R.id.desCriptxt);
        img_Gif = (VideoView) v.findViewById(R.id.imgDoingPlay);
        txtRep = (TextView) v.findViewById(R.id.txtRepTotal);
        txtNameDoing = (TextView) v.findViewById(R.id.txtnameDoingPlay);
        txtPauseResume = (TextView) v.findViewById(R.id.txtPauseResumeDoing);
        txtTimeRemaining = (TextView) v.findViewById(R.id.txtTimeRemaining);
        txtSkipinDoing = (TextView) v.findViewById(R.id.txtSkipinDoing);
    }

    @Override
    public void onPause() {
        if (img_Gif!=null)
            img_Gif.setVisibility(View.GONE);
        super.onPause();
    }

    private void layDataTuFragment() {
        // Absent keys read as 0 or false; an exercise must be present under EXERCISE_SENDss,
        // because onCreateView uses it at once.
        totalTime = getArguments().getInt("TOTALTIMEssss");
        so_thu_tu = getArguments().getInt("stttttt");
        isLast = getArguments().getBoolean("BOLENSENDss");
        itemPlay30 = getArguments().getParcelable("EXERCISE_SENDss");
    }
}
