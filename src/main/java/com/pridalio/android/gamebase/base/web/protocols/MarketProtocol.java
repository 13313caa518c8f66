package com.pridalio.android.gamebase.base.web.protocols;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.ProtocolHandler;

import java.net.URISyntaxException;

/**
 * @ingroup Gamebase_Base_App
 * @~korean 
 * market 스키마 protocol
 * @~english
 * <p>
 * market scheme protocol
 */
public class MarketProtocol implements ProtocolHandler {
    /**
     * Compared case-insensitively with the parsed scheme, so "MARKET:" urls are handled here too.
     */
    public static final String SCHEME = "market";
    public static final String EMPTY = "";

    /**
     * Default constructor
     */
    public MarketProtocol() {
    }

    /**
     * @~korean 
     * 사용자가 정의한 scheme 처리
     * <p>
     * @~english
     * <p>
     * Handle a custom scheme
     * @param activity
     * @~korean 
     * 현재 WebViewActivity의 activity (Context로 사용됩니다.)
     * @~english
     * <p>
     * Current activity of WebViewActivity (use it as a context.)
     *
     * @param view
     * @~korean 
     * 현재 WebView (webView.loadUrl 로 새로운 페이지 호출 가능)
     * @~english
     * <p>
     * Current WebView (can call a new page with webView.loadUrl)
     *
     * @param url
     * @~korean 
     * 현재 url
     * @~english
     * <p>
     * Current url
     *
     * @return
     * @~korean 
     * true 일경우, 현재 WebView 에서는 이후 처리를 하지 않음
     * @~english
     * <p>
     * If true, processing is not performed on current WebView.
     */
    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView view, String url) {
        Logger.d("MarketProtocol", "shouldHandleCustomScheme(" + url + ")");
        Validate.checkNotEmpty(url, "url");

        Uri uri = Uri.parse(url);
        if (uri != null && uri.getScheme().equalsIgnoreCase(SCHEME)) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // Applied before launching, so a page cannot name an explicit component or
                    // selector, or pass URI grant flags.
                    restrictToBrowsable(intent);
                    activity.startActivity(intent);
                    // True stops the WebView from loading the market: url itself.
                    return true;
                }
            } catch (URISyntaxException e) {
                Logger.i("MarketProtocol", "Intent parse error.", e);
            } catch (ActivityNotFoundException e) {
                Logger.i("MarketProtocol", "No activity found to handle intent.", e);
            }

            // Reached after a parse failure, when no store app accepts the intent, or when parsing
            // returned null. False hands the url back to the WebView.
            return false;
        }

        // return false, 일반적인 http or https 처리
        return false;
    }

    /**
     * Same rules as IntentProtocol.restrictToBrowsable. Adds CATEGORY_BROWSABLE, clears component
     * and selector, and masks out only the four URI grant flags. Keep both copies in step.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * Describes the kinds of special objects contained in this protocol's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by this protocol object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens this protocol in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Interface that must be implemented and provided as a public CREATOR field that generates instances of your ProtocolHandler class from a Parcel.
     */
    public static Parcelable.Creator<MarketProtocol> CREATOR = new Parcelable.Creator<MarketProtocol>() {
        // writeToParcel writes nothing, so a new instance is all that is needed and the parcel is
        // not read.
        public MarketProtocol createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        public MarketProtocol[] newArray(int size) {
            return createArray(size);
        }

        private MarketProtocol createInstance(Parcel parcel) {
            return new MarketProtocol();
        }

        private MarketProtocol[] createArray(int size) {
            return new MarketProtocol[size];
        }
    };
}
