/*
 * Tests NotificationService, the audio player's foreground service, driven three ways: by its
 * notification actions, by the chapter screen's buttons, and by audio focus changes. Each test
 * opens a book with AudioTestSupport.openBook, which also creates the service the chapter screen
 * starts. The test then waits with playing(...) until the shared static player reports the
 * expected source. The service is reached through its static notificationService field, and
 * commands are delivered by calling onStartCommand directly.
 */
package yuku.alkitab.audiobible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.audiobible.AudioTestSupport.app;
import static yuku.alkitab.audiobible.AudioTestSupport.audio;
import static yuku.alkitab.audiobible.AudioTestSupport.openBook;
import static yuku.alkitab.audiobible.AudioTestSupport.play;
import static yuku.alkitab.audiobible.AudioTestSupport.playing;
import static yuku.alkitab.audiobible.AudioTestSupport.rows;
import static yuku.alkitab.test.TestSupport.click;
import static yuku.alkitab.test.TestSupport.nextStarted;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yuku.alkitab.audiobible.activity.AudioChapterActivity;
import yuku.alkitab.audiobible.player.NotificationService;
import yuku.alkitab.debug.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Each notification button's action is this prefix followed by a button name, such as "play"
     * or "next".
     */
    private static final String ACTION = "com.marothiatechs.customnotification.action.";

    @Before
    public void setUp() throws Exception {
        AudioTestSupport.setUp();
    }

    /**
     * Delivers the action straight to the running instance instead of through startService, so it
     * is handled before send returns. Start id 2 follows the 1 used when the service was first
     * started.
     */
    private static void send(String action) {
        NotificationService.notificationService.onStartCommand(new Intent(app, NotificationService.class).setAction(ACTION + action), 0, 2);
    }

    @Test
    public void theNotificationDrivesPlaybackAndReopensThePlayerWhoseExitStopsIt() throws Exception {
        AudioChapterActivity a = openBook(0);
        play(a, 0, audio("Matt/5"));
        NotificationService service = NotificationService.notificationService;
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses separate collapsed and expanded layouts and id 101.
        assertEquals(R.layout.status_bar, n.contentView.getLayoutId());
        assertEquals(R.layout.status_bar_expanded, n.bigContentView.getLayoutId());
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        for (String button : new String[]{"main", "prev", "play", "next", "stopforeground"}) {
            Intent intent = new Intent(app, NotificationService.class).setAction(ACTION + button);
            // With FLAG_NO_CREATE, getService returns null unless a matching PendingIntent already
            // exists. A non-null result shows that the notification registered that button's
            // action with request code 0.
            assertNotNull(button, PendingIntent.getService(app, 0, intent, PendingIntent.FLAG_NO_CREATE));
        }

        // "play" toggles: the first pauses and the second resumes.
        send("play");
        assertFalse(NotificationService.player.isPlaying());
        send("play");
        assertTrue(NotificationService.player.isPlaying());
        // "next" and "prev" step through the chapter list: Matt/5 to Matt/6 and back.
        send("next");
        playing(audio("Matt/6"));
        send("prev");
        playing(audio("Matt/5"));

        // "main" reopens the chapter screen with isFrom "notification". That screen shows the
        // chapter now playing, Chapter 5.
        send("main");
        Intent reopen = nextStarted(AudioChapterActivity.class);
        assertEquals("notification", reopen.getStringExtra("isFrom"));
        AudioChapterActivity again = Robolectric.buildActivity(AudioChapterActivity.class, reopen).setup().get();
        rows(again.findViewById(R.id.listChapter), 2);
        assertEquals("Chapter 5", ((TextView) again.findViewById(R.id.txtChapterNumber)).getText().toString());

        // Leaving the player needs confirmation. It finishes the screen and asks the service to
        // stop through the stopforeground action, which is then delivered by hand.
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(again.isFinishing());
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ACTION + "stopforeground", stop.getAction());
        service.onStartCommand(stop, 0, 3);
        // Stopping pauses the player, stops the service itself and leaves no notification posted.
        assertFalse(NotificationService.player.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void theFirstPlayLoadsTheCurrentChapterAndTheEndsOnlyTellSo() throws Exception {
        AudioChapterActivity a = openBook(1);
        // Play with no chapter tapped loads the current chapter, the book's first (John/1).
        click(a, R.id.imgPlayPause);
        playing(audio("John/1"));
        // At the first chapter, previous only shows audio_player_msg_pri and keeps John/1 playing.
        click(a, R.id.imgPriv);
        assertEquals(app.getString(R.string.audio_player_msg_pri), ShadowToast.getTextOfLatestToast());
        playing(audio("John/1"));
        // The list holds two chapters, so next goes to John/3. A second next is at the end: it
        // only toasts audio_player_msg_next, and currentSong stays 1.
        click(a, R.id.imgNext);
        playing(audio("John/3"));
        click(a, R.id.imgNext);
        assertEquals(app.getString(R.string.audio_player_msg_next), ShadowToast.getTextOfLatestToast());
        assertEquals(1, NotificationService.currentSong);
    }

    @Test
    public void lostAudioFocusPausesAndRegainedFocusResumes() throws Exception {
        AudioChapterActivity a = openBook(0);
        play(a, 0, audio("Matt/5"));
        NotificationService service = NotificationService.notificationService;
        // A transient loss pauses, and regaining focus resumes.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(NotificationService.player.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(NotificationService.player.isPlaying());

        // After the user pauses through "play", a full loss followed by a gain leaves the player
        // paused.
        send("play");
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(NotificationService.player.isPlaying());
    }
}
