package yuku.alkitab.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

import dbt.model.Book;
import yuku.alkitab.debug.R;

/**
 * State shared between screens, and small helpers.
 */
public class CommonUtils {
    /** text size of the daily read-more and text-size dialogs, in sp */
    public static int fontSize = 18;
    /** title of DailyReadMoreActivty */
    public static String title;
    /** 1 when IsiActivity is to open dailyBookId, dailyChapterId at dailyVerseId */
    public static int isFromDailyVerse = 0;
    public static int dailyBookId, dailyChapterId, dailyVerseId;
    /** which daily screen SplashScreenNotification opens: "prayers", or "none" */
    public static String dailyNotification = "none";
    public static int isFromNotification = 0;

    /** download folder below Music: default/language/volume/book */
    public static String audioDownloadPathDefault = "/KJVAudioBible";
    public static String audioDownloadPathLanguage = "";
    public static String audioDownloadPathVolumes = "";
    public static String audioDownloadPathBooks = "";
    public static Book currentBook;
    public static boolean isShuffle = false;
    /** true while the chapter list shows, false while the chapter text shows */
    public static boolean isTextAudio = true;

    private static final String PREF_FILE = "DAILY";
    private static final String PREF_FIRST_USE = "FIRST_USE";
    private static final int[] BACKGROUNDS = {R.drawable.bg_daily_1, R.drawable.bg_daily_2, R.drawable.bg_daily_3};

    private static long startOfToday() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * @return the number of days since the app's first use (0 on that day), as text.
     */
    public static String getDaysDiff(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        final long today = startOfToday();
        long first = pref.getLong(PREF_FIRST_USE, -1);
        if (first == -1) {
            first = today;
            pref.edit().putLong(PREF_FIRST_USE, first).commit();
        }
        return String.valueOf(Math.round((today - first) / (double) DateUtils.DAY_IN_MILLIS));
    }

    /**
     * @return one of the daily screens' background drawables.
     */
    public static int getRandom() {
        return BACKGROUNDS[new Random().nextInt(BACKGROUNDS.length)];
    }

    public static boolean isConnectingToInternet(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return the position in milliseconds that a seek bar progress of 0 to 100 stands for.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * @return how far current is into total, from 0 to 100.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) return 0;
        return (int) (currentDuration * 100 / totalDuration);
    }
}
