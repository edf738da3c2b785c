/*
 * Stand-in for the phone's contacts provider (ContactsContract's authority): keeps contacts and
 * their phones in an in-memory SQLite database, takes rows through insert, and answers the queries
 * that the app makes: the contacts, the phones of a contact, and one phone by its id.
 */
package com.drarezo.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE contacts (" + BaseColumns._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME + " TEXT)");
        database.execSQL("CREATE TABLE phones (" + BaseColumns._ID + " INTEGER PRIMARY KEY, " + Phone.CONTACT_ID + " INTEGER, "
                + Phone.NUMBER + " TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        if (uri.getPath().startsWith(Phone.CONTENT_URI.getPath())) {
            return "phones";
        } else if (uri.getPath().startsWith(Contacts.CONTENT_URI.getPath())) {
            return "contacts";
        }

        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table(uri), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getLastPathSegment();

        if (path.matches("\\d+")) {
            selection = DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { path });
        }

        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns null for every URI, unlike the platform's contacts provider, which returns a MIME
     * type for contacts and phone URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Update and delete throw here; the platform's contacts provider carries them out.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
