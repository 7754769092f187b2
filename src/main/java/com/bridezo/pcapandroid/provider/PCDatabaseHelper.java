/*
 * Creates and versions a local SQLite cache, "pcap_quotes.db", with tables for indices, quotes,
 * recent transactions and cash-flow spending. It also defines the content URIs that PCProvider
 * serves. getInstance keeps one helper per process, built on the application context. openDatabase
 * and closeDatabase share a static handle and count its users through LoginPrefs, so the handle is
 * closed only once that counter reports no holders. Any version change drops every table and
 * recreates it, so cached rows do not survive an upgrade.
 */
package com.bridezo.pcapandroid.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.helpers.LoginPrefs;

public class PCDatabaseHelper extends SQLiteOpenHelper {

    public static final Uri CONTENT_URI = Uri.parse("content://com.bridezo.pcapandroid");

    public static PCDatabaseHelper sInstance;
    public static SQLiteDatabase sDatabase;

    /**
     * Synchronized so that two first calls racing each other still create a single helper. Using
     * the application context keeps the helper from holding on to an activity.
     */
    public static synchronized PCDatabaseHelper getInstance(Context context){

        if (sInstance == null) {
            sInstance = new PCDatabaseHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    public PCDatabaseHelper(Context context) {
        // Version 3. Raising this number makes onUpgrade run on the next open.
        super(context, "pcap_quotes.db", null, 3);
    }

    /**
     * The counter is reset only when no handle is held, so the count starts fresh together with
     * the handle. Example: open, open gives a count of 2. One close leaves 1 and the handle stays
     * open. The second close reaches 0 and the handle is closed.
     */
    public static void openDatabase(Context context){
        if (sDatabase == null) {
            LoginPrefs.resetDatabaseCounter(context);
            sDatabase = getInstance(context).getReadableDatabase();
        }
        LoginPrefs.incrementDatabaseCounter(context);
    }

    public static void closeDatabase(Context context){
        LoginPrefs.decrementDatabaseCounter(context);
        // The handle is closed only when it exists and the counter reports no remaining holders.
        if (sDatabase != null && !LoginPrefs.hasDatabaseCounter(context)){
            try {
                sDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // UNIQUE ... ON CONFLICT REPLACE makes an insert of an existing ticker delete the old row
        // and insert the new one, so inserts act as upserts. The replacement row gets a new _id.
        db.execSQL("CREATE TABLE indices ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ticker TEXT NOT NULL, "
                + "longName TEXT, "
                + "last REAL, "
                + "percentChange REAL, "
                + "change REAL, "
                + "delay REAL, "
                + "close REAL, "
                + "previousClose REAL, "
                + "high REAL, "
                + "low REAL, "
                + "updateTime INTEGER, "
                + "UNIQUE (ticker) ON CONFLICT REPLACE"
                + ");");

        db.execSQL("CREATE TABLE quotes ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ticker TEXT NOT NULL, "
                + "longName TEXT, "
                + "last REAL, "
                + "percentChange REAL, "
                + "change REAL, "
                + "delay REAL, "
                + "close REAL, "
                + "previousClose REAL, "
                + "high REAL, "
                + "low REAL, "
                + "updateTime INTEGER, "
                + "UNIQUE (ticker) ON CONFLICT REPLACE"
                + ");");

        // The same replace rule applies here, keyed on userTransactionId.
        db.execSQL("CREATE TABLE recentTransactions ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "amount REAL, "
                + "accountName TEXT, "
                + "status TEXT, "
                + "isNew INTEGER, "
                + "description TEXT, "
                + "userAccountId INTEGER, "
                + "isCredit INTEGER, "
                + "userTransactionId TEXT, "
                + "transactionDate TEXT, "
                + "UNIQUE (userTransactionId) ON CONFLICT REPLACE"
                + ");");
        
        // This table has no unique column, so repeated inserts add rows rather than replacing
        // them.
        db.execSQL("CREATE TABLE cashFlowSpending ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "current_total REAL, "
                + "previous_total REAL, "
                + "target REAL"
                + ")");
    }
    
    /**
     * Deletes every row, then resets the table's entry in sqlite_sequence so the next
     * AUTOINCREMENT _id starts again at 1. If the table never held a row, there is no sequence
     * entry and the update changes nothing. tableName is pasted into the SQL, so it must be one of
     * the tables above.
     */
    public void clearTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableName);

        ContentValues cv = new ContentValues();
        cv.put("seq", 0);
        db.update("sqlite_sequence", cv, "name = ?", new String[] {tableName});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every table is dropped whatever oldVersion and newVersion are, then rebuilt by onCreate.
        db.execSQL("drop table if exists indices;");
        db.execSQL("drop table if exists quotes;");
        db.execSQL("drop table if exists recentTransactions;");
        db.execSQL("drop table if exists cashFlowSpending;");
        onCreate(db);
    }

    public static class IndicesUris {
        public static final Uri CONTENT_URI = PCDatabaseHelper.CONTENT_URI.buildUpon().appendPath("indices").build();

        public static Uri buildTickerUri(String ticker) {
            return CONTENT_URI.buildUpon().appendPath("ticker").appendPath(ticker).build();
        }
    }

    public static class QuotesUris {
        public static final Uri CONTENT_URI = PCDatabaseHelper.CONTENT_URI.buildUpon().appendPath("quotes").build();

        public static Uri buildTickerUri(String ticker) {
            return CONTENT_URI.buildUpon().appendPath("ticker").appendPath(ticker).build();
        }
    }

    public static class RecentTransactionUris {
        public static final Uri CONTENT_URI = PCDatabaseHelper.CONTENT_URI.buildUpon().appendPath("recentTransactions").build();

        public static Uri buildUserTransactionUri(String userTransactionId) {
            return CONTENT_URI.buildUpon().appendPath("userTransactionId").appendPath(userTransactionId).build();
        }
    }
}
