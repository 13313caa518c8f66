/*
 * Answers a web page's request for the user ID by calling back into its JavaScript. The function
 * name comes from the URL's callback query parameter, and the value from Gamebase.getUserID() is
 * passed to it as a double-quoted string argument. Parceling stores nothing, and the creator
 * rebuilds a new instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.web.ProtocolHandler;

public class GetUserIdProtocol implements ProtocolHandler {
    public static final String SCHEME = "gamebase";
    public static final String COMMAND = "getuserid";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        String callback = Uri.parse(url).getQueryParameter("callback");
        // With no callback parameter nothing is run, but true is still returned.
        if (!TextUtils.isEmpty(callback)) {
            // For example, callback=onId yields javascript:onId("<id>").
            String callbackParam = "javascript:" + callback + "(\"" + Gamebase.getUserID() + "\")";
            webView.loadUrl(callbackParam);
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Parcelable.Creator<GetUserIdProtocol> CREATOR = new Parcelable.Creator<GetUserIdProtocol>() {
        @Override
        public GetUserIdProtocol createFromParcel(Parcel in) {
            return new GetUserIdProtocol();
        }

        @Override
        public GetUserIdProtocol[] newArray(int size) {
            return new GetUserIdProtocol[size];
        }
    };
}
