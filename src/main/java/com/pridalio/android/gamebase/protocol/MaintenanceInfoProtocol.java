/*
 * Supplies maintenance details to a web page through the same callback approach as
 * BanInfoProtocol. The callback named in the URL's query receives the message, the start and end
 * of maintenance split into locale-formatted date and time strings, and the detail message. It
 * also provides escapeJs, the string-literal escaper that both protocol classes apply to free
 * text. All eight fields travel through a Parcel in one Bundle, which CREATOR restores by the same
 * keys.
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

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceInfoProtocol implements ProtocolHandler {
    private final String message;
    private final String detailMessage;
    private final String beginDate;
    private final String endDate;
    private final String timeZone;
    /**
     * Epoch milliseconds, as read by new Date(long); the text sent to the page is derived from
     * these two values, not from the string date fields.
     */
    private final long localBeginDate;
    private final long localEndDate;
    private final String pageTypeCode;

    /**
     * Parameters are positional and several share a type, so CREATOR must pass them in exactly
     * this order.
     */
    public MaintenanceInfoProtocol(String message, String detailMessage,
                                   String beginDate, String endDate,
                                   String timeZone,
                                   long localBeginDate, long localEndDate,
                                   String pageTypeCode) {
        this.message = message;
        this.detailMessage = detailMessage;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.localBeginDate = localBeginDate;
        this.localEndDate = localEndDate;
        this.pageTypeCode = pageTypeCode;
    }

    public static final String SCHEME = "gamebase";
    public static final String COMMAND = "getMaintenanceInfo";

    @Override
    public boolean shouldHandleCustomScheme(final Activity activity, final WebView webView, String url) {
        final String callback = Uri.parse(url).getQueryParameter("callback");

        // Formatting follows the device's default locale and time zone; the LONG time style
        // normally includes a time-zone name.
        Locale aLocale = Locale.getDefault();
        Date beginDate = new Date(localBeginDate);
        Date endDate = new Date(localEndDate);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, aLocale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, aLocale);
        String startDate = dateFormat.format(beginDate);
        String startTime = timeFormat.format(beginDate);
        String finishDate = dateFormat.format(endDate);
        String finishTime = timeFormat.format(endDate);

        // The formatting above has already run when this early return is taken.
        if (TextUtils.isEmpty(callback)) {
            Logger.w("ContentValues", "Maintenance callback parameter is empty.");
            return true;
        }

        // Arguments go to the page in this order: message, start date, start time, finish date,
        // finish time, detail message.
        final String callbackParam = "javascript:" + callback + "(\"" + escapeJs(message) + "\", \""
                + startDate + "\", \""
                + startTime + "\", \""
                + finishDate+ "\", \""
                + finishTime  + "\", \""
                + escapeJs(detailMessage) + "\")";
        Logger.d("ContentValues", "call " + callbackParam);
        // KITKAT is API level 19, the same threshold that BanInfoProtocol writes as a literal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(callbackParam, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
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

    /**
     * Package-private so BanInfoProtocol can reuse it; null passes through unchanged.
     */
    static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first: for a"b the quote step gives a\"b, and running the
        // backslash step after it would produce a\\"b, ending the literal early. U+2028 and U+2029
        // are escaped because older JavaScript engines treat them as line terminators inside
        // string literals.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keys here must match those read in createFromParcel; the two long values are stored with
        // putLong.
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("detail_message", detailMessage);
        bundle.putString("begin_date", beginDate);
        bundle.putString("end_date", endDate);
        bundle.putString("time_zone", timeZone);
        bundle.putLong("local_begin_date", localBeginDate);
        bundle.putLong("local_end_date", localEndDate);
        bundle.putString("page_type_code", pageTypeCode);
        dest.writeBundle(bundle);
    }

    public static Parcelable.Creator<MaintenanceInfoProtocol> CREATOR = new Parcelable.Creator<MaintenanceInfoProtocol>() {
        @Override
        public MaintenanceInfoProtocol createFromParcel(Parcel in) {
            // A missing long key makes getLong return 0, which the handler then formats as the
            // epoch instant.
            Bundle bundle = in.readBundle(MaintenanceInfoProtocol.class.getClassLoader());
            return new MaintenanceInfoProtocol(
                    bundle.getString("message"),
                    bundle.getString("detail_message"),
                    bundle.getString("begin_date"),
                    bundle.getString("end_date"),
                    bundle.getString("time_zone"),
                    bundle.getLong("local_begin_date"),
                    bundle.getLong("local_end_date"),
                    bundle.getString("page_type_code")
            );
        }

        @Override
        public MaintenanceInfoProtocol[] newArray(int size) {
            return new MaintenanceInfoProtocol[size];
        }
    };
}
