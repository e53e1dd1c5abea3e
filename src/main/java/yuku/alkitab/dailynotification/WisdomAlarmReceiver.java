/*
 * Posts a daily wisdom reminder on each alarm broadcast, unless the wisdom switch in
 * MySharePreference is false. It stores "wisdom" in the static CommonUtils.dailyNotification
 * field. It builds a tap action that opens DailyeWisdomActivity, ensures the shared app-name
 * channel exists on Android O and later, and posts using MID as the notification id.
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

import yuku.alkitab.base.ac.DailyeWisdomActivity;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

public class WisdomAlarmReceiver extends BroadcastReceiver {
    String CHANNEL_ID;
    /**
     * Starts at 30, between the verse (20) and prayer (40) ranges, so the first post of each kind
     * gets a distinct id.
     */
    int MID = 30;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Defaults to true when the key was never written or the preferences were cleared.
        if (MySharePreference.getWisdomNotification(context)) {
            long currentMilliseconds = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CommonUtils.dailyNotification = "wisdom";
            Intent launchIntent = new Intent(context, DailyeWisdomActivity.class);

            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 plus FLAG_UPDATE_CURRENT updates an existing matching pending intent
            // rather than creating a duplicate.
            PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Channels exist only from API 26. Re-creating one with an existing id leaves its
            // importance unchanged and only renames it, here to the app name followed by this
            // instance's MID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ID = context.getResources().getString(R.string.app_name);
                String name = context.getResources().getString(R.string.app_name) + MID;
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID,
                        name,
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(mChannel);
            }

            // The vibration pattern is a 1000 ms wait followed by two 1000 ms buzzes separated by
            // 1000 ms pauses. On API 26 and later, the channel's settings govern sound and
            // vibration.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_daily_devotion)
                    .setContentTitle(context.getResources().getString(R.string.home_wisdon))
                    .setContentText(context.getResources().getString(R.string.notification_mgs_wisdom))
                    .setSound(alarmSound)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setWhen(currentMilliseconds)
                    .setContentIntent(pi)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationManager.notify(MID, builder.build());
            // The next post from this same instance uses 31, so it does not overwrite the current
            // notification.
            MID++;
        }
    }
}
