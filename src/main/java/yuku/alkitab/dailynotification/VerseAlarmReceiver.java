/*
 * Posts a daily verse reminder when its alarm broadcast arrives, unless the verse switch in
 * MySharePreference is off. Before building the notification it writes two static fields shared
 * with the rest of the app. It then prepares a tap action that opens DailyeVerseNewActivity
 * directly. On Android O and later it registers the same app-name channel the other receivers use,
 * then posts with MID as the id and increments it.
 */
package yuku.alkitab.dailynotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import yuku.alkitab.base.ac.DailyeVerseNewActivity;
import yuku.alkitab.base.util.AdmobClickUtils;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

public class VerseAlarmReceiver extends BroadcastReceiver {
    String CHANNEL_ID;
    /**
     * Starts at 20, keeping verse ids apart from the wisdom ids (30) and prayer ids (40) for the
     * first posts.
     */
    int MID = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to true, so the reminder fires unless the user has stored false.
        if (MySharePreference.getVerseNotification(context)) {
            long currentMillisSeconds = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The value left in the shared field after these two assignments is "none".
            CommonUtils.dailyNotification = "verse";
            CommonUtils.dailyNotification = "none";
            // Static field in AdmobClickUtils, set at post time before the tap intent is built.
            AdmobClickUtils.homeOption=1;
            // CLEAR_TOP removes any activities above an existing DailyeVerseNewActivity in its
            // task, so the tap returns to that instance rather than stacking a new copy on top of
            // it.
            Intent launchIntent = new Intent(context, DailyeVerseNewActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The channel id is the same app-name string used by the prayer and wisdom receivers;
            // only the display name differs, ending in this receiver's current MID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ID = context.getResources().getString(R.string.app_name);
                String name = context.getResources().getString(R.string.app_name) + MID;
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID,
                        name,
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(mChannel);
            }


            // The title and text come from the verse strings. Auto-cancel removes the notification
            // once it is tapped, and setWhen stamps it with the time read at the start of
            // onReceive.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_daily_devotion)
                    .setContentTitle(context.getResources().getString(R.string.home_verse))
                    .setContentText(context.getResources().getString(R.string.notification_mgs_verse))
                    .setSound(alarmSound)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setWhen(currentMillisSeconds)
                    .setContentIntent(pi)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationManager.notify(MID, builder.build());
            // Moves the next id from this instance up by one, so a second post shows as 21.
            MID++;


        }

    }
}
