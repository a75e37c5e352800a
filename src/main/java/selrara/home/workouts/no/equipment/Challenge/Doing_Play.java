/*
 * Runs one exercise of a challenge day and moves the workout on to the break screen or to the end
 * screen. onCreateView reads the step number, challenge id and running time from the arguments.
 * prepareExercise uses them to find the exercise in the dat2 and dat1a databases, fills the texts
 * and speaks the exercise aloud. showVideo plays the exercise clip, and demnguocthoiGian counts
 * elapsed time into totalTime. Skipping passes the next step and the time to Doing_Break, or on
 * the last exercise End_Doing_Challenge stores the result and opens Frag_End_Challenge. The
 * arguments must be read and the views bound before prepareExercise, and prepareExercise must run
 * before showVideo, which needs path.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.annotation.SuppressLint;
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
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.R;

public class Doing_Play extends Fragment {

    /**
     * Exercise clip, shown only after the 700 ms delay in showVideo and hidden again in onPause
     * and onDetach.
     */
    private VideoView img_Gif;
    /**
     * Replaced by every call to demnguocthoiGian; it is cancelled on pause, on finishing the
     * challenge and on detach, so at most one timer should be counting.
     */
    private CountDownTimer countDownTimer;
    /**
     * Day row used for DetailChallenge; set in prepareExercise and reused by End_Doing_Challenge
     * so the completion is written to the same row that was read.
     */
    private int currentDay;
    /**
     * Only one engine is kept; playTTS shuts the old one down before creating another.
     */
    private TextToSpeech tts;
    private TextView txtDes;


    private TextView txtRep, txtNameDoing, txtPauseResume, txtTimeRemaining, txtSkipinDoing;
    /**
     * totalTime is a running total in milliseconds that is carried through the bundle from
     * exercise to exercise. stt picks the idN/repN column pair and is compared with nummex, the
     * day's exercise count.
     */
    private int exerciseId, reps, stt, totalTime, nummex, idCha;
    /**
     * True while timer and video run; the pause button and onPause flip it.
     */
    private boolean isPlaying = true;
    /**
     * path is the Sheet1 Path value, whose part after the first slash names the raw video; act is
     * the localized exercise name.
     */
    private String path, act;
    /**
     * Read from the "YourPlan" preferences, both defaulting to true when unset.
     */
    private boolean isSoundOn, isScreen;
    /**
     * True means the next Back press opens the quit dialog; every Back press flips it.
     */
    private boolean chuaTaoDialog = true;
    /**
     * Loaded when the view is created; closing it finishes the activity.
     */
    private InterstitialAd mInterstitialAd;


    public Doing_Play() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_doing_play, container, false);

        // Makes the root view focusable and catches Back before anything else is set up.
        xuLyKhiNhanPhimBack(view);

        SharedPreferences preferences = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        isSoundOn = preferences.getBoolean("isSoundOnS", true);
        isScreen = preferences.getBoolean("isScreenS", true);
        // The keep-screen-on flag is added to the window here and is not cleared in this class.
        if (isScreen) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /** LẤY DỮ LIỆU BUNDLE TỪ FRAGMENT TRUỚC*/
        layDuLieuTuFragmentTruoc();
        /** KHAI BÁO ID */
        khaibaovaAnhxa(view);
        /** Lấy tất các dữ liệu vào */
        prepareExercise();

        showVideo();

        demnguocthoiGian();

        txtSkipinDoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps before the day's last exercise go to a break; with nummex 3, stt 2 opens
                // Doing_Break with stt 3, while stt 3 ends the challenge day.
                if (stt < nummex) {
                    StartDoingBREAK_02();
                } else {
                    End_Doing_Challenge();
                }
            }
        });


        txtPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    // The timer is cancelled but totalTime keeps its value, so resuming continues
                    // counting from where it stopped.
                    txtTimeRemaining.setText(getString(R.string.pause));

                    Toast.makeText(getActivity(), R.string.pause, Toast.LENGTH_SHORT).show();


                    txtPauseResume.setText("►");
                    isPlaying = false;

                    //Dừng video gif
                    img_Gif.pause();

                    //Dùng đếm ngược thời gian
                    try {
                        countDownTimer.cancel();
                    } catch (Exception e) {
                        Log.e("Exexepcion", e.toString());
                    }

                } else {

                    // Starts a fresh timer from the current totalTime, since the old one was
                    // cancelled on pause.
                    demnguocthoiGian();

                    Toast.makeText(getActivity(), R.string.ready, Toast.LENGTH_SHORT).show();


                    txtPauseResume.setText("||");
                    isPlaying = true;

                    // Chạy lại video
                    img_Gif.start();

                }
            }
        });

        // Loaded early so it can be ready when the user confirms quitting; if it is not loaded by
        // then, the dialog finishes the activity directly.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
                getActivity().finish();

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause hides the video, so it is set up again here; on the first resume after
        // onCreateView this also runs showVideo a second time.
        if (img_Gif != null && !img_Gif.isPlaying()) showVideo();
    }

    private void showVideo() {
        // Keeps the text after the first slash, so "a/b" gives "b"; with no slash indexOf returns
        // -1 and the whole path is used.
        String fileName = path.substring(path.indexOf("/") + 1);

        // Puts the VideoView's surface above the window so the clip is not drawn behind other
        // views.
        img_Gif.setZOrderOnTop(true);

        String uriPath = "android.resource://" + getActivity().getPackageName() + "/raw/" + fileName;

        Uri uri = Uri.parse(uriPath);
        img_Gif.setVideoURI(uri);

        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Loops the clip for as long as the exercise screen is shown.
                mp.setLooping(true);
            }
        });

        // A single 700 ms countdown delays starting and showing the clip; its tick does nothing.
        new CountDownTimer(700, 700) {
            @Override public void onFinish() {
                img_Gif.start();
                img_Gif.setVisibility(View.VISIBLE);
            }
            @Override public void onTick(long millisUntilFinished) {}
        }.start();
    }

    /**
     * getArguments must not be null; a missing key reads as 0, and totalTime is in milliseconds.
     */
    private void layDuLieuTuFragmentTruoc() {
        Bundle bundle = getArguments();
        totalTime = bundle.getInt("toTalTime");
        stt = bundle.getInt("stt");
        idCha = bundle.getInt("idCha");

    }

    private void khaibaovaAnhxa(View view) {
        img_Gif = (VideoView) view.findViewById(R.id.imgDoingPlay);
        txtRep = (TextView) view.findViewById(R.id.txtRepTotal);
        txtNameDoing = (TextView) view.findViewById(R.id.txtnameDoingPlay);
        txtPauseResume = (TextView) view.findViewById(R.id.txtPauseResumeDoing);
        txtTimeRemaining = (TextView) view.findViewById(R.id.txtTimeRemaining);
        txtSkipinDoing = (TextView) view.findViewById(R.id.txtSkipinDoing);
        txtSkipinDoing.setText(">>>");
        txtDes = (TextView) view.findViewById(R.id.desCriptxt);
    }


    private void prepareExercise() {

        // Needs a Challenge row for idCha and a DetailChallenge row for that challenge and day;
        // with an empty cursor the first get call throws.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);

        //Lấy tổng số ngày, để lấy được day hiện tại
        Cursor cursor = db.query("Challenge", new String[]{"day", "today"}, "idchallenge LIKE ?", new String[]{idCha + ""},
                null, null, null);
        cursor.moveToFirst();
        currentDay = cursor.getInt(0);
        String todaySource = cursor.getString(1);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        // The today column holds the MM/dd/yyyy date on which Challenge.day was last advanced; if
        // that is today, the stored day already points past the day being replayed. For example,
        // stored day 5 with today equal to the current date gives currentDay 4.
        if (todaySource != null && todaySource.equals(currentDateandTime)) {
            currentDay -= 1;
        }
        cursor.close();

        // Column names are built from stt, so stt 2 reads id2 and rep2; numex is the number of
        // exercises that day and bounds stt.
        Cursor cursor1 = db.query("DetailChallenge", new String[]{"id" + stt, "rep" + stt, "numex"}, "idchallenge LIKE ? AND day LIKE ?",
                new String[]{"" + idCha, "" + currentDay}, null, null, null);

        cursor1.moveToFirst();
        exerciseId = cursor1.getInt(0);
        reps = cursor1.getInt(1);
        nummex = cursor1.getInt(2);
        cursor1.close();
        db.close();

        SQLiteDatabase db1 = getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        //Lấy path
        Cursor cursor2 = db1.query("Sheet1", new String[]{"Path", "numsound"}, "ID LIKE ?", new String[]{exerciseId + ""}, null, null, null, null);
        cursor2.moveToFirst();
        path = cursor2.getString(0);
        int numsound = cursor2.getInt(1);
        cursor2.close();

        //Lấy name và des
        Cursor cursor3 = db1.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?",
                new String[]{exerciseId + "", new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
        cursor3.moveToFirst();
        act = cursor3.getString(0);
        String des = cursor3.getString(1);
        cursor3.close();
        db1.close();

        String textTTS;
        txtNameDoing.setText(act);
        txtDes.setText(des);

        // When numsound is 1, reps is a duration in seconds; otherwise it is a repetition count.
        if (numsound == 1) {
            txtRep.setText(reps + " " + getActivity().getString(R.string.seconds));
            textTTS = act + ". " + reps + " " + getString(R.string.seconds);
        } else {
            textTTS = act + ". " + getString(R.string.repetitions) + ": " + reps;
            txtRep.setText(String.valueOf(reps) + " " + getActivity().getString(R.string.reps));
        }

        // Called after the texts are set; speech starts only when the engine finishes
        // initialising.
        playTTS(textTTS);
    }

    /**
     * Stores the day's completion date and total time, advances the challenge day when it was not
     * already advanced today, then replaces this screen with the end summary.
     */
    private void End_Doing_Challenge() {
        playTTS(getString(R.string.complete) + ". " + getString(R.string.congratulations));

        try {
            countDownTimer.cancel();
        } catch (Exception e) {
        }

        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        //Update sub DetailChallenge
        ContentValues values = new ContentValues();
        values.put("datedone", currentDateandTime);
        // Total elapsed milliseconds carried through all exercises and breaks of the day.
        values.put("timedoing", totalTime);


        db.update("DetailChallenge", values, "day LIKE ? AND idchallenge LIKE ?", new String[]{currentDay + "", idCha + ""});

        Cursor cursor = db.query("Challenge", new String[]{"today"}, "idchallenge LIKE ?", new String[]{idCha + ""},
                null, null, null);
        cursor.moveToFirst();

        String todaySource = cursor.getString(0);
        //update Challenge
        if (todaySource == null) {
            ContentValues values1 = new ContentValues();
            // Caps the day at 30: currentDay 29 becomes 30 and currentDay 30 stays 30.
            if (currentDay > 29) {
                values1.put("day", 30);
            } else {
                values1.put("day", currentDay + 1);
            }

            values1.put("today", currentDateandTime);
            db.update("Challenge", values1, "idchallenge LIKE ?", new String[]{idCha + ""});
        }
        // When today already equals the current date, neither branch runs, so finishing a replay
        // on the same day does not advance the counter again.
        if (todaySource != null && !todaySource.equals(currentDateandTime)) {
            ContentValues values1 = new ContentValues();
            if (currentDay > 29) {
                values1.put("day", 30);
            } else {
                values1.put("day", currentDay + 1);
            }

            values1.put("today", currentDateandTime);
            db.update("Challenge", values1, "idchallenge LIKE ?", new String[]{idCha + ""});
        }
        cursor.close();
        db.close();


        // The end screen needs only the challenge id; it reads everything else from the database.
        Bundle bundle = new Bundle();
        bundle.putInt("idCha", idCha);

        Fragment fragment = new Frag_End_Challenge();
        fragment.setArguments(bundle);
        fragment.setHasOptionsMenu(true);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.frag_challenactivity, fragment);

        fragmentTransaction.commit();


    }


    private void StartDoingBREAK_02() {

        Fragment fragment = new Doing_Break();

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        // Passes stt + 1 and the running totalTime so the following exercise reads the next column
        // pair and continues the same time count.
        bundle.putInt("stt", stt + 1);
        bundle.putInt("idCha", idCha);
        bundle.putInt("toTalTime", totalTime);
        fragment.setArguments(bundle);

        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.frag_challenactivity, fragment, "START_DOING_CHALLENGE");
        transaction.commit();

    }

    private void demnguocthoiGian() {

        // About 100 ticks of 1000 ms; each tick adds 1000 to totalTime without using
        // millisUntilFinished, so the display counts up from the carried total. Once the
        // 100-second span ends, onFinish does nothing and ticking stops.
        countDownTimer = new CountDownTimer(100000, 1000) {
            public void onTick(long millisUntilFinished) {

                totalTime = totalTime + 1000;

                // Shows minutes and leftover seconds: totalTime 125000 gives 2 minutes and 125 -
                // 120 = 5 seconds, so the text is "02:05".
                String text = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(totalTime),
                        TimeUnit.MILLISECONDS.toSeconds(totalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))
                );
                txtTimeRemaining.setText(text);


            }

            public void onFinish() {

            }
        }.start();
    }

    /**
     * Stops video and timer and shuts down the speech engine when the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (img_Gif != null) {
            img_Gif.setVisibility(View.GONE);
            img_Gif.stopPlayback();
        }
        try {
            if (tts != null) tts.shutdown();
            countDownTimer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }


    }

    @Override
    public void onPause() {
        // Leaves the screen paused, so after returning the user presses ► to restart the timer and
        // the video.
        txtPauseResume.setText("►");
        isPlaying = false;

        if (img_Gif != null) img_Gif.setVisibility(View.GONE);

        try {
            countDownTimer.cancel();

        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }

        super.onPause();
    }

    private void xuLyKhiNhanPhimBack(View view) {
        // The view must be focusable and hold focus to receive key events such as Back.
        view.setFocusableInTouchMode(true);

        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Returning true consumes Back, so the fragment is never popped by it. The
                    // flag makes alternate presses open the dialog.
                    if (chuaTaoDialog) {
                        taoMotAlertDialog().show();
                        chuaTaoDialog = false;
                    } else chuaTaoDialog = true;

                    return true;
                }
                return false;
            }

        });
    }

    private AlertDialog taoMotAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.message_quit_workout);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Stops the timer and hides the video before the ad or the finish, since onDetach
                // only runs later.
                onPause();
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }

                dialog.dismiss();

            }

        });

        return builder.create();
    }

    /**
     * Shuts down the previous engine and creates a new one on each call. It speaks only after the
     * engine reports initialisation, and only while this fragment is added.
     */
    private void playTTS(final String stringToPlay) {

        // Nothing is spoken when sound is off in the preferences.
        if (isSoundOn) {
            try {
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        // onInit arrives asynchronously and may come after the fragment was
                        // removed, when getActivity would no longer be usable.
                        if (!isAdded()) return;
                        Locale locale;
                        // From API 24 the primary locale comes from getLocales; older versions use
                        // the deprecated locale field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            locale = getActivity().getResources().getConfiguration().getLocales().get(0);
                        } else {
                            locale = getActivity().getResources().getConfiguration().locale;
                        }

                        if (status == TextToSpeech.SUCCESS) {
                            // Speaks only when the engine accepts the locale; missing or
                            // unsupported language data is only logged.
                            int result = tts.setLanguage(locale);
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
            } catch (Exception e) {

            }
        }
    }

    private void speak(String text) {
        // Lollipop and later use the four-argument speak; both forms flush anything already
        // queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

}
