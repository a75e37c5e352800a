/*
 * Settings and reminder screen backed by one SharedPreferences file. onCreate wires only the views
 * of the layout it chose. xulySetting binds the language picker and two switches, and xulyReminder
 * binds the time row and the on/off switch. On the reminder path, the hour, minute and on state
 * are saved first. datNhacNho then schedules a repeating alarm on ReminderReceiver through
 * taoPendingIntent, and huyNhacNho cancels it through an equal PendingIntent. txtTime and
 * swReminder are set only in reminder mode, so hienGio and the alarm methods belong to that path
 * alone.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import selrara.home.workouts.no.equipment.R;

/**
 * One screen with two modes chosen by the "ReSe" extra. "Setting" picks the language and the
 * sound and screen-on switches the workout screens read; "Reminder" picks the time of a daily
 * reminder and turns it on or off. Everything is saved in MainActivity.SHAREPRE.
 */
public class SettingAndReminderActivity extends AppCompatActivity {
    /**
     * Keys in MainActivity.SHAREPRE; hour and minute default to 7 and 0 wherever they are read, so
     * a reminder that was never set shows and schedules 07:00.
     */
    public static final String REMINDER_HOUR = "REMINDER_HOUR";
    public static final String REMINDER_MINUTE = "REMINDER_MINUTE";
    /**
     * Records only the switch state; the alarm itself is set or cancelled at the moment the switch
     * changes.
     */
    public static final String REMINDER_ON = "REMINDER_ON";
    /**
     * Request code of the alarm's PendingIntent. Setting and cancelling must build the same one.
     */
    private static final int REQUEST_REMINDER = 100;
    private SharedPreferences sharedPre;
    private TextView txtTime;
    private SwitchCompat swReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        sharedPre = getSharedPreferences(MainActivity.SHAREPRE, Context.MODE_PRIVATE);
        // Any value other than "Reminder" shows the settings.
        if ("Reminder".equals(getIntent().getStringExtra("ReSe"))) {
            setContentView(R.layout.activity_reminder);
            setTitle(R.string.home_reminder);
            xulyReminder();
        } else {
            setContentView(R.layout.activity_setting);
            setTitle(R.string.home_setting);
            xulySetting();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void xulySetting() {
        final String[] appLang = getResources().getStringArray(R.array.home_language_codes);
        final String[] appLangName = getResources().getStringArray(R.array.home_language_names);
        final TextView txtLanguage = (TextView) findViewById(R.id.home_txt_language);
        String current = new LanguageReturn(this).getLanguage();
        // Stays at the first entry when the saved code matches none of home_language_codes; both
        // arrays are read by the same index, so they must be in the same order and of equal
        // length.
        int index = 0;
        for (int i = 0; i < appLang.length; i++) {
            if (appLang[i].equals(current)) {
                index = i;
            }
        }
        txtLanguage.setText(appLangName[index]);
        // Copied into a final local because the anonymous listener below can capture only final
        // variables.
        final int checked = index;
        LinearLayout linLanguage = (LinearLayout) findViewById(R.id.home_lin_language);
        linLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(SettingAndReminderActivity.this);
                b.setTitle(R.string.home_language);
                b.setSingleChoiceItems(appLangName, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor edit = sharedPre.edit();
                        edit.putString(MainActivity.NAME_SAVE, appLang[which]);
                        edit.putString(MainActivity.DES_SAVE, appLangName[which]);
                        // commit writes synchronously, so the new code is stored before the next
                        // line runs and before recreate().
                        edit.commit();
                        new caiDatConfirgution(getApplicationContext()).okSetting();
                        dialog.dismiss();
                        // This screen is built again in the new language; MainActivity sees the
                        // new code in onResume and does the same.
                        recreate();
                    }
                });
                b.setNegativeButton(R.string.cancel, null);
                b.show();
            }
        });

        // Same file and keys as DoingBREAK, DoingPLAY, Frag_Break30, Frag_Play30 and the
        // challenge screens read, with the same default true.
        SwitchCompat swSound = (SwitchCompat) findViewById(R.id.home_sw_sound);
        swSound.setChecked(sharedPre.getBoolean(KEY_STRING.SOUNDON, true));
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPre.edit().putBoolean(KEY_STRING.SOUNDON, isChecked).commit();
            }
        });
        SwitchCompat swScreen = (SwitchCompat) findViewById(R.id.home_sw_screen);
        swScreen.setChecked(sharedPre.getBoolean(KEY_STRING.SCREENON, true));
        swScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPre.edit().putBoolean(KEY_STRING.SCREENON, isChecked).commit();
            }
        });
    }

    private void xulyReminder() {
        txtTime = (TextView) findViewById(R.id.home_txt_time);
        swReminder = (SwitchCompat) findViewById(R.id.home_sw_reminder);
        // The saved time is shown before any listener exists.
        hienGio();
        // The saved state is shown before the listener is set, so opening the screen changes
        // no alarm.
        swReminder.setChecked(sharedPre.getBoolean(REMINDER_ON, false));
        swReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving first keeps the stored flag in step with the switch, whether the change
                // came from a tap or from setChecked(true) in onTimeSet.
                sharedPre.edit().putBoolean(REMINDER_ON, isChecked).commit();
                if (isChecked) {
                    datNhacNho();
                } else {
                    huyNhacNho();
                }
            }
        });
        LinearLayout linTime = (LinearLayout) findViewById(R.id.home_lin_time);
        linTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the saved time (07:00 if none) in the device's 12- or
                // 24-hour style.
                new TimePickerDialog(SettingAndReminderActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        SharedPreferences.Editor edit = sharedPre.edit();
                        edit.putInt(REMINDER_HOUR, hourOfDay);
                        edit.putInt(REMINDER_MINUTE, minute);
                        edit.commit();
                        hienGio();
                        // Picking a time means a reminder is wanted: turning the switch on
                        // schedules it, and when it is on already the alarm moves to the new time.
                        if (swReminder.isChecked()) {
                            datNhacNho();
                        } else {
                            // setChecked(true) fires the switch listener, which saves REMINDER_ON
                            // and calls datNhacNho, so the alarm is scheduled exactly once here.
                            swReminder.setChecked(true);
                        }
                    }
                }, sharedPre.getInt(REMINDER_HOUR, 7), sharedPre.getInt(REMINDER_MINUTE, 0),
                        DateFormat.is24HourFormat(SettingAndReminderActivity.this)).show();
            }
        });
    }

    private void hienGio() {
        int hour = sharedPre.getInt(REMINDER_HOUR, 7);
        int minute = sharedPre.getInt(REMINDER_MINUTE, 0);
        // Always two-digit 24-hour text whatever the picker's style: hour 7, minute 5 gives
        // "07:05".
        txtTime.setText(String.format("%02d:%02d", hour, minute));
    }

    /**
     * Both datNhacNho and huyNhacNho build their PendingIntent here with the same request code,
     * component and flags, so AlarmManager treats them as equal and cancel removes the alarm set
     * earlier. FLAG_UPDATE_CURRENT reuses an existing PendingIntent instead of making another.
     */
    private PendingIntent taoPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), ReminderReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(getApplicationContext(), REQUEST_REMINDER, intent, flags);
    }

    /**
     * Repeats every day from the next time the saved hour and minute come round: today if that
     * time is still ahead, otherwise tomorrow.
     */
    private void datNhacNho() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, sharedPre.getInt(REMINDER_HOUR, 7));
        calendar.set(Calendar.MINUTE, sharedPre.getInt(REMINDER_MINUTE, 0));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 08:30 with a saved time of 07:00, today's 07:00 is already past, so the first alarm
        // is tomorrow at 07:00; a time equal to now also counts as past.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // setRepeating replaces any earlier alarm with an equal PendingIntent, so moving the time
        // leaves only the new alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, taoPendingIntent());
        // From API 33 a notification shows only once the user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // The request comes from inside the switch listener, so it appears when the reminder
            // is turned on or a new time is picked while it is on.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_REMINDER);
        }
    }

    private void huyNhacNho() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = taoPendingIntent();
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent too means the next datNhacNho gets a fresh one from
        // taoPendingIntent.
        pendingIntent.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just finishes, returning to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
