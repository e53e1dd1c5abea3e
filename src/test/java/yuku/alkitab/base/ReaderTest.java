/*
 * Tests the Bible reader IsiActivity, the daily chapter screen and the day and night colour
 * settings. The reader can be sent to a book, chapter and verse through the CommonUtils
 * daily-verse fields, and otherwise reopens its stored last place. setUp clears isFromDailyVerse
 * so that each test starts a plain reader unless openAt sets the flag.
 */
package yuku.alkitab.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.test.TestSupport.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yuku.afw.storage.Preferences;
import yuku.alkitab.base.ac.ColorSettingsActivity;
import yuku.alkitab.base.ac.DailyChapterActivity;
import yuku.alkitab.base.ac.HomeActivity;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.base.widget.VersesView;
import yuku.alkitab.debug.R;
import yuku.alkitab.model.PericopeBlock;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Before
    public void setUp() {
        CommonUtils.isFromDailyVerse = 0;
    }

    private static String caption(Activity a) {
        return ((TextView) a.findViewById(R.id.lCaption)).getText().toString();
    }

    /**
     * Adapter items are strings. Position 0 of John 3 is the pericope heading, so verse n sits at
     * position n.
     */
    private static String verseRow(Activity a, int position) {
        VersesView verses = a.findViewById(R.id.lsVersesView);
        return (String) verses.getAdapter().getItem(position);
    }

    /**
     * Setting isFromDailyVerse to 1 makes the next reader open at the given place. In these tests
     * book 42 is John and book 18 is Psalms.
     */
    private IsiActivity openAt(int bookId, int chapter, int verse) {
        CommonUtils.isFromDailyVerse = 1;
        CommonUtils.dailyBookId = bookId;
        CommonUtils.dailyChapterId = chapter;
        CommonUtils.dailyVerseId = verse;
        return Robolectric.buildActivity(IsiActivity.class).setup().get();
    }

    @Test
    public void readerOpensTheDailyVerseAndGoesBackHome() {
        IsiActivity isi = openAt(42, 3, 16);
        assertEquals("John 3", caption(isi));
        assertEquals("Jesus and Nicodemus", verseRow(isi, 0));
        assertTrue(verseRow(isi, 16).startsWith("16  For God so loved the world"));
        VersesView verses = isi.findViewById(R.id.lsVersesView);
        // The scroll to the verse happens after setup. Idling a second lets it run, so verse 16
        // becomes the first visible row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(16, verses.getFirstVisiblePosition());
        // The reader clears the flag once used, so a later reader is not sent to the daily verse
        // again.
        assertEquals(0, CommonUtils.isFromDailyVerse);

        // Back from the reader starts HomeActivity and finishes the reader.
        isi.onBackPressed();
        nextStarted(HomeActivity.class);
        assertTrue(isi.isFinishing());
    }

    @Test
    public void readerReopensTheLastChapterReadElseTheFirstOneHeld() {
        // With no place stored, the reader opens Genesis 1. After Psalms 23 is opened, a plain
        // reader reopens there.
        assertEquals("Genesis 1", caption(Robolectric.buildActivity(IsiActivity.class).setup().get()));
        openAt(18, 23, 1);
        assertEquals("Psalms 23", caption(Robolectric.buildActivity(IsiActivity.class).setup().get()));
    }

    @Test
    public void aChapterTheVersionLacksShowsTheFirstOneHeld() {
        // John 4 and book 65 are missing from the active version, so the reader falls back to
        // Genesis 1.
        assertEquals("Genesis 1", caption(openAt(42, 4, 1)));
        assertEquals("Genesis 1", caption(openAt(65, 1, 1)));
        assertNull(S.activeVersion.getBook(65));
        assertNull(S.activeVersion.loadChapterText(S.activeVersion.getBook(42), 4));
        // loadPericope returns at most the given capacity: book 39 chapter 6 has 3 blocks with
        // room for 30, but returns 1 when the room is 1.
        assertEquals(3, S.activeVersion.loadPericope(39, 6, new int[30], new PericopeBlock[30], 30));
        assertEquals(1, S.activeVersion.loadPericope(39, 6, new int[1], new PericopeBlock[1], 1));
    }

    @Test
    public void dailyChapterIsTheSameAllDayAndOpensInTheReader() {
        IsiActivity isi = Robolectric.buildActivity(IsiActivity.class).setup().get();
        shadowOf(isi).clickMenuItem(R.id.menuDailyChapter);
        // The menu starts the daily chapter screen for a result. That request is replayed to build
        // the screen.
        Intent request = shadowOf(isi).getNextStartedActivityForResult().intent;
        DailyChapterActivity daily = Robolectric.buildActivity(DailyChapterActivity.class, request).setup().get();
        String today = caption(daily);
        // A second screen on the same day shows the same chapter.
        assertEquals(today, caption(Robolectric.buildActivity(DailyChapterActivity.class).setup().get()));

        // Tapping the chapter returns RESULT_OK with verse 1. Fed back to the reader, that result
        // shows the same caption.
        daily.findViewById(R.id.chapterLay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(daily).getResultCode());
        Intent result = shadowOf(daily).getResultIntent();
        assertEquals(1, result.getIntExtra("verse", 0));
        shadowOf(isi).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(today, caption(isi));
    }

    @Test
    public void dailyChapterIsDrawnAgainOnANewDay() {
        // A stored date from another day makes the screen draw a new chapter and store both a new
        // date and a new id.
        Preferences.setString("daily_date", "19990101");
        Preferences.setInt("daily_chapter_id", 999);
        Robolectric.buildActivity(DailyChapterActivity.class).setup();
        assertNotEquals("19990101", Preferences.getString("daily_date", ""));
        assertNotEquals(999, Preferences.getInt("daily_chapter_id", 999));
    }

    @Test
    public void dayColoursShowInTheReader() {
        IsiActivity isi = Robolectric.buildActivity(IsiActivity.class).setup().get();
        shadowOf(isi).clickMenuItem(R.id.menuColorsDay);
        ColorSettingsActivity settings = Robolectric.buildActivity(ColorSettingsActivity.class, nextStarted(ColorSettingsActivity.class)).setup().get();
        assertEquals(settings.getString(R.string.color_settings_title), settings.getTitle().toString());

        // The colours are stored as hex strings in the default preferences. A new reader applies
        // the background to its window and the text colour to the caption.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("background_color", "#F4ECD8").putString("text_color", "#1A237E").commit();
        isi = Robolectric.buildActivity(IsiActivity.class).setup().get();
        assertEquals(Color.parseColor("#F4ECD8"), ((ColorDrawable) isi.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(Color.parseColor("#1A237E"), ((TextView) isi.findViewById(R.id.lCaption)).getCurrentTextColor());
    }

    @Test
    public void nightColoursApplyInNightMode() {
        IsiActivity isi = Robolectric.buildActivity(IsiActivity.class).setup().get();
        shadowOf(isi).clickMenuItem(R.id.menuColorsNight);
        ColorSettingsActivity settings = Robolectric.buildActivity(ColorSettingsActivity.class, nextStarted(ColorSettingsActivity.class)).setup().get();
        assertEquals(settings.getString(R.string.color_settings_night_title), settings.getTitle().toString());

        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("text_color_night", "#F4ECD8").commit();
        // Night colours are ignored outside night mode, so the font stays black. With the +night
        // qualifier, the night text colour applies on a black background.
        S.calculateAppliedValuesBasedOnPreferences();
        assertEquals(Color.BLACK, S.applied.fontColor);
        RuntimeEnvironment.setQualifiers("+night");
        S.calculateAppliedValuesBasedOnPreferences();
        assertEquals(Color.parseColor("#F4ECD8"), S.applied.fontColor);
        assertEquals(Color.BLACK, S.applied.backgroundColor);
    }
}
