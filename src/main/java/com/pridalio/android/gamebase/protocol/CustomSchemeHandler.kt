/*
 * Opens a link from a web view URL in the external browser: the link query parameter is
 * percent-decoded and passed to Gamebase.WebView.openWebBrowser, and the URL then counts as
 * handled. The handler holds no state, so parceling writes nothing and unparceling builds a fresh
 * instance.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.web.ProtocolHandler
import java.net.URI
import java.net.URLDecoder

/**
 * A class for handling gamebase custom scheme.
 *
 */
internal class CustomSchemeHandler : ProtocolHandler {

    /**
     * Implements the [Parcelable.Creator] interface for the [CustomSchemeHandler] class, allowing instances
     * of [CustomSchemeHandler] to be created from a [Parcel].
     *
     */
    companion object CREATOR : Parcelable.Creator<CustomSchemeHandler> {
        const val SCHEME_NAME = "gamebase"
        const val OPEN_BROWSER_ACTION = "openbrowser"

        override fun createFromParcel(parcel: Parcel): CustomSchemeHandler {
            return CustomSchemeHandler()
        }

        override fun newArray(size: Int): Array<CustomSchemeHandler?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A missing activity, view or URL, or an empty URL, returns false without opening anything.
     */
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }

        // A URL with no query gives a null rawQuery, which skips both let blocks and returns
        // false.
        val queryString = URI(url)?.rawQuery
        queryString?.let {
            it.split("&")
                .filter { it.contains("=") }
                .map { var ary = it.split("="); Pair(ary[0], ary[1]) }
                .firstOrNull { it.first == "link" }
                ?.second
        }?.let {
            Gamebase.WebView.openWebBrowser(activity, URLDecoder.decode(it, "utf-8"))
            return true
        }

        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

}
