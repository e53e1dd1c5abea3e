/*
 * Shows one chapter picked at random per day, with a banner ad, and hands that book and chapter
 * back to the caller when tapped. onCreate stores the pick and the day it was made in Preferences,
 * drawing a new random id only when the day changes. It then asks DailyDbHelper to map that id to
 * a book and chapter and loads the text into the VersesView. onStart reapplies the reading
 * colours. loadChapterToVersesView is static and takes the view as a parameter.
 */
package yuku.alkitab.base.ac;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import yuku.afw.V;
import yuku.afw.storage.Preferences;
import yuku.alkitab.base.App;
import yuku.alkitab.base.S;
import yuku.alkitab.base.ac.base.BaseActivity;
import yuku.alkitab.base.storage.DailyDbHelper;
import yuku.alkitab.base.util.Appearances;
import yuku.alkitab.base.widget.ScrollbarSetter;
import yuku.alkitab.base.widget.VersesView;
import yuku.alkitab.debug.R;
import yuku.alkitab.model.Book;
import yuku.alkitab.model.PericopeBlock;
import yuku.alkitab.model.SingleChapterVerses;
import yuku.alkitab.model.Version;
import yuku.alkitab.util.Ari;

public class DailyChapterActivity extends BaseActivity {
	public static final String TAG = DailyVerseActivity.class.getSimpleName();

	/**
	 * Together these keep the pick for the rest of the day: the chosen id and the yyyyMMdd string
	 * of the day it was chosen.
	 */
	private static final String PREF_DAILY_CHAPTER_ID = "daily_chapter_id";
	private static final String PREF_DAILY_DATE = "daily_date";


	private static final String EXTRA_bookId = "bookId";
	private static final String EXTRA_chapter = "chapter";
	private static final String EXTRA_verse = "verse";


	DailyDbHelper dailyDbHelper;


	TextView lCaption;
	VersesView lsVersesView;

	Result result;

	/**
	 * Captured when the activity is constructed from the global active version; textSizeMult
	 * scales only the caption's appearance.
	 */
	Version version = S.activeVersion;
	String versionId = S.activeVersionId;
	float textSizeMult = S.getDb().getPerVersionSettings(versionId).fontSizeMultiplier;

	public static Intent createIntent() {
		return new Intent(App.context, DailyChapterActivity.class);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_daily_chapter);

		final Toolbar toolbar = V.get(this, R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(v -> navigateUp());

		final AdView adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		dailyDbHelper = new DailyDbHelper(this);
		setTitle(R.string.dialy_chapter_reading);

		lCaption = V.get(this, R.id.lCaption);
		lsVersesView = V.get(this, R.id.lsVersesView);
		lsVersesView.setVerseSelectionMode(VersesView.VerseSelectionMode.none);

		final String pref_date = Preferences.getString(PREF_DAILY_DATE, "");
		// The defaults of an empty string and -1 mean nothing was stored, which forces a fresh
		// pick below.
		int pref_chapter_id = Preferences.getInt(PREF_DAILY_CHAPTER_ID, -1);

		// dapatkan ID chapter
		if (pref_date.isEmpty() || !pref_date.equals(yyyymmdd.get().format(currentDate)) || pref_chapter_id == -1) {
			// A new pick happens when the stored day is missing, differs from today's formatted
			// date, or the id is -1. The bound is inclusive: a last id of "100" gives
			// nextInt(101), so 0 to 100.
			String lastVerseID = dailyDbHelper.getLastVerseID();
			pref_chapter_id = new Random().nextInt(Integer.valueOf(lastVerseID) + 1);

			Preferences.setString(PREF_DAILY_DATE, yyyymmdd.get().format(currentDate));
			Preferences.setInt(PREF_DAILY_CHAPTER_ID, pref_chapter_id);
		}

		// This local shadows the field of the same name, and both click handlers below capture
		// this local.
		Result result = dailyDbHelper.getChapterInfo(pref_chapter_id);

		final Book book = S.activeVersion.getBook(result.bookId);
		final String book_shortName = book.shortName;

		lCaption.setText(book_shortName + " " + result.chapter_1);

		display(book, result.chapter_1, 1, true);

		RelativeLayout chapterLay = V.get(this, R.id.chapterLay);

		// Tapping the caption row returns RESULT_OK with the book, the chapter and verse 1, then
		// closes the activity.
		chapterLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();

				intent.putExtra(EXTRA_bookId, result.bookId);
				intent.putExtra(EXTRA_chapter, result.chapter_1);
				intent.putExtra(EXTRA_verse, 1);

				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Any tapped verse reports verse 1, the same as the caption row; the tapped position is
		// not read.
		lsVersesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Intent intent = new Intent();

				intent.putExtra(EXTRA_bookId, result.bookId);
				intent.putExtra(EXTRA_chapter, result.chapter_1);
				intent.putExtra(EXTRA_verse, 1);

				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Appearances.applyMarkerTitleTextAppearance(lCaption, textSizeMult);
	}

