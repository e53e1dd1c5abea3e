/*
 * Robolectric tests of the audio Bible chapter screen: playback controls, moving on across
 * chapters and books, downloads, playlists and sharing. Each test starts from
 * AudioTestSupport.setUp and drives the screen by clicks. It then checks the static
 * NotificationService.player, CommonUtils.isShuffle, AudioSharePreference, and the AudioDatabase
 * and PlaylistDatabase tables. Several results arrive later, so the tests poll them with waitFor.
 */
package yuku.alkitab.audiobible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.audiobible.AudioTestSupport.app;
import static yuku.alkitab.audiobible.AudioTestSupport.audio;
import static yuku.alkitab.audiobible.AudioTestSupport.openBook;
import static yuku.alkitab.audiobible.AudioTestSupport.play;
import static yuku.alkitab.audiobible.AudioTestSupport.playing;
import static yuku.alkitab.audiobible.AudioTestSupport.rows;
import static yuku.alkitab.audiobible.AudioTestSupport.runStartedService;
import static yuku.alkitab.test.TestSupport.click;
import static yuku.alkitab.test.TestSupport.nextStarted;
import static yuku.alkitab.test.TestSupport.row;
import static yuku.alkitab.test.TestSupport.waitFor;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yuku.alkitab.audiobible.activity.AudioChapterActivity;
import yuku.alkitab.audiobible.activity.AudioVolumeActivty;
import yuku.alkitab.audiobible.bean.PlaylistBean;
import yuku.alkitab.audiobible.database.AudioDatabase;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.audiobible.database.PlaylistDatabase;
import yuku.alkitab.audiobible.player.NotificationService;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

@RunWith(RobolectricTestRunner.class)
public class AudioChapterTest {
    @Before
    public void setUp() throws Exception {
        AudioTestSupport.setUp();
    }

    private static String text(AudioChapterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedChapterPlaysWithItsTextAndTheControlsWork() throws Exception {
        AudioChapterActivity a = openBook(0);
        // The first row joins book and chapter on two lines; Matthew's first listed chapter is 5.
        assertEquals("Matthew\nChapter 5", text(row(a.findViewById(R.id.listChapter), 0).findViewById(R.id.txtChapterName)));
        play(a, 0, audio("Matt/5"));
        assertEquals("Chapter 5", text(a, R.id.txtChapterNumber));
        // The chapter text arrives later and shows verse 3 as "3. " followed by its text.
        waitFor(() -> text(a, R.id.txtChapterDetails).contains("3. Blessed are the poor in spirit"));

        // imgPlayPause toggles: the first click pauses, the second resumes.
        click(a, R.id.imgPlayPause);
        assertFalse(NotificationService.player.isPlaying());
        click(a, R.id.imgPlayPause);
        assertTrue(NotificationService.player.isPlaying());
        // Next and previous step one chapter, 5 to 6 and back to 5, and the chapter number label
        // follows.
        click(a, R.id.imgNext);
        playing(audio("Matt/6"));
        assertEquals("Chapter 6", text(a, R.id.txtChapterNumber));
        click(a, R.id.imgPriv);
        playing(audio("Matt/5"));

        // Each click on imgRepet opens a dialog: txtRepeat makes the player loop the chapter, and
        // txtRepeatAll turns looping off again.
        click(a, R.id.imgRepet);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRepeat).performClick();
        assertTrue(NotificationService.player.isLooping());
        click(a, R.id.imgRepet);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRepeatAll).performClick();
        assertFalse(NotificationService.player.isLooping());

