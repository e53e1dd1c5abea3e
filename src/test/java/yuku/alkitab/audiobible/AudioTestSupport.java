package yuku.alkitab.audiobible;

import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.test.TestSupport.nextStarted;
import static yuku.alkitab.test.TestSupport.row;
import static yuku.alkitab.test.TestSupport.startDbt;
import static yuku.alkitab.test.TestSupport.waitFor;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import yuku.alkitab.audiobible.activity.AudioBookActivity;
import yuku.alkitab.audiobible.activity.AudioChapterActivity;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.audiobible.player.NotificationService;
import yuku.alkitab.base.util.AdmobClickUtils;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

/**
 * Setup shared by the audio Bible tests: the DBT stand-in, permissions, a media player that plays
 * any source for a second, and the player's static state as at a fresh start.
 */
public class AudioTestSupport {
    /** the application of the running test */
    public static Context app;

    public static void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startDbt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioChapterActivity.mHandler.removeCallbacks(AudioChapterActivity.mUpdateTimeTask);
        NotificationService.player = null;
        NotificationService.isFirstTimeOpen = false;
        NotificationService.currentSong = 0;
        AudioChapterActivity.strChapterDetails = null;
        CommonUtils.isShuffle = false;
        CommonUtils.isTextAudio = true;
        CommonUtils.audioDownloadPathBooks = "";
        AdmobClickUtils.Audiobible = 0;
    }

    public static void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Does what the system does with the service start the app asked for: creates the service,
     * hands it the intent, and lists it as running.
     */
    public static NotificationService runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        return controller.get();
    }

    /**
     * Opens a book of the English New Testament as its screen does, and runs the player service
     * that the chapter screen starts.
     */
    public static AudioChapterActivity openBook(int position) {
        Intent intent = new Intent(app, AudioBookActivity.class).putExtra("damID", "ENGKJVN2DA").putExtra("title", "King James Version");
        AudioSharePreference.setTextDAMID(app, "ENGKJVN2ET");
        CommonUtils.audioDownloadPathLanguage = "ENG";
        CommonUtils.audioDownloadPathVolumes = "King James Version";
        AudioBookActivity books = Robolectric.buildActivity(AudioBookActivity.class, intent).setup().get();
        ListView list = books.findViewById(R.id.listBooks);
        rows(list, 2);
        shadowOf(list).performItemClick(position);
        AudioChapterActivity a = Robolectric.buildActivity(AudioChapterActivity.class, nextStarted(AudioChapterActivity.class)).setup().get();
        runStartedService();
        rows(a.findViewById(R.id.listChapter), 2);
        return a;
    }

    /**
     * Taps the chapter or playlist item at the position and waits until it plays.
     */
    public static void play(AudioChapterActivity a, int position, String source) {
        row(a.findViewById(R.id.listChapter), position).findViewById(R.id.txtChapterName).performClick();
        playing(source);
    }

    /**
     * Waits until the player plays the source: a URL or a file.
     */
    public static void playing(String source) {
        waitFor(() -> NotificationService.player.isPlaying()
                && DataSource.toDataSource(source).equals(shadowOf(NotificationService.player).getDataSource()));
    }

    /**
     * @return the URL of a chapter's audio of the English New Testament on the DBT stand-in.
     */
    public static String audio(String bookAndChapter) throws Exception {
        return startDbt() + "audio/ENGKJVN2DA/" + bookAndChapter + ".wav";
    }

    /**
     * Waits until the list has the number of rows.
     */
    public static void rows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }
}
