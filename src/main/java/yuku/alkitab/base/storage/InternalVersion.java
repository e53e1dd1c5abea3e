package yuku.alkitab.base.storage;

import com.google.firebase.crash.FirebaseCrash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.alkitab.model.Book;
import yuku.alkitab.model.PericopeBlock;
import yuku.alkitab.model.SingleChapterVerses;
import yuku.alkitab.model.Version;
import yuku.alkitab.util.Ari;
import yuku.alkitab.yes2.io.RandomInputStream;

/**
 * The built-in version, read from a text asset of tab-separated lines: "B bookId name" starts a
 * book, "C chapter" a chapter of it, "P verse title" is a heading before a verse and "V verse text"
 * a verse. The asset is scanned once for the offset of each chapter; a chapter is read by seeking
 * there.
 */
public class InternalVersion extends Version {
	private final RandomInputStream in;
	private final Map<Integer, Book> books = new HashMap<>();
	/** ari of each chapter (verse 0) to the offset of its first line */
	private final Map<Integer, Long> chapterOffsets = new HashMap<>();
	private int firstAri = -1;

	public InternalVersion(String assetName) {
		in = new AssetRandomInputStream(assetName);
		try {
			Book book = null;
			for (String line; (line = readLine()) != null; ) {
				final String[] parts = line.split("\t", 3);
				if (parts[0].equals("B")) {
					book = new Book();
					book.bookId = Integer.parseInt(parts[1]);
					book.shortName = parts[2];
					books.put(book.bookId, book);
				} else if (parts[0].equals("C") && book != null) {
					final int ari = Ari.encode(book.bookId, Integer.parseInt(parts[1]), 0);
					chapterOffsets.put(ari, in.getFilePointer());
					if (firstAri == -1) firstAri = ari;
				}
			}
		} catch (IOException e) {
			FirebaseCrash.report(e);
		}
	}

	private String readLine() throws IOException {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			buf.write(b);
		}
		if (b == -1 && buf.size() == 0) return null;
		return buf.toString(StandardCharsets.UTF_8.name());
	}

	/**
	 * @return the lines of the chapter split into their fields, or null when it is not held.
	 */
	private synchronized List<String[]> readChapter(int bookId, int chapter_1) {
		final Long offset = chapterOffsets.get(Ari.encode(bookId, chapter_1, 0));
		if (offset == null) return null;
		final List<String[]> res = new ArrayList<>();
		try {
			in.seek(offset);
			for (String line; (line = readLine()) != null && !line.startsWith("B\t") && !line.startsWith("C\t"); ) {
				res.add(line.split("\t", 3));
			}
		} catch (IOException e) {
			FirebaseCrash.report(e);
			return null;
		}
		return res;
	}

	@Override
	public Book getBook(int bookId) {
		return books.get(bookId);
	}

	@Override
	public int getFirstAri() {
		return firstAri;
	}

	@Override
	public SingleChapterVerses loadChapterText(Book book, int chapter_1) {
		if (book == null) return null;
		final List<String[]> lines = readChapter(book.bookId, chapter_1);
		if (lines == null) return null;
		final List<String> verses = new ArrayList<>();
		for (String[] line : lines) {
			if (line[0].equals("V")) verses.add(line[2]);
		}
		return new SingleChapterVerses(verses);
	}

	@Override
	public int loadPericope(int bookId, int chapter_1, int[] aris, PericopeBlock[] blocks, int max) {
		final List<String[]> lines = readChapter(bookId, chapter_1);
		int n = 0;
		if (lines == null) return n;
		for (String[] line : lines) {
			if (line[0].equals("P") && n < max) {
				aris[n] = Ari.encode(bookId, chapter_1, Integer.parseInt(line[1]));
				blocks[n] = new PericopeBlock();
				blocks[n].title = line[2];
				n++;
			}
		}
		return n;
	}
}
