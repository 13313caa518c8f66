/*
 * Opens web pages either in an external browser or in GamebaseWebViewActivity, and carries the
 * page's outcome back to the caller. open validates the URL, stores the result callback and user
 * schemes in static fields, registers the four gamebase protocol handlers and starts the activity
 * for a result. onActivityResult or closeWebView then call onWebViewClosed, which reports success
 * or an error once and clears that shared state. While the page is open, dispatchUserScheme
 * forwards URLs that match a registered scheme; because the state is static, only one web view's
 * callbacks are held at a time.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.protocol.CustomSchemeHandler;
import com.pridalio.android.gamebase.protocol.DismissProtocol;
import com.pridalio.android.gamebase.protocol.GetUserIdProtocol;
import com.pridalio.android.gamebase.protocol.GoBackProtocol;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class WebViewLauncher {

    /**
     * Set by open and consumed once by onWebViewClosed; a second open before the first closes
     * replaces it, so the first caller is not called back.
     */
    static GamebaseCallback resultCallback;

    //region Scheme callback
    static GamebaseDataCallback<String> userSchemeCallback;
    /**
     * Lowercased, de-duplicated schemes for the open web view, or null when none were registered
     * or after a close.
     */
    static List<String> userSchemes;

    /**
     * Returns null for a usable URL, otherwise a WEBVIEW_INVALID_URL error that is also sent to
     * the internal report when the core and its report exist. A null url fails inside URI.create,
     * an empty one at the explicit check, and malformed text such as "a b" with a space also fails
     * URI.create; the catch then builds the error, writing "null" in place of a null url.
     */
    private static GamebaseException validateUrl(String url, GamebaseWebViewConfiguration config) {
        try {
            URI.create(url);
            if(StringHelper.isNullOrEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            }

            return null;
        }
        catch (Exception e) {
            e.printStackTrace();

            final String urlValue = url != null ? url : "null";

            Logger.w("GamebaseWebView", "Invalid URL(" + urlValue + ") : " + e.getMessage());

            GamebaseException error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseWebView",
                    GamebaseError.WEBVIEW_INVALID_URL,
                    urlValue,
                    e);

            GamebaseCore core = GamebaseCore.getInstance();
            if(core != null) {
                GamebaseInternalReport report = core.getInternalReport();
                if(report != null) {
                    report.reportOpenWebView(url, config, error);
                }
            }
            return error;
        }
    }

    public static void openExternalBrowser(Activity activity, String url) {

        // An invalid URL is dropped here with only the log and report done inside validateUrl,
        // since there is no callback to inform.
        GamebaseException error = validateUrl(url, null);
        if (error != null) {
            return;
        }

        if (activity == null) {
            Logger.w("GamebaseWebView", "activity should not be null!");
            return;
        }

        try {
            // The browser is whatever activity handles ACTION_VIEW for the URI; failures such as
            // having no matching activity are caught and only logged.
            if (Uri.parse(url) != null) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e.getMessage()));
        }
    }






    public static void open(Activity activity,
                                    String url,
                                    GamebaseWebViewConfiguration config,
                                    GamebaseCallback callback,
                                    List<String> schemes,
                                    GamebaseDataCallback<String> schemeCallback) {

        // On an invalid URL the callback gets the error and no static state is touched, so a page
        // that is already open keeps its callbacks.
        GamebaseException error = validateUrl(url, config);
        if(error != null) {
            if(callback != null) {
                callback.onCallback(error);
            }
            return;
        }

        resultCallback = callback;

        registerUserSchemes(schemes, schemeCallback);

        // Each gamebase protocol name maps to its handler object, which the web view activity
        // receives through the intent.
        WebProtocolHandler handler = new WebProtocolHandler();
        handler.setProtocol("gamebase", "dismiss", new DismissProtocol());
        handler.setProtocol("gamebase", "goback", new GoBackProtocol());
        handler.setProtocol("gamebase", "getuserid", new GetUserIdProtocol());
        handler.setProtocol("gamebase", "openbrowser", new CustomSchemeHandler());

        WebViewIntent intent = new WebViewIntent(activity, GamebaseWebViewActivity.class);
        intent.setWebProtocols(handler);
        intent.setUrl(url);

        // Without a config only the URL and protocols are set; debug mode is also passed only when
        // a config is given.
        if(config != null) {
            intent.setTitleText(config.getTitleText());
            intent.setScreenOrientation(config.getScreenOrientation());
            intent.setNavigationBarColor(config.getNavigationBarColor());
            intent.setNavigationBarHeight(config.getNavigationBarHeight());
            intent.setBackButtonVisible(config.isBackButtonVisible());
            intent.setBackButtonImageResource(config.getBackButtonImageResource());
            intent.setCloseButtonImageResource(config.getCloseButtonImageResource());
            intent.setGamebaseDebugMode(Gamebase.isDebugMode());
        }

        // The request code must match onActivityResult and closeWebView for the result routing to
        // work.
        activity.startActivityForResult(intent, 38290);
    }

    private static void registerUserSchemes(List<String> userSchemes, GamebaseDataCallback<String> userSchemeCallback) {
        WebViewLauncher.userSchemeCallback = userSchemeCallback;
        if (userSchemes != null) {
            Set<String> schemes = new HashSet<>();
            for (String scheme : userSchemes) {
                if (StringHelper.isNullOrEmpty(scheme)) {
                    continue;
                }
                schemes.add(scheme.toLowerCase(Locale.ROOT));
            }

            if (schemes.size() > 0) {
                // Stores lowercase copies of the non-empty entries only; matching lowercases both
                // sides anyway.
                WebViewLauncher.userSchemes = new ArrayList<>(schemes);
            }
        }
    }

    /**
     * Results with other request codes belong to other activities and are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 38290) {
            onWebViewClosed(resultCode);
        }
    }

    private static void onWebViewClosed(int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        // Clearing the schemes stops dispatchUserScheme from firing once the page is gone.
        userSchemes = null;
        userSchemeCallback = null;

        if (resultCallback != null) {
            // Any result other than RESULT_OK, RESULT_CANCELED included, is reported as
            // ANDROID_ACTIVITY_DESTROYED.
            if (resultCode != Activity.RESULT_OK) {
                GamebaseException error = GamebaseError.newError("GamebaseWebView", GamebaseError.ANDROID_ACTIVITY_DESTROYED);
                resultCallback.onCallback(error);
            } else {
                resultCallback.onCallback(null);
            }
        }

        // Nulling after the call makes the report happen once; a later result for the same screen
        // finds no callback.
        resultCallback = null;
    }

    public static void closeWebView(Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");

        // With a null activity nothing is finished and the result callback stays pending.
        if (activity != null) {
            activity.finishActivity(38290);
            // Android hands back the finished screen's result as RESULT_CANCELED: report this close as success
            // now, so that the later result finds no callback.
            onWebViewClosed(Activity.RESULT_OK);
        }
    }

    public static void dispatchUserScheme(WebView view, String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);

        // Nothing is dispatched unless open registered both a callback and at least one non-empty
        // scheme.
        if(userSchemeCallback == null || userSchemes == null) {
            return;
        }

        for (String scheme : userSchemes) {
            if (url.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase())) {
                userSchemeCallback.onCallback(url, null);
                break;
            }
        }
    }
}
