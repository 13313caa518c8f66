package com.pridalio.android.gamebase.base.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri a file chooser returns into a file path.
 */
class UriPathUtils {

    /**
     * A file Uri gives its path, a content Uri the file the provider names; null when there is none.
     */
    static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the content scheme is queried; every other scheme, file included, gets the Uri's
        // path, which may be null.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every return path.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // A provider without a DATA column makes this throw, which ends as null
                    // through the catch.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }
        return uri.getPath();
    }
}
