package yuku.alkitab.base.ac;

import yuku.alkitab.base.ac.base.BaseActivity;

public class DailyVerseActivity extends BaseActivity {
	public static class Result {
		public int bookId;
		public int chapter_1;
		public int verse_1;
		public String describe;
	}
}
