/*
 * Supplies ban details to a web page: when the WebView reaches the custom-scheme URL,
 * shouldHandleCustomScheme reads the page's callback function name from the URL's query and calls
 * it with the twelve stored strings as JavaScript string arguments. Each value is escaped with
 * MaintenanceInfoProtocol.escapeJs before it is embedded in the javascript: source. The same
 * twelve fields round-trip through a Parcel as one Bundle, so writeToParcel and CREATOR must agree
 * on the key names and on the constructor's argument order.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.ProtocolHandler;

public class BanInfoProtocol implements ProtocolHandler {
    /**
     * Fields are declared in the same order as the constructor parameters and as the arguments
     * passed to the page callback.
     */
    private final String title;
    private final String description;
    private final String userIdLabel;
    private final String userId;
    private final String reasonLabel;
    private final String reason;
    private final String dateLabel;
    private final String date;
    private final String detail;
    private final String csUrlReplaceText;
    private final String csUrl;
    private final String csEmail;

    /**
     * Every parameter is a String taken by position, so swapping two arguments still compiles and
     * silently swaps what the page shows; CREATOR depends on this exact order.
     */
    public BanInfoProtocol(String title, String description,
                           String userIdLabel, String userId,
                           String reasonLabel, String reason,
                           String dateLabel, String date,
                           String detail,
                           String csUrlReplaceText, String csUrl,
                           String csEmail) {
        this.title = title;
        this.description = description;
        this.userIdLabel = userIdLabel;
        this.userId = userId;
        this.reasonLabel = reasonLabel;
        this.reason = reason;
        this.dateLabel = dateLabel;
        this.date = date;
        this.detail = detail;
        this.csUrlReplaceText = csUrlReplaceText;
        this.csUrl = csUrl;
        this.csEmail = csEmail;
    }

    /**
     * The handler method below does not compare the URL against these constants; it only reads the
     * callback parameter.
     */
    public static final String SCHEME = "gamebase";
    public static final String COMMAND = "getBanInfo";

    @Override
    public boolean shouldHandleCustomScheme(final Activity activity, final WebView webView, String url) {
        // getQueryParameter returns null when the parameter is absent, and TextUtils.isEmpty
        // treats null and the empty string alike.
        final String callback = Uri.parse(url).getQueryParameter("callback");
        if (TextUtils.isEmpty(callback)) {
            Logger.w("ContentValues", "BanInfo callback parameter is empty.");
            // The method returns true here, as on every path, so the page gets no call but the
            // result is the same as on success.
            return true;
        }

        // Builds source shaped like javascript:cb("title", "description", ...) with twelve
        // arguments; escapeJs returns null for a null field, and string concatenation turns that
        // into the text null, so the page receives the string "null" rather than a JavaScript
        // null.
        final String callbackParam = "javascript:" + callback + "(\"" + MaintenanceInfoProtocol.escapeJs(title) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(description) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(userIdLabel) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(userId) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(reasonLabel) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(reason) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(dateLabel) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(date) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(detail) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(csUrlReplaceText) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(csUrl) + "\", \""
                + MaintenanceInfoProtocol.escapeJs(csEmail) + "\")";
        Logger.d("ContentValues", "call " + callbackParam);
        // API level 19 added WebView.evaluateJavascript, which reports the script's result; older
        // versions run the javascript: URL through loadUrl and get no result back.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(callbackParam, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // The value is the callback's return value serialized as JSON, for example
                    // "null" when the function returns nothing, and it is logged at error level.
                    logResult(s);
                }

                public void logResult(String message) {
                    Logger.e("ContentValues", message);
                }
            });
        } else {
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
        // Writing one Bundle lets createFromParcel fetch values by key instead of relying on write
        // order.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("user_id_label", userIdLabel);
        bundle.putString("user_id", userId);
        bundle.putString("reason_label", reasonLabel);
        bundle.putString("reason", reason);
        bundle.putString("date_label", dateLabel);
        bundle.putString("date", date);
        bundle.putString("detail", detail);
        bundle.putString("cs_url_replace_text", csUrlReplaceText);
        bundle.putString("cs_url", csUrl);
        bundle.putString("cs_email", csEmail);
        dest.writeBundle(bundle);
    }

    public static Parcelable.Creator<BanInfoProtocol> CREATOR = new Parcelable.Creator<BanInfoProtocol>() {
        @Override
        public BanInfoProtocol createFromParcel(Parcel in) {
            // Reads with this class's loader; any key missing from the Bundle makes getString
            // return null for that field.
            Bundle bundle = in.readBundle(BanInfoProtocol.class.getClassLoader());
            return new BanInfoProtocol(
                    bundle.getString("title"),
                    bundle.getString("description"),
                    bundle.getString("user_id_label"),
                    bundle.getString("user_id"),
                    bundle.getString("reason_label"),
                    bundle.getString("reason"),
                    bundle.getString("date_label"),
                    bundle.getString("date"),
                    bundle.getString("detail"),
                    bundle.getString("cs_url_replace_text"),
                    bundle.getString("cs_url"),
                    bundle.getString("cs_email")
            );
        }

        @Override
        public BanInfoProtocol[] newArray(int size) {
            return new BanInfoProtocol[size];
        }
    };
}
