/*
 * Fetches the target as a URL with a synchronous HTTP GET and returns the response body text. It
 * returns null after logging on a non-success status or any exception.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkStringLoader: BaseStringLoader() {

    /**
     * One client per loader instance, reused for every call on it.
     */
    private val client :OkHttpClient = OkHttpClient.Builder().build()

    override fun loadString(context: Context, target: String): String? {
        return try {
            val request = Request.Builder()
                .url(target)
                .build()
            // execute blocks the calling thread until the response arrives; the timed methods in
            // BaseStringLoader run it off the caller's thread.
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                Logger.e("GamebaseStringLoader", "Could not load resource file via network.")
                null
            } else {
                response.body?.string()
            }
        } catch (e: Exception) {
            Logger.e("GamebaseStringLoader", "Could not load resource file via network.")
            null
        }
    }
}
