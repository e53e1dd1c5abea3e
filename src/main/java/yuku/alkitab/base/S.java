package yuku.alkitab.base;

import android.content.res.Configuration;
import android.graphics.Color;

import yuku.afw.storage.Preferences;
import yuku.alkitab.base.storage.InternalDb;
import yuku.alkitab.base.storage.InternalVersion;
import yuku.alkitab.model.Version;

/**
 * Shared state of the Bible reader: the active version and the appearance applied to it.
 */
public class S {
	public static final String activeVersionId = "internal";
	public static Version activeVersion = new InternalVersion("kjv.txt");

	public static class CalculatedDimensions {
		public int backgroundColor = Color.WHITE;
		public int fontColor = Color.BLACK;
		public float fontSize2dp = 17.f;
	}

	public static final CalculatedDimensions applied = new CalculatedDimensions();

	private static InternalDb db;

	public static synchronized InternalDb getDb() {
		if (db == null) db = new InternalDb();
		return db;
	}

	/**
	 * Takes the day colours, or the night ones while the device is in night mode, as edited in
	 * ColorSettingsActivity.
	 */
	public static void calculateAppliedValuesBasedOnPreferences() {
		final int uiMode = App.context.getResources().getConfiguration().uiMode;
		final boolean night = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		final String suffix = night ? "_night" : "";
		applied.fontColor = Color.parseColor(Preferences.getString("text_color" + suffix, night ? "#FFFFFF" : "#000000"));
		applied.backgroundColor = Color.parseColor(Preferences.getString("background_color" + suffix, night ? "#000000" : "#FFFFFF"));
	}
}
