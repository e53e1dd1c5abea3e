/*
 * Tests the daily prayer, verse and wisdom screens, which all read DailyVersePrayerWisdomDatabase.
 * Which row is today's follows from the days since first use, which CommonUtils.getDaysDiff keeps
 * in the "DAILY" preferences. The tests also cover the list of earlier rows, favourites stored in
 * the database, sharing and colour choices. Tapping a row sets the CommonUtils daily fields and
 * opens the reader.
 */
package yuku.alkitab.base.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yuku.alkitab.test.TestSupport.click;
import static yuku.alkitab.test.TestSupport.nextStarted;
import static yuku.alkitab.test.TestSupport.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import yuku.alkitab.base.IsiActivity;
import yuku.alkitab.base.bean.DailyVerseBean;
import yuku.alkitab.base.db.DailyVersePrayerWisdomDatabase;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

@RunWith(RobolectricTestRunner.class)
public class DailyScreensTest {
    /**
     * A fresh instance is made per test. Tests that read lists call openDataBase themselves.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DailyVersePrayerWisdomDatabase db = new DailyVersePrayerWisdomDatabase(app);

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        CommonUtils.isFromDailyVerse = 0;
    }

    /** makes the app's first use lie the given number of days back */
    private void firstUsedDaysAgo(int days) {
        // Clearing "DAILY" lets getDaysDiff record now as first use. Reading FIRST_USE back and
        // moving it back by whole days makes getDaysDiff return that count; for 10, it returns
        // "10".
        app.getSharedPreferences("DAILY", Context.MODE_PRIVATE).edit().clear().commit();
        CommonUtils.getDaysDiff(app);
        long today = app.getSharedPreferences("DAILY", Context.MODE_PRIVATE).getLong("FIRST_USE", 0);
        app.getSharedPreferences("DAILY", Context.MODE_PRIVATE).edit().putLong("FIRST_USE", today - days * DateUtils.DAY_IN_MILLIS).commit();
        assertEquals(String.valueOf(days), CommonUtils.getDaysDiff(app));
    }

