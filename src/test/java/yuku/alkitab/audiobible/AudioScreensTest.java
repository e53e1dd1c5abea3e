/*
 * Robolectric tests that walk the audio Bible's browsing screens: languages, then volumes with
 * saved playlists, then books. For each screen they check what it loads, what it stores in
 * AudioSharePreference and CommonUtils, and which extras it puts on the intent for the next
 * screen. Lists fill asynchronously, so every test waits with rows(...) before reading or clicking
 * a row. AudioTestSupport.setUp runs before each test and resets the player's static fields and
 * granted permissions.
 */
package yuku.alkitab.audiobible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.audiobible.AudioTestSupport.app;
import static yuku.alkitab.audiobible.AudioTestSupport.offline;
import static yuku.alkitab.audiobible.AudioTestSupport.rows;
import static yuku.alkitab.test.TestSupport.nextStarted;
import static yuku.alkitab.test.TestSupport.row;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dbt.model.Book;
import yuku.alkitab.audiobible.activity.AudioBookActivity;
import yuku.alkitab.audiobible.activity.AudioChapterActivity;
import yuku.alkitab.audiobible.activity.AudioVersionActivity;
import yuku.alkitab.audiobible.activity.AudioVolumeActivty;
import yuku.alkitab.audiobible.bean.PlaylistBean;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.audiobible.database.PlaylistDatabase;
import yuku.alkitab.base.util.AdmobClickUtils;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

@RunWith(RobolectricTestRunner.class)
public class AudioScreensTest {
    @Before
    public void setUp() throws Exception {
        AudioTestSupport.setUp();
    }

