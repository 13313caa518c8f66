package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.protocols.IntentProtocol;
import com.pridalio.android.gamebase.base.web.protocols.MarketProtocol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebProtocolHandler implements ProtocolHandler {
    private static final String TAG = "WebProtocolHandler";

    /**
     * ConcurrentHashMap rejects null values, so registering a null handler throws
     * NullPointerException.
     */
    private final Map<String, ProtocolHandler> mWebProtocolList = new ConcurrentHashMap<String, ProtocolHandler>();

    public WebProtocolHandler() {
        // Default handlers
        setProtocol("intent", "", new IntentProtocol());
        setProtocol("market", "", new MarketProtocol());
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme()");

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String key = makeKey(uri.getScheme(), null);
        ProtocolHandler handler = mWebProtocolList.get(key);

        if (handler == null) {
            key = makeKey(uri.getScheme(), uri.getAuthority());
            handler = mWebProtocolList.get(key);
        }

        Logger.v(TAG, "key: " + key);

        if (handler != null) {
            return handler.shouldHandleCustomScheme(activity, webView, url);
        } else {
            Logger.v(TAG, "Not found protocol");
            return false;
        }
    }

    public void setProtocol(String schem, String host, ProtocolHandler handler) {
        String key = makeKey(schem, host);
        mWebProtocolList.put(key, handler);
    }

    public void removeProtocol(String schem, String host) {
        String key = makeKey(schem, host);
        mWebProtocolList.remove(key);
    }

    public String makeKey(String schem, String host) {
        return (schem + "://" + ((host == null) ? "" : host)).toLowerCase();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Set<String> keys = mWebProtocolList.keySet();
        Bundle bundle = new Bundle();

        for (String key : keys) {
            bundle.putParcelable(key, mWebProtocolList.get(key));
        }

        out.writeBundle(bundle);
    }

    public void readFromParcel(Parcel in) {
        // This class's loader is passed so the Bundle can recreate the handler classes stored in
        // it.
        Bundle bundle = in.readBundle(WebProtocolHandler.class.getClassLoader());
        Set<String> keys = bundle.keySet();

        for (String key : keys) {
            mWebProtocolList.put(key, (ProtocolHandler) bundle.getParcelable(key));
        }
    }


    public static Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel in) {
            // The constructor re-adds the default handlers first, so a default removed before
            // parceling is present again after unparceling, unless the parcel holds its own entry
            // under that key.
            WebProtocolHandler ret = new WebProtocolHandler();
            ret.readFromParcel(in);
            return ret;
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };
}
