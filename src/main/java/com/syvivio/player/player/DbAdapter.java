/*
 * Wraps one SQLite table of playlist songs. open creates the helper and gets the writable database
 * that AddtoPlaylist, fetchAllSongs and delete use, so open must come before them and close after.
 * The table is created on first open. Apart from _id its columns have no declared type, so SQLite
 * keeps each value with the type it was given.
 */
package com.syvivio.player.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The playlist store: one row per added song, kept in its own database file.
 */
public class DbAdapter {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_CODE = "code";
    public static final String KEY_SONGNAME = "songname";
    public static final String KEY_ALBUMNAME = "albumname";
    public static final String KEY_SINGERNAME = "singername";
    public static final String KEY_SONGURL = "songurl";
    public static final String KEY_REGION = "region";
    public static final String KEY_CONTINENT = "continent";
    public static final String KEY_TAGART = "tagart";

    private static final String DATABASE_NAME = "playlist";
    private static final String SQLITE_TABLE = "playlist";
    private static final int DATABASE_VERSION = 1;

    /**
     * Only _id is typed. As an autoincrement integer key, it never reuses the id of a deleted row,
     * so ids only grow and fetchAllSongs' sort by _id is insertion order.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement," +
                    KEY_CODE + "," +
                    KEY_SONGNAME + "," +
                    KEY_ALBUMNAME + "," +
                    KEY_SINGERNAME + "," +
                    KEY_SONGURL + "," +
                    KEY_REGION + "," +
                    KEY_CONTINENT + "," +
                    KEY_TAGART + ");";

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database it handed out. A close before any open does
     * nothing, because the helper is still null.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public long AddtoPlaylist(String code, String songname, String albumname, String singername,
                              String songurl, String region, String continent, String tagart) {
        ContentValues values = new ContentValues();
        values.put(KEY_CODE, code);
        values.put(KEY_SONGNAME, songname);
        values.put(KEY_ALBUMNAME, albumname);
        values.put(KEY_SINGERNAME, singername);
        values.put(KEY_SONGURL, songurl);
        values.put(KEY_REGION, region);
        values.put(KEY_CONTINENT, continent);
        values.put(KEY_TAGART, tagart);
        // Returns the new row's _id, or -1 if SQLite rejected the insert.
        return mDb.insert(SQLITE_TABLE, null, values);
    }

    /**
     * Every playlist row, in the order the songs were added.
     */
    public Cursor fetchAllSongs() {
        return mDb.query(SQLITE_TABLE, new String[]{KEY_ROWID, KEY_CODE, KEY_SONGNAME, KEY_ALBUMNAME,
                        KEY_SINGERNAME, KEY_SONGURL, KEY_REGION, KEY_CONTINENT, KEY_TAGART},
                null, null, null, null, KEY_ROWID);
    }

    public boolean delete(String id) {
        // The id is bound as a parameter, not pasted into the WHERE text. The result is true when
        // at least one row matched and false for an unknown id.
        return mDb.delete(SQLITE_TABLE, KEY_ROWID + "=?", new String[]{id}) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        /**
         * This runs only when DATABASE_VERSION is raised above the stored version. As written it
         * leaves the existing table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
