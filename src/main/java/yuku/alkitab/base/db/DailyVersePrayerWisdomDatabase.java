/*
 * Serves daily verse, prayer and wisdom entries from a prebuilt SQLite file shipped in the app's
 * assets, with three tables read by the same seven column positions. openDataBase copies the asset
 * into the app's databases folder when no file exists there, then opens it. The query methods
 * instead reach the file through the helper's getReadableDatabase, which does not copy, so the
 * copy has to happen first for the tables to be present. Each table gets the same operations: a
 * window of ids ending at a day count, every row, the rows flagged as favourite, and reading or
 * writing one row's isfav flag.
 */
package yuku.alkitab.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import yuku.alkitab.base.bean.DailyPrayerBean;
import yuku.alkitab.base.bean.DailyVerseBean;
import yuku.alkitab.base.bean.DailyWisdomBean;

public class DailyVersePrayerWisdomDatabase extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the schema version; onUpgrade does nothing, so raising this
     * number runs no migration on an existing file.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Appended to the app's data directory to form the folder that the asset copy is written into.
     */
    private static final String DB_PATH_SUFFIX = "/databases/";
    private static final String DATABASE_NAME = "verse_wisdom_prayers.db";
    private static final String Tbl_Name_Verse = "tb_daily_verses";
    private static final String Tbl_Name_Prayer = "tb_daily_bible_prayer";
    private static final String Tbl_Name_Wisdom = "tb_daily_bible_wisdom";
    /**
     * Static, so it is shared by every instance and by the static getDatabasePath; each
     * constructor call replaces it with the newest context.
     */
    static Context ctx;

    public DailyVersePrayerWisdomDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Creates nothing, so the three tables exist only in a file that came from the asset copy.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

    }

    /**
     * Streams the bundled asset to dataDir/databases/ under the same name, replacing any file
     * already there. mkdir creates only the last folder level under dataDir.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
        String outFileName = getDatabasePath();
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        if (!f.exists()) {
            Log.d("==","Create New File");
            f.mkdir();
        }
        OutputStream myOutput = new FileOutputStream(outFileName);

        // read returns -1 at the end of the stream, which ends the loop; a 2500-byte asset is
        // written in chunks of 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0){
            Log.d("==","Write Data ");
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    /**
     * Builds the copy target by joining strings, reading the shared static context rather than an
     * instance field.
     */
    private static String getDatabasePath() {
        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }

    /**
     * Copies the asset only when ctx.getDatabasePath reports no file, so an existing database,
     * with the favourite flags already stored in it, is kept across calls. A failed copy is
     * rethrown as an unchecked exception. CREATE_IF_NECESSARY lets the open create an empty file
     * if the path still has none, and NO_LOCALIZED_COLLATORS skips setting up the locale collator.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        File dbFile = ctx.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                throw new RuntimeException("Error creating source database", e);
            }
        }
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    // Verse
    public ArrayList<DailyVerseBean> get7DailyVerseList(int day_count) {
        ArrayList<DailyVerseBean> dailyVerseList = new ArrayList<DailyVerseBean>();

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor;
        if (day_count < 8){
            cursor = database.rawQuery("select * from " + Tbl_Name_Verse + " WHERE id BETWEEN '0'" + "AND'" +day_count+ "'", null);

        }
        else {
             cursor = database.rawQuery("select * from " + Tbl_Name_Verse + " WHERE id BETWEEN '"+(day_count-6)+"'" + "AND'" +day_count+ "'", null);
        }

        // Walks exactly getCount rows from the first; with an empty result the loop body never
        // runs and an empty list is returned. Columns are read by position, so the bean fields
        // depend on the table's column order: id, book id, book name, chapter, verse, describe,
        // then the favourite flag.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyVerseBean dailyVerseBean = new DailyVerseBean();
            dailyVerseBean.id = cursor.getInt(0);
            dailyVerseBean.book_id = cursor.getInt(1);
            dailyVerseBean.book_name = cursor.getString(2);
            dailyVerseBean.chapter_id = cursor.getInt(3);
            dailyVerseBean.verse_id = cursor.getInt(4);
            dailyVerseBean.describe = cursor.getString(5);
            dailyVerseBean.isFav = cursor.getInt(6);
            dailyVerseList.add(dailyVerseBean);
            cursor.moveToNext();
        }
        cursor.close();

        return dailyVerseList;
    }
    /**
     * Loads every verse row in whatever order the query returns them, with no window or filter.
     */
    public ArrayList<DailyVerseBean> getAllDailyVerseList() {
        ArrayList<DailyVerseBean> dailyVerseList = new ArrayList<DailyVerseBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + Tbl_Name_Verse, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyVerseBean dailyVerseBean = new DailyVerseBean();
            dailyVerseBean.id = cursor.getInt(0);
            dailyVerseBean.book_id = cursor.getInt(1);
            dailyVerseBean.book_name = cursor.getString(2);
            dailyVerseBean.chapter_id = cursor.getInt(3);
            dailyVerseBean.verse_id = cursor.getInt(4);
            dailyVerseBean.describe = cursor.getString(5);
            dailyVerseBean.isFav = cursor.getInt(6);
            dailyVerseList.add(dailyVerseBean);
            cursor.moveToNext();
        }
        cursor.close();

        return dailyVerseList;
    }
    /**
     * Only rows whose isfav equals 1 are returned, so any other stored value counts as not
     * favourite here.
     */
    public ArrayList<DailyVerseBean> getDailyVerseFavList() {
        ArrayList<DailyVerseBean> dailyVerseList = new ArrayList<DailyVerseBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + Tbl_Name_Verse + " where isfav = 1", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyVerseBean dailyVerseBean = new DailyVerseBean();
            dailyVerseBean.id = cursor.getInt(0);
            dailyVerseBean.book_id = cursor.getInt(1);
            dailyVerseBean.book_name = cursor.getString(2);
            dailyVerseBean.chapter_id = cursor.getInt(3);
            dailyVerseBean.verse_id = cursor.getInt(4);
            dailyVerseBean.describe = cursor.getString(5);
            dailyVerseBean.isFav = cursor.getInt(6);
            dailyVerseList.add(dailyVerseBean);
            cursor.moveToNext();
        }
        cursor.close();
        return dailyVerseList;
    }
    /**
     * Stores fav in isfav for the row with this id. Passing 1 makes the row appear in
     * getDailyVerseFavList, and any other value removes it. An id with no row changes nothing and
     * raises no error.
     */
    public void isDailyVerseFav(int id,int fav) {
        SQLiteDatabase database = this.getReadableDatabase();
        database.execSQL("UPDATE tb_daily_verses SET isfav = '" + fav + "' where id" + " ='" + id + "'");
        Cursor cursor = database.rawQuery("select * from tb_daily_verses where id='"+id+"'", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
        }
        cursor.close();
    }
    /**
     * Returns column 6 of the row with this id. When no row matches, the loop body never runs and
     * the default 1 is returned, so a missing id reads the same as a favourite. If several rows
     * shared the id, the last one read would decide the result.
     */
    public int CheckDailyVerseFav(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from tb_daily_verses where id='"+id+"'", null);
        cursor.moveToFirst();
        int fav = 1;
        for (int i = 0; i < cursor.getCount(); i++) {
            fav =  cursor.getInt(6);
            cursor.moveToNext();
        }
        cursor.close();
        return  fav;
    }

    // Prayer
    public ArrayList<DailyPrayerBean> get7DailyPrayerList(int day_count) {
        ArrayList<DailyPrayerBean> dailyPrayerList = new ArrayList<DailyPrayerBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor;
        if (day_count < 8){
           cursor = database.rawQuery("select * from " + Tbl_Name_Prayer + " WHERE id BETWEEN '0'" + "AND'" +day_count+ "'", null);
        }
        else {
            cursor = database.rawQuery("select * from " + Tbl_Name_Prayer + " WHERE id BETWEEN '"+(day_count-6)+"'" + "AND'" +day_count+ "'", null);
        }

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyPrayerBean dailyPrayerBean = new DailyPrayerBean();
            dailyPrayerBean.id = cursor.getInt(0);
            dailyPrayerBean.book_id = cursor.getInt(1);
            dailyPrayerBean.book_name = cursor.getString(2);
            dailyPrayerBean.chapter_id = cursor.getInt(3);
            dailyPrayerBean.verse_id = cursor.getInt(4);
            dailyPrayerBean.describe = cursor.getString(5);
            dailyPrayerBean.isFav = cursor.getInt(6);
            dailyPrayerList.add(dailyPrayerBean);
            cursor.moveToNext();
        }
        cursor.close();

        return dailyPrayerList;
    }
    /**
     * Reads every prayer row, mapping columns by the same positions as the verse readers.
     */
    public ArrayList<DailyPrayerBean> getAllDailyPrayerList() {
        ArrayList<DailyPrayerBean> dailyPrayerList = new ArrayList<DailyPrayerBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + Tbl_Name_Prayer, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyPrayerBean dailyPrayerBean = new DailyPrayerBean();
            dailyPrayerBean.id = cursor.getInt(0);
            dailyPrayerBean.book_id = cursor.getInt(1);
            dailyPrayerBean.book_name = cursor.getString(2);
            dailyPrayerBean.chapter_id = cursor.getInt(3);
            dailyPrayerBean.verse_id = cursor.getInt(4);
            dailyPrayerBean.describe = cursor.getString(5);
            dailyPrayerBean.isFav = cursor.getInt(6);
            dailyPrayerList.add(dailyPrayerBean);
            cursor.moveToNext();
        }
        cursor.close();
        return dailyPrayerList;
    }
    /**
     * Same isfav = 1 filter as the verse favourites, applied to the prayer table.
     */
    public ArrayList<DailyPrayerBean> getDailyPrayerFavList() {
        ArrayList<DailyPrayerBean> dailyPrayerList = new ArrayList<DailyPrayerBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + Tbl_Name_Prayer + " where isfav = 1", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyPrayerBean dailyPrayerBean = new DailyPrayerBean();
            dailyPrayerBean.id = cursor.getInt(0);
            dailyPrayerBean.book_id = cursor.getInt(1);
            dailyPrayerBean.book_name = cursor.getString(2);
            dailyPrayerBean.chapter_id = cursor.getInt(3);
            dailyPrayerBean.verse_id = cursor.getInt(4);
            dailyPrayerBean.describe = cursor.getString(5);
            dailyPrayerBean.isFav = cursor.getInt(6);
            dailyPrayerList.add(dailyPrayerBean);
            cursor.moveToNext();
        }
        cursor.close();
        return dailyPrayerList;
    }
    /**
     * Same update pattern as isDailyVerseFav, applied to the prayer table.
     */
    public void isDailyPrayerFav(int id,int fav) {
        SQLiteDatabase database = this.getReadableDatabase();
        database.execSQL("UPDATE tb_daily_bible_prayer SET isfav = '" + fav + "' where id" + " ='" + id + "'");
        Cursor cursor = database.rawQuery("select * from tb_daily_bible_prayer where id='"+id+"'", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
        }
        cursor.close();
    }
    /**
     * Falls back to 1 when no prayer row has this id, as CheckDailyVerseFav does for verses.
     */
    public int  CheckDailyPrayerFav(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from tb_daily_bible_prayer where id='"+id+"'", null);
        cursor.moveToFirst();
        int fav = 1;
        for (int i = 0; i < cursor.getCount(); i++) {
            fav =  cursor.getInt(6);
            cursor.moveToNext();
        }
        cursor.close();
        return  fav;
    }

    // Wisdom
    public ArrayList<DailyWisdomBean> get7DailyWisdomList(int day_count) {
        ArrayList<DailyWisdomBean> dailyWisdomList = new ArrayList<DailyWisdomBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor;

        if (day_count < 8){
            cursor =  database.rawQuery("select * from " + Tbl_Name_Wisdom + " WHERE id BETWEEN '0'" + "AND'" +day_count+ "'", null);
        }
        else {
            cursor = database.rawQuery("select * from " + Tbl_Name_Wisdom + " WHERE id BETWEEN '"+(day_count-6)+"'" + "AND'" +day_count+ "'", null);
        }

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyWisdomBean dailyWisdomBean = new DailyWisdomBean();
            dailyWisdomBean.id = cursor.getInt(0);
            dailyWisdomBean.book_id = cursor.getInt(1);
            dailyWisdomBean.book_name = cursor.getString(2);
            dailyWisdomBean.chapter_id = cursor.getInt(3);
            dailyWisdomBean.verse_id = cursor.getInt(4);
            dailyWisdomBean.describe = cursor.getString(5);
            dailyWisdomBean.isFav = cursor.getInt(6);
            dailyWisdomList.add(dailyWisdomBean);
            cursor.moveToNext();
        }
        cursor.close();
        return dailyWisdomList;
    }
    /**
     * Reads every row of the wisdom table into DailyWisdomBean objects, using the same column
     * positions as the other readers.
     */
    public ArrayList<DailyWisdomBean> getAllWisdomPrayerList() {
        ArrayList<DailyWisdomBean> dailyWisdomList = new ArrayList<DailyWisdomBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + Tbl_Name_Wisdom, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyWisdomBean dailyWisdomBean = new DailyWisdomBean();
            dailyWisdomBean.id = cursor.getInt(0);
            dailyWisdomBean.book_id = cursor.getInt(1);
            dailyWisdomBean.book_name = cursor.getString(2);
            dailyWisdomBean.chapter_id = cursor.getInt(3);
            dailyWisdomBean.verse_id = cursor.getInt(4);
            dailyWisdomBean.describe = cursor.getString(5);
            dailyWisdomBean.isFav = cursor.getInt(6);
            dailyWisdomList.add(dailyWisdomBean);
            cursor.moveToNext();
        }
        cursor.close();

        return dailyWisdomList;
    }
    /**
     * Returns the wisdom rows whose isfav equals 1; an empty result gives an empty list.
     */
    public ArrayList<DailyWisdomBean> getDailyWisdomFavList() {
        ArrayList<DailyWisdomBean> dailyWisdomList = new ArrayList<DailyWisdomBean>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + Tbl_Name_Wisdom + " where isfav = 1", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            DailyWisdomBean dailyWisdomBean = new DailyWisdomBean();
            dailyWisdomBean.id = cursor.getInt(0);
            dailyWisdomBean.book_id = cursor.getInt(1);
            dailyWisdomBean.book_name = cursor.getString(2);
            dailyWisdomBean.chapter_id = cursor.getInt(3);
            dailyWisdomBean.verse_id = cursor.getInt(4);
            dailyWisdomBean.describe = cursor.getString(5);
            dailyWisdomBean.isFav = cursor.getInt(6);
            dailyWisdomList.add(dailyWisdomBean);
            cursor.moveToNext();
        }
        cursor.close();

        return dailyWisdomList;
    }
    /**
     * Same update pattern as isDailyVerseFav, applied to the wisdom table.
     */
    public void isDailyWisdom(int id,int fav) {
        SQLiteDatabase database = this.getReadableDatabase();
        database.execSQL("UPDATE tb_daily_bible_wisdom SET isfav = '" + fav + "' where id" + " ='" + id + "'");
        Cursor cursor = database.rawQuery("select * from tb_daily_bible_wisdom where id='"+id+"'", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
        }
        cursor.close();
    }
    /**
     * Returns the wisdom row's isfav, or 1 when the id has no row.
     */
    public int  CheckDailyWisdomFav(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from tb_daily_bible_wisdom where id='"+id+"'", null);
        cursor.moveToFirst();
        int fav = 1;
        for (int i = 0; i < cursor.getCount(); i++) {
            fav =  cursor.getInt(6);
            cursor.moveToNext();
        }
        cursor.close();
        return  fav;
    }



}
