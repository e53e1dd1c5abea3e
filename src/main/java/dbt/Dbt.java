package dbt;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dbt.callback.AudioLocationCallback;
import dbt.callback.AudioPathCallback;
import dbt.callback.BookCallback;
import dbt.callback.Callback;
import dbt.callback.ChapterCallback;
import dbt.callback.VerseCallback;
import dbt.callback.VolumeCallback;
import dbt.callback.VolumeLanguageFamilyCallback;
import dbt.model.AudioLocation;
import dbt.model.AudioPath;
import dbt.model.Book;
import dbt.model.Chapter;
import dbt.model.Verse;
import dbt.model.Volume;
import dbt.model.VolumeLanguageFamily;

/**
 * Client of the Digital Bible Toolkit API. Each call is an HTTP GET off the main thread whose JSON
 * list is handed to the callback's success on the main thread; a network, HTTP or parse error goes
 * to failure there instead.
 */
public class Dbt {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();
    private static String baseUrl;

    /**
     * The API's base URL, such as http://host:port/; set once at start.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void getLibraryVolumeLanguageFamily(String languageFamilyCode, String media, VolumeLanguageFamilyCallback callback, Context context) {
        get("library/volumelanguagefamily", new TypeToken<List<VolumeLanguageFamily>>() {}.getType(), callback,
                "language_family_code", languageFamilyCode, "media", media);
    }

    public static void getLibraryVolume(String languageFamilyCode, String media, VolumeCallback callback, Context context) {
        get("library/volume", new TypeToken<List<Volume>>() {}.getType(), callback,
                "language_family_code", languageFamilyCode, "media", media);
    }

    public static void getLibraryBook(String damId, BookCallback callback, Context context) {
        get("library/book", new TypeToken<List<Book>>() {}.getType(), callback, "dam_id", damId);
    }

    public static void getLibraryChapter(String damId, String bookId, ChapterCallback callback, Context context) {
        get("library/chapter", new TypeToken<List<Chapter>>() {}.getType(), callback, "dam_id", damId, "book_id", bookId);
    }

    public static void getAudioLocation(AudioLocationCallback callback, Context context) {
        get("audio/location", new TypeToken<List<AudioLocation>>() {}.getType(), callback);
    }

    public static void getAudioPath(String damId, String bookId, String chapterId, AudioPathCallback callback, Context context) {
        get("audio/path", new TypeToken<List<AudioPath>>() {}.getType(), callback,
                "dam_id", damId, "book_id", bookId, "chapter_id", chapterId);
    }

    public static void getTextVerse(String damId, String bookId, String chapterId, String verseStart, String verseEnd, VerseCallback callback, Context context) {
        get("text/verse", new TypeToken<List<Verse>>() {}.getType(), callback,
                "dam_id", damId, "book_id", bookId, "chapter_id", chapterId, "verse_start", verseStart, "verse_end", verseEnd);
    }

    /**
     * @param params names and values in turn; a null value is left out.
     */
    private static <T> void get(String path, Type listType, Callback<T> callback, String... params) {
        final Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendEncodedPath(path);
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) uri.appendQueryParameter(params[i], params[i + 1]);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                final HttpURLConnection conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
                    }
                    final List<T> list;
                    try (Reader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                        list = gson.fromJson(reader, listType);
                    }
                    if (list == null) throw new IOException("empty answer for " + path);
                    main.post(() -> callback.success(list));
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> callback.failure(e));
            }
        });
    }
}
