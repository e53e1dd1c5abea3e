package yuku.alkitab.base.ac;

import android.view.View;

import yuku.afw.storage.Preferences;
import yuku.alkitab.base.ac.base.BaseActivity;

public class SettingsActivity extends BaseActivity {
	/**
	 * Side padding of the text, in dp as stored under "text_padding" (12 unless set).
	 */
	public static void setPaddingBasedOnPreferences(View view) {
		final int px = Math.round(Preferences.getInt("text_padding", 12) * view.getResources().getDisplayMetrics().density);
		view.setPadding(px, view.getPaddingTop(), px, view.getPaddingBottom());
	}
}
