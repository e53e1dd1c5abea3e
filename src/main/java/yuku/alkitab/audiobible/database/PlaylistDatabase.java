/*
 * Stores audio Bible playlists as rows of one SQLite table. Each row ties a playlist name and an
 * item name to a file path or URL, a local flag, a book and three text ids. The database file
 * ships in the app assets, and openDataBase copies it into the databases folder on first use,
 * because onCreate builds no schema. The constructor must run first, since it sets the static
 * context that every method reads. Other methods go through the helper's own handle and rebuild
 * beans from column positions, so the table's column order is part of the contract.
 */
package yuku.alkitab.audiobible.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import yuku.alkitab.audiobible.bean.PathBean;
import yuku.alkitab.audiobible.bean.PlaylistBean;

public class PlaylistDatabase extends SQLiteOpenHelper {

    /**
     * Shared by every instance and read by the static getDatabasePath, so the last constructed
     * helper's context is the one used.
     */
    static Context ctx;

    private static final String DB_PATH_SUFFIX = "/databases/";
    private static final String DATABASE_NAME = "playlist.sqlite";
    /**
     * When a device's stored version is below this, SQLiteOpenHelper calls onUpgrade on open.
     */
    private static final int DATABASE_VERSION = 5;


    private static final String TBL_AUDIO_PLAYLIST = "tbl_audiobile_playlist";
    private static final String TBL_AUDIO_PLAYLIST_NAME = "playlist_name";
    private static final String TBL_AUDIO_PLAYLIST_ITEM_NAME = "playlist_item_name";
    private static final String TBL_AUDIO_PLAYLIST_URL = "playlist_item_url";
    /**
     * Holds an integer flag, which getPlaylistAllChapterList reads with getInt.
     */
    private static final String TBL_AUDIO_PLAYLIST_ISFROM = "playlist_local";
    private static final String TBL_AUDIO_PLAYLIST_BOOK = "playlist_book";
    private static final String TBL_AUDIO_PLAYLIST_TEXTDAMID = "playlist_txtdamid";
    private static final String TBL_AUDIO_PLAYLIST_TEXTCHAPTERID = "playlist_txtchapterid";
    private static final String TBL_AUDIO_PLAYLIST_TEXTBOOKID = "playlist_txtbookid";

    public PlaylistDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Left empty because the schema comes from the asset copy, not from SQL run here. If the
     * helper opens before openDataBase has copied the file, it gets an empty database with no
     * playlist table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the three text id columns. ADD COLUMN appends them after the existing columns,
        // which is what the positional reads rely on.
        if (newVersion == 5) {
            System.out.println("======On Upgread");
            System.out.println("======New Version: " + newVersion);
            System.out.println("======Old Version: " + oldVersion);
            String ALTER_TBL_TXT = "ALTER TABLE " + TBL_AUDIO_PLAYLIST + " ADD COLUMN " + TBL_AUDIO_PLAYLIST_TEXTDAMID + " TEXT";
            String ALTER_TBL_TXTCHAPTER = "ALTER TABLE " + TBL_AUDIO_PLAYLIST + " ADD COLUMN " + TBL_AUDIO_PLAYLIST_TEXTCHAPTERID + " TEXT";
            String ALTER_TBL_TXTBook = "ALTER TABLE " + TBL_AUDIO_PLAYLIST + " ADD COLUMN " + TBL_AUDIO_PLAYLIST_TEXTBOOKID + " TEXT";

            db.execSQL(ALTER_TBL_TXT);
            db.execSQL(ALTER_TBL_TXTCHAPTER);
            db.execSQL(ALTER_TBL_TXTBook);
        }
    }

    /**
     * Copies the bundled database byte for byte over the target path, replacing any existing file
     * there.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        InputStream myInput;
        // Open your local db as the input stream
        myInput = ctx.getAssets().open(DATABASE_NAME);
        // Path to the just created empty db
        String outFileName = getDatabasePath();

        // if the path doesn't exist first, create it
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        // mkdir creates only the last folder, which is enough because the app data directory
        // already exists.
        if (!f.exists())
            f.mkdir();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        int size = 1024;
        byte[] buffer = new byte[size];
        int length;
        // read returns -1 at end of stream, so the loop ends there. A 2500-byte asset is written
        // as 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Builds the copy target by hand from the data directory, while openDataBase checks existence
     * with Context.getDatabasePath.
     */
    private static String getDatabasePath() {
        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX + DATABASE_NAME;
    }

    /*
 * This function checks if the database is exists in "databases" folder. If database is exists then it will open the DB from database folder. If database doesn't exists then it will copy the DB from assets folder. If copying fails it throws a RuntimeException.
 */
    public SQLiteDatabase openDataBase() throws SQLException {
        File dbFile = ctx.getDatabasePath(DATABASE_NAME);

        // The copy runs only when no file exists, so playlists already saved on the device are not
        // overwritten by the asset.
        if (!dbFile.exists()) {
            try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // The failure is reported to crash reporting and then rethrown unchecked, so the
                // caller gets no database at all instead of an empty one.
                FirebaseCrash.report(e);
                throw new RuntimeException("Error creating source database", e);
            }
        }

        // Returns a separate connection that the caller owns and must close. The other methods do
        // not use it and open their own handle through the helper.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    /*
