package com.syvivio.player.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Simple database access helper class for the "details" table. Gives the
 * ability to insert, update, list and delete rows.
 */
public class DatabAdapter {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_start = "start";
    public static final String KEY_middle = "middle";
    public static final String KEY_replace = "replace";
    public static final String KEY_withreplace = "withreplace";
    public static final String KEY_title = "title";
    public static final String KEY_Desc = "Desc";
    public static final String KEY_ver = "ver";
    public static final String KEY_link = "link";
    public static final String KEY_textlink = "textlink";
    public static final String KEY_pak = "pak";
    public static final String KEY_share = "share";
    public static final String KEY_livechat = "livechat";
    public static final String KEY_groupchat = "groupchat";
    public static final String KEY_error = "error";
    public static final String KEY_ref1 = "ref1";

    public static final String KEY_ref2 = "ref2";
    public static final String KEY_ref3 = "ref3";
    public static final String KEY_ref4 = "ref4";
    public static final String KEY_ref5 = "ref5";
    /**
     * The column is named "uniquea", and updatevalues spells that name out in its where clause, so
     * renaming the column means changing both places.
     */
    public static final String KEY_unique = "uniquea";

    private static final String SQLITE_TABLE = "details";
    private static final String TAG = "CountriesDbAdapter";
    private static final String DATABASE_NAME = "syvivio";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Only _id has a declared type, so other columns keep values as stored. The UNIQUE constraint
     * makes a second insert with the same uniquea value fail, and "if not exists" lets onCreate
     * run over an existing table without error.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement," +
                    KEY_start + "," +
                    KEY_middle + "," +
                    KEY_replace + "," +
                    KEY_withreplace + "," +
                    KEY_ver + "," +
                    KEY_title + "," +
                    KEY_Desc + "," +
                    KEY_link + "," +
                    KEY_textlink + "," +
                    KEY_pak + "," +
                    KEY_share + "," +
                    KEY_livechat + "," +
                    KEY_groupchat + "," +
                    KEY_error + "," +
                    KEY_ref1 + "," +
                    KEY_ref2 + "," +
                    KEY_ref3 + "," +
                    KEY_ref4 + "," +
                    KEY_ref5 + "," +
                    KEY_unique + ", UNIQUE (" + KEY_unique + "));";
    private final Context mCtx;
    /**
     * mDbHelper and mDb are set by open(). The methods that use mDb need open() to have been
     * called first.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */

    public DatabAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     * initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public DatabAdapter open() throws SQLException {
        // Each call creates a new helper. close() only closes whichever helper was stored last.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;

    }

    /**
     * Does nothing if no helper was ever created. mDb still refers to the database after it is
     * closed.
     */
    public void close() {

        if (mDbHelper != null)

        {
            mDbHelper.close();
        }

    }

    /**
     * Return a Cursor over all rows in the database
     *
     * @return Cursor over all rows
     */

