/*
 * Loads an image URL into a Bitmap in the background and hands back a Future to wait on.
 */
package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Future;

public interface BitmapLoader {
    Future<Bitmap> loadBitmap(Context context, String imageUrl);
}
