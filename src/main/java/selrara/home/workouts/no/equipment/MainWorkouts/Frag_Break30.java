/*
 * Shows the rest screen before an exercise of one plan day. It reads plan, day and current index
 * from its arguments, opens two local databases, and builds the day's exercise list by joining
 * each exercise ID and rep count with its name, description, media path and a numsound flag. It
 * then announces the coming exercise by speech, loops its video, and marks progress in the list.
 * The skip button hands the current exercise to Frag_Play30 in the same container; back asks to
 * quit, removes the last check row for the plan, and finishes the activity, after an interstitial
 * ad when one has loaded.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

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
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.NonScrollListView;
import selrara.home.workouts.no.equipment.MainActivity.VideoID;
import selrara.home.workouts.no.equipment.R;

public class Frag_Break30 extends Fragment {
    /**
     * chuaTaoDialog is true when the next back key event should open the quit dialog and flips on
     * every such event; isScreen and isSoundOn hold the preferences read in onCreateView.
     */
    private boolean chuaTaoDialog = true, isScreen, isSoundOn;
    private TextToSpeech tts;
    private InterstitialAd mInterstitialAd;
    AlertDialog myAlertDialog;
    /**
     * stt is the index into listExPlay of the coming exercise; workoutID and workoutDay select the
     * rows of the workout30 table.
     */
    private int stt, workoutID, workoutDay;
    private List<ItemPlay30> listExPlay;
    private NonScrollListView listView;
    private TextView txtButton, txt_nameExercise, txt_cd_break;

    /**
     * database1 ("dat1a") supplies exercise names and media paths, database5 ("nw") the per-day
     * workout rows; both stay open until onDetach.
     */
    private SQLiteDatabase database1, database5;
    private VideoView img_Gif;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__break30, container, false);
        // Both settings default to on when never saved.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        isSoundOn = sharedPreferences.getBoolean("isSoundOnS", true);
        isScreen = sharedPreferences.getBoolean("isScreenS", true);
        // The flag is added to the host activity's window, and nothing in this class clears it.
        if (isScreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Loaded now so it can be ready when the user quits; the quit path shows it only if
        // isLoaded is true.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Order matters: arguments and databases must be set before views are found, and the list
        // must be filled before stt indexes it below.
        layDulieuTuFragment();
        addControl(view);
        getDataFromDatabase();
        String prompt = "";
        // Throws IndexOutOfBoundsException when stt is not below the number of rows for the day,
        // including when the day has none.
        ItemPlay30 play = listExPlay.get(stt);
        // The first exercise gets a ready prompt; any later one is announced as rest before the
        // next exercise.
        if (stt == 0) {
            prompt = getString(R.string.press_when_you_are_ready) + ". " + getString(R.string.exercises) + ": "
                    + play.getNameEx();
        } else {
            prompt = getString(R.string.rest_time) + ". " + getString(R.string.the_next) + ": " + play.getNameEx();
        }
        playTTS(prompt);
        setViewAfterData();
        xulyButtonClickNext();
        xuLyKhiNhanPhimBack(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the video that onPause hid; xulyVideo sets the URI again and starts playback
        // after its delay.
        if (img_Gif != null && !img_Gif.isPlaying()) {
            xulyVideo();
        }
    }

    @Override
    public void onPause() {
        if (img_Gif != null) {
            // Hidden rather than stopped; onResume starts it again.
            img_Gif.setVisibility(View.GONE);
        }
        super.onPause();

    }

    /**
     * Builds a new engine on each call, shutting down the previous one first. It speaks only after
     * it initialises and accepts the current resource locale, and only while the fragment is still
     * attached. Failures are logged or swallowed, and nothing plays when sound is off.
     */
    private void playTTS(final String stringToPlay) {
        if (isSoundOn) {
            try {
                // Shutting down the old engine first means a new prompt does not overlap the
                // previous one.
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener(
                ) {

                    @Override
                    public void onInit(int status) {
                        // The callback can arrive after the fragment has been detached, when
                        // getResources would throw IllegalStateException, so it returns early.
                        if (!isAdded()) return;
                        if (status == TextToSpeech.SUCCESS) {
                            // Uses the locale of the app's resources, so speech follows the
                            // language the UI strings use.
                            int result = tts.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(stringToPlay);
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }

                    }
                });
            } catch (Exception ex) {
            }

        }
    }

    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The four-argument speak exists from API 21; older versions use the three-argument
            // form. QUEUE_FLUSH drops anything still queued.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Adds nothing to outState; on recreation plan, day and index come back only through the
     * fragment arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the video, shuts down the speech engine and closes both databases opened in
        // layDulieuTuFragment. The isOpen checks keep a second call from closing them twice.
        if (img_Gif != null) {
            img_Gif.setVisibility(View.GONE);
            img_Gif.stopPlayback();
        }
        if (tts != null) {
            tts.shutdown();
        }
        if (database1 != null && database1.isOpen()) {
            database1.close();
        }
        if (database5 != null && database5.isOpen()) {
            database5.close();
        }
    }

    private void xuLyKhiNhanPhimBack(View view) {
        // The root view must hold focus to receive key events, so back reaches the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the event, so the activity does not handle back itself
                // and leaving goes through the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tts != null) {
                        tts.stop();
                    }
                    if (chuaTaoDialog) {
                        myAlertDialog = taoMotAlertDialog();
                        myAlertDialog.show();
                        chuaTaoDialog = false;
                    } else {
                        chuaTaoDialog = true;
                    }
                    return true;
                }
                return false;
            }

            private AlertDialog taoMotAlertDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.message_quit_workout);
                // Not cancelable, so only its two buttons close it; the negative button just
                // dismisses.
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes rows in "dat5" Sheet2 that have this plan's idplan and the
                        // idcheck of the last row the query returns; with an empty table nothing
                        // is deleted.
                        SQLiteDatabase database = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
                        Cursor cursor = database.query("Sheet2", new String[]{"idcheck"}, null, null, null, null, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToLast();
                            database.delete("Sheet2", "idcheck LIKE ? AND idplan LIKE ?", new String[]{cursor.getString(0), workoutID + ""});
                        }
                        cursor.close();
                        database.close();

                        try {
                            if (myAlertDialog != null && myAlertDialog.isShowing()) {
                                myAlertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                        // Shows the interstitial when loaded, otherwise finishes at once. Setting
                        // the close listener after show still works because both happen in this
                        // single UI-thread task, before the user can close the ad.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    getActivity().finish();
                                    // Reverse slide so leaving looks like going back.
                                    getActivity().overridePendingTransition(
                                            R.anim.enter_from_left, R.anim.exit_to_right);
                                }
                                mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(
                                                R.anim.enter_from_left, R.anim.exit_to_right);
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

    private void xulyButtonClickNext() {
        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts != null) {
                    tts.stop();
                }
                Frag_Play30 play = new Frag_Play30();
                Bundle bundle = new Bundle();
                // Passes the running total on unchanged, together with plan, day, index and the
                // current exercise itself as a Parcelable.
                bundle.putInt("TOTALTIMEssss", getArguments().getInt("TOTALTIMEssss"));
                bundle.putInt("id_send", workoutID);
                bundle.putInt("name_send", workoutDay);
                bundle.putInt("stttttt", stt);
                // True only for the last exercise, for example index 7 of 8.
                bundle.putBoolean("BOLENSENDss", stt == listExPlay.size() - 1);
                bundle.putParcelable("EXERCISE_SENDss", listExPlay.get(stt));
                play.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);
                // Replaced without a back stack entry, so this fragment is destroyed and its
                // onDetach closes the databases and the speech engine.
                fragmentTransaction.replace(R.id.fragment_container_showplan, play);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void setViewAfterData() {
        ItemPlay30 play = listExPlay.get(stt);
        txt_nameExercise.setText(play.getNameEx());

        xulyVideo();
    }

    private void xulyVideo() {
        String pathh = listExPlay.get(stt).getPathImage();
        // Keeps only the part after the first slash, so "img_/ex12" becomes "ex12", which must
        // name a file in res/raw. A path with no slash stays whole, since indexOf gives -1 and
        // substring(0) keeps everything.
        pathh = pathh.substring(pathh.indexOf("/") + 1);
        // Places the video surface above the window so other views do not cover it.
        img_Gif.setZOrderOnTop(true);
        String fileName = "android.resource://" + getActivity().getPackageName() + "/raw/" + pathh;

        img_Gif.setVideoURI(Uri.parse(fileName));
        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Loops so the demo repeats for the whole rest period.
                mp.setLooping(true);
            }
        });
        // Starts the video once after 700 ms; with the interval equal to the total, onTick has
        // nothing to do.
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

    private void getDataFromDatabase() {
        // Selects exercise IDs and rep counts for this plan and day. LIKE without wildcards acts
        // as an equality test on the text form of the numbers, and the order of the returned rows
        // sets the exercise order.
        Cursor cursor = database5.query("workout30", new String[]{"ex_id", "rep"}, "work_id LIKE ? AND day LIKE ?", new String[]{workoutID + "", workoutDay + ""}, null, null, null);
        // Clearing first makes a repeated call rebuild the list rather than append to it.
        listExPlay.clear();
        while (cursor.moveToNext()) {
            int idEx = cursor.getInt(0);
            int reps = cursor.getInt(1);
            // Matches the exercise ID and the language code from LanguageReturn, so names and
            // descriptions follow the app language.
            Cursor cursorName = database1.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{idEx + "", new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
            // Requires one name row for each exercise and language, and likewise one Sheet1 row
            // below; with no row, getString throws.
            cursorName.moveToFirst();
            String name = cursorName.getString(0);
            String des = cursorName.getString(1);
            cursorName.close();
            Cursor cursorPath = database1.query("Sheet1", new String[]{"Path", "numsound"}, "id LIKE ?", new String[]{idEx + ""}, null, null, null);
            cursorPath.moveToFirst();
            String pathimg = cursorPath.getString(0);
            // A numsound of 1 becomes the item's final true flag; any other value gives false.
            int soundNum = cursorPath.getInt(1);
            cursorPath.close();
            listExPlay.add(new ItemPlay30(idEx, name, des, reps, pathimg, new VideoID(pathimg).getVideoId(), soundNum == 1));
        }
        cursor.close();
        // The adapter receives stt, so the rows before it show done and row stt shows next.
        listView.setAdapter(new BreakAdapter(mContext, listExPlay, stt));
        // The activity title shows the coming exercise's name.
        getActivity().setTitle(listExPlay.get(stt).getNameEx());
    }

    private void layDulieuTuFragment() {
        Bundle bundle = getArguments();
        // A missing key reads as 0, so stt defaults to the first exercise.
        workoutDay = bundle.getInt("name_send");
        workoutID = bundle.getInt("id_send");
        stt = bundle.getInt("stttttt");
        listExPlay = new ArrayList<>();
        mContext = getActivity();
        // openOrCreateDatabase creates an empty file when none exists, and the queries in
        // getDataFromDatabase then find no tables.
        database1 = mContext.openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        database5 = mContext.openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
    }

    /**
     * Must run before getDataFromDatabase, which sets listView's adapter, and before
     * setViewAfterData, which uses the text and video views.
     */
    private void addControl(View view) {
        listView = (NonScrollListView) view.findViewById(R.id.listView30);
        txt_cd_break = (TextView) view.findViewById(R.id.txt_cd_break);
        txt_nameExercise = (TextView) view.findViewById(R.id.txtNameExercise_Break);
        img_Gif = (VideoView) view.findViewById(R.id.img_IMGGIF);
        txtButton = (TextView) view.findViewById(R.id.textButtonSkip);
    }

}