    public Cursor fetchAlldata() {
        // The columns come back in this order, not table order, so title is index 1 and uniquea is
        // index 20.
        Cursor mCursor = mDb.query(SQLITE_TABLE, new String[]{KEY_ROWID, KEY_title, KEY_start, KEY_middle, KEY_replace, KEY_withreplace,
                        KEY_ver, KEY_Desc, KEY_link, KEY_textlink, KEY_pak, KEY_share, KEY_livechat, KEY_groupchat,
                        KEY_error, KEY_ref1, KEY_ref2, KEY_ref3, KEY_ref4, KEY_ref5, KEY_unique},
                null, null, null, null, null);

        // On an empty table moveToFirst() returns false and the cursor has no current row. Callers
        // must check getCount() or the position before reading.
        if (mCursor != null)

        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Same as addvalues, but the returned row id, or -1 on failure, is discarded.
     */
    public void Addtodatabase(String mytitle, String mystart, String mymiddle, String myreplace, String mywithreplace, String myversion,
                              String mydesc, String mylink, String mytxtlink, String mypak, String myshare,
                              String mylivechat, String mygroupchat, String myerror, String myref1, String myref2, String myref3, String myref4, String myref5,
                              int myunique) {
        addvalues(mytitle, mystart, mymiddle, myreplace, mywithreplace, myversion,
                mydesc, mylink, mytxtlink, mypak, myshare,
                mylivechat, mygroupchat, myerror, myref1, myref2, myref3, myref4, myref5,
                myunique);
    }

    /**
     * Returns the new _id, or -1 when the insert fails, for example on a duplicate uniquea value.
     */
    public long addvalues(String mytitle, String mystart, String mymiddle, String myreplace, String mywithreplace,
                          String myversion, String mydesc, String mylink, String mytxtlink, String mypak,
                          String myshare, String mylivechat, String mygroupchat, String myerror, String myref1, String myref2, String myref3, String myref4, String myref5,
                          int myunique) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_title, mytitle);
        initialValues.put(KEY_start, mystart);
        initialValues.put(KEY_middle, mymiddle);
        initialValues.put(KEY_replace, myreplace);
        initialValues.put(KEY_withreplace, mywithreplace);
        initialValues.put(KEY_ver, myversion);
        initialValues.put(KEY_Desc, mydesc);
        initialValues.put(KEY_link, mylink);
        initialValues.put(KEY_textlink, mytxtlink);
        initialValues.put(KEY_pak, mypak);
        initialValues.put(KEY_share, myshare);
        initialValues.put(KEY_livechat, mylivechat);
        initialValues.put(KEY_groupchat, mygroupchat);

        initialValues.put(KEY_error, myerror);
        initialValues.put(KEY_ref1, myref1);
        initialValues.put(KEY_ref2, myref2);
        initialValues.put(KEY_ref3, myref3);
        initialValues.put(KEY_ref4, myref4);
        initialValues.put(KEY_ref5, myref5);

        initialValues.put(KEY_unique, myunique);

        return mDb.insert(SQLITE_TABLE, null /* nullColumnHack */, initialValues);

    }

    /**
     * myunique is accepted but never written. Returns the number of rows changed, which is 0 when no
     * row has uniquea = 1.
     */
    public long updatevalues(String mytitle, String mystart, String mymiddle, String myreplace, String mywithreplace,
                             String myversion, String mydesc, String mylink, String mytxtlink, String mypak,
                             String myshare, String mylivechat, String mygroupchat, String myerror, String myref1, String myref2, String myref3, String myref4, String myref5,
                             int myunique) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_title, mytitle);
        initialValues.put(KEY_start, mystart);
        initialValues.put(KEY_middle, mymiddle);
        initialValues.put(KEY_replace, myreplace);
        initialValues.put(KEY_withreplace, mywithreplace);
        initialValues.put(KEY_ver, myversion);
        initialValues.put(KEY_Desc, mydesc);
        initialValues.put(KEY_link, mylink);
        initialValues.put(KEY_textlink, mytxtlink);
        initialValues.put(KEY_pak, mypak);
        initialValues.put(KEY_share, myshare);
        initialValues.put(KEY_livechat, mylivechat);
        initialValues.put(KEY_groupchat, mygroupchat);

        initialValues.put(KEY_error, myerror);
        initialValues.put(KEY_ref1, myref1);
        initialValues.put(KEY_ref2, myref2);
        initialValues.put(KEY_ref3, myref3);
        initialValues.put(KEY_ref4, myref4);
        initialValues.put(KEY_ref5, myref5);

        // the unique column is not changed; only the row with uniquea = 1 is updated
        return mDb.update(SQLITE_TABLE, initialValues, "uniquea =" + "1", null);

    }

    /**
     * list is an _id value as text. It uses the helper open() created, or creates one when open()
     * was not called, so a later close() closes the database it used.
     */
    public void delete(String list) {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        db.delete(SQLITE_TABLE, KEY_ROWID + "=?", new String[]{list});

        // Without setTransactionSuccessful(), endTransaction() would roll the delete back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Matches on the uniquea column, not _id. Returns true when at least one row was removed.
     */
    public boolean deleteUnique(int unique) {

        return mDb.delete(SQLITE_TABLE, KEY_unique + "=" + unique, null) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            Log.w(TAG, DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Every stored row is lost here. onCreate then recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
            onCreate(db);
        }
    }
}
