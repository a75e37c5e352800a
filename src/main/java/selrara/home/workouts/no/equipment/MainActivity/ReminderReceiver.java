/*
 * Builds and posts the daily reminder notification each time the alarm broadcast arrives. It first
 * makes sure the channel exists. It then wraps an intent that restarts the app from SplashActivity
 * in a PendingIntent, which becomes the notification's tap action. The notification id is fixed,
 * so each new reminder replaces the previous one rather than stacking.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import selrara.home.workouts.no.equipment.R;

/**
 * Fired by the daily alarm SettingAndReminderActivity sets. Posts a notification whose tap
 * starts the app from SplashActivity.
 */
public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Shared by createNotificationChannel and the builder; the two must match for the notification
     * to use this channel.
     */
    public static final String CHANNEL_ID = "workout_reminder";
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel with an existing id updates that channel rather than
            // adding another, so repeating this on every broadcast still leaves one channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.home_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops the
        // app's existing task, so a tap always begins again at SplashActivity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.home_reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