    /**
     * Maps each row to the ids of every bean whose describe text starts the row's text. A row
     * matching no bean adds nothing, and one matching several beans adds all of them.
     */
    private static List<Integer> ids(ListView list, List<? extends DailyVerseBean> all) {
        List<Integer> res = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String text = ((TextView) row(list, i).findViewById(R.id.txtPrayer)).getText().toString();
            for (DailyVerseBean bean : all) if (text.startsWith(bean.describe)) res.add(bean.id);
        }
        return res;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the colour dialog, picks the text option, then picks the item from the list that
     * follows.
     */
    private static void pickTextColour(Activity a, int item) {
        click(a, R.id.imgColor);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void prayerScreenShowsTodaysPrayerAndOpensItsVerseInTheReader() {
        db.openDataBase();
        List<? extends DailyVerseBean> all = db.getAllDailyPrayerList();
        DailyePrayerActivity a = Robolectric.buildActivity(DailyePrayerActivity.class).setup().get();
        // With first use today, today's prayer is row 1, and the list shows ids 1 and 0.
        DailyVerseBean today = all.get(1);
        assertTrue(text(a, R.id.txtDailyPrayer).startsWith(today.describe));
        ListView list = a.findViewById(R.id.listviewPrayers);
        assertEquals(List.of(1, 0), ids(list, all));

        // Tapping a prayer sets the flag and the daily fields to its verse, starts the reader and
        // finishes this screen.
        row(list, 0).findViewById(R.id.txtPrayer).performClick();
        nextStarted(IsiActivity.class);
        assertEquals(1, CommonUtils.isFromDailyVerse);
        assertEquals(today.book_id, CommonUtils.dailyBookId);
        assertEquals(today.chapter_id, CommonUtils.dailyChapterId);
        assertEquals(today.verse_id, CommonUtils.dailyVerseId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void dayNumberPicksTodaysRowAndTheSevenBeforeIt() {
        firstUsedDaysAgo(10);
        db.openDataBase();
        List<? extends DailyVerseBean> all = db.getAllDailyPrayerList();
        DailyePrayerActivity a = Robolectric.buildActivity(DailyePrayerActivity.class).setup().get();
        assertTrue(text(a, R.id.txtDailyPrayer).startsWith(all.get(11).describe));
        // After 10 days today's row is 11. The list shows seven rows from it downward: 11 to 5.
        assertEquals(List.of(11, 10, 9, 8, 7, 6, 5), ids(a.findViewById(R.id.listviewPrayers), all));

        // A day count larger by size − 1 lands on row 11 again, so the count wraps around the
        // table.
        firstUsedDaysAgo(10 + all.size() - 1);
        a = Robolectric.buildActivity(DailyePrayerActivity.class).setup().get();
        assertTrue(text(a, R.id.txtDailyPrayer).startsWith(all.get(11).describe));
    }

    @Test
    public void favouritesAreStoredAndShownInTheirOwnView() {
        DailyePrayerActivity a = Robolectric.buildActivity(DailyePrayerActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listviewPrayers);
        // imgFav on the screen switches to the favourites view, empty at first. A second click
        // switches back.
        click(a, R.id.imgFav);
        assertEquals(0, list.getAdapter().getCount());
        click(a, R.id.imgFav);

        CheckBox fav = row(list, 0).findViewById(R.id.imgFav);
        // Row 0 is prayer id 1, so checking its box stores favourite 1 in the database.
        fav.performClick();
        assertEquals(1, db.CheckDailyPrayerFav(1));
        click(a, R.id.imgFav);
        assertEquals(1, list.getAdapter().getCount());
        // Changing the text colour must keep the favourites view, still one row.
        pickTextColour(a, 1);
        assertEquals(1, list.getAdapter().getCount());
        CheckBox shown = row(list, 0).findViewById(R.id.imgFav);
        assertTrue(shown.isChecked());
        // Unchecking in the favourites view removes it from the database. Switching back shows
        // both rows again.
        shown.performClick();
        assertEquals(0, db.CheckDailyPrayerFav(1));
        assertEquals(0, db.getDailyPrayerFavList().size());
        click(a, R.id.imgFav);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void prayerSharesReadsMoreColoursAndGoesBackHome() {
        DailyePrayerActivity a = Robolectric.buildActivity(DailyePrayerActivity.class).setup().get();
        String today = text(a, R.id.txtDailyPrayer);

        click(a, R.id.imgShare);
        // Sharing starts a chooser whose wrapped send intent carries the prayer text unchanged.
        Intent send = nextStarted(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(today, send.getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.imgFacebookShareMain);
        nextStarted(FacebookActivity.class);

        click(a, R.id.imgRadMore);
        Intent more = nextStarted(DailyReadMoreActivty.class);
        DailyReadMoreActivty readMore = Robolectric.buildActivity(DailyReadMoreActivty.class, more).setup().get();
        // Read more shows the full text. Its header holds the text's ending.
        assertEquals(today, text(readMore, R.id.txtReadMore));
        assertTrue(today.endsWith(text(readMore, R.id.txtHeaderTitle)));

        click(a, R.id.imgColor);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtBackground).performClick();
        // Per these checks, background item 4 gives #1A237E, and text item 1 makes the row text
        // white.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(Color.parseColor("#1A237E"), ((ColorDrawable) a.findViewById(R.id.mainRelative).getBackground()).getColor());
        pickTextColour(a, 1);
        TextView rowText = row(a.findViewById(R.id.listviewPrayers), 0).findViewById(R.id.txtPrayer);
        assertEquals(Color.WHITE, rowText.getCurrentTextColor());

        // The back button starts HomeActivity and finishes this screen.
        click(a, R.id.imgBtnBack);
        nextStarted(HomeActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void verseScreenShowsTodaysVerseAndFavouritesIt() {
        db.openDataBase();
        DailyVerseBean today = db.getAllDailyVerseList().get(1);
        DailyeVerseNewActivity a = Robolectric.buildActivity(DailyeVerseNewActivity.class).setup().get();
        assertEquals(today.describe, text(a, R.id.txtDailyPrayer));
        // The reference is the book name, chapter, ":" and verse, with no space between name and
        // chapter.
        assertEquals(today.book_name + today.chapter_id + ":" + today.verse_id, text(a, R.id.txtChapter));
        View first = row(a.findViewById(R.id.listviewPrayers), 0);
        first.findViewById(R.id.imgFav).performClick();
        assertEquals(1, db.CheckDailyVerseFav(today.id));
        first.findViewById(R.id.txtPrayer).performClick();
        nextStarted(IsiActivity.class);
        assertEquals(today.verse_id, CommonUtils.dailyVerseId);
    }

    @Test
    public void wisdomScreenShowsTodaysWisdomAndFavouritesIt() {
        db.openDataBase();
        DailyVerseBean today = db.getAllWisdomPrayerList().get(1);
        DailyeWisdomActivity a = Robolectric.buildActivity(DailyeWisdomActivity.class).setup().get();
        assertEquals(today.describe, text(a, R.id.txtDailyPrayer));
        View first = row(a.findViewById(R.id.listviewPrayers), 0);
        first.findViewById(R.id.imgFav).performClick();
        assertEquals(1, db.CheckDailyWisdomFav(today.id));
        click(a, R.id.imgFav);
        pickTextColour(a, 1);
        assertEquals(1, ((ListView) a.findViewById(R.id.listviewPrayers)).getAdapter().getCount());
        // The row captured before switching views still opens the reader with today's chapter.
        first.findViewById(R.id.txtPrayer).performClick();
        nextStarted(IsiActivity.class);
        assertEquals(today.chapter_id, CommonUtils.dailyChapterId);
    }
}