    /**
     * Reads the text of one view inside the list row at position, so id must name a TextView in
     * that row's layout or the cast fails.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void languagesAreFetchedStoredFilteredAndOpenTheirVolumes() {
        AudioVersionActivity a = Robolectric.buildActivity(AudioVersionActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listLanguage);
        // Waits for both fetched languages to be listed. The raw JSON response is also kept as one
        // string in preferences, which is why a plain substring check can find the Spanish entry.
        rows(list, 2);
        assertTrue(AudioSharePreference.getLanguageArrayList(app).contains("\"language_family_english\":\"Spanish\""));

        ((EditText) a.findViewById(R.id.edtSearch)).setText("SPAN");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Español", text(list, 0, R.id.txtLanguageName));
        // Clicking row 0 of the filtered list stores position 1, the entry's place in the full
        // list, not in the filtered one.
        shadowOf(list).performItemClick(0);
        assertEquals("Spanish", nextStarted(AudioVolumeActivty.class).getStringExtra("title"));
        assertEquals("SPN", AudioSharePreference.getLanguageCode(app));
        assertEquals(1, AudioSharePreference.getLanguagePosition(app));
    }

    @Test
    public void storedLanguagesNeedNoNetworkAndNoneWithoutNetworkClosesTheScreen() {
        // With no network and nothing stored, the screen shows no_internet and finishes itself.
        offline();
        AudioVersionActivity a = Robolectric.buildActivity(AudioVersionActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // A stored list is read in place of a fetch, so one English entry is listed while offline.
        AudioSharePreference.setLanguageArrayList(app, "[{\"language_family_code\":\"ENG\",\"language_family_name\":\"English\",\"language_family_english\":\"English\",\"language_family_iso\":\"eng\"}]");
        a = Robolectric.buildActivity(AudioVersionActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listLanguage);
        rows(list, 1);
        shadowOf(list).performItemClick(0);
        nextStarted(AudioVolumeActivty.class);
        assertEquals("ENG", AudioSharePreference.getLanguageCode(app));

        // This stored entry lacks the name fields. The screen must still close the dialog it
        // opened last instead of leaving it on screen.
        AudioSharePreference.setLanguageArrayList(app, "[{\"language_family_code\":\"ENG\"}]");
        Robolectric.buildActivity(AudioVersionActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storagePermissionIsAskedForAndADenialIsTold() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioVersionActivity a = Robolectric.buildActivity(AudioVersionActivity.class).setup().get();
        // With storage permission denied, the screen first shows an explanation dialog, and only
        // its positive button leads to the system request.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work queued by the button click runs before the request is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // A denial followed by a grant must give exactly one toast, the denial message. The grant
        // shows nothing. The result arrays are longer than the asked array, and that is accepted.
        a.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        a.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.permission_deny_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        ((EditText) a.findViewById(R.id.edtSearch)).setText("eng");
    }

    @Test
    public void volumesOfTheLanguageOpenTheirBooksAndStoreWhatLaterScreensRead() {
        // The volume screen takes its language from the stored code, not from an extra.
        AudioSharePreference.setLanguageCode(app, "ENG");
        AudioVolumeActivty a = Robolectric.buildActivity(AudioVolumeActivty.class).setup().get();
        ListView volumes = a.findViewById(R.id.listVolumes);
        rows(volumes, 2);
        assertEquals("King James Version New Testament Drama", text(volumes, 1, R.id.txtVloumeName));
        // Row 1 reads "King James Version New Testament Drama". The intent gets only the shorter
        // title and the audio DAM ID. The matching text DAM ID ENGKJVN2ET is stored for later
        // screens, and the language code and title go into the CommonUtils path fields.
        shadowOf(volumes).performItemClick(1);
        Intent books = nextStarted(AudioBookActivity.class);
        assertEquals("ENGKJVN2DA", books.getStringExtra("damID"));
        assertEquals("King James Version", books.getStringExtra("title"));
        assertEquals("ENGKJVN2ET", AudioSharePreference.getTextDAMID(app));
        assertTrue(AudioSharePreference.getisLanguageSelected(app));
        assertEquals("ENG", CommonUtils.audioDownloadPathLanguage);
        assertEquals("King James Version", CommonUtils.audioDownloadPathVolumes);
    }

    @Test
    public void volumesAreCachedForTheirLanguageOnly() {
        AudioSharePreference.setLanguageCode(app, "ENG");
        // The first online load caches the ENG volumes, so the offline reload still lists 2 rows.
        rows(Robolectric.buildActivity(AudioVolumeActivty.class).setup().get().findViewById(R.id.listVolumes), 2);
        offline();
        rows(Robolectric.buildActivity(AudioVolumeActivty.class).setup().get().findViewById(R.id.listVolumes), 2);

        // The cache is tied to its language: SPN has no cached volumes, so offline the screen
        // gives no_internet and finishes.
        AudioSharePreference.setLanguageCode(app, "SPN");
        AudioVolumeActivty a = Robolectric.buildActivity(AudioVolumeActivty.class).setup().get();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedPlaylistsOpenAndDelete() {
        PlaylistDatabase db = new PlaylistDatabase(app);
        db.openDataBase();
        PlaylistBean item = new PlaylistBean();
        item.playlist_name = "Morning";
        item.playlist_item_name = "Chapter 5";
        item.playlist_item_url = "http://host/Matt/5.wav";
        item.playlist_book = "Matthew";
        // Inserts one playlist item and checks the lookups by book and item name. isFileAvailable
        // gives 1, and getFile returns the stored URL as path.
        db.insertPlaylist(item);
        assertEquals(1, db.isFileAvailable("Matthew", "Chapter 5"));
        assertEquals(item.playlist_item_url, db.getFile("Matthew", "Chapter 5").path);
        // Marking the item favourite makes it show in getPrayersFavList. Its filename there is the
        // last segment of the URL, "5.wav".
        db.isPrayerFav(db.getFile("Matthew", "Chapter 5").id, 1);
        assertEquals("5.wav", db.getPrayersFavList().get(0).filename);
        // The database is closed here and reopened before the final check, since the delete
        // happens through the screen.
        db.close();
        AudioVolumeActivty a = Robolectric.buildActivity(AudioVolumeActivty.class).setup().get();
        ListView playlists = a.findViewById(R.id.listPlaylist);
        rows(playlists, 1);
        // Opening a playlist starts the chapter screen with the playlist name as title and clears
        // isFromAudioList, the opposite of opening a book.
        row(playlists, 0).findViewById(R.id.txtVloumeName).performClick();
        assertEquals("Morning", nextStarted(AudioChapterActivity.class).getStringExtra("title"));
        assertFalse(AudioSharePreference.getisFromAudioList(app));

        row(playlists, 0).findViewById(R.id.imgDelete).performClick();
        // Deleting needs the confirm dialog's txtYes.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        db.openDataBase();
        assertTrue(db.getPlaylist().isEmpty());
    }

    @Test
    public void booksOfAVolumeOpenTheirChapters() {
        Intent intent = new Intent(app, AudioBookActivity.class).putExtra("damID", "ENGKJVN2DA").putExtra("title", "King James Version");
        AudioBookActivity a = Robolectric.buildActivity(AudioBookActivity.class, intent).setup().get();
        // Opening the book screen counts one tap in AdmobClickUtils.Audiobible, which setUp resets
        // to 0.
        assertEquals(1, AdmobClickUtils.Audiobible);
        ListView books = a.findViewById(R.id.listBooks);
        rows(books, 2);
        assertEquals("John", text(books, 1, R.id.txtBookName));
        // The fetched books are also stored, so the list size matches the rows shown.
        assertEquals(2, AudioSharePreference.getBookList(app).size());
        // For the John row the bookID extra is the book name itself. The row's Book goes into
        // CommonUtils.currentBook, its position (1) is stored, and isFromAudioList is set.
        shadowOf(books).performItemClick(1);
        Intent chapters = nextStarted(AudioChapterActivity.class);
        assertEquals("John", chapters.getStringExtra("bookID"));
        assertEquals("ENGKJVN2DA", chapters.getStringExtra("damID"));
        assertEquals("John", CommonUtils.audioDownloadPathBooks);
        assertEquals("John", ((Book) CommonUtils.currentBook).getBookName());
        assertEquals(1, AudioSharePreference.getBookPosition(app));
        assertTrue(AudioSharePreference.getisFromAudioList(app));
    }
}