* This function will insert value in database table.
*/
    public void insertPlaylist(PlaylistBean detailBean) {


        // Nothing checks for an existing row first, so the same item can be stored twice under one
        // playlist. The row id that insert returns is discarded.
        SQLiteDatabase db = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(TBL_AUDIO_PLAYLIST_NAME, detailBean.playlist_name);
        values.put(TBL_AUDIO_PLAYLIST_ITEM_NAME, detailBean.playlist_item_name);
        values.put(TBL_AUDIO_PLAYLIST_URL, detailBean.playlist_item_url);
        values.put(TBL_AUDIO_PLAYLIST_ISFROM, detailBean.playlist_local);
        values.put(TBL_AUDIO_PLAYLIST_BOOK, detailBean.playlist_book);
        values.put(TBL_AUDIO_PLAYLIST_TEXTDAMID, detailBean.playlist_txtdamid);
        values.put(TBL_AUDIO_PLAYLIST_TEXTCHAPTERID, detailBean.playlist_txtchapterid);
        values.put(TBL_AUDIO_PLAYLIST_TEXTBOOKID, detailBean.playlist_txtbookid);

        //insert row in playlist table
        db.insert(TBL_AUDIO_PLAYLIST, null, values);
    }

    public ArrayList<String> getPlaylist() {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // DISTINCT collapses the many item rows of one playlist into a single name. With no rows,
        // the loop does not run and the list is empty.
        Cursor c1 = db.rawQuery("select DISTINCT " + TBL_AUDIO_PLAYLIST_NAME + " from " + TBL_AUDIO_PLAYLIST, null);
        c1.moveToFirst();

        for (int i = 0; i < c1.getCount(); i++) {

            list.add(c1.getString(0));
            c1.moveToNext();
        }
        c1.close();
        return list;
    }

    public ArrayList<PlaylistBean> getPlaylistAllChapterList(String selectedplaylist) {
        ArrayList<PlaylistBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The index reads below rely on this column order: id, name, item name, url, local flag,
        // book, then the three text ids. ALTER TABLE ADD COLUMN appends columns, so the text ids
        // end up at 6 to 8. The favourite flag, isfav, follows at 9.
        Cursor c1 = db.rawQuery("select * from " + TBL_AUDIO_PLAYLIST + " where " + TBL_AUDIO_PLAYLIST_NAME + "=? ORDER BY " + TBL_AUDIO_PLAYLIST_ITEM_NAME + " ASC", new String[]{String.valueOf(selectedplaylist)});
        // Rows are sorted as text, so "Chapter 10" comes before "Chapter 2". With no match, the
        // list is returned empty.
        c1.moveToFirst();

        for (int i = 0; i < c1.getCount(); i++) {
            PlaylistBean detailBean = new PlaylistBean();


            detailBean.id = c1.getInt(0);
            detailBean.playlist_name = c1.getString(1);
            detailBean.playlist_item_name = c1.getString(2);
            detailBean.playlist_item_url = c1.getString(3);
            detailBean.playlist_local = c1.getInt(4);
            detailBean.playlist_book = c1.getString(5);
            detailBean.playlist_txtdamid = c1.getString(6);
            detailBean.playlist_txtchapterid = c1.getString(7);
            detailBean.playlist_txtbookid = c1.getString(8);

            list.add(detailBean);
            c1.moveToNext();
        }
        c1.close();
        return list;
    }

    public ArrayList<PathBean> getPrayersFavList() {
        ArrayList<PathBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Reads the isfav column, which is set by isPrayerFav.
        Cursor c1 = db.rawQuery("select * from " + TBL_AUDIO_PLAYLIST + " where isfav = 1", null);
        c1.moveToFirst();

        for (int i = 0; i < c1.getCount(); i++) {
            PathBean pathBean = new PathBean();


            pathBean.id = c1.getInt(0);
            pathBean.path = c1.getString(3);
            // Keeps only the last path segment, for example "/sdcard/audio/Genesis_1.mp3" gives
            // "Genesis_1.mp3".
            pathBean.filename = new File(pathBean.path).getName();
            pathBean.bookname = c1.getString(5);
            list.add(pathBean);
            c1.moveToNext();
        }
        c1.close();
        return list;
    }

    /*
* This function checks whether the chapter is in the playlist.
*/
    public int isPlaylistChapterAvailable(String selectedplaylist, String chapter) {
        // Returns the number of matching rows rather than a boolean, so callers should test for
        // greater than zero. Duplicate inserts can make it more than one.
        int isAvailable = 0;

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select * from " + TBL_AUDIO_PLAYLIST + " where " + TBL_AUDIO_PLAYLIST_NAME + "=?" + " AND " + TBL_AUDIO_PLAYLIST_ITEM_NAME + "=?", new String[]{String.valueOf(selectedplaylist), String.valueOf(chapter)});
        isAvailable = c.getCount();
        c.close();
        return isAvailable;
    }

    public void deletePlaylist(String selectedPlaylist) {
        SQLiteDatabase db = getReadableDatabase();
        // The DELETE goes through rawQuery, so the statement runs when the cursor is first filled.
        // The getCount call below triggers that fill.
        Cursor c = db.rawQuery("DELETE FROM " + TBL_AUDIO_PLAYLIST + " WHERE " + TBL_AUDIO_PLAYLIST_NAME + "=?", new String[]{String.valueOf(selectedPlaylist)});


        System.out.println("===c Count:" + c.getCount());

        c.close();
    }

    public void deletePlaylistChapter(String selectedplaylist, String chapter) {

        SQLiteDatabase db = getReadableDatabase();

        // Removes every row with this playlist and item name, including any duplicates.
        db.delete(TBL_AUDIO_PLAYLIST, "" + TBL_AUDIO_PLAYLIST_NAME + "=? and " + TBL_AUDIO_PLAYLIST_ITEM_NAME + "=?", new String[]{selectedplaylist, chapter});

    }

    public void isPrayerFav(int id, int isfav) {

        SQLiteDatabase db = getReadableDatabase();

        // The two values are ints, so concatenating them can only produce numbers in the SQL.
        db.execSQL("UPDATE " + TBL_AUDIO_PLAYLIST + " SET isfav = '" + isfav + "'" + " where id" + " ='" + id + "'");
        // Reads the row back only to log the stored flag from column 9.
        Cursor c1 = db.rawQuery("select * from " + TBL_AUDIO_PLAYLIST + " where id" + "='" + id + "'", null);

        c1.moveToFirst();

        for (int i = 0; i < c1.getCount(); i++) {
            System.out.println("======== ID:" + c1.getInt(0));
            System.out.println("======== isFav:" + c1.getInt(9));
            c1.moveToNext();
        }
        c1.close();

    }

    /*
* This function check file is available or not.
*/
    public int isFileAvailable(String bookname, String chapter) {
        int isAvailable = 0;

        SQLiteDatabase db = getReadableDatabase();

        // Matches on book and item name across all playlists, so a file counts as available if any
        // playlist holds it.
        Cursor c = db.rawQuery("select * from " + TBL_AUDIO_PLAYLIST + " where " + TBL_AUDIO_PLAYLIST_BOOK + "=? AND " + TBL_AUDIO_PLAYLIST_ITEM_NAME + "=?", new String[]{String.valueOf(bookname), String.valueOf(chapter)});
        isAvailable = c.getCount();
        c.close();
        return isAvailable;
    }

/*
     * This function returns the stored file entry for the given book and chapter.
     */

    public PathBean getFile(String bookname, String chapter) {
        SQLiteDatabase db = getReadableDatabase();

        PathBean pathBean = new PathBean();

        Cursor c1 = db.rawQuery("select * from " + TBL_AUDIO_PLAYLIST + " where " + TBL_AUDIO_PLAYLIST_BOOK + "=? AND " + TBL_AUDIO_PLAYLIST_ITEM_NAME + "=?", new String[]{String.valueOf(bookname), String.valueOf(chapter)});

        // Expects at least one matching row. With none, moveToFirst leaves no current row and the
        // reads below throw. Callers can check isFileAvailable first.
        c1.moveToFirst();
        // If several rows match, the first one the query returns is used.
        pathBean.id = c1.getInt(0);
        pathBean.path = c1.getString(3);
        pathBean.filename = new File(pathBean.path).getName();
        pathBean.bookname = c1.getString(5);
        // The chapter comes from the item name column, which is the same value the caller passed
        // in to find the row.
        pathBean.chapter = c1.getString(2);

        c1.close();

        return pathBean;

    }

}
