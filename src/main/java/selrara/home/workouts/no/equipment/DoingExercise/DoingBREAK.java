/*
 * Shows the rest or get-ready screen before one exercise of a plan, with the exercise's name,
 * description and looping clip. It counts down the break length with a progress bar and spoken
 * numbers, then replaces itself with the exercise screen. The arguments bundle carries the session
 * state (plan id, exercise id, break length, elapsed total and position), and it is handed on to
 * the next fragment with only the position key renamed. Skip starts the exercise early, and the
 * guide image switches to a video screen. Back asks whether to quit; quitting completes the
 * history row opened by the activity and may show an interstitial ad before finishing.
 */
package selrara.home.workouts.no.equipment.DoingExercise;

import android.content.ContentValues;
import android.content.Context;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import selrara.home.workouts.no.equipment.Coach.Frag_YoutubeView;
import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.VideoID;
import selrara.home.workouts.no.equipment.R;

public class DoingBREAK extends Fragment {
    private int idPlanGet;
    /**
     * Position in the plan, read from STTREST. Position 0 selects the get-ready announcement, and
     * on quit this value is divided by the plan's row count to give the percentage.
     */
    private int sttBAITAP;

    TextView txt_cd_break;
    ProgressBar mProgressBar;
    TextView txt_nameExercise;
    private VideoView img_Gif;
    private TextView txtDes;
    TextView txtButton;
    private CountDownTimer countDownTimer;
    /**
     * Progress bar position. It rises once for each whole second shown and once more in onFinish.
     */
    int progressStep = 0 ;
/**
 * Last rounded seconds value shown. Starting at 0 makes the first tick differ, so the display is
 * drawn at once.
 */
int secondsLeft;
    private ExerciseDangPlay exercise;
    private int totalTime;
    private boolean isSoundOn;
    private boolean isScreen;
    private TextToSpeech tts;
    private InterstitialAd mInterstitialAd;
    private int idExerciseDangPlay;
    private int breakTimeGet;
    /**
     * True while the next back key event should build and show a quit dialog. It flips on every
     * back key event.
     */
    private boolean chuaTaoDialog = true;
    AlertDialog myAlertDialog;

