/*
 * Exposes PCDatabaseHelper's indices, quotes and recentTransactions tables through content URIs. A
 * UriMatcher turns each URI into an integer code, and every operation switches on that code to
 * choose the table. A single index addressed by ticker, code 2, is handled by query, update,
 * delete and getType but not by insert or bulkInsert. Unmatched URIs throw
 * UnsupportedOperationException. Each operation writes through getReadableDatabase, which
 * SQLiteOpenHelper returns writable unless the database can only be opened read-only.
 */
package com.bridezo.pcapandroid.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class PCProvider extends ContentProvider {

    public PCDatabaseHelper mDbHelper;

    /**
     * Built once when the class loads, then shared by every call.
     */
    public static final UriMatcher URI_MATCHER = buildUriMatcher();

    public static UriMatcher buildUriMatcher(){
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = "com.bridezo.pcapandroid";
        int token = 1;
        matcher.addURI(authority, "indices", token++);
        // The "*" matches any text in that last path segment, which the operations read back as
        // the ticker.
        matcher.addURI(authority, "indices/ticker" + '/' + "*", token++);
        matcher.addURI(authority, "quotes", token++);
        matcher.addURI(authority,"recentTransactions", token++);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Shares the process-wide helper. Returning true reports that the provider loaded.
        mDbHelper = PCDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String tableName = null;
        switch(URI_MATCHER.match(uri)) {
            case 1:
                tableName = "indices";
                break;
            case 3:
                tableName = "quotes";
                break;
            case 4:
                tableName = "recentTransactions";
                break;
            default:
                throw new UnsupportedOperationException("Can't insert on "  + uri);
        }

        // All inserts run in one transaction. endTransaction commits only if
        // setTransactionSuccessful was reached, so an exception part-way rolls back the whole
        // batch.
        db.beginTransaction();

        try {
            for(ContentValues event: values) {
                db.insert(tableName, null, event);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The count returned is the number of values passed in, whatever each insert returned.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();

        int rowsAffected = 0;

        switch (URI_MATCHER.match(uri)) {
            case 1:
                rowsAffected = db.delete("indices", selection, selectionArgs);
                break;
            case 2:
                // The ticker comes from the URI and is bound as an argument. The caller's
                // selection and its arguments are ignored for this code.
                String ticker = uri.getLastPathSegment();
                rowsAffected = db.delete("indices", String.format("%s = ?", "ticker"), new String[]{ticker});
                break;
            case 3:
                rowsAffected = db.delete("quotes", selection, selectionArgs);
                break;
            case 4:
                rowsAffected = db.delete("recentTransactions", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Can't delete on " + uri);
        }

        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs get a "dir" MIME type and the single-ticker URI gets an "item" type. Any
        // other code falls through to the throw.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.pcapandroid.indices";
            case 2:
                return "vnd.android.cursor.item/vnd.pcapandroid.index";
            case 3:
                return "vnd.android.cursor.dir/vnd.pcapandroid.quotes";
            case 4:
                return "vnd.android.cursor.dir/vnd.pcapandroid.recentTransactions";
        }

        throw new UnsupportedOperationException("Unknown type " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        final SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Uri insertUri = null;

        switch (URI_MATCHER.match(uri)) {
            case 1:
                db.insert("indices", null, values);
                // The returned URI is built from the ticker column, not the new row id. Because of
                // the replace rule, inserting the same ticker again yields the same URI.
                insertUri = PCDatabaseHelper.IndicesUris.buildTickerUri(values.getAsString("ticker"));
                break;
            case 3:
                db.insert("quotes", null, values);
                insertUri = PCDatabaseHelper.QuotesUris.buildTickerUri(values.getAsString("ticker"));
                break;
            case 4:
                db.insert("recentTransactions", null, values);
                insertUri = PCDatabaseHelper.RecentTransactionUris.buildUserTransactionUri(values.getAsString("userTransactionId"));
                break;
            default:
                throw new UnsupportedOperationException("Can't insert on " + uri);
        }
        return insertUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        final SQLiteDatabase db = mDbHelper.getReadableDatabase();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Strict mode makes the builder check the assembled query and the caller's selection
        // before running it.
        queryBuilder.setStrict(true);

        switch (URI_MATCHER.match(uri)) {
            case 1:
                queryBuilder.setTables("indices");
                break;

            case 2:
                // When the caller also passes a selection, the builder joins it to this ticker
                // condition with AND.
                String ticker = uri.getLastPathSegment();
                // the ticker comes from the URI, so it is escaped rather than pasted into the clause
                queryBuilder.appendWhere("ticker = ");
                queryBuilder.appendWhereEscapeString(ticker);
                queryBuilder.setTables("indices");
                break;
            case 3:
                queryBuilder.setTables("quotes");
                break;
            case 4:
                queryBuilder.setTables("recentTransactions");
                break;
            default:
                throw new UnsupportedOperationException("Skip query");
        }

        // There is no grouping or having, and sortOrder is passed through unchanged.
        return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();

        int rowsAffected = 0;

        switch (URI_MATCHER.match(uri)) {
            case 1:
                rowsAffected = db.update("indices", values, selection, selectionArgs);
                break;
            case 2:
                // As in delete, only the ticker from the URI limits the update and the caller's
                // selection is ignored.
                String ticker = uri.getLastPathSegment();
                rowsAffected = db.update("indices", values, String.format("%s = ?", "ticker"), new String[] {ticker});
                break;
            case 3:
                rowsAffected = db.update("quotes", values, selection, selectionArgs);
                break;
            case 4:
                rowsAffected = db.update("recentTransactions", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Can't update on " + uri);
        }

        return rowsAffected;
    }
}
