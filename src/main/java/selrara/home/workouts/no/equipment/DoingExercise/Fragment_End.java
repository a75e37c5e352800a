/*
 * Shows the end-of-workout screen and records the finished session in the "Sheet2" table of the
 * "dat5" database. On creation it formats the TotalTime argument as minutes and seconds, wires the
 * action buttons and attaches the feel listener. It then writes the end time, date, duration,
 * percentage, plan id and feel onto the last row of Sheet2. Each later radio choice overwrites
 * only the feel column of that same row. Sharing, from a button or from the options menu, first
 * checks storage permissions and then hands the layout to ShareIMG.
 */
package selrara.home.workouts.no.equipment.DoingExercise;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.MainActivity.SettingAndReminderActivity;
import selrara.home.workouts.no.equipment.MainActivity.ShareIMG;
import selrara.home.workouts.no.equipment.R;

public class Fragment_End extends Fragment {

    private TextView txt_totalTime, txbtn_do_it_again, txbtn_reminder, txbtn_share, txbtn_feedback;
    /**
     * Feel value written by the first database update. It starts at 0, so a session with no choice
     * keeps feel 0, while radio choices store 1 to 5.
     */
    private int feelingLEVEL;
    /**
     * Root container handed to ShareIMG whenever the screen is shared.
     */
    private LinearLayout linearLayout;
    InterstitialAd mInterstitialAd = null;
    private int permission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__end_doing, container, false);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment and the share
        // menu item does not appear.
        setHasOptionsMenu(true);
        linearLayout = (LinearLayout) view.findViewById(R.id.lin);
        khoiTaoVaAnhXa(view);
        batSuKienTrenCactxtButton();
        feelingLEVEL = 0;
        onRadioButtonClicked(view);
        getActivity().setTitle(getString(R.string.congratulations));
        // This runs on every creation of the view, so a recreated fragment writes end time, date
        // and feel 0 onto whatever row is last at that moment.
        ghiDuLieuVaoDataBase();
        return view;
    }

    // cap nhat lai feel
    private void updateDatabase(int feel) {
        // The row is found by the idcheck of the last row from an unordered query, so the current
        // session's row must come last. With no rows, moveToLast returns false and getString
        // throws.
        SQLiteDatabase database = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("Sheet2", new String[]{"idcheck" },
                null, null, null, null, null);
        cursor.moveToLast();
        String idCheck = cursor.getString(0);
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("feel", feel);
        // Only the feel column changes; the other columns written at creation stay as they are.
        database.update("Sheet2", values, "idcheck LIKE ?", new String[]{idCheck});
        database.close();
    }

    /**
     * Completes the current session's row when the workout ends, using the same last-row lookup as
     * updateDatabase.
     */
    private void ghiDuLieuVaoDataBase() {
        ContentValues values = new ContentValues();
        // 24-hour clock with zero padding, for example 14:05 or 09:30.
        String GIO = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        values.put("timeend", GIO);

        SQLiteDatabase database = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("Sheet2", new String[]{"idcheck" },
                null, null, null, null, null);
        cursor.moveToLast();
        String idCheck = cursor.getString(0);
        cursor.close();

        // Month first with zero padding, as month/day/four-digit year.
        String date = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        int totaltime = getArguments().getInt("TotalTime",0);
        values.put("date", date);
        // Stored as text of the raw milliseconds rather than the mm:ss shown on screen, for
        // example "125000".
        values.put("duration", totaltime + "");
        values.put("percentage",100);
        // If the caller passed no id2plan argument, getString returns null and the column is set
        // to null.
        values.put("idplan",getArguments().getString("id2plan"));
        values.put("feel",feelingLEVEL);

        database.update("Sheet2",values,"idcheck LIKE ?",new String[]{idCheck});
        database.close();

    }

    // checkbutton feel_level
    public void onRadioButtonClicked(View view) {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.feel_level);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the five buttons feel_level0 to feel_level4 onto feel values 1 to 5. Each
                // choice rewrites the row at once, so picking another button overwrites the
                // earlier value. Any other id does nothing.
                switch (checkedId) {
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
        });
    }

    private void batSuKienTrenCactxtButton() {
        txbtn_do_it_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts with the same intent, so the same extras drive the repeated workout. A
                // recreate would restore this screen into the new workout, where it would mark the
                // new history row as done and replay the chosen feel onto it.
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
            }
        });
        txbtn_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAndReminderActivity.class);
                intent.putExtra("ReSe","Reminder");
                startActivity(intent);
            }
        });

        txbtn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkP();
                new ShareIMG().shareIMG(getActivity(), linearLayout);
            }
        });

        txbtn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI limits the handlers to email apps. The address
                // comes from the string resource.
                String Email = "mailto:" + getString(R.string.email);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(Email));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("Exeption", ex.toString());
                }
            }
        });

    }

    private void checkP()
    {
        // Write and read storage are checked separately, and each one not yet granted is requested
        // with request code 1. The answers go to the activity's permission callback, because the
        // activity is what is passed.
        permission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }

        permission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        }
    }

    private void khoiTaoVaAnhXa(View view) {
        txt_totalTime = (TextView) view.findViewById(R.id.txt_totalTime);
        // The argument is in milliseconds; a missing value defaults to 0 and displays as 00:00.
        int totalTime = getArguments().getInt("TotalTime", 0);

        // Minutes are not wrapped at 60, and seconds are the remainder. For 125000 ms this gives 2
        // minutes and 125 − 120 = 5 seconds, so "02:05". For 3725000 ms it gives "62:05".
        String durationText = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(totalTime),
                TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))
        );

        txt_totalTime.setText(getString(R.string.duration) + " : " + durationText);
        txbtn_do_it_again = (TextView) view.findViewById(R.id.button_do_it_again);
        txbtn_reminder = (TextView) view.findViewById(R.id.button_reminder);
        txbtn_share = (TextView) view.findViewById(R.id.button_share);
        txbtn_feedback = (TextView) view.findViewById(R.id.button_feedback);

        Button buttonBack = (Button) view.findViewById(R.id.backToback);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }

        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The share item is consumed here and returns true; every other item is passed to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_item_share: {
                checkP();
                new ShareIMG().shareIMG(getActivity(), linearLayout);
            }
                break;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }


}
