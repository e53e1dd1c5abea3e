package yuku.afw.storage;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import yuku.afw.App;

/**
 * Static access to the app's default shared preferences.
 */
public class Preferences {
	private static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(App.context);
	}

	public static String getString(String key, String def) {
		return get().getString(key, def);
	}

	public static int getInt(String key, int def) {
		return get().getInt(key, def);
	}

	public static void setString(String key, String val) {
		get().edit().putString(key, val).apply();
	}

	public static void setInt(String key, int val) {
		get().edit().putInt(key, val).apply();
	}
}
