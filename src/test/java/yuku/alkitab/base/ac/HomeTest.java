/*
 * Robolectric tests of the home screen and the screens around it. Each test builds activities,
 * clicks views by id, then reads what the shadows recorded: started intents, scheduled alarms,
 * shown dialogs and stored preferences. home() makes a fresh HomeActivity on each call, and stored
 * preferences carry over between those instances within one test. TestSupport.nextStarted takes
 * the next activity the application started and fails unless it has the given class.
 */
package yuku.alkitab.base.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.test.TestSupport.click;
import static yuku.alkitab.test.TestSupport.nextStarted;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Switch;

import com.facebook.FacebookActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import yuku.alkitab.audiobible.activity.AudioVersionActivity;
import yuku.alkitab.audiobible.activity.AudioVolumeActivty;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.IsiActivity;
import yuku.alkitab.base.util.AdmobClickUtils;
import yuku.alkitab.dailynotification.MySharePreference;
import yuku.alkitab.dailynotification.PrayerAlarmReceiver;
import yuku.alkitab.dailynotification.VerseAlarmReceiver;
import yuku.alkitab.dailynotification.WisdomAlarmReceiver;
import yuku.alkitab.debug.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // homeOption is static, so its value would leak from one test into the next; two tests
        // assert it becomes 1 after a tile click.
        AdmobClickUtils.homeOption = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
    }

    private void cancelAll() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling by each alarm's PendingIntent empties the shadow's list, so later checks see
        // only alarms scheduled after this call.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) am.cancel(alarm.operation);
    }

    private HomeActivity home() {
        // setup() drives the activity through create, start and resume into view, so whatever the
        // screen does on startup has already run when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void launcherShowsTheIntroUntilItsLastStepThenHome() {
        // On a first launch the intro flag is unset, so the splash starts IntroActivity;
        // nextStarted consumes that intent, which leaves the later check to see only the second
        // launch.
        Robolectric.buildActivity(SplashScreenNotification.class).setup();
        nextStarted(IntroActivity.class);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Three of the four Next clicks leave the intro flag false; only the fourth sets it,
        // starts HomeActivity and finishes the intro.
        for (int i = 0; i < 3; i++) click(intro, R.id.txtNextIntro);
        assertFalse(AudioSharePreference.getIntroScreen(app));
        click(intro, R.id.txtNextIntro);
        assertTrue(AudioSharePreference.getIntroScreen(app));
        nextStarted(HomeActivity.class);
        assertTrue(intro.isFinishing());

        // With the flag stored, a second splash launch goes straight to the home screen.
        Robolectric.buildActivity(SplashScreenNotification.class).setup();
        nextStarted(HomeActivity.class);
    }

    @Test
    public void firstOpenSchedulesTheThreeDailyAlarmsAtEleven() {
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Set<String> receivers = new HashSet<>();
        // Every alarm must fire at 11:00 and repeat daily; the set of receiver names then shows
        // that exactly these three classes are targeted, though it would not catch two alarms for
        // one receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(11, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, c.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(Set.of(PrayerAlarmReceiver.class.getName(), VerseAlarmReceiver.class.getName(), WisdomAlarmReceiver.class.getName()), receivers);
        assertFalse(MySharePreference.getIsFirstTimeOpen(app));

        // After the list is emptied, a second home screen schedules nothing because the first-open
        // flag is already false.
        cancelAll();
        home();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyTilesOpenTheirScreensThroughTheInterstitialOnce() {
        HomeActivity home = home();
        // The prayer tile sets homeOption to 1, opens its screen and finishes home, so each of the
        // other tiles is tapped on a new home screen.
        click(home, R.id.liner_daily_prayers);
        assertEquals(1, AdmobClickUtils.homeOption);
        nextStarted(DailyePrayerActivity.class);
        assertTrue(home.isFinishing());

        click(home(), R.id.liner_daily_wisdom);
        nextStarted(DailyeWisdomActivity.class);
        click(home(), R.id.liner_daily_verse);
        nextStarted(DailyeVerseNewActivity.class);
    }

    @Test
    public void bibleAndAudioTilesOpenTheReaderAndTheAudioBible() {
        click(home(), R.id.relativeBible);
        nextStarted(IsiActivity.class);

        HomeActivity home = home();
        // With no audio language stored, the tile opens the version list and finishes home.
        click(home, R.id.liner_audio_bible);
        assertEquals(1, AdmobClickUtils.homeOption);
        nextStarted(AudioVersionActivity.class);
        assertTrue(home.isFinishing());

        // Once a language is stored, the same tile opens the volume list and the home screen stays
        // open.
        AudioSharePreference.setisLanguageSelected(app);
        home = home();
        click(home, R.id.liner_audio_bible);
        nextStarted(AudioVolumeActivty.class);
        assertFalse(home.isFinishing());
    }

    @Test
    public void settingsDialogStoresTheFlagsAndReschedulesAnAlarm() {
        click(home(), R.id.imgSetting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.switchVerse)).performClick();
        assertFalse(MySharePreference.getVerseNotification(app));
        assertTrue(MySharePreference.getPrayerNotification(app));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Emptying the list first makes getNextScheduledAlarm return the single alarm the time
        // picker sets.
        cancelAll();
        dialog.findViewById(R.id.btnWisdomPrayer).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming 7:30 reschedules the wisdom receiver's alarm at that hour and minute.
        picker.updateTime(7, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals(WisdomAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        dialog.findViewById(R.id.txtDone).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAppSendsTheMessageAndFacebookShareOpensTheSdk() {
        HomeActivity home = home();
        click(home, R.id.imgShareApp);
        // The share tile starts a chooser that wraps an ACTION_SEND intent; startsWith allows text
        // after the share message.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.shareApp_msg)));

        click(home, R.id.imgFacebookShareMain);
        nextStarted(FacebookActivity.class);
    }

    @Test
    public void backAsksToExitYesClosesNoOpensTheStorePage() {
        HomeActivity home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtNo).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storePageFallsBackToTheWebWithoutAMarketApp() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        HomeActivity home = home();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNo).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
