/*
 * Stores on/off switches for the prayer, verse and wisdom daily notifications, plus a first-open
 * flag, as booleans in one private SharedPreferences file. The alarm receivers read these switches
 * before posting anything. Every getter falls back to true when its key is absent, so a fresh
 * install or a cleared file reads as all notifications on and first open. Setters write
 * synchronously and report whether the write reached storage.
 */
package yuku.alkitab.dailynotification;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharePreference {
    /**
     * Name of the single preferences file that every method here opens, so clear wipes all four
     * flags at once.
     */
    private static final String KEY="NOTIFICATION";
    private static final String KEY_PRAYER_NOTIFICATION="PRAYER_NOTIFICATION";
    private static final String KEY_VERSE_NOTIFICATION="VERSE_NOTIFICATION";
    private static final String KEY_WISDOM_NOTIFICATION="WISDOM_NOTIFICATION";
    private static final String KEY_IS_FIRST_OPEN="IS_FIRST_OPEN";

    /**
     * commit blocks until the value is written and returns false if the write fails, which callers
     * can use to detect a lost setting.
     */
    public static boolean setPrayerNotification(Context ctx, boolean prayer){
        SharedPreferences pref = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_PRAYER_NOTIFICATION,prayer);
        return edit.commit();
    }

    public static boolean getPrayerNotification(Context ctx){
        // Defaults to true, so prayer notifications stay on until false is explicitly stored.
        return ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE).getBoolean(KEY_PRAYER_NOTIFICATION,true);
    }

    public static boolean setVerseNotification(Context ctx, boolean verse){
        SharedPreferences pref = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_VERSE_NOTIFICATION,verse);
        return edit.commit();
    }

    public static boolean getVerseNotification(Context ctx){
        return ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE).getBoolean(KEY_VERSE_NOTIFICATION,true);
    }

    public static boolean setWisdomNotification(Context ctx, boolean wisdom){
        SharedPreferences pref = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_WISDOM_NOTIFICATION,wisdom);
        return edit.commit();
    }

    public static boolean getWisdomNotification(Context ctx){
        return ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE).getBoolean(KEY_WISDOM_NOTIFICATION,true);
    }

    /**
     * Reads true until setIsFirstTimeOpen(ctx, false) has been committed, and reads true again
     * after clear.
     */
    public static boolean getIsFirstTimeOpen(Context ctx){
        return ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE).getBoolean(KEY_IS_FIRST_OPEN,true);
    }

    public static boolean setIsFirstTimeOpen(Context ctx, boolean open){
        SharedPreferences pref = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_IS_FIRST_OPEN,open);
        return edit.commit();
    }

    /**
     * Removes every key, so all four getters return to their default of true; the commit result is
     * discarded.
     */
    public static void clear(Context ctx){
        SharedPreferences pref = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }

}
