/*
 * Web view screen that sends overridden URLs to WebViewLauncher's user-scheme dispatch and cancels
 * any page load that hits an SSL error.
 */
package com.pridalio.android.gamebase;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.webview.WebViewActivity;

/**
 * WebView를 띄우는 웹뷰 액티비티
 *
 */
public class GamebaseWebViewActivity extends WebViewActivity {

    @Override
    protected void onUrlOverride(WebView webView, String url) {
        WebViewLauncher.dispatchUserScheme(webView, url);
    }

    @Override
    protected void onSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError error) {
        // When a handler is given, cancel stops the load rather than proceeding.
        if(sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

}