        // imgTextAudio swaps the chapter list for the chapter text, and a second click swaps back.
        click(a, R.id.imgTextAudio);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtChapterDetails).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.listChapter).getVisibility());
        click(a, R.id.imgTextAudio);
        assertEquals(View.VISIBLE, a.findViewById(R.id.listChapter).getVisibility());

        click(a, R.id.txtCopyright);
        Dialog copyright = ShadowDialog.getLatestDialog();
        copyright.findViewById(R.id.txtCopyrightClose).performClick();
        assertFalse(copyright.isShowing());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void playbackGoesOnAtAChaptersEndAndToTheNextBookAtABooksEnd() throws Exception {
        AudioChapterActivity a = openBook(0);
        play(a, 0, audio("Matt/5"));
        // Each completion stands for a track ending. Matthew 5 goes to 6, and the end of Matthew
        // goes to John 1 with the header and the stored book position 1. The end of John 3, John's
        // last listed chapter, shows chapter_finish and stops.
        shadowOf(NotificationService.player).invokeCompletionListener();
        playing(audio("Matt/6"));
        shadowOf(NotificationService.player).invokeCompletionListener();
        playing(audio("John/1"));
        assertEquals("John", text(a, R.id.txtHeaderTitle));
        assertEquals(1, AudioSharePreference.getBookPosition(app));
        shadowOf(NotificationService.player).invokeCompletionListener();
        playing(audio("John/3"));
        shadowOf(NotificationService.player).invokeCompletionListener();
        assertEquals(app.getString(R.string.chapter_finish), text(a, R.id.txtChapterNumber));
        assertFalse(NotificationService.player.isPlaying());
    }

    private static DownloadManager dm() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Taps the download icon of the row at the position and waits for the request.
     * @return the id of the request
     */
    private static long download(ListView list, int position) {
        // Exactly one request is expected, so this helper suits only the first download of a test.
        row(list, position).findViewById(R.id.imgDownlaod).performClick();
        waitFor(() -> shadowOf(dm()).getRequestCount() == 1);
        return shadowOf(dm()).getRequest(0) != null ? 0 : 1;
    }

    @Test
    public void aDownloadedChapterIsRecordedAndLaterPlayedFromItsFile() throws Exception {
        AudioChapterActivity a = openBook(0);
        ListView list = a.findViewById(R.id.listChapter);
        DownloadManager.Request request = shadowOf(dm()).getRequest(download(list, 0));
        // The request fetches the chapter's audio URL into Music/<download path>/5.wav, named
        // after the chapter number.
        assertEquals(audio("Matt/5"), shadowOf(request).getUri().toString());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/" + AudioSharePreference.getAudioDownloadPath(app));
        File file = new File(dir, "5.wav");
        assertEquals(file, new File(shadowOf(request).getDestination().getPath()));
        AudioDatabase db = new AudioDatabase(app);
        db.openDataBase();
        // The chapter counts as available in AudioDatabase, and its download icon hides, as soon
        // as it is requested, before any file exists.
        assertEquals(1, db.isFileAvailable("Matthew", "Chapter 5"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgDownlaod).getVisibility());

        // With a file at that destination, tapping the row plays the local path instead of the
        // URL.
        dir.mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        play(a, 0, file.getPath());
        waitFor(() -> text(a, R.id.txtChapterDetails).contains("3. Blessed"));
    }

    @Test
    public void aFailedDownloadLosesItsRecordAndCanBeDownloadedAgain() throws Exception {
        AudioChapterActivity a = openBook(0);
        ListView list = a.findViewById(R.id.listChapter);
        long id = download(list, 0);
        // Marks the request failed and sends the completion broadcast DownloadManager would; the
        // icon showing again means the record was dropped.
        shadowOf(shadowOf(dm()).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> row(list, 0).findViewById(R.id.imgDownlaod).getVisibility() == View.VISIBLE);
    }

    private Dialog playlistDialog(AudioChapterActivity a) {
        // Clearing the latest dialog lets waitFor see only the dialog this tap opens.
        ShadowDialog.reset();
        row(a.findViewById(R.id.listChapter), 0).findViewById(R.id.imgPlayList).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aChapterIsAddedToANewPlaylistOnceAndSharedAsALink() throws Exception {
        AudioChapterActivity a = openBook(0);
        Dialog dialog = playlistDialog(a);
        // With no playlist yet txtAdd is hidden; tapping the list's parent opens the dialog that
        // names a new one.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.txtAdd).getVisibility());
        ((View) dialog.findViewById(R.id.custom_list).getParent()).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editPlaylist)).setText("Morning");
        name.findViewById(R.id.txtCreate).performClick();

        ListView names = playlistDialog(a).findViewById(R.id.custom_list);
        assertEquals("Morning", names.getAdapter().getItem(0));
        // Choosing the playlist stores the chapter's URL, local flag 1 and playlist_txtdamid.
        shadowOf(names).performItemClick(0);
        PlaylistDatabase db = new PlaylistDatabase(app);
        db.openDataBase();
        PlaylistBean item = db.getPlaylistAllChapterList("Morning").get(0);
        assertEquals(audio("Matt/5"), item.playlist_item_url);
        assertEquals(1, item.playlist_local);
        assertEquals("ENGKJVN2ET", item.playlist_txtdamid);

        names = playlistDialog(a).findViewById(R.id.custom_list);
        assertEquals(1, names.getAdapter().getCount());
        // Adding the same chapter again shows the chapter_added toast, and the playlist still
        // holds one item.
        shadowOf(names).performItemClick(0);
        assertEquals(app.getString(R.string.chapter_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getPlaylistAllChapterList("Morning").size());

        // Sharing row 1 starts a chooser whose wrapped EXTRA_INTENT carries Matthew 6's URL as
        // text.
        row(a.findViewById(R.id.listChapter), 1).findViewById(R.id.imgShare).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent send = nextStarted(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(audio("Matt/6"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void addToPlaylist(String name, String chapter) throws Exception {
        // Inserts an item directly, with the fields the playlist dialog stores, so a test can
        // start with a ready playlist.
        PlaylistDatabase db = new PlaylistDatabase(app);
        db.openDataBase();
        PlaylistBean item = new PlaylistBean();
        item.playlist_name = name;
        item.playlist_item_name = "Chapter " + chapter;
        item.playlist_item_url = audio("Matt/" + chapter);
        item.playlist_local = 1;
        item.playlist_book = "Matthew";
        item.playlist_txtdamid = "ENGKJVN2ET";
        item.playlist_txtbookid = "Matt";
        item.playlist_txtchapterid = chapter;
        db.insertPlaylist(item);
        db.close();
    }

    @Test
    public void aPlaylistPlaysShufflesDeletesAndSharesItsItems() throws Exception {
        addToPlaylist("Morning", "5");
        addToPlaylist("Morning", "6");
        // The volume screen lists the one playlist; tapping its name starts AudioChapterActivity,
        // which is built from that intent.
        AudioVolumeActivty volumes = Robolectric.buildActivity(AudioVolumeActivty.class).setup().get();
        ListView playlists = volumes.findViewById(R.id.listPlaylist);
        rows(playlists, 1);
        row(playlists, 0).findViewById(R.id.txtVloumeName).performClick();
        AudioChapterActivity a = Robolectric.buildActivity(AudioChapterActivity.class, nextStarted(AudioChapterActivity.class)).setup().get();
        runStartedService();
        ListView list = a.findViewById(R.id.listChapter);
        rows(list, 2);
        // Row 1 is expected to play chapter 6, the order in which the items were inserted.
        play(a, 1, audio("Matt/6"));
        waitFor(() -> text(a, R.id.txtChapterDetails).contains("1. Take heed that ye do not your alms"));

        // Shuffle toggles CommonUtils.isShuffle, and turning it on shows the suffle_on toast.
        click(a, R.id.imgSuffle);
        assertTrue(CommonUtils.isShuffle);
        assertEquals(app.getString(R.string.suffle_on), ShadowToast.getTextOfLatestToast());
        click(a, R.id.imgSuffle);
        assertFalse(CommonUtils.isShuffle);

        row(list, 0).findViewById(R.id.imgShare).performClick();
        Intent send = nextStarted(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(audio("Matt/5"), send.getStringExtra(Intent.EXTRA_TEXT));

        // Each delete asks for confirmation; once both items are gone no playlist is left in the
        // database.
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        rows(list, 1);
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        rows(list, 0);
        PlaylistDatabase db = new PlaylistDatabase(app);
        db.openDataBase();
        assertTrue(db.getPlaylist().isEmpty());
    }
}
