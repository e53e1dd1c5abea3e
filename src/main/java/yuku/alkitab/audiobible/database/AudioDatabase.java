/*
 * Keeps a SQLite table of audio file records, each tied to a book name and chapter, and seeds that
 * table by copying a prepackaged database from the app's assets. openDataBase copies the asset
 * only when the file is missing. onCreate builds nothing, so the table exists only after that copy
 * has run. The query and insert methods use SQLiteOpenHelper's own cached connection. A row is
 * written when a download is queued, and deleteIfDownloadFails watches DownloadManager broadcasts
 * so it can remove that row if the download does not succeed. The static ctx is shared by every
 * instance and by the static path helper.
 */
package yuku.alkitab.audiobible.database;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class AudioDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "audio_bible.db";
    /**
     * When this is higher than the version stored in an existing file, SQLiteOpenHelper calls
     * onUpgrade. onUpgrade only acts when the new version is exactly 5.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * Joined to the app's data directory both by getDatabasePath and by the directory check in
     * CopyDataBaseFromAsset.
     */
    private static final String DB_PATH_SUFFIX = "/databases/";


    /**
     * getAllPathList and getFile read columns by position, not by these names. Positions 0 to 7
     * are id, path, filename, bookname, chapter, txtdamid, txtchapterid, txtbookid, so the asset's
     * column order and the order onUpgrade adds columns in must match.
     */
    private static final String TBL_AUDIO_PATH = "tbl_audiobile_path";
    private static final String TBL_AUDIO_FIELD_PATH = "path";
    private static final String TBL_AUDIO_FIELD_NAME = "filename";
    private static final String TBL_AUDIO_FIELD_BOOKNAME = "bookname";
    private static final String TBL_AUDIO_FIELD_CHAPTER = "chapter";
    private static final String TBL_AUDIO_FIELD_ID = "id";
    private static final String TBL_AUDIO_FIELD_TEXTDAMID = "txtdamid";
    private static final String TBL_AUDIO_FIELD_TEXTCHAPTERID = "txtchapterid";
    private static final String TBL_AUDIO_FIELD_TEXTBOOKID = "txtbookid";

    /**
     * Static, so each new AudioDatabase replaces the context that every instance and
     * getDatabasePath use.
     */
    static Context ctx;

    public AudioDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }


    /**
     * Overwrites whatever file is already at the target path. mkdir creates only the last
     * directory level, so the app data directory itself must already exist.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
        String outFileName = getDatabasePath();
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        if (!f.exists())
            f.mkdir();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, and the loop also stops on 0, so the whole asset is
        // copied in chunks of up to 1024 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }


    /**
     * Depends on ctx having been set by a constructor call; before any AudioDatabase exists, ctx
     * is null and this throws.
     */
    private static String getDatabasePath() {
        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }

    /**
     * Returns its own SQLiteDatabase, separate from the helper's cached one, so the caller owns it
     * and must close it. NO_LOCALIZED_COLLATORS opens the file without setting up localized
     * collation.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        File dbFile = ctx.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                FirebaseCrash.report(e);
                // The checked IOException is reported and then rethrown as an unchecked exception,
                // so callers declare nothing but the call still fails.
                throw new RuntimeException("Error creating source database", e);
            }
        }
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Left empty on purpose: a database created here instead of copied from assets has no audio
     * table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, an upgrade from 4 to 5 runs the three ALTERs, which append the text id
        // columns at positions 5, 6 and 7, the positions the readers expect.
        if (newVersion == 5) {
            System.out.println("======On Upgread");
            db.execSQL("ALTER TABLE " + TBL_AUDIO_PATH + " ADD COLUMN " + TBL_AUDIO_FIELD_TEXTDAMID + " TEXT");
            db.execSQL("ALTER TABLE " + TBL_AUDIO_PATH + " ADD COLUMN " + TBL_AUDIO_FIELD_TEXTCHAPTERID + " TEXT");
            db.execSQL("ALTER TABLE " + TBL_AUDIO_PATH + " ADD COLUMN " + TBL_AUDIO_FIELD_TEXTBOOKID + " TEXT");
        }
    }

    /**
     * There is no duplicate check, so inserting the same book and chapter twice leaves two rows,
     * and getFile then returns only the first of them. id is not put, so the database supplies it.
     */
    public void insertPath(PathBean pathBean) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TBL_AUDIO_FIELD_PATH, pathBean.path);
        contentValues.put(TBL_AUDIO_FIELD_NAME, pathBean.filename);
        contentValues.put(TBL_AUDIO_FIELD_BOOKNAME, pathBean.bookname);
        contentValues.put(TBL_AUDIO_FIELD_CHAPTER, pathBean.chapter);
        contentValues.put(TBL_AUDIO_FIELD_TEXTDAMID, pathBean.txtdamid);
        contentValues.put(TBL_AUDIO_FIELD_TEXTBOOKID, pathBean.txtbookid);
        contentValues.put(TBL_AUDIO_FIELD_TEXTCHAPTERID, pathBean.txtchapterid);
        db.insert(TBL_AUDIO_PATH, null, contentValues);
    }

    /**
     * If the table is empty, getCount is 0, the loop body never runs and an empty list is returned
     * rather than null.
     */
    public ArrayList<PathBean> getAllPathList() {
        ArrayList<PathBean> pathBeenList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select * from " + TBL_AUDIO_PATH, null);
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            PathBean pathBean = new PathBean();
            pathBean.id = c.getInt(0);
            pathBean.path = c.getString(1);
            pathBean.filename = c.getString(2);
            pathBean.bookname = c.getString(3);
            pathBean.chapter = c.getString(4);
            pathBean.txtdamid = c.getString(5);
            pathBean.txtchapterid = c.getString(6);
            pathBean.txtbookid = c.getString(7);
            pathBeenList.add(pathBean);
            c.moveToNext();
        }
        c.close();
        return pathBeenList;
    }

    /**
     * Sets isfav on the row with this id, then re-reads that row only to print its id and the
     * value at position 8. Nothing is returned.
     */
    public void isPrayerFav(int idFromList, int isFav) {
        SQLiteDatabase db = getReadableDatabase();

        db.execSQL("UPDATE tbl_audiobile_path SET isfav = '" + isFav + "' where id ='" + idFromList + "'");

        Cursor c = db.rawQuery("select * from " + TBL_AUDIO_PATH + " where id='" + idFromList + "'", null);
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            System.out.println("======== ID:" + c.getInt(0));
            System.out.println("======== isFav:" + c.getInt(8));
            c.moveToNext();
        }
        c.close();

    }

    /**
     * Returns the number of rows matching both book name and chapter, or 0 for none.
     * String.valueOf turns a null argument into the text "null", which is then matched literally.
     */
    public int isFileAvailable(String bookname, String chapter) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TBL_AUDIO_PATH + " where "
                + TBL_AUDIO_FIELD_BOOKNAME + "=?" + " AND " + TBL_AUDIO_FIELD_CHAPTER + "=?",
                new String[]{String.valueOf(bookname), String.valueOf(chapter)});
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Check with isFileAvailable first. With no match, moveToFirst fails and getInt throws. With
     * duplicate rows, only the first one is returned.
     */
    public PathBean getFile(String bookname, String chapter) {
        SQLiteDatabase db = getReadableDatabase();
        PathBean pathBean = new PathBean();
        Cursor c = db.rawQuery("select * from " + TBL_AUDIO_PATH + " where "
                + TBL_AUDIO_FIELD_BOOKNAME + "=?" + " AND " + TBL_AUDIO_FIELD_CHAPTER + "=?",
                new String[]{String.valueOf(bookname), String.valueOf(chapter)});
        c.moveToFirst();

        pathBean.id = c.getInt(0);
        pathBean.path = c.getString(1);
        pathBean.filename = c.getString(2);
        pathBean.bookname = c.getString(3);
        pathBean.chapter = c.getString(4);
        pathBean.txtdamid = c.getString(5);
        pathBean.txtchapterid = c.getString(6);
        pathBean.txtbookid = c.getString(7);

        c.close();
        return pathBean;
    }

    /**
     * A row is written when its download is queued. If that download then fails or is cancelled,
     * the row of its book and chapter is deleted, so that the chapter can be downloaded again, and
     * onDeleted runs.
     */
    public void deleteIfDownloadFails(final long downloadId, final String bookname, final String chapter, final Runnable onDeleted) {
        // The receiver is registered on the application context, so it keeps running after the
        // calling screen goes away.
        final Context app = ctx.getApplicationContext();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other downloads return here without unregistering, so the
                // receiver waits until its own id completes.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                // Unregistering before anything else means the body runs at most once for this
                // download.
                app.unregisterReceiver(this);
                DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // The row is deleted when DownloadManager no longer has a record for the id, or
                // when the status is anything but successful, for example STATUS_FAILED.
                if (!c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                    getReadableDatabase().delete(TBL_AUDIO_PATH, TBL_AUDIO_FIELD_BOOKNAME + "=? AND " + TBL_AUDIO_FIELD_CHAPTER + "=?",
                            new String[]{String.valueOf(bookname), String.valueOf(chapter)});
                    // Closes the helper's cached connection opened by getReadableDatabase; the
                    // next helper call reopens it.
                    close();
                    onDeleted.run();
                }
                // The cursor is closed whether or not the row was deleted.
                c.close();
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
