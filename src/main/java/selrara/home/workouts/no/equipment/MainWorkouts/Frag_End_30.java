/*
 * Completion screen for a finished workout day: it optionally speaks a congratulation, shows the
 * total time, and records the session. The record goes into the last row of Sheet2 in dat5, the
 * row appended when the day was started, and the plan's day_done counter in day30 of nw is moved
 * forward. A radio group can later rewrite the feel value of that same last row. The reminder
 * button opens the reminder settings, and the share button passes the summary layout to ShareIMG.
 * The arguments used are id_send, name_send and TOTALTIMEssss.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.MainActivity.SettingAndReminderActivity;
import selrara.home.workouts.no.equipment.MainActivity.ShareIMG;
import selrara.home.workouts.no.equipment.R;

public class Frag_End_30 extends Fragment {
    private TextView txt_totalTime,txbtn_reminder,txbtn_share,txbtn_do_it_again;
    private LinearLayout linearLayout;
    /**
     * feelingLEVEL is the feel value written with the completion record and stays 0 here;
     * permission holds the result of the latest permission check.
     */
    private int feelingLEVEL,permission;
    /**
     * Engine shared by playTTS, speak and onDetach; each playTTS call replaces it.
     */
    private TextToSpeech tts;
    private boolean isSoundOn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__end_30,container,false);
        // Sound defaults to on when the YourPlan preference has never been stored.
        isSoundOn = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE).getBoolean("isSoundOnS",true);
        playTTS(getString(R.string.complete) + ". " + getString(R.string.congratulations));
        khoiTaoVaAnhXa(view);
        batSuKienTrenCactxtButton();
        feelingLEVEL = 0;
        // Only installs the listener; nothing is written until the user checks an option.
        onRadioButtonClicked(view);
        getActivity().setTitle(getString(R.string.congratulations));
        // The record is written with feel 0 at creation; a later radio choice updates only the
        // feel column of that same row.
        ghiDuLieuVaoDataBase();
        return view;
    }

    /**
     * The engine starts asynchronously; any previous one is shut down first. Text is spoken only
     * after initialization succeeds, the locale is available and the fragment is still attached.
     * Failures are only logged, and exceptions are dropped.
     */
    private void playTTS(final String stringToPlay) {
        if (isSoundOn) {
            try {
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (!isAdded()) return;
                        if (status == TextToSpeech.SUCCESS) {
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
            } catch (Exception e) {
            }
        }
    }
    private void speak(String s) {
        // API 21 and later use the overload that takes an utterance id (null here), and older
        // versions use the three-argument form; QUEUE_FLUSH drops anything still queued.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, null);
        } else{
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The speech engine is released when the completion screen goes away.
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * Completes the session row appended when the day started. It takes the idcheck of the last
     * Sheet2 row and sets the end time, date, duration, 100 percent, plan id and feel on every row
     * with that idcheck, then moves the day30 progress forward.
     */
    private void ghiDuLieuVaoDataBase() {
        ContentValues contentValues = new ContentValues();
        String time = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        contentValues.put("timeend",time);
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("Sheet2", new String[] { "idcheck" }, null, null, null, null, null);
        // The last row in query order is treated as the current session, so Sheet2 must contain at
        // least one row.
        cursor.moveToLast();
        String idcheck = cursor.getString(0);
        cursor.close();
        String date = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        // The millisecond total from the arguments, 0 when absent, is stored as text.
        int duration = getArguments().getInt("TOTALTIMEssss",0);
        contentValues.put("date",date);
        contentValues.put("duration",duration + "");
        contentValues.put("percentage",100);
        contentValues.put("idplan",getArguments().getInt("id_send"));
        contentValues.put("feel",feelingLEVEL);
        db.update("Sheet2",contentValues, "idcheck LIKE ?", new String[]{idcheck});
        db.close();
        SQLiteDatabase dbw = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        int workoutID = getArguments().getInt("id_send");
        int day = getArguments().getInt("name_send");
        Cursor cursor1 = dbw.query("day30", new String[] { "day_done" }, "work_id LIKE ?", new String[]{""+workoutID}, null, null, null);
        cursor1.moveToFirst();
        int day_Done = cursor1.getInt(0);
        cursor1.close();
        // Advances day_done by one only when this day is at or beyond it: day 4 with day_done 4
        // gives 5, while replaying day 2 with day_done 6 leaves it at 6. Finishing day 30 with
        // day_done 30 stores 31, the value the level screen shows as done.
        if (day+1 > day_Done) {
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("day_done", day_Done + 1);
        dbw.update("day30", contentValues1, "work_id LIKE ?", new String[]{""+ getArguments().getInt("id_send") });
        }
        dbw.close();
    }

    private void onRadioButtonClicked(View view) {
        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.feel_level);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The five options map to feel 1 through 5, so any choice replaces the 0 written
                // at creation.
                switch (checkedId){
                    case R.id.feel_level0:
                    updateDatabase(1);
                    break;
                    case R.id.feel_level1:
                        updateDatabase(2);
                        break;
                    case R.id.feel_level2:
                        updateDatabase(3);
                        break;
                    case R.id.feel_level3:
                        updateDatabase(4);
                        break;
                    case R.id.feel_level4:
                        updateDatabase(5);
                        break;
                }
            }

            // Rewrites feel on the rows whose idcheck matches the last Sheet2 row, the same
            // session that ghiDuLieuVaoDataBase updated.
            private void updateDatabase(int feel) {
                SQLiteDatabase db = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
                Cursor cursor = db.query("Sheet2", new String[] { "idcheck" }, null, null, null, null, null);
                cursor.moveToLast();
                String idcheck = cursor.getString(0);
                cursor.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("feel",feel);
                db.update("Sheet2",contentValues, "idcheck LIKE ?", new String[]{idcheck});
                db.close();
            }
        });
    }

    private void khoiTaoVaAnhXa(View view) {
        linearLayout = (LinearLayout)view.findViewById(R.id.lin);

        txt_totalTime = (TextView)view.findViewById(R.id.txt_totalTime);
        int time = getArguments().getInt("TOTALTIMEssss",0);
        // Splits the millisecond total into whole minutes and leftover seconds: 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, shown as 02:05. Minutes are not capped at 59.
        String timestring = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        txt_totalTime.setText(getString(R.string.duration) + " : " + timestring);
        txbtn_reminder = (TextView)view.findViewById(R.id.button_reminder);
        txbtn_share = (TextView)view.findViewById(R.id.button_share);
    }
    private void batSuKienTrenCactxtButton(){
        txbtn_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SettingAndReminderActivity.class);
                i.putExtra("ReSe","Reminder");
                startActivity(i);
            }
        });
        txbtn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkP();
                // Runs the permission check, then hands the summary layout to ShareIMG in the same
                // click.
                new ShareIMG().shareIMG(getActivity(),linearLayout);
            }

        });
    }
    /**
     * Checks the write and then the read external storage permission and requests each one that is
     * not granted; afterwards permission holds the read check's result.
     */
    private void checkP(){
        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission !=  PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_FOR_WS);
        }
        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission !=  PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_FOR_RS);
        }

    }
    static final int REQUEST_FOR_RS = 1;
    static final int REQUEST_FOR_WS = 1;
}
