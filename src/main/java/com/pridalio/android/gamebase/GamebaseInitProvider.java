package com.pridalio.android.gamebase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Started by Android with the application, before any activity: binds GamebaseCore to the
 * application context (activeApp), which initialize() needs. It serves no data.
 */
public final class GamebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        GamebaseCore.getInstance().activeApp(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
