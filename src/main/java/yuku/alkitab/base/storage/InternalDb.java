package yuku.alkitab.base.storage;

import yuku.afw.storage.Preferences;
import yuku.alkitab.model.PerVersionSettings;

public class InternalDb {
	/**
	 * The font size multiplier is stored in percent; 100 unless set.
	 */
	public PerVersionSettings getPerVersionSettings(String versionId) {
		final PerVersionSettings res = new PerVersionSettings();
		res.fontSizeMultiplier = Preferences.getInt("fontSizeMultiplier_" + versionId, 100) / 100.f;
		return res;
	}
}
