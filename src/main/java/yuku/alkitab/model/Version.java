package yuku.alkitab.model;

/**
 * A Bible version: its books, chapter texts and section headings.
 */
public abstract class Version {
	/**
	 * @return null when this version lacks the book.
	 */
	public abstract Book getBook(int bookId);

	/**
	 * @return the ari (verse 0) of the first chapter this version holds.
	 */
	public abstract int getFirstAri();

	/**
	 * @return null when this version lacks the chapter.
	 */
	public abstract SingleChapterVerses loadChapterText(Book book, int chapter_1);

	/**
	 * Fills aris and blocks with the headings of the chapter, at most max of them.
	 *
	 * @return how many were filled.
	 */
	public abstract int loadPericope(int bookId, int chapter_1, int[] aris, PericopeBlock[] blocks, int max);
}
