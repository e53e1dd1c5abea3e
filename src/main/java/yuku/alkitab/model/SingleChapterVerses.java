package yuku.alkitab.model;

import java.util.List;

/**
 * The verse texts of one chapter; verse_0 is the verse number less one.
 */
public class SingleChapterVerses {
	private final List<String> verses;

	public SingleChapterVerses(List<String> verses) {
		this.verses = verses;
	}

	public String getVerse(int verse_0) {
		return verses.get(verse_0);
	}

	public int getVerseCount() {
		return verses.size();
	}
}
