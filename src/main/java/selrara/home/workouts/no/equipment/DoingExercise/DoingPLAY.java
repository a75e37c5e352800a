/*
 * Runs one exercise step of a workout plan as a fragment: it reads the step's data from local
 * SQLite databases, shows the name, description, rep or second count and a looping raw-resource
 * video, announces it by text-to-speech and counts elapsed workout time upward. Skip hands off to
 * the rest fragment, or to the end fragment after the plan's last step, passing elapsed time,
 * break length and plan id in the arguments. Leaving through the back-key dialog saves a
 * partial-progress record before finishing the activity. The elapsed-time timer is shared by the
 * pause button and the lifecycle callbacks.
 */
package selrara.home.workouts.no.equipment.DoingExercise;

import android.annotation.SuppressLint;
import android.content.ContentValues;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.R;

import static android.content.Context.MODE_PRIVATE;

// Mỗi Exercise
public class DoingPLAY extends Fragment {

    private TextView txtNameDoing;

    private TextView txtDes;

    private VideoView img_Gif;
    //số rep trong 1 bài tập , Nếu REP loại Getsize loại second thì đây là Số second
    private TextView txtRep;

    //id trong SHEET1
    private int idExerciseDangPlay;//Ex
    /**
     * Zero-based position of this step within the plan's rows, read from "STTPLAY"; the next step
     * is at this index plus one.
     */
    private int sttBAITAP;
    /**
     * Plan id parsed from the "id2plan" string argument; values above 500 switch every lookup to
     * the Sheet_Plan table instead of Sheet1.
     */
    private int idPlanGet;

    /**
     * Back-key toggle flag; true means the next back event opens the quit dialog.
     */
    private boolean chuaTaoDialog = true;

    /**
     * Break length from "break2" (default 15); it is only forwarded to the next fragment, never
     * used here.
     */
    private int breakTimeGet;

    /**
     * Elapsed workout time in milliseconds, carried in from the previous fragment and forwarded on
     * skip; each timer tick adds 1000.
     */
    private int totalTime ;
    private TextView txtTimeRemaining;

    private CountDownTimer countDownTimer;


    private TextToSpeech tts;
    boolean isSoundOn;
    boolean isScreen;
    /**
     * Number of rows for this plan, set by prepareListExercise; it decides when skipping ends the
     * workout and is the divisor for the saved percentage.
     */
    private int soBaiTapTrongPlan;
    /**
     * Drives the pause button: true means pressing it pauses, false means it resumes.
     */
    private boolean isPlaying = true;
    private TextView txtPauseResume;
    private ExerciseDangPlay exercise;
    private TextView txtSkipinDoing;


