/*
 * Posts a prayer reminder each time its alarm broadcast arrives, unless the prayer switch in
 * MySharePreference has been turned off. It first records "prayers" in the shared
 * CommonUtils.dailyNotification field. It then wraps a launch of SplashScreenNotification in a
 * PendingIntent so that tapping the notification opens that screen. On Android O and later it
 * registers a high-importance channel keyed by the app name before posting, using MID as the
 * notification id.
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

import yuku.alkitab.base.ac.SplashScreenNotification;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

public class PrayerAlarmReceiver extends BroadcastReceiver {
    /**
     * Assigned only on API 26 and later; below that it stays null, which is harmless because those
     * releases have no channels.
     */
    String CHANNEL_ID;
    /**
     * Notification id for this instance, starting at 40; the verse receiver starts at 20 and the
     * wisdom receiver at 30, so their first posts do not replace one another.
     */
    int MID = 40;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (MySharePreference.getPrayerNotification(context)) {
            long currentMillisSeconds = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Static value shared with other code; it is written when the notification is posted,
            // not when it is tapped.
            CommonUtils.dailyNotification="prayers";
            Intent launchIntent = new Intent(context, SplashScreenNotification.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later pending intent for the same
            // activity and request code updates this one instead of creating a second.
            PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);



            Uri alarmSound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // All three receivers use the app name as the channel id, so they share one channel.
            // Re-creating an existing channel only updates its name, for example app name plus
            // "40" here, so the name shown ends up coming from whichever receiver ran last.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ID = context.getResources().getString(R.string.app_name);
                String name = context.getResources().getString(R.string.app_name)+ MID;
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID,
                        name,
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(mChannel);
            }


            // The vibration pattern starts with a 1000 ms delay, then alternates 1000 ms on and
            // 1000 ms off. On API 26 and later, the channel's settings govern sound and vibration
            // instead of these builder values.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_daily_devotion)
                    .setContentTitle(context.getResources().getString(R.string.home_prayer))
                    .setContentText(context.getResources().getString(R.string.notification_mgs_prayer))
                    .setSound(alarmSound)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setWhen(currentMillisSeconds)
                    .setContentIntent(pi)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationManager.notify(MID, builder.build());
            // Later posts from this same instance get 41, 42 and so on, so they appear alongside
            // earlier ones instead of replacing them.
            MID++;

        }
    }
}
