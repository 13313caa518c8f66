/*
 * Shows a launching notice and reports completion through a one-shot callback. Without a URL, the
 * popup has only an OK button, which completes. With a URL, it has a detail button that opens
 * WebViewActivity for a result, and a close button that completes. In the detail case, completion
 * waits until the host activity passes onActivityResult with this class's request code.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo;

/**
 * Shows the launching notice popup; its detail page, when the notice has a URL, opens in the web
 * view. The callback runs once the popup or the page is closed.
 */
public final class NoticePresenter {
    private static final String TAG = "NoticePresenter";
    /**
     * Fixed request code checked in onActivityResult. If the host launches anything else with this
     * code, that result would end the notice early.
     */
    private static final int REQUEST_CODE = 38293;

    public interface Callback {
        void onComplete();
    }

    private Callback callback;

    public void show(final Activity activity, final LaunchingNoticeInfo noticeInfo, Callback callback) {
        Logger.d(TAG, "show(" + noticeInfo + ")");
        // Replaces any pending callback from an earlier show, which then never fires.
        this.callback = callback;

        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String url = noticeInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(),
                    language.getLocalizedStringValue("common_ok_button"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            complete();
                        }
                    }, false);
            return;
        }

        SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(),
                language.getLocalizedStringValue("common_show_detail_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewIntent webViewIntent = new WebViewIntent(activity, WebViewActivity.class);
                        webViewIntent.setUrl(url);
                        webViewIntent.setTitleText(noticeInfo.getTitle());
                        webViewIntent.setGamebaseDebugMode(Gamebase.isDebugMode());
                        // No completion here. The callback waits for the web view's result to come
                        // back through onActivityResult.
                        activity.startActivityForResult(webViewIntent, REQUEST_CODE);
                    }
                }, language.getLocalizedStringValue("common_close_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        complete();
                    }
                }, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            complete();
        }
    }

    /**
     * Taking and clearing the callback before running it makes completion one-shot. A close click
     * and a returning result cannot both fire it.
     */
    private void complete() {
        if (callback != null) {
            Callback done = callback;
            callback = null;
            done.onComplete();
        }
    }
}
