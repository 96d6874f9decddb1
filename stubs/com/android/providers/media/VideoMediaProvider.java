// Stand-in for the device's media store and media scanner, which Robolectric does not give in a
// form the app can use: a small SQLite-backed provider for authority "media" with the video media
// rows and the video thumbnail rows, that scans a file into a row on ACTION_MEDIA_SCANNER_SCAN_FILE.
// The start (AppLauncher) and the tests register it with Robolectric.setupContentProvider.
package com.android.providers.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class VideoMediaProvider extends ContentProvider {

    private static final Uri[] TABLE_URIS = {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI};
    private static final String[] TABLES = {"video", "thumbnails"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes 0 and 1 name a table, 2 and 3 one row of it.
        MATCHER.addURI("media", "external/video/media", 0);
        MATCHER.addURI("media", "external/video/thumbnails", 1);
        MATCHER.addURI("media", "external/video/media/#", 2);
        MATCHER.addURI("media", "external/video/thumbnails/#", 3);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER)");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, filter);
        return true;
    }

    /** Adds or updates the row of an existing file, as the device's media scanner does. */
    private void scan(File file) {
        if (!file.isFile()) {
            return;
        }
        String name = file.getName();
        long seconds = file.lastModified() / 1000;
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", seconds);
        values.put("date_modified", seconds);
        if (db.update("video", values, "_data=?", new String[]{file.getAbsolutePath()}) == 0) {
            db.insert("video", null, values);
        }
        changed(0);
    }

    private int table(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code % 2;
    }

    /** Narrows the selection to the row that a single-row uri names. */
    private String where(Uri uri, String selection) {
        if (MATCHER.match(uri) < 2) {
            return selection;
        }
        String row = "_id=" + ContentUris.parseId(uri);
        return selection == null ? row : row + " AND (" + selection + ")";
    }

    private void changed(int table) {
        getContext().getContentResolver().notifyChange(TABLE_URIS[table], null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(TABLES[table(uri)], projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int table = table(uri);
        long id = db.insert(TABLES[table], null, values);
        changed(table);
        return ContentUris.withAppendedId(TABLE_URIS[table], id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int table = table(uri);
        int count = db.delete(TABLES[table], where(uri, selection), selectionArgs);
        changed(table);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int table = table(uri);
        int count = db.update(TABLES[table], values, where(uri, selection), selectionArgs);
        changed(table);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
