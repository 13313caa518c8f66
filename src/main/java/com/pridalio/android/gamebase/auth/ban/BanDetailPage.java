/*
 * Shows a user's ban details in a WebView activity and tells a listener when that activity
 * returns. show stores the listener and reads an optional page URL from the app's manifest
 * meta-data, falling back to a page bundled in the app's assets. showDetailWebView pairs localized
 * labels with the ban's values and registers them on the page's protocol handler before starting
 * the activity for a result. The host must pass its activity results to onActivityResult, which
 * fires the stored listener for the matching request code.
 */
package com.pridalio.android.gamebase.auth.ban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.protocol.BanInfoProtocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class BanDetailPage {
    /**
     * WebView Activity 호출 후 리턴값을 위한 상수
     */
    private static final int BAN_DETAIL_REQUEST_CODE = 38293;

    /**
     * Ban 상세 페이지가 닫혔을 때 호출되는 callback listener
     */
    public interface BanDetailListener {
        void onClosed();
    }

    /**
     * Reads the "com.gamebase.ban.detail.url" meta-data entry once, in the constructor. url stays
     * null when there is no package manager, no meta-data bundle or no such key, or when the
     * package lookup throws NameNotFoundException.
     */
    private class BanDetailUrl {
        private String url;

        public BanDetailUrl(Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();

                if (packageManager == null) {
                    return;
                }

                // Without GET_META_DATA, Android leaves applicationInfo.metaData null, so the
                // custom URL would never be found.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    url = bundle.getString("com.gamebase.ban.detail.url");
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public boolean hasUrl() {
            // Null and empty strings are treated alike, so an empty meta-data value also falls
            // back to the bundled page.
            return !TextUtils.isEmpty(url);
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds one pending listener; a new show call replaces it, and onClosed clears it after one
     * use.
     */
    private BanDetailListener listener;

    /**
     * Ban 정보를 사용자에게 화면을 통해 보여준다.
     *
     * @param activity 안드로이드 어플리케이션 절대 변수
     * @param banInfo  해당 유저의 Ban Status 정보
     * @param listener Ban popup 종료 시 호출되는 콜백함수
     */
    public void show(final Activity activity, final BanInfo banInfo, final BanDetailListener listener) {
        Logger.d("BanDetailPage", "show()");

        this.listener = listener;

        final String defaultUrl = "file:///android_asset/www/ban/gamebase-banInfo.html";
        BanDetailUrl detailUrl = new BanDetailUrl(activity);
        if (detailUrl.hasUrl()) {
            showDetailWebView(activity, detailUrl.getUrl(), banInfo);
        } else {
            // No usable meta-data URL, so the page under the app's assets at www/ban is loaded.
            showDetailWebView(activity, defaultUrl, banInfo);
        }
    }

    private void showDetailWebView(Activity activity, String url, BanInfo banInfo) {
        Logger.d("BanDetailPage", "showDetailWebView(" + url + ")");

        String banDateString = "";
        GamebaseLanguage lang = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        // banType must be non-null here, and the match ignores case. A type other than TEMPORARY
        // or PERMANENT leaves the date text empty.
        if (banInfo.banType.equalsIgnoreCase("TEMPORARY")) {
            final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance(
                    SimpleDateFormat.MEDIUM,
                    Locale.getDefault());

            // Both dates go through Long.valueOf and are formatted as millisecond timestamps in
            // MEDIUM style for the device's default locale. The result is the begin date and the
            // end date joined by " ~ ".
            banDateString = DATE_FORMAT.format(Long.valueOf(banInfo.beginDate))
                    + " ~ " + DATE_FORMAT.format(Long.valueOf(banInfo.endDate));

        } else if (banInfo.banType.equalsIgnoreCase("PERMANENT")) {
            banDateString = lang.getLocalizedStringValue("ban_permanent_label");
        }

        // Arguments come in label/value pairs: user id, reason and date. They are followed by the
        // guide message, then the CS label with csUrl and csInfo.
        BanInfoProtocol banInfoProtocol = new BanInfoProtocol(
                lang.getLocalizedStringValue("ban_detailpage_title"),
                lang.getLocalizedStringValue("ban_description_label"),
                lang.getLocalizedStringValue("ban_user_id_label"), banInfo.userId,
                lang.getLocalizedStringValue("ban_reason_label"), banInfo.message,
                lang.getLocalizedStringValue("ban_date_label"), banDateString,
                lang.getLocalizedStringValue("ban_detailpage_cs_guide_message"),
                lang.getLocalizedStringValue("ban_cs_label"), banInfo.csUrl, banInfo.csInfo
        );

        WebProtocolHandler banProtocols = new WebProtocolHandler();
        // The ban data is reachable only under the keys "gamebase" and "getBanInfo". Renaming
        // either one detaches the data from whatever asks for it by those keys.
        banProtocols.setProtocol("gamebase", "getBanInfo", banInfoProtocol);

        WebViewIntent webViewIntent = new WebViewIntent(activity, WebViewActivity.class);
        webViewIntent.setWebProtocols(banProtocols);
        webViewIntent.setUrl(url);
        // The back button is hidden, so the page is closed from the web content, and a result then
        // comes back through onActivityResult.
        webViewIntent.setBackButtonVisible(false);
        webViewIntent.setTitleText(lang.getLocalizedStringValue("ban_title"));
        webViewIntent.setGamebaseDebugMode(Gamebase.isDebugMode());

        // The result comes back to the activity's onActivityResult, not to this object.
        // BanPopup.onActivityResult forwards it here.
        activity.startActivityForResult(webViewIntent, BAN_DETAIL_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != BAN_DETAIL_REQUEST_CODE) {
            return;
        }

        Logger.d("BanDetailPage", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");

        // Any result code and any data, including a cancel, count as the page being closed.
        onClosed();
    }

    private void onClosed() {
        Logger.d("BanDetailPage", "onClosed");

        if (this.listener != null) {
            this.listener.onClosed();
        }
        // Cleared after the call, so a repeated result for the same request code does not fire the
        // listener again.
        this.listener = null;
    }
}