	@Override
	protected void onStart() {
		super.onStart();

		applyPreferences();

		// Runs after applyPreferences, so this solid background replaces the transparent one it
		// set.
		getWindow().setBackgroundDrawable(new ColorDrawable(S.applied.backgroundColor));
	}


	private void applyPreferences() {
		// Recomputes S.applied first, because every colour read below comes from it.
		S.calculateAppliedValuesBasedOnPreferences();

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		lsVersesView.setCacheColorHint(S.applied.backgroundColor);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Drawable scrollbarThumb;
			// A luminance above 0.5 means a light background, which picks the handle made for
			// light backgrounds; otherwise the dark one is used.
			final boolean nightMode = ColorUtils.calculateLuminance(S.applied.backgroundColor) > 0.5;
			if (nightMode) {
				scrollbarThumb = getResources().getDrawable(R.drawable.scrollbar_handle_material_for_light, null);
			} else {
				scrollbarThumb = getResources().getDrawable(R.drawable.scrollbar_handle_material_for_dark, null);
			}
			ScrollbarSetter.setVerticalThumb(lsVersesView, scrollbarThumb);
		}

		// redraw all rows with the new appearance
		lsVersesView.invalidateViews();

		SettingsActivity.setPaddingBasedOnPreferences(lsVersesView);
	}

	void display(final Book book, int chapter_1, int verse_1, boolean dataChanged) {
		// Clamps the chapter so 0 or a negative number loads chapter 1.
		if (chapter_1 < 1) chapter_1 = 1;

		if (!loadChapterToVersesView(lsVersesView, S.activeVersion, S.activeVersionId, book, chapter_1, dataChanged)) {
			return;
		}
	}

	/**
	 * Returns false and leaves the view untouched when the chapter text cannot be loaded;
	 * otherwise it fills the view and returns true.
	 */
	public static boolean loadChapterToVersesView(final VersesView versesView, final Version version, final String activeVersionId, final Book book, int chapter_1, boolean dataChanged) {
		final SingleChapterVerses text = version.loadChapterText(book, chapter_1);

		if (text == null) {
			return false;
		}

		// Holds at most 30 pericope headings; loadPericope fills the parallel arrays and returns
		// how many slots it used.
		final int maxNumberOfPericopes = 30;
		final int[] pericope_aris = new int[maxNumberOfPericopes];
		final PericopeBlock[] pericopeBlocks = new PericopeBlock[maxNumberOfPericopes];

		final int nblock = version.loadPericope(book.bookId, chapter_1, pericope_aris, pericopeBlocks, maxNumberOfPericopes);

		// Verse 0 in the encoded address marks the whole chapter instead of one verse.
		versesView.setData(Ari.encode(book.bookId, chapter_1, 0), text, pericope_aris, pericopeBlocks, nblock, version, activeVersionId);

		return true;
	}

	public static class Result {
		public int bookId;
		public int chapter_1;
		public int verse_1;
	}

	/**
	 * Set once, when the activity is constructed, so the daily check compares against that moment.
	 */
	Date currentDate = new Date();
	/**
	 * Each thread gets its own formatter because SimpleDateFormat is not thread-safe; Locale.US
	 * keeps the digits in ASCII.
	 */
	static final ThreadLocal<SimpleDateFormat> yyyymmdd = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyyMMdd", Locale.US);
		}
	};
}
