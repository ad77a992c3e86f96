/*
 * Shows app notifications and schedules or cancels reminder alarms. scheduleReminder packs the
 * reminder id, message and the app name and icon resources into intent extras and sets a
 * wall-clock alarm for a service PendingIntent with request code 1000 plus the reminder id.
 * showNotification reads extras under the same keys and posts on a fixed channel that it creates
 * first. cancelReminders rebuilds the matching PendingIntents for request codes 1000 to 1005.
 * Every method catches its own exceptions, so failures stay silent apart from a debug log in
 * showNotification.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import core.GameListener;

import util.StringUtils;

public class NotificationHelper {

     public static void showNotification(Context context, Intent intent, Class<?> activityClass) {

        try {

            // A missing extra yields id 1 or resource 0; getString on a 0 name resource throws,
            // and the catch below absorbs it.
            int id = intent.getIntExtra("data_id",1);
            String msg = intent.getStringExtra("data_msg");

            int nameAPP = intent.getIntExtra("data_app_name",0);
            int iconAPP = intent.getIntExtra("data_app_icoapp",0);
            int iconNOT = intent.getIntExtra("data_app_iconot",0);

            // Must match the id used in createNotificationChannel.
            String CHANNEL_ID = "default_notifications";


            // Android 8 and later need the channel before posting; re-creating an existing channel
            // only updates its name and description.
            createNotificationChannel(context,nameAPP);

            // ASIGNAMOS EL ICONO DE LA APP
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), iconAPP);

            // A null or empty message falls back to the app name, so title and text match.
            if(StringUtils.isEmpty(msg)) {
                msg =  context.getString(nameAPP);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setLargeIcon(logo)
                    .setSmallIcon(iconNOT)
                    .setContentTitle(context.getString(nameAPP))
                    .setContentText(msg)
                    .setAutoCancel(true);


            // Tapping opens activityClass with its declared parent stack behind it; FLAG_IMMUTABLE
            // is required for PendingIntents on recent Android versions.
            Intent pendingRestartIntent = new Intent(context, activityClass);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(activityClass);
            stackBuilder.addNextIntent(pendingRestartIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent);


            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same id replaces the earlier notification.
            notificationManager.notify(id, builder.build());

        } catch (Exception ex) {
            Log.d("@@@MAIN","ERROR: " + ex.getLocalizedMessage());
        }
    }

    public static void cancelReminders(@NonNull Activity activity, @NonNull AppLauncherBase config) {
        try {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            if(alarmManager != null) {

                Intent intentAlarm = new Intent(activity, config.targetActivity);

                // Covers request codes 1000 to 1005, so only reminders with ids 0 to 5 are
                // cancelled. Matching needs the same target class and request code; extras are
                // ignored when PendingIntents are compared.
                for(int x = 0; x < 6; x++) {

                    PendingIntent pendingIntent = PendingIntent.getService(activity, 1000+x, intentAlarm,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    if (pendingIntent != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void cancelAllNotifications(Context context) {

        try {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            if(notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception ignored) {
        }
    }

    public static void scheduleReminder(@NonNull Activity activity, @NonNull AppLauncherBase config, @NonNull GameListener.Notification reminder) {
        try {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            if(alarmManager != null) {

                Intent intentAlarm = new Intent(activity, config.targetActivity);

                /*------PUTEXTRA------*/
                intentAlarm.putExtra("data_id", reminder.id);
                intentAlarm.putExtra("data_msg", reminder.message);
                intentAlarm.putExtra("data_app_name", config.layout.appNameRes);
                intentAlarm.putExtra("data_app_icoapp", config.icon.appIconRes);
                intentAlarm.putExtra("data_app_iconot", config.icon.notificationIconRes);


                // Reusing the request code and intent replaces any alarm already set for this
                // reminder id, and FLAG_UPDATE_CURRENT swaps in the new extras.
                PendingIntent pendingIntent = PendingIntent.getService(activity, 1000+reminder.id, intentAlarm,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                if (pendingIntent != null) {


                    // Absolute wall-clock time: a delay of 3600 seconds fires 3,600,000 ms from
                    // now.
                    long timeout = System.currentTimeMillis() + (reminder.delaySeconds * 1000);

                    // Below Android 6, exact timing uses setExact on 4.4 and later and set before
                    // that; from 6 on, setExactAndAllowWhileIdle lets the alarm fire during Doze.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeout, pendingIntent);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, timeout, pendingIntent);
                        }

                    } else {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeout, pendingIntent);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void createNotificationChannel(Context context, int nameAPP) {

        try {

            // Must equal CHANNEL_ID in showNotification so posts land on this channel.
            String CHANNEL_ID = "default_notifications";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The app name serves as both channel name and description.
                CharSequence name = context.getString(nameAPP);
                String description = context.getString(nameAPP);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

                channel.setDescription(description);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Exception ignored) {
        }
    }
}