    public DoingBREAK() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_doing_break, container, false);

        this.xuLyKhiNhanPhimBack(view);

        SharedPreferences prefs = this.getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        this.isSoundOn = prefs.getBoolean("isSoundOnS", true);
        // Both preferences default to true when they have never been saved.
        this.isScreen = prefs.getBoolean("isScreenS", true);

        if (this.isScreen) {
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Loaded when the view is created but shown only by the quit path. Closing the ad finishes
        // the activity.
        this.mInterstitialAd = new InterstitialAd(this.getActivity());
        this.mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_ads_id));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                DoingBREAK.this.getActivity().finish();
            }
        });

        this.khaiBaoVaAnhXa(view);

        Bundle bundle = this.getArguments();
        // Defaults apply only when a key is missing. id2plan must parse as an int, and the plan id
        // and exercise id are needed by prepareListExercise, so they are read before that call.
        this.sttBAITAP = bundle.getInt("STTREST", -1);
        this.totalTime = bundle.getInt("TotalTime", 0);
        this.idPlanGet = Integer.parseInt(bundle.getString("id2plan", "0"));
        this.idExerciseDangPlay = bundle.getInt("idExerciseCurrent");
        this.breakTimeGet = bundle.getInt("break2", 15);
        // Must run after the arguments are read and before anything uses exercise, which this call
        // sets.
        this.prepareListExercise();

        // The intro phrase is spoken only for breaks over 6 seconds. Position 0 gives the
        // get-ready text with the exercise name, and any other position gives the rest text plus
        // the next exercise name.
        if (this.breakTimeGet > 6) {
            String text = (this.sttBAITAP == 0) ? this.getString(R.string.press_when_you_are_ready) + ". " + this.getString(R.string.exercises) + ": " + this.exercise.getNameExercise() : this.getString(R.string.rest_time) + ". " + this.getString(R.string.the_next) + ": " + this.exercise.getNameExercise();
            if (this.isSoundOn) {
                this.playTTS(text);
            }
        }
        xulyVideo();
        xuLyOnclickGuide(view);
        txt_nameExercise.setText(exercise.getNameExercise());
        txtDes.setText(exercise.getDesExercise());
        getActivity().setTitle(exercise.getNameExercise());
        // Max is break+1. For a 15 s break the ticks step the display from 15 down to 1, giving 15
        // steps, and onFinish adds one more. setProgress clamps any extra step to max.
        mProgressBar.setMax(breakTimeGet+1);
        mProgressBar.setProgress(progressStep);
        secondsLeft = 0;
        // Ticks every 100 ms but acts only when the remaining time, rounded to whole seconds,
        // changes. At 3, 2 and 1 the number is spoken, and a rounded 0 speaks and shows the start
        // text instead.
        countDownTimer =new CountDownTimer(breakTimeGet * 1000, 100) {


            public void onTick(long millisUntilFinished) {
                float f = millisUntilFinished/1000.0f;
                if (Math.round(f) != secondsLeft){
                    progressStep++;
                    mProgressBar.setProgress(progressStep);
                    secondsLeft = Math.round(f);
                    txt_cd_break.setText(secondsLeft+" "+getString(R.string.seconds));
                    if (secondsLeft<4){

                        if (secondsLeft>0){
                            playTTS(""+secondsLeft);
                        }
                        else {
                            playTTS(getString(R.string.start));
                        }

                        if (secondsLeft==0){
                            txt_cd_break.setText(getString(R.string.start));
                        }
                        else {
                            txt_cd_break.setText(secondsLeft+" "+getString(R.string.seconds));
                        }


                    }
                }
            }

            // Runs after the full break unless the timer was cancelled by skip, by the guide image
            // or in onDetach.
            public void onFinish() {
                progressStep++;
                mProgressBar.setProgress(progressStep);
                txt_cd_break.setText(getString(R.string.start));
                StartDoingPlayFragment();
            }
        }.start();

        // The play fragment is committed first, then the timer is cancelled so onFinish cannot
        // commit a second one. Any pending speech is stopped last.
        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartDoingPlayFragment();
                countDownTimer.cancel();
                if (DoingBREAK.this.tts != null){
                    DoingBREAK.this.tts.stop();
                }

            }
        });
        return view;
    }

    /**
     * Stops the countdown and closes any open quit dialog. It then replaces this screen with a
     * video fragment on the back stack, passing a video id derived from the exercise path plus the
     * exercise name and description.
     */
    private void xuLyOnclickGuide(View view) {
        // XY LY ONCLICK CHON HUONG DAN
        ImageView imgGuide = (ImageView) view.findViewById(R.id.videoGuide);

        imgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    countDownTimer.cancel();
                    if ((DoingBREAK.this.myAlertDialog != null) && DoingBREAK.this.myAlertDialog.isShowing()) {
                        DoingBREAK.this.myAlertDialog.cancel();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                String videoId = new VideoID(DoingBREAK.this.exercise.getPathExercise()).getVideoId();
                Fragment frag = new Frag_YoutubeView();
                FragmentManager manager = DoingBREAK.this.getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putString("videoid",videoId);
                bundle.putString("nameExericse",DoingBREAK.this.exercise.getNameExercise());
                bundle.putString("des",DoingBREAK.this.exercise.getDesExercise());

                frag.setArguments(bundle);
                trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                trans.replace(R.id.fragdo, frag);
                trans.addToBackStack(null);
                trans.commit();
            }
        });
    }

    /**
     * Plays the exercise clip from the app's raw resources, named by the path text after its first
     * slash, so a/b gives raw/b. A path with no slash is used whole, because indexOf returns -1
     * and substring starts at 0.
     */
    private void xulyVideo() {
        String path = this.exercise.getPathExercise();
        path = path.substring(path.indexOf("/") + 1);
        this.img_Gif.setZOrderOnTop(true);
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + "raw" + "/" + path);
        this.img_Gif.setVideoURI(uri);
        // Looping is set once the player is prepared, so the clip repeats for the whole break.
        this.img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // Start and visibility are delayed by 700 ms. onPause hides the view, and onResume calls
        // this method again when the clip is not playing.
        new CountDownTimer(700, 700) {

            @Override
            public void onFinish() {
                img_Gif.start();
                img_Gif.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    /**
     * Back is caught on the fragment's root view, which must hold focus to receive key events. The
     * key is always consumed, so while this view has focus, back never pops or closes anything
     * directly.
     */
    private void xuLyKhiNhanPhimBack(View view) {

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The listener receives every back key event and checks no action. An event with
                // the flag true builds and shows a new dialog, and the next event only resets the
                // flag.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (DoingBREAK.this.chuaTaoDialog) {

                        DoingBREAK.this.myAlertDialog = taoMotAlertDialog();
                        DoingBREAK.this.myAlertDialog.show();
                        DoingBREAK.this.chuaTaoDialog = false;

                    }else{
                        DoingBREAK.this.chuaTaoDialog = true;
                    }

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Builds the quit dialog. It cannot be dismissed by tapping outside or pressing back, and
     * Cancel only closes it.
     */
    private AlertDialog taoMotAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(R.string.message_quit_workout);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //xy ly luu negative / positive vao du lieu va quay ve main voi quang cao
                ContentValues values = new ContentValues();
                SQLiteDatabase planNameDatabase = DoingBREAK.this.getActivity().openOrCreateDatabase("dat3", Context.MODE_PRIVATE, null);
                Cursor cursor=planNameDatabase.query("Sheet1",new String[]{"NamePlan"},"IDPlan LIKE ?",
                        new String[]{DoingBREAK.this.getArguments().getString("id2plan")},null,null,null);

                // If several rows match, the last plan name read wins. If none match, nameplan is
                // left out of the update.
                while(cursor.moveToNext()){
                    values.put("nameplan", cursor.getString(0));
                }
                cursor.close();
                planNameDatabase.close();

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String timeEnd = sdf.format(Calendar.getInstance().getTime());
                values.put("timeend", timeEnd);

                SQLiteDatabase dao = DoingBREAK.this.getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
                // The last row of Sheet2 is taken as the current session, which is the row the
                // activity inserted. The table must not be empty, because the cursor is read after
                // moveToLast without a check.
                cursor = dao.query("Sheet2", new String[] {"idcheck"}, null, null, null, null, null);
                cursor.moveToLast();
                String idCheck = cursor.getString(0);
                cursor.close();

                SimpleDateFormat sdfdate = new SimpleDateFormat("MM/dd/yyyy");
                String date = sdfdate.format(Calendar.getInstance().getTime());
                int score = 0;
                String table_name = "Sheet1";
                if (DoingBREAK.this.idPlanGet>500){
                    table_name = "Sheet_Plan";
                }
                SQLiteDatabase planDatabase = DoingBREAK.this.getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
                cursor = planDatabase.query(table_name, new String[] {"Action"}, "IDPlan LIKE ?", new String[]{""+DoingBREAK.this.idPlanGet}, null, null, null);
                List<String> listPlay = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    listPlay.add(cursor.getString(0));

                }
                cursor.close();
                int tong = listPlay.size();
                planDatabase.close();
                // The integer division happens before rounding, so the result truncates: 3 of 8
                // rows gives 300/8 = 37. The plan must have at least one row here.
                score = Math.round(DoingBREAK.this.sttBAITAP*100/tong);

                values.put("date", date);
                values.put("duration", ""+DoingBREAK.this.totalTime);
                values.put("percentage", score);
                values.put("idplan", getArguments().getString("id2plan"));
                values.put("feel", 0);


                dao.update("Sheet2", values, "idcheck LIKE ?", new String[]{idCheck});
                dao.close();
                try{
                    if ((DoingBREAK.this.myAlertDialog != null) && DoingBREAK.this.myAlertDialog.isShowing()) {
                        DoingBREAK.this.myAlertDialog.dismiss();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                dialog.dismiss();
                // With a loaded ad, finishing waits for onAdClosed. Otherwise the activity
                // finishes at once with the reverse slide.
                if (DoingBREAK.this.mInterstitialAd!= null && DoingBREAK.this.mInterstitialAd.isLoaded()) {
                    DoingBREAK.this.mInterstitialAd.show();
                } else {
                    DoingBREAK.this.getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }
        });

        return builder.create();
    }

    private void khaiBaoVaAnhXa(View view) {
        this.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        this.txt_cd_break = (TextView) view.findViewById(R.id.txt_cd_break);
        this.txt_nameExercise = (TextView) view.findViewById(R.id.txtNameExercise_Break);
        this.img_Gif = (VideoView) view.findViewById(R.id.img_IMGGIF);
        this.txtButton = (TextView) view.findViewById(R.id.textButtonSkip);
        this.txtDes = (TextView) view.findViewById(R.id.desCriptxt);
    }

    /**
     * Reads the current exercise's plan row (path, id, reps, sound number) from dat2, then its
     * name and description in the app's language from dat1a. If several plan rows match, the last
     * one wins. At least one must match, and dat1a must hold a row for that id and language, since
     * that cursor is read without a check.
     */
    private void prepareListExercise() {
        SQLiteDatabase planDatabase = this.getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        SQLiteDatabase exerciseDatabase = this.getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        Cursor cursor2;
        String table_name = "Sheet1";
        if (this.idPlanGet > 500) {
            table_name = "Sheet_Plan";
        }
        cursor2 = planDatabase.query(table_name, new String[]{"Path", "ID", "Reps", "numsound"}, "ID LIKE ? AND IDPlan LIKE ?", new String[]{"" + this.idExerciseDangPlay, "" + this.idPlanGet}, null, null, null);
        while (cursor2.moveToNext()) {
            String path = cursor2.getString(0);
            int idEx = cursor2.getInt(1);
            String reps = cursor2.getString(2);
            String soundNum = cursor2.getString(3);

            Cursor cursor3 = exerciseDatabase.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{"" + this.idExerciseDangPlay, new LanguageReturn(this.getActivity()).getLanguage()}, null, null, null);
            cursor3.moveToFirst();
            String nameExercise = cursor3.getString(0);
            String des = cursor3.getString(1);
            cursor3.close();

            // reps and numsound are read as text and must parse as integers.
            this.exercise = new ExerciseDangPlay(idEx, Integer.parseInt(reps), Integer.parseInt(soundNum), nameExercise, path, des);
        }
        cursor2.close();
        planDatabase.close();
        exerciseDatabase.close();
    }

    /**
     * Hands the session state to the exercise screen under the key STTPLAY.
     * commitAllowingStateLoss lets the commit go through when the timer fires after the activity
     * has saved its state, where a plain commit would throw.
     */
    private void StartDoingPlayFragment() {
        Fragment frag = new DoingPLAY();
        FragmentManager manager = DoingBREAK.this.getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        trans.replace(R.id.fragdo, frag);


        int id = DoingBREAK.this.exercise.getIdExercise();
        Bundle bundle = new Bundle();
        bundle.putInt("TotalTime", DoingBREAK.this.totalTime);
        bundle.putInt("STTPLAY", DoingBREAK.this.sttBAITAP);
        bundle.putInt("idExerciseCurrent", id);
        bundle.putInt("break2", DoingBREAK.this.breakTimeGet);
        bundle.putString("id2plan", DoingBREAK.this.idPlanGet + "");
        frag.setArguments(bundle);
        trans.commitAllowingStateLoss();
    }

    private void playTTS(final String stringToPlay) {
        if (this.isSoundOn) {

            try {
                // A new engine is created for each phrase and speaks once initialised in the
                // device locale. Unsupported languages are logged and stay silent. The previous
                // engine is shut down first, so the field holds the only live one.
                if (this.tts != null) this.tts.shutdown();
                this.tts = new TextToSpeech(this.getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // Initialisation is asynchronous, so a callback that arrives after the
                        // fragment is removed is dropped.
                        if (!isAdded()) return;
                        if (status == TextToSpeech.SUCCESS) {
                            int result = DoingBREAK.this.tts.setLanguage(DoingBREAK.this.getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                DoingBREAK.this.speak(stringToPlay);
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            }catch(Exception e){
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (DoingBREAK.this.img_Gif != null){
            // The clip is started again only when it is not already playing.
            if (!DoingBREAK.this.img_Gif.isPlaying()){
                xulyVideo();
            }
        }

    }

    /**
     * Lollipop and later use the four-argument speak with no utterance id. QUEUE_FLUSH drops
     * anything still queued on the engine.
     */
    private void speak(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            this.tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onDetach() {

        // Hides and stops the clip, shuts down the speech engine, closes the dialog and cancels the
        // timer, so nothing fires after detach.
        if (this.img_Gif != null) {
            this.img_Gif.setVisibility(View.GONE);
            this.img_Gif.stopPlayback();
        }

        try{
            if (null != tts) {
                tts.shutdown();
            }
            if ((DoingBREAK.this.myAlertDialog != null) && DoingBREAK.this.myAlertDialog.isShowing()) {
                DoingBREAK.this.myAlertDialog.cancel();
            }
            countDownTimer.cancel();

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDetach();
    }

    @Override
    public void onPause() {

        // Only hides the clip; playback is stopped in onDetach.
        if (this.img_Gif != null) {
            this.img_Gif.setVisibility(View.GONE);
        }

        super.onPause();
    }
    @Override
    public void onDestroy() {
        try{
            // Dismisses a still-open quit dialog so its window does not outlive the fragment.
            if ((DoingBREAK.this.myAlertDialog != null) && DoingBREAK.this.myAlertDialog.isShowing()) {
                DoingBREAK.this.myAlertDialog.dismiss();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }


}