    public DoingPLAY() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_doing_play, container, false);
        khaiBaovaAnhXa(view);
        SharedPreferences pref = getActivity().getSharedPreferences("YourPlan", MODE_PRIVATE);
        isScreen = pref.getBoolean("isScreenS", true);
        isSoundOn = pref.getBoolean("isSoundOnS", true);

        if (isScreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        xuLyKhiNhanPhimBack(view);

        // Arguments must be read before prepareListExercise, which looks up rows by plan id and
        // exercise id.
        sttBAITAP = getArguments().getInt("STTPLAY", -1);
        totalTime=getArguments().getInt("TotalTime",0);
        idPlanGet = Integer.parseInt(getArguments().getString("id2plan","0"));
        idExerciseDangPlay=getArguments().getInt("idExerciseCurrent");
        breakTimeGet = getArguments().getInt("break2",15);


        // Sets exercise and soBaiTapTrongPlan, so it must run before the text setup below and
        // before any skip.
        prepareListExercise();

        txtNameDoing.setText(exercise.getNameExercise());
        txtDes.setText(exercise.getDesExercise());
        getActivity().setTitle(exercise.getNameExercise());

        // For time-based exercises the rep value is a number of seconds, so the unit label
        // changes.
        if(exercise.iSecond()){
            txtRep.setText(exercise.getRep()+" "+getString(R.string.seconds));
        }else {
            txtRep.setText(exercise.getRep()+" "+getString(R.string.reps));
        }

        showVideo();
        demnguocthoiGian();
        txtSkipinDoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartDoingBREAK();
            }
        });
        txtPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing cancels the timer while totalTime keeps its value, so resuming builds a
                // new timer that continues counting from where it stopped.
                if(isPlaying) {
                    Toast.makeText(getActivity(), getString(R.string.pause), Toast.LENGTH_SHORT).show();
                    txtTimeRemaining.setText(getString(R.string.pause));
                    txtPauseResume.setText("\u25BA");
                    isPlaying=false;
                    img_Gif.pause();
                    try {
                        countDownTimer.cancel();
                    }catch (Exception e){
                        Log.e("Exexepcion",e.toString());
                    }
                }else {
                    demnguocthoiGian();
                    Toast.makeText(getActivity(),getString(R.string.start), Toast.LENGTH_SHORT).show();
                    txtPauseResume.setText("||");
                    isPlaying=true;
                    img_Gif.start();
                }
            }
        });

        //QUANG CAO
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // Create ad request.
        // Begin loading your interstitial.

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad finishes the activity, which completes the quit path when the dialog
        // shows an ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                getActivity().finish();
            }
        });

        return view;
    }

    private void showVideo(){

        // Keeps only the part after the first slash, e.g. "folder/clip" gives "clip"; with no
        // slash indexOf returns -1 and the whole path is kept.
        String path = exercise.getPathExercise();
        int pos = path.indexOf("/");
        path = path.substring(pos+1);

        img_Gif.setZOrderOnTop(true);


        // The file is loaded from the app's raw resources by name, so the stored path must match a
        // raw resource name.
        String url = "android.resource://" + getActivity().getPackageName()+ "/raw/" + path;
        img_Gif.setVideoURI(Uri.parse(url));

        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            /*
         * Add Listener to the VideoView onPrepared() Callback
         */
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });



        // Starts and reveals the video after a 700 ms delay instead of at once; onResume calls
        // this method again after onPause hid the view.
        new CountDownTimer(700,700){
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

    //Đếm ngược time
    private void demnguocthoiGian(){
        // Counts up rather than down: each one-second tick adds 1000 ms to totalTime and shows it
        // as minutes and seconds, e.g. 65000 ms shows "01:05".
        countDownTimer = new CountDownTimer(1000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                totalTime=totalTime+1000;
                String minutes_seconds = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalTime), TimeUnit.MILLISECONDS.toSeconds(totalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime)));
                txtTimeRemaining.setText(minutes_seconds);

            }

            @Override
            public void onFinish() {
            }
        }.start();
    }


    //khi nhấn skip thì sẽ chạy skip
    private void StartDoingBREAK() {

        // True when this is the plan's last step: with 5 steps, index 4 is greater than 3 and goes
        // to the end screen, while index 3 continues.
        if(sttBAITAP>soBaiTapTrongPlan-2){
            String complete = getString(R.string.complete);
            String congratulations = getString(R.string.congratulations);


            playTTS(complete+". "+congratulations);

            Bundle bundleFragEnd = new Bundle();
            bundleFragEnd.putInt("TotalTime",totalTime);
            bundleFragEnd.putInt("break2",breakTimeGet);
            bundleFragEnd.putString("id2plan",""+idPlanGet);

            Fragment fragEnd = new Fragment_End();

            fragEnd.setHasOptionsMenu(true);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            fragEnd.setArguments(bundleFragEnd);
            fragmentTransaction.replace(R.id.fragdo, fragEnd);
            fragmentTransaction.commit();
        }else {
            Fragment frag = new DoingBREAK();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);

            Bundle bundleFRAG = new Bundle();

            //Trỏ vào bảng nào
            List<Integer> exerciseIds = new ArrayList<>();

            // Row ids are read in query order, so exerciseIds.get(sttBAITAP + 1) is the id of the
            // next step in the same order used to count steps.
            SQLiteDatabase sqLiteDatabase = getActivity().openOrCreateDatabase("dat2", MODE_PRIVATE, null);


            // Same table choice as prepareListExercise, e.g. plan 501 reads Sheet_Plan and plan 12
            // reads Sheet1.
            String nameTable = idPlanGet>500?"Sheet_Plan":"Sheet1";
            Cursor cursor_PlanID = sqLiteDatabase.query(nameTable, new String[]{"ID"},
                    "IDPlan LIKE ?", new String[]{""+idPlanGet}, null, null, null);

            exerciseIds.clear();
            while (cursor_PlanID.moveToNext()) {
                exerciseIds.add(cursor_PlanID.getInt(0));
            }

            cursor_PlanID.close();
            sqLiteDatabase.close();
            bundleFRAG.putInt("TotalTime",totalTime);
            //ExerciseCurrent START 0
            bundleFRAG.putInt("STTREST",sttBAITAP+1);
            bundleFRAG.putInt("idExerciseCurrent",exerciseIds.get(sttBAITAP+1));
            bundleFRAG.putInt("break2",breakTimeGet);
            bundleFRAG.putString("id2plan",""+idPlanGet);

            frag.setArguments(bundleFRAG);

            fragmentTransaction.replace(R.id.fragdo, frag);
            fragmentTransaction.commit();

        }


    }

    /**
     * Loads this step from two databases: "dat2" gives path, id, reps and sound number, and
     * "dat1a" gives the name and description in the current language. When several rows match, the
     * last one wins because each iteration replaces exercise. It then announces the step and
     * counts the plan's rows.
     */
    private void prepareListExercise() {
        String nameTable = idPlanGet > 500 ? "Sheet_Plan" : "Sheet1";
        SQLiteDatabase sqLiteDatabase = getActivity().openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        SQLiteDatabase sqLiteDatabase1 = getActivity().openOrCreateDatabase("dat1a", MODE_PRIVATE, null);

        Cursor cursorExercise = sqLiteDatabase.query(nameTable, new String[]{"Path", "ID", "Reps", "numsound"}, "ID LIKE ? AND IDPlan LIKE ?", new String[]{"" + idExerciseDangPlay, "" + idPlanGet}, null, null, null);
        while (cursorExercise.moveToNext()) {

            String pathEX = cursorExercise.getString(0);
            int idEX = cursorExercise.getInt(1);
            String repEX = cursorExercise.getString(2);
            String numsoundEX = cursorExercise.getString(3);

            // The name and description query runs once per matching row, keyed by the exercise id
            // argument and the language from LanguageReturn.
            Cursor cursorNameDes = sqLiteDatabase1.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{"" + idExerciseDangPlay, new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
            cursorNameDes.moveToFirst();


            String name = cursorNameDes.getString(0);
            String descrip = cursorNameDes.getString(1);
            cursorNameDes.close();

            // Reps and sound number are stored as text and parsed here, so a non-numeric value
            // throws NumberFormatException.
            exercise = new ExerciseDangPlay(idEX, Integer.parseInt(repEX), Integer.parseInt(numsoundEX), name, pathEX, descrip);
        }

        cursorExercise.close();

        if(exercise.iSecond()){
            // A time-based step is announced as a number of seconds; other steps as a repetition
            // count.
            playTTS(exercise.getNameExercise() + ". " + exercise.getRep() + " " + getString(R.string.seconds));
        }else {
            playTTS(exercise.getNameExercise() + ". " + getString(R.string.repetitions) + ": " + exercise.getRep());

        }

        List<String> listEXAction = new ArrayList<>();
        listEXAction.clear();
        Cursor cursor_Action = sqLiteDatabase.query(nameTable, new String[]{"Action"},
                "IDPlan LIKE ?", new String[]{"" + idPlanGet}, null, null, null);
        while (cursor_Action.moveToNext()) {

            listEXAction.add(cursor_Action.getString(0));
        }

        cursor_Action.close();

        // The plan's step count is the number of rows for this plan id, whatever the Action values
        // contain.
        soBaiTapTrongPlan = listEXAction.size();
        sqLiteDatabase.close();
        sqLiteDatabase1.close();

    }

    private void khaiBaovaAnhXa(View view) {
        txtDes = view.findViewById(R.id.desCriptxt);
        img_Gif = view.findViewById(R.id.imgDoingPlay);
        txtRep = view.findViewById(R.id.txtRepTotal);
        txtNameDoing = view.findViewById(R.id.txtnameDoingPlay);
        txtPauseResume = view.findViewById(R.id.txtPauseResumeDoing);
        txtTimeRemaining = view.findViewById(R.id.txtTimeRemaining);
        txtSkipinDoing = view.findViewById(R.id.txtSkipinDoing);
    }

    //Khi onDetach Thì chúng ta sẽ dừng video replay
    @Override
    public void onDetach() {
        super.onDetach();
        if (img_Gif != null) {
            img_Gif.stopPlayback();
        }
        try {
            if(tts!=null) {
                tts.shutdown();
            }
            countDownTimer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
    }

    //khi onPause ta dung dem gio va an video
    @Override
    public void onPause() {
        txtPauseResume.setText("\u25BA");
        isPlaying = false;
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        if (img_Gif != null) {
            img_Gif.setVisibility(View.GONE);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {

        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        super.onDestroy();
    }

    private void xuLyKhiNhanPhimBack(View view) {
        // The root view must be focusable and focused to receive key events, or the back-key
        // listener is never called.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both key down and key up arrive here; the flag toggles so the dialog is shown once per press
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (chuaTaoDialog) {
                        taoMotAlertDialog().show();
                        chuaTaoDialog = false;
                    } else {
                        chuaTaoDialog = true;
                    }

                    // Consuming every back event stops the default back navigation, so the dialog
                    // is the only way out by key.
                    return true;
                }

                return false;
            }
        });
    }
    /**
     * Builds the quit confirmation; Cancel only closes it. Quit writes a progress record and then
     * leaves, either through the ad or directly.
     */
    private AlertDialog taoMotAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(R.string.message_quit_workout);

        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder
                .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        ContentValues contentValues = new ContentValues();
                        SQLiteDatabase sqLiteDatabase = getActivity().openOrCreateDatabase("dat3", MODE_PRIVATE, null);


                        // Looks up the plan name in "dat3"; if several rows match, the last name
                        // read is kept.
                        Cursor cursor2 = sqLiteDatabase.query("Sheet1", new String[]{"NamePlan"}, "IDPlan LIKE ?", new String[]{getArguments().getString("id2plan")}, null, null, null);
                        //lay NamePlan
                        while (cursor2.moveToNext()) {
                            contentValues.put("nameplan", cursor2.getString(0));
                        }
                        cursor2.close();
                        sqLiteDatabase.close();

                        contentValues.put("timeend", new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));

                        SQLiteDatabase sqLiteDatabase5 = getActivity().openOrCreateDatabase("dat5", MODE_PRIVATE, null);
                        Cursor cursor_CHECK = sqLiteDatabase5.query("Sheet2", new String[]{"idcheck"}, null, null, null, null, null);
                        // The most recent row of Sheet2 in "dat5" is taken as the current
                        // session's record, and the update below overwrites that row.
                        cursor_CHECK.moveToLast();
                        String ID_Checks = cursor_CHECK.getString(0);
                        cursor_CHECK.close();


                        contentValues.put("date", new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()));

                        contentValues.put("duration", "" + totalTime);

                        //Số bài tập xong chia cho tổng số hoàn thành %
                        int percent=sttBAITAP*100/soBaiTapTrongPlan;
                        contentValues.put("percentage", Math.round(percent));

                        //Truyen ID PLAN DANG THUC HIEN MAN HINH HOME QUA
                        contentValues.put("idplan", getArguments().getString("id2plan"));

                        contentValues.put("feel", 0);


                        sqLiteDatabase5.update("Sheet2", contentValues, "idcheck LIKE ?", new String[]{ID_Checks});

                        sqLiteDatabase5.close();

                        dialog.cancel();

                        // If the ad is loaded, finishing is left to onAdClosed; otherwise the
                        // activity finishes here with a slide animation.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }else {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);

                        }


                    }
                });

        return alertDialogBuilder.create();
    }


    //voice
    private void playTTS(final String stringToPlay) {

        if(isSoundOn) {
            try {

                // Speech happens in onInit, after the engine is ready, not when this method
                // returns. A new engine is created for each phrase, and the previous one is shut
                // down first. onDetach shuts down the last one.
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // The callback can arrive after the fragment is detached, when
                        // getResources would fail, so it stops there.
                        if (!isAdded()) return;
                        if (status == TextToSpeech.SUCCESS) {
                            // Speech uses the app's current locale; if its voice data is missing
                            // or unsupported, nothing is spoken.
                            int result = tts.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {

                                speak(stringToPlay);

                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            }catch (Exception e){}
        }
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken so the newest phrase plays at once.
     */
    private void speak(String stringToPlay) {
        //If API >=21 use this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(stringToPlay, TextToSpeech.QUEUE_FLUSH, null,null);
        }
        //If API < 21 use this
        else {
            tts.speak(stringToPlay, TextToSpeech.QUEUE_FLUSH, null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(img_Gif!=null) {
            if (!img_Gif.isPlaying()) {
                showVideo();
            }
        }
    }
    /**
     * Interstitial created and loaded in onCreateView and shown by the quit dialog when ready.
     */
    private InterstitialAd mInterstitialAd;


}
