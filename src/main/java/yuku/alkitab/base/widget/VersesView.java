/*
 * Lists one chapter as text rows. setData rebuilds rows and the parallel rowVerses from the verses
 * and headings, then notifies the adapter. VersesAdapter draws each row as a TextView in the
 * S.applied colour and size, and scrollToVerse finds a verse's row through rowVerses.
 */
package yuku.alkitab.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.base.S;
import yuku.alkitab.model.PericopeBlock;
import yuku.alkitab.model.SingleChapterVerses;
import yuku.alkitab.model.Version;
import yuku.alkitab.util.Ari;

/**
 * Shows one chapter: its headings and its numbered verses, in the applied colours and size.
 */
public class VersesView extends ListView {
	public enum VerseSelectionMode {
		none
	}

	/** row texts; a heading row has no verse */
	private final List<String> rows = new ArrayList<>();
	/**
	 * Same length and order as rows, holding each row's verse number, or 0 for a heading.
	 */
	private final List<Integer> rowVerses = new ArrayList<>();

	public VersesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new VersesAdapter());
	}

	/**
	 * The mode argument is not read; the list is always set to allow no choice.
	 */
	public void setVerseSelectionMode(VerseSelectionMode mode) {
		setChoiceMode(CHOICE_MODE_NONE);
	}

	public void setData(int ariBc, SingleChapterVerses verses, int[] pericopeAris, PericopeBlock[] pericopeBlocks, int nblock, Version version, String versionId) {
		rows.clear();
		rowVerses.clear();
		for (int verse_0 = 0; verse_0 < verses.getVerseCount(); verse_0++) {
			// Every heading whose ari verse equals this verse goes just before it, so 2 verses
			// with one heading at verse 2 give rows 1, heading, 2 and rowVerses 1, 0, 2; a heading
			// at verse 0 or past the last verse gets no row.
			for (int i = 0; i < nblock; i++) {
				if (Ari.toVerse(pericopeAris[i]) == verse_0 + 1) {
					rows.add(pericopeBlocks[i].title);
					rowVerses.add(0);
				}
			}
			rows.add((verse_0 + 1) + "  " + verses.getVerse(verse_0));
			rowVerses.add(verse_0 + 1);
		}
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Scrolls so that the verse, below the headings before it, is at the top once the rows are laid out.
	 */
	public void scrollToVerse(int verse_1) {
		// indexOf is -1 when the verse has no row, and then nothing scrolls; otherwise the loop
		// steps back over heading rows, so rowVerses 1, 0, 0, 2 and verse 2 give position 1.
		int position = rowVerses.indexOf(verse_1);
		while (position > 0 && rowVerses.get(position - 1) == 0) position--;
		final int top = position;
		if (top >= 0) post(() -> setSelection(top));
	}

	class VersesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because every row view this adapter makes is a TextView.
			final TextView res = convertView != null ? (TextView) convertView : new TextView(getContext());
			res.setText(rows.get(position));
			res.setTextColor(S.applied.fontColor);
			res.setTextSize(TypedValue.COMPLEX_UNIT_DIP, S.applied.fontSize2dp);
			res.setTypeface(rowVerses.get(position) == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			return res;
		}
	}
}
