/*
 * Moves the WebView one step back in its history when a page sends the goback command, and does
 * nothing when there is no earlier entry. It holds no state, so it writes nothing to a parcel and
 * the creator returns a new instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.ProtocolHandler;

public class GoBackProtocol implements ProtocolHandler {
    public static final String SCHEME = "gamebase";
    public static final String COMMAND = "goback";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        if (webView.canGoBack()) {
            // Any load still in progress is stopped before navigating back.
            webView.stopLoading();
            webView.goBack();
        }
        // True is returned even when there was nothing to go back to.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Parcelable.Creator<GoBackProtocol> CREATOR = new Parcelable.Creator<GoBackProtocol>() {
        @Override
        public GoBackProtocol createFromParcel(Parcel in) {
            return new GoBackProtocol();
        }

        @Override
        public GoBackProtocol[] newArray(int size) {
            return new GoBackProtocol[size];
        }
    };
}
