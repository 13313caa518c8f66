package com.pridalio.android.gamebase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pridalio.android.ToastSdk;

/**
 * Started by Android with the application, before any activity: binds GamebaseCore (activeApp), which
 * initialize() needs, and the Toast SDK (whose logger keeps its unsent records in the app's storage) to the
 * application context. It serves no data.
 */
public final class GamebaseInitProvider extends ContentProvider {

    /**
     * Runs on the main thread during app startup, before Application.onCreate, so any work added
     * here delays launch.
     */
    @Override
    public boolean onCreate() {
        GamebaseCore.getInstance().activeApp(getContext());
        ToastSdk.initialize(getContext());
        // True tells Android the provider loaded; false would mark it as failed.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This and the other data methods serve nothing: queries and types get null, inserts null,
        // updates and deletes 0 rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
