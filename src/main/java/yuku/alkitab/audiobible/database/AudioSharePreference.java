/*
 * Stores the audio player's settings and cached lists as key-value pairs in one private
 * SharedPreferences file. Strings, ints and booleans are written directly. Lists of Book, Chapter
 * and PlaylistBean are turned into JSON with Gson and read back through a TypeToken that keeps
 * their element type. Every setter commits before it returns, and clear wipes every key at once.
 * Getters return a default for a key that was never set: "none" for most strings, "ENG" for the
 * language code, 0 for ints, false for booleans and null for lists.
 */
package yuku.alkitab.audiobible.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dbt.model.Book;
import dbt.model.Chapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.audiobible.bean.PlaylistBean;

/**
 * Has only static methods and holds no state of its own; the preferences file is the only shared
 * state.
 */
public class AudioSharePreference {
    /**
     * The name of the preferences file, not a key inside it.
     */
    private static final String KEY = "AUDIO_BIBLE";
    /**
     * These strings are what is saved on disk. Renaming one, including the spelling in
     * KEY_LANGUAGE_POSITION, loses any value already stored under the old string.
     */
    private static final String KEY_BOOK_LIST = "BOOK_LIST";
    private static final String KEY_CHAPTER_LIST = "CHAPTER_LIST";
    private static final String KEY_PLAYLIST_LIST = "PLAYLIST_LIST";
    private static final String KEY_BOOK_LIST_POSITION = "BOOK_LIST_POSITION";
    private static final String KEY_INTRO_SCREEN = "INTRO_SCREEN";
    private static final String KEY_AUDIO_LIST_FROM = "AUDIO_LIST";
    private static final String KEY_DAMID = "DAMID";
    private static final String KEY_BOOKID = "BOOKID";
    private static final String KEY_BOOKTITLE = "BOOKTITLE";
    private static final String KEY_LANGUAGE_POSITION = "LANGUAGE_POSTION";
    private static final String KEY_LANGUAGE_CODE = "LANGUAGE_CODE";
    private static final String KEY_LANGUAGE_SELECTED = "LANGUAGE_SELECTED";
    private static final String KEY_TEXT_DAMID = "TEXT_DAMID";
    private static final String KEY_NOTIFICATION_COUNT = "NOTIFICATION_COUNT";
    private static final String KEY_DOWNLOAD_PATH = "DOWNLOAD_PATH";
    private static final String KEY_LANGUAGE = "LANGUAGE";
    private static final String KEY_VOLUME_LIST = "VOLUME_LIST";
    private static final String KEY_AD_SHOW = "AD_SHOW";

