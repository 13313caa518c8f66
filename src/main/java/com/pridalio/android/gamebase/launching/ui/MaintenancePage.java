/*
 * Shows the detail view for a maintenance status and reports back through OnCloseListener. show
 * stores the listener and request code. It then either opens the maintenance URL in an external
 * app (page type URL or URL_PARAM), or starts WebViewActivity with the maintenance details exposed
 * to the page through a web protocol handler. Both paths start an activity for a result. The owner
 * must forward onActivityResult, so that a matching request code triggers closePopup; closePopup
 * calls the listener and then clears it, so the listener fires at most once per show.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.protocol.MaintenanceInfoProtocol;

final class MaintenancePage {
    private static final String TAG = "MaintenancePage";

    public interface OnCloseListener {
        void onClosed();
    }

    /**
     * Both are kept between show and the activity result; each new show overwrites the previous
     * listener and code.
     */
    private OnCloseListener closeListener;
    private int requestCode;

    public void show(Activity activity, String detailMessage, LaunchingMaintenanceInfo maintenanceInfo, OnCloseListener callback, int requestCode) {
        Logger.d(TAG, "show()");

        String url = maintenanceInfo.getUrl();
        Logger.i(TAG, "url: " + url);

        closeListener = callback;
        this.requestCode = requestCode;

        String pageTypeCode = maintenanceInfo.getPageTypeCode();

        // equalsIgnoreCase is called on pageTypeCode, so it must be non-null here. Any other type,
        // in any case, goes to the in-app web view.
        if (pageTypeCode.equalsIgnoreCase("URL") || pageTypeCode.equalsIgnoreCase("URL_PARAM")) {
            showDetailExternalView(activity, url);
        } else {
            DetailUrlResolver detailUrlResolver = new DetailUrlResolver(activity);
            // The web view loads the URL from the app's meta-data when one is set, otherwise the
            // bundled maintenance HTML asset.
            showDetailWebView(activity, detailMessage,
                    detailUrlResolver.hasDetailUrl() ? detailUrlResolver.getDetailUrl() : "file:///android_asset/www/maintenance/gamebase-maintenance.html",
                    maintenanceInfo);
        }
    }

    private void showDetailExternalView(Activity activity, String pageUrl) {
        Logger.d(TAG, "showDetailExternalView()");

        // With a null or empty URL there is nothing to open, so the listener is called right away
        // and the flow continues without any page.
        if (TextUtils.isEmpty(pageUrl)) {
            closePopup();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pageUrl));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "No activity to view url: " + e.getMessage());
            closePopup();
        }
    }

    private void showDetailWebView(Activity activity, String alertMessage, String pageUrl,
                                             LaunchingMaintenanceInfo maintenanceInfo) {
        Logger.d(TAG, "showDetailWebView()");

        // Packs the alert text and every maintenance field into one object that the page can
        // request under the "gamebase" / "getMaintenanceInfo" protocol name.
        MaintenanceInfoProtocol protocol = new MaintenanceInfoProtocol(alertMessage,
                maintenanceInfo.getMessage(), maintenanceInfo.getBeginDate(),
                maintenanceInfo.getEndDate(), maintenanceInfo.getTimezone(),
                maintenanceInfo.getLocalBeginDate(), maintenanceInfo.getLocalEndDate(),
                maintenanceInfo.getPageTypeCode());

        WebProtocolHandler webProtocolHandler = new WebProtocolHandler();
        webProtocolHandler.setProtocol("gamebase", "getMaintenanceInfo", protocol);

        String message = maintenanceInfo.getMessage();
        String title = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue(
                "launching_maintenance_title");
        WebViewIntent webViewIntent = new WebViewIntent(activity, WebViewActivity.class);
        webViewIntent.setWebProtocols(webProtocolHandler);
        webViewIntent.setUrl(pageUrl);
        webViewIntent.setHtmlString(message);
        webViewIntent.setPageTypeCode(maintenanceInfo.getPageTypeCode());
        webViewIntent.setBackButtonVisible(false);
        webViewIntent.setTitleText(title);
        webViewIntent.setGamebaseDebugMode(Gamebase.isDebugMode());
        // Started for a result with the stored request code, so onActivityResult can recognise the
        // return and close the flow.
        activity.startActivityForResult(webViewIntent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, such as 38291, which LaunchingStatusPopup
        // passes to the app updater while this page gets 38292.
        if (requestCode == this.requestCode) {
            Logger.d(TAG, "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data
                    + ")");
            closePopup();
        }
    }

    private void closePopup() {
        Logger.d(TAG, "Closed popup");
        // The null check plus the reset make repeat calls harmless: only the first close after a
        // show reaches the listener.
        if (closeListener != null) {
            closeListener.onClosed();
            closeListener = null;
        }
    }

    // Reads an optional custom detail page url from the application meta-data
    private class DetailUrlResolver {
        private String detailUrl;

        /**
         * Reads the app's own meta-data once. A null package manager, a missing package or a null
         * bundle leaves detailUrl null, so hasDetailUrl is false and the bundled page is used.
         */
        public DetailUrlResolver(Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();

                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    Bundle bundle = applicationInfo.metaData;

                    if (bundle != null) {
                        detailUrl = bundle.getString("com.gamebase.maintenance.detail.url");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Null and empty are treated alike, so an empty meta-data value also falls back to the
         * bundled asset.
         */
        public boolean hasDetailUrl() {
            return !TextUtils.isEmpty(detailUrl);
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }
}
