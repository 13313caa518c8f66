/*
 * Handles a dismiss command from a web page by closing the hosting Activity with a success result.
 * It holds no state, so parceling writes nothing and the creator just builds a fresh instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.ProtocolHandler;

public class DismissProtocol implements ProtocolHandler {
    public static final String SCHEME = "gamebase";
    public static final String COMMAND = "dismiss";

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // The result is set before finish so that the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Parcelable.Creator<DismissProtocol> CREATOR = new Parcelable.Creator<DismissProtocol>() {
        @Override
        public DismissProtocol createFromParcel(Parcel in) {
            // No fields are read from the parcel, since writeToParcel writes none.
            return new DismissProtocol();
        }

        @Override
        public DismissProtocol[] newArray(int size) {
            return new DismissProtocol[size];
        }
    };
}
