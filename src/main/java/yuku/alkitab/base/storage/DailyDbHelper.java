/*
 * Serves rows from a SQLite database that SQLiteAssetHelper copies out of the app's assets, and
 * setForcedUpgrade makes a version change replace the local copy with the asset. Each query method
 * gets the database, runs a raw query and reads only the first row. It then closes both cursor and
 * database, so no connection is held between calls. Daily-verse rows fill result objects for the
 * verse and chapter screens.
 */
package yuku.alkitab.base.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import yuku.alkitab.base.ac.DailyChapterActivity;
import yuku.alkitab.base.ac.DailyVerseActivity;

public class DailyDbHelper extends SQLiteAssetHelper {

    // database version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "kjvbibledb.db";

    // table names
    private static final String TABLE_DAILY_VERSES = "tb_daily_bible_verses";
    private static final String TABLE_TOPICAL_VERSES = "tb_topical_verses";
    private static final String TABLE_CHAPTER_NAME = "tb_chapter_name";

    public DailyDbHelper(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();

    }

    private synchronized SQLiteDatabase open() throws SQLException {
        return getWritableDatabase();
    }

    /**
     * MAX always yields one row, so on an empty table the result is null rather than the initial
     * empty string.
     */
    public String getLastVerseID(){
        String res = "";
        SQLiteDatabase db = getWritableDatabase();
        String query = "select MAX(id) from " + TABLE_DAILY_VERSES;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return res;
    }

    /**
     * Columns are read by position from SELECT *, so 1, 3, 4 and 5 must stay book, chapter, verse
     * and description, and column 2 is skipped. An id with no row returns a Result holding only
     * its defaults.
     */
    public DailyVerseActivity.Result getVerseInfo(int id) {
        DailyVerseActivity.Result res = new DailyVerseActivity.Result();
        String query = "SELECT * FROM " + TABLE_DAILY_VERSES
                + " where id = " + id;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            res.bookId = cursor.getInt(1);
            res.chapter_1 = cursor.getInt(3);
            res.verse_1 = cursor.getInt(4);
            res.describe = cursor.getString(5);
        }
        cursor.close();
        db.close();
        return res;
    }

    /**
     * Same lookup as getVerseInfo but leaves the description column unread.
     */
    public DailyChapterActivity.Result getChapterInfo(int id) {
        DailyChapterActivity.Result res = new DailyChapterActivity.Result();
        String query = "SELECT * FROM " + TABLE_DAILY_VERSES
                + " where id = " + id;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            res.bookId = cursor.getInt(1);
            res.chapter_1 = cursor.getInt(3);
            res.verse_1 = cursor.getInt(4);
        }
        cursor.close();
        db.close();
        return res;
    }

}
