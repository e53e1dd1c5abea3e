/*
 * Shows the colour preference screen in a night or a day variant. createIntent puts the flag into
 * the intent, and onCreate copies it into nightMode before inflating the layout.
 * ColorSettingsFragment reads that field from its host activity to choose the preference XML and
 * the window title.
 */
package yuku.alkitab.base.ac;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import yuku.afw.App;
import yuku.alkitab.base.ac.base.BaseActivity;
import yuku.alkitab.debug.R;

public class ColorSettingsActivity extends BaseActivity {
	private static final String EXTRA_nightMode = "nightMode";

	/**
	 * Builds the intent from the application context, so callers need no activity; a missing extra
	 * is read back as false.
	 */
	public static Intent createIntent(boolean nightMode) {
		Intent res = new Intent(App.context, ColorSettingsActivity.class);
		res.putExtra(EXTRA_nightMode, nightMode);
		return res;
	}

	boolean nightMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableNonToolbarUpButton();

		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// Set before setContentView, since the fragment inflated from the layout casts its host
		// and reads this field while building its preferences.
		nightMode = intent.getBooleanExtra(EXTRA_nightMode, false);

		setContentView(R.layout.activity_color_settings);
	}

	public static class ColorSettingsFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
			final ColorSettingsActivity activity = ((ColorSettingsActivity) getActivity());
			if (activity.nightMode) {
				addPreferencesFromResource(R.xml.color_settings_night);
				activity.setTitle(R.string.color_settings_night_title);
			} else {
				addPreferencesFromResource(R.xml.color_settings);
				activity.setTitle(R.string.color_settings_title);
			}
		}
	}
}
