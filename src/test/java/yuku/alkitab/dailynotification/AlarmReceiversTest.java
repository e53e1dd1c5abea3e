/*
 * Robolectric tests that call the daily alarm receivers' onReceive directly and inspect what the
 * NotificationManager shadow recorded. deliver checks the single posted notification's title,
 * small icon and channel id, which must equal the app_name string. opened returns the intent a tap
 * would send. The prayer test instead builds HomeActivity so that real scheduled alarms exist,
 * fires the prayer one with its own intent, and follows the notification through
 * SplashScreenNotification to the prayer screen. The last test switches off all three stored flags
 * and expects no notification.
 */
package yuku.alkitab.dailynotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.test.TestSupport.nextStarted;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import yuku.alkitab.base.ac.DailyePrayerActivity;
import yuku.alkitab.base.ac.HomeActivity;
import yuku.alkitab.base.ac.DailyeVerseNewActivity;
import yuku.alkitab.base.ac.DailyeWisdomActivity;
import yuku.alkitab.base.ac.SplashScreenNotification;
import yuku.alkitab.debug.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** delivers the alarm and returns the one notification it posted */
    private Notification deliver(BroadcastReceiver receiver, int title) {
        receiver.onReceive(app, new Intent());
        // Expecting exactly one notification relies on each test starting with a fresh application
        // whose shadow has recorded nothing.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon_daily_devotion, n.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), n.getChannelId());
        return n;
    }

    private Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void prayerAlarmOpensThePrayerScreenThroughTheSplash() throws Exception {
        // The first home screen schedules the daily alarms, as HomeTest checks, which supplies
        // real PendingIntents to fire.
        Robolectric.buildActivity(HomeActivity.class).setup();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // the system hands the alarm's intent to the receiver the manifest declares
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // getReceiverInfo throws NameNotFoundException when the manifest declares no such
            // receiver, which fails the test; that is why the method declares throws Exception.
            app.getPackageManager().getReceiverInfo(fired.getComponent(), 0);
            // Only the prayer alarm is fired, so one notification results.
            if (fired.getComponent().getClassName().equals(PrayerAlarmReceiver.class.getName())) {
                new PrayerAlarmReceiver().onReceive(app, fired);
            }
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.home_prayer), n.extras.getString(Notification.EXTRA_TITLE));
        Intent intent = opened(n);
        assertEquals(SplashScreenNotification.class.getName(), intent.getComponent().getClassName());
        // The splash gets the notification's intent as its launch intent and must forward to the
        // prayer screen.
        Robolectric.buildActivity(SplashScreenNotification.class, intent).setup();
        nextStarted(DailyePrayerActivity.class);
    }

    @Test
    public void verseAlarmOpensTheVerseScreen() {
        Notification n = deliver(new VerseAlarmReceiver(), R.string.home_verse);
        assertEquals(DailyeVerseNewActivity.class.getName(), opened(n).getComponent().getClassName());
    }

    @Test
    public void wisdomAlarmOpensTheWisdomScreen() {
        Notification n = deliver(new WisdomAlarmReceiver(), R.string.home_wisdon);
        assertEquals(DailyeWisdomActivity.class.getName(), opened(n).getComponent().getClassName());
    }

    @Test
    public void aSwitchedOffFlagPostsNothing() {
        // With every stored flag off, none of the receivers may post, even given a bare Intent.
        MySharePreference.setPrayerNotification(app, false);
        MySharePreference.setVerseNotification(app, false);
        MySharePreference.setWisdomNotification(app, false);
        new PrayerAlarmReceiver().onReceive(app, new Intent());
        new VerseAlarmReceiver().onReceive(app, new Intent());
        new WisdomAlarmReceiver().onReceive(app, new Intent());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
