package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * Handles one custom scheme in WebViewActivity. Parcelable, since handlers travel in the intent.
 */
public interface ProtocolHandler extends Parcelable {

    /**
     * @return true when the url was handled and the WebView must not load it
     */
    boolean shouldHandleCustomScheme(Activity activity, WebView view, String url);
}