    public static void setAudioDownloadPath(final Context context, final String text) {
        // Every accessor opens the same file.
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_DOWNLOAD_PATH, text);
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        editor.commit();
    }

    public static String getAudioDownloadPath(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // "none" stands for a path that was never set, so callers must compare against it rather
        // than check for null.
        return pereferrence.getString(KEY_DOWNLOAD_PATH, "none");
    }

    /**
     * Takes the list already as a single string. Unlike the book and chapter lists, no Gson
     * conversion happens here.
     */
    public static void setLanguageArrayList(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_LANGUAGE, text);
        editor.commit();
    }

    public static String getLanguageArrayList(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getString(KEY_LANGUAGE, "none");
    }

    public static void setVolumeArrayList(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_VOLUME_LIST, text);
        editor.commit();
    }

    public static String getVolumeArrayList(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getString(KEY_VOLUME_LIST, "none");
    }


    /**
     * Gson writes a null list as the text "null", which reads back as null.
     */
    public static void setChapterArrayListAudioList(final Context context, final List<Chapter> chapterList) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();

        Gson gson = new Gson();
        String json = gson.toJson(chapterList);
        editor.putString(KEY_CHAPTER_LIST, json);
        editor.commit();
    }


    /**
     * The TypeToken makes Gson build Chapter objects instead of generic maps. When the key is
     * unset, json is null and fromJson returns null, so callers must handle a null list. The raw
     * List type means callers cast the elements themselves.
     */
    public static List getChapterArrayListAudioList(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pereferrence.getString(KEY_CHAPTER_LIST, null);
        Type type = new TypeToken<ArrayList<Chapter>>() {
        }.getType();
        List<Chapter> chapterList = gson.fromJson(json, type);
        return chapterList;
    }


    /**
     * Stored under a separate key from the chapter and playlist lists, so writing one list never
     * replaces another.
     */
    public static void setBookList(final Context context, final List<Book> bookList) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();

        Gson gson = new Gson();
        String json = gson.toJson(bookList);
        editor.putString(KEY_BOOK_LIST, json);
        editor.commit();
    }


    /**
     * Returns null when no book list was ever saved, or after clear.
     */
    public static List getBookList(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pereferrence.getString(KEY_BOOK_LIST, null);
        Type type = new TypeToken<ArrayList<Book>>() {
        }.getType();
        List<Book> bookList = gson.fromJson(json, type);
        return bookList;
    }


    /**
     * The default of 0 means a fresh install reads as the first book.
     */
    public static void setBookPosition(final Context context, final int position) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putInt(KEY_BOOK_LIST_POSITION, position);
        editor.commit();
    }

    public static int getBookPosition(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getInt(KEY_BOOK_LIST_POSITION, 0);
    }

    public static void setIntroScreen(final Context context, final boolean value) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putBoolean(KEY_INTRO_SCREEN, value);
        editor.commit();
    }

    /**
     * Reads false until setIntroScreen stores true.
     */
    public static boolean getIntroScreen(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getBoolean(KEY_INTRO_SCREEN, false);

    }


    /**
     * Despite its name, this stores PlaylistBean objects under the playlist key, not chapters.
     */
    public static void setChapterArrayListPlaylist(final Context context, final List<PlaylistBean> chapterList) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();

        Gson gson = new Gson();
        String json = gson.toJson(chapterList);
        editor.putString(KEY_PLAYLIST_LIST, json);
        editor.commit();
    }


    /**
     * Returns PlaylistBean elements, or null when nothing is stored.
     */
    public static List getChapterArrayListPlaylist(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pereferrence.getString(KEY_PLAYLIST_LIST, null);
        Type type = new TypeToken<ArrayList<PlaylistBean>>() {
        }.getType();
        List<PlaylistBean> chapterList = gson.fromJson(json, type);
        return chapterList;
    }


    public static void setisFromAudioList(final Context context, final boolean value) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putBoolean(KEY_AUDIO_LIST_FROM, value);
        editor.commit();
    }

    /**
     * Reads false until it is set.
     */
    public static boolean getisFromAudioList(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getBoolean(KEY_AUDIO_LIST_FROM, false);
    }

    public static void setDamID(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_DAMID, text);
        editor.commit();
    }

    /**
     * Returns "none" until a DAM id has been saved.
     */
    public static String getDamID(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getString(KEY_DAMID, "none");
    }


    public static void setBookID(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_BOOKID, text);
        editor.commit();
    }

    public static String getBookID(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getString(KEY_BOOKID, "none");
    }

    public static void setBookTitle(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_BOOKTITLE, text);
        editor.commit();
    }

    /**
     * Returns "none" until a title has been saved.
     */
    public static String getBookTitle(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getString(KEY_BOOKTITLE, "none");
    }


    public static void setLanguagePosition(final Context context, final int pos) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putInt(KEY_LANGUAGE_POSITION, pos);
        editor.commit();
    }

    public static int getLanguagePosition(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Defaults to 0, the first position.
        return pereferrence.getInt(KEY_LANGUAGE_POSITION, 0);
    }

    public static void setLanguageCode(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_LANGUAGE_CODE, text);
        editor.commit();
    }

    public static String getLanguageCode(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // This string alone defaults to "ENG" instead of "none", so an unset code still reads as a
        // usable value.
        return pereferrence.getString(KEY_LANGUAGE_CODE, "ENG");
    }

    /**
     * Can only store true; the only way back to false is clear.
     */
    public static void setisLanguageSelected(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putBoolean(KEY_LANGUAGE_SELECTED, true);
        editor.commit();
    }

    public static boolean getisLanguageSelected(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getBoolean(KEY_LANGUAGE_SELECTED, false);
    }


    public static void setTextDAMID(final Context context, final String text) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putString(KEY_TEXT_DAMID, text);
        editor.commit();
    }

    public static String getTextDAMID(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Returns "none" when unset, like the other id strings.
        return pereferrence.getString(KEY_TEXT_DAMID, "none");
    }


    /**
     * Stores the count as given. It does not add to the stored value, so a caller that counts up
     * must read it first and then write it back.
     */
    public static void setPlaylistNotificationCount(final Context context, final int count) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, count);
        editor.commit();
    }

    public static int getPlaylistNotificationCount(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pereferrence.getInt(KEY_NOTIFICATION_COUNT, 0);
    }


    public static void setShowAds(final Context context, final boolean value) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.putBoolean(KEY_AD_SHOW, value);
        editor.commit();
    }

    public static boolean getShowAds(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Reads false until setShowAds stores true.
        return pereferrence.getBoolean(KEY_AD_SHOW, false);
    }

    /**
     * Removes every key in this file, so afterwards every getter returns its default: "none",
     * "ENG", 0, false or a null list.
     */
    public static void clear(final Context context) {
        SharedPreferences pereferrence = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pereferrence.edit();
        editor.clear();
        editor.commit();

    }


}
