/*
 * Shows a 15-second rest screen between challenge exercises, naming and previewing the next
 * exercise, then replaces itself with Doing_Play in the same container. onCreateView reads idCha,
 * stt and toTalTime from the arguments, finds the current challenge day in database "dat2" and the
 * exercise id for slot stt, then loads that exercise's video path, name and description from
 * "dat1a". A CountDownTimer drives the progress bar and the spoken last seconds through playTTS;
 * the video guide button, pause and detach cancel that timer. The back key opens a quit dialog,
 * which shows a loaded interstitial ad or finishes the activity.
 */
package selrara.home.workouts.no.equipment.Challenge;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import selrara.home.workouts.no.equipment.Coach.Frag_YoutubeView;
import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.VideoID;
import selrara.home.workouts.no.equipment.R;

public class Doing_Break extends Fragment {
    ProgressBar mProgressBar;
    TextView txt_nameExercise;
    /**
     * Gains one step each time the rounded seconds value changes and one more in onFinish;
     * onResume resets it to 0.
     */
    int progressStep = 0;
    private TextView txtDes;
    private VideoView img_Gif;
    private CountDownTimer countDownTimer;
    private TextToSpeech tts;
    private InterstitialAd mInterstitialAd;
    /**
     * Last rounded second shown. Because it starts at 0, the first tick, at about 15 s left,
     * counts as a change.
     */
    int secondsLeft;
    private String path, action, des;
    private int idCha, totalTime, stt;
    TextView txtButton;
    /**
     * Flips on each back-key event handled here, and the dialog is shown only while it is true, so
     * every other such event opens the dialog.
     */
    private boolean chuaTaoDialog = true;
    private boolean isSoundOn,isScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_doing_break, container, false);
        // The ad is requested when the view is built so it can be ready when the user quits;
        // closing it finishes the activity.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                getActivity().finish();
            }
        });
        xuLyKhiNhanPhimBack(view);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("YourPlan",
                getActivity().MODE_PRIVATE);
        // Both settings come from the "YourPlan" preferences and default to true when never saved.
        isSoundOn = sharedPreferences.getBoolean("isSoundOnS", true);
        isScreen = sharedPreferences.getBoolean("isScreenS", true);

        if(isScreen){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Order matters: arguments must be read before the database lookup uses idCha and stt,
        // views must be bound before prepareTextImage sets their text, and xulyVideo needs the
        // path that prepareTextImage loads.
        layDuLieu();
        khaiBaoVaAnhXa(view);

        prepareTextImage();

        xulyVideo();

        mProgressBar.setMax(16);
        mProgressBar.setProgress(progressStep);
        secondsLeft = 0;
        // Runs 15,000 ms and ticks every 100 ms, but a tick acts only when the rounded second
        // changes. For example, 3,450 ms left gives 3.45 s, which rounds to 3, so the label and
        // progress update once as the value moves from 4 to 3.
        countDownTimer = new CountDownTimer(15000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float seconds = millisUntilFinished / 1000.0f;
                if (Math.round(seconds) != secondsLeft) {
                    progressStep = progressStep + 1;
                    mProgressBar.setProgress(progressStep);
                    secondsLeft = Math.round(seconds);
                    txt_cd_break.setText(secondsLeft+getString(R.string.seconds));
                    // Only the last three seconds are spoken as numbers; when rounding reaches 0
                    // the start string is spoken and shown instead.
                    if(secondsLeft<4){
                        if (secondsLeft > 0) {
                            playTTS(secondsLeft+"");
                        }else{
                            playTTS(getString(R.string.start));
                        }
                      if(secondsLeft==0){
                          txt_cd_break.setText(R.string.start);
                      }else {
                          txt_cd_break.setText(secondsLeft+getString(R.string.seconds));
                      }
                    }
                }

            }

            @Override
            public void onFinish() {
                // The final step and the switch to the exercise happen here when the rest runs out
                // without a skip.
                progressStep = progressStep + 1;
                mProgressBar.setProgress(progressStep);
                txt_cd_break.setText(R.string.start);
                StartDoingPlayFragment();
            }
        }.start();

        // Skip opens Doing_Play at once; the speech stop and timer cancel inside run only when a
        // speech engine has been created.
        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartDoingPlayFragment();
                if(tts!=null){
                    tts.stop();
                    countDownTimer.cancel();
                }
            }
        });
        // Announces the rest and the next exercise's name, which prepareTextImage has already
        // loaded into action.
        playTTS(getString(R.string.rest_time)+". "+getString(R.string.the_next)+" : "+action);

        xulyVideoGuide(view);

        return view;
    }

    private void xulyVideo() {
        // Keeps the part after the first "/", so "gif/squat" gives "squat"; a path with no "/"
        // gives indexOf -1 and is kept whole. The name is then resolved as a raw resource of this
        // package.
        String fileName = path.substring(path.indexOf("/") + 1);
        // Puts the video surface above the window so it is not hidden behind the fragment's
        // layout.
        img_Gif.setZOrderOnTop(true);

        String path_video = "android.resource://" + getActivity().getPackageName() + "/raw/" + fileName;
        Uri uri = Uri.parse(path_video);
        img_Gif.setVideoURI(uri);
        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        // One-shot 700 ms delay before playback starts and the view is shown; xulyVideo is also
        // where the visibility that onPause set to GONE is restored.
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
    private void xulyVideoGuide(View v) {
        ImageView imgVideoGuide=(ImageView)v.findViewById(R.id.videoGuide);
        imgVideoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Stops the rest countdown so it cannot switch to Doing_Play while the guide
                    // is open. The guide is added to the back stack, so going back returns here
                    // and onResume restarts the countdown.
                    countDownTimer.cancel();
                }catch (Exception e){
                    Log.e("Exexepcion",e.toString());
                }
                String videoId= new VideoID(path).getVideoId();
                Fragment frag= new Frag_YoutubeView();
                FragmentManager manager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=manager.beginTransaction();

                Bundle bundle=new Bundle();
                bundle.putString("videoid", videoId);
                bundle.putString("nameExericse", action);
                bundle.putString("des", des);
                frag.setArguments(bundle);
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frag_challenactivity, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    private void layDuLieu() {
        // Null arguments make the getInt calls throw; a missing key reads as 0.
        Bundle bundle = getArguments();
        idCha = bundle.getInt("idCha");
        totalTime = bundle.getInt("toTalTime");
        stt = bundle.getInt("stt");
    }

    /**
     * Forwards the same three values to Doing_Play. The transaction is not added to the back
     * stack, so back does not return to this rest screen.
     */
    private void StartDoingPlayFragment() {
        Fragment doing = new Doing_Play();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        Bundle bundle = new Bundle();
        bundle.putInt("idCha", idCha);
        bundle.putInt("stt", stt);
        bundle.putInt("toTalTime", totalTime);
        doing.setArguments(bundle);
        fragmentTransaction.replace(R.id.frag_challenactivity, doing);
        fragmentTransaction.commit();


    }

    private void prepareTextImage() {
        SQLiteDatabase db1 = getActivity().openOrCreateDatabase("dat2",
                getActivity().MODE_PRIVATE, null);
        // idCha is bound as a LIKE pattern string. The result of moveToFirst is not checked, so an
        // empty result makes getInt throw.
        Cursor cursor = db1.query("Challenge", new String[]{"day","today"}, "idchallenge LIKE ?", new String[]{idCha + ""}, null, null, null);
        cursor.moveToFirst();
        int currentDay = cursor.getInt(0);
        String today=cursor.getString(1);
        // The stored "today" string must use the same MM/dd/yyyy form for the comparison to match;
        // with stored day 5 and a matching date, day 4 is used.
        String todayCurrent=new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        // The stored day was already advanced today, so step back to the current one
        if(todayCurrent.equals(today)){
            currentDay=currentDay-1;
        }

        cursor.close();
        // The column name is built from stt: slot 3 reads column "id3", which holds the exercise
        // id for that slot on that day.
        Cursor cursor1 = db1.query("DetailChallenge", new String[]{"id" + stt}, "day LIKE ? AND idchallenge LIKE ?",
                new String[]{currentDay + "", idCha + ""}, null, null, null);
        cursor1.moveToFirst();
        int id = cursor1.getInt(0);
        cursor1.close();
        db1.close();

        SQLiteDatabase db2 = getActivity().openOrCreateDatabase("dat1a",
                getActivity().MODE_PRIVATE, null);
        Cursor pathCursor = db2.query("Sheet1", new String[]{"Path"}, "ID LIKE ?", new String[]{id + ""}, null, null, null, null);
        pathCursor.moveToFirst();
        path = pathCursor.getString(0);
        pathCursor.close();

        // Name and description are picked in the language LanguageReturn reports, so a missing
        // translation leaves this cursor empty and the reads below throw.
        Cursor exerciseCursor = db2.query("exercise", new String[]{"name","des"}, "id LIKE ? AND lang LIKE ?",
                new String[]{id+"", new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
        exerciseCursor.moveToFirst();
        action = exerciseCursor.getString(0);
        des=exerciseCursor.getString(1);
        exerciseCursor.close();

        db2.close();
        txtDes.setText(des);
        txt_nameExercise.setText(action);
        // The exercise name also becomes the activity title.
        getActivity().setTitle(action);
    }

    private void khaiBaoVaAnhXa(View v) {
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        txt_cd_break = (TextView) v.findViewById(R.id.txt_cd_break);
        txt_nameExercise = (TextView) v.findViewById(R.id.txtNameExercise_Break);
        img_Gif = (VideoView) v.findViewById(R.id.img_IMGGIF);
        txtButton = (TextView) v.findViewById(R.id.textButtonSkip);
        txtDes = (TextView) v.findViewById(R.id.desCriptxt);
    }

    TextView txt_cd_break;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure here, including a timer that was never created, is caught and ignored.
        try {
            if(tts!=null) {
                tts.stop();
            }
            countDownTimer.cancel();
        }catch (Exception e){

        }
    }

    private void playTTS(String string) {
        if(isSoundOn) {
            try{
                // Each call shuts down the previous engine and builds a new one. Speech happens
                // only after the asynchronous init succeeds, and only while this fragment is added.
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (!isAdded()) return;
                        if (status == TextToSpeech.SUCCESS) {
                            // Speech uses the device's configured locale; missing data or an
                            // unsupported language is logged and nothing is spoken.
                            int result = tts.setLanguage(getResources().getConfiguration().locale);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(string);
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

    @SuppressWarnings("deprecation")
    private void speak(String string) {
        // API 21 and above use the four-argument speak; QUEUE_FLUSH drops anything still queued,
        // so a new number cuts off the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(string, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(string, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops video and countdown and shuts down the speech engine when the fragment leaves its
        // activity.
        if (img_Gif != null) {
            img_Gif.setVisibility(View.GONE);
            img_Gif.stopPlayback();
        }
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        if (tts != null) {
            try {
                tts.shutdown();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the looping preview only if it is not already playing.
        if (img_Gif != null && !img_Gif.isPlaying()) {
            xulyVideo();
        }
        // Starts again the countdown that onPause cancelled, from the full rest time.
        try {
            // onResume also runs right after onCreateView, so the first countdown is restarted
            // here with zeroed counters.
            countDownTimer.cancel();
            progressStep = 0;
            secondsLeft = 0;
            countDownTimer.start();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
    }

    @Override
    public void onPause() {
        // Hides the video and stops the countdown before the base call; the quit dialog also calls
        // this directly.
        if (img_Gif != null) {
            img_Gif.setVisibility(View.GONE);
        }
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        super.onPause();
    }
    private void xuLyKhiNhanPhimBack(View resView) {
        // The root view must be focusable and focused to receive key events. Returning true
        // consumes the back key so the activity does not handle it; any other key returns false.
        resView.setFocusableInTouchMode(true);
        resView.requestFocus();
        resView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (chuaTaoDialog) {
                        taoMotAlertDialog().show();
                        chuaTaoDialog = false;
                    } else {
                        chuaTaoDialog = true;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private AlertDialog taoMotAlertDialog() {
        // The dialog cannot be dismissed by back or by touching outside, and Cancel only closes
        // it. Quit calls onPause to stop the timer and hide the video, then shows the ad if it has
        // loaded, whose close listener finishes the activity, or otherwise finishes at once with a
        // slide animation.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_quit_workout);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                onPause();
                if(mInterstitialAd!=null&&mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }
}
