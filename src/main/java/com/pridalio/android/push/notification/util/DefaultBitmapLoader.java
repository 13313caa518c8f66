/*
 * Downloads an image from a URL on a shared background executor and decodes it into a Bitmap,
 * handing the caller a Future. The submitted task calls fetchBitmap in a loop until a decode
 * succeeds or the attempts run out, pausing 500 ms after each failed attempt.
 */
package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.concurrent.DefaultExecutor;
import com.pridalio.android.push.util.CloseableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class DefaultBitmapLoader implements BitmapLoader {
    private static final String TAG = DefaultBitmapLoader.class.getSimpleName();

    /**
     * Number of extra attempts after the first. The loop runs retryCount + 1 times, so 0 means one
     * try and 2 means three; a negative value still gives one try.
     */
    private final int retryCount;

    public DefaultBitmapLoader() {
        this.retryCount = 0;
    }

    public DefaultBitmapLoader(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public Future<Bitmap> loadBitmap(Context context, final String imageUrl) {
        return DefaultExecutor.getExecutor().submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return fetchWithRetries();
            }

            public Bitmap fetchWithRetries() throws Exception {
                int counter = 0;

                Bitmap bitmap;
                // A malformed URL throws here before any attempt and reaches the caller through
                // the Future as an ExecutionException.
                URL url = new URL(imageUrl);
                do {
                    counter++;

                    bitmap = fetchBitmap(url);
                    if (bitmap != null) {
                        break;
                    }

                    // The pause also follows the final failed attempt, so a download that never
                    // succeeds takes an extra 500 ms before returning null. An interruption only
                    // cuts the pause short.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                } while (counter <= retryCount);

                return bitmap;
            }
        });
    }

    /**
     * Returns null both when opening or reading fails (logged) and when decodeStream cannot decode
     * the data. The stream goes to closeSafety in every case, even while still null.
     */
    private Bitmap fetchBitmap(URL url) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = url.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to get image from url", e);
        } finally {
            CloseableUtils.closeSafety(inputStream);
        }
        return bitmap;
    }
}
