/*
 * Runs the Twitter sign-in page in a WebView and hands one outcome back to the starting activity
 * through setResult. onCreate reads the login URL, the OAuth token and three flags from the
 * intent, sets up the views, may clear cookies, and loads the URL with oauth_token appended. After
 * each page finishes, PIN mode runs injected JavaScript that reports the PIN through a JavaScript
 * bridge, while verifier mode looks for an oauth_verifier query parameter; either result finishes
 * with code 100. The close button, the back key, or a URL with a denied parameter finish with 101,
 * and a main-frame load error finishes with 102.
 */
package com.pridalio.android.gamebase.auth.twitter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;

public class TwitterActivity extends Activity {
    private static final String TITLE = "Twitter Login";
    /**
     * Any query parameter whose text begins with this prefix makes isAccessDenied cancel the
     * login.
     */
    private static final String DENIED_INFO = "denied";
    /**
     * The query parameter read from each finished page URL in verifier mode.
     */
    private static final String LOCATION_INFO = "oauth_verifier";
    /**
     * The bridge is registered under this name, which must match window.twitterJsInterface in the
     * script injected by handlePageFinished.
     */
    private static final String TWITTER_JS_INTERFACE = "twitterJsInterface";
    private static final String TAG = "TwitterActivity";
    /**
     * The extra key for the error text in results 101 and 102.
     */
    private static final String ERROR_JSON_KEY = "error";
    private static final String ERROR_MESSAGE_USER_CANCELED = "userCanceled";

    /**
     * These extras are read once in onCreate. A missing login URL makes Uri.parse throw in
     * buildLoginUrl.
     */
    public static final String KEY_TWITTER_LOGIN_URL = "twitterLoginUrl";
    public static final String KEY_OAUTH_TOKEN = "oAuthToken";
    public static final String KEY_DEBUG_MODE = "isDebugMode";
    public static final String KEY_CLEAR_SESSION = "shouldClearSession";
    public static final String KEY_PIN_MODE = "isUsingPinCode";

    // result intent extras
    public static final String KEY_PIN_CODE = "pinCode";
    public static final String KEY_TWITTER_CALLBACK_OAUTH_VERIFIER = "oAuthVerifier";

    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private View closeButton;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * These flags are set only in onCreate. usePinCode picks which branch of handlePageFinished
     * runs.
     */
    private boolean debugMode;
    private boolean shouldClearSession;
    private boolean usePinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_layout);
        Intent intent = getIntent();

        String loginUrl = intent.getStringExtra(KEY_TWITTER_LOGIN_URL);
        String token = intent.getStringExtra(KEY_OAUTH_TOKEN);
        debugMode = intent.getBooleanExtra(KEY_DEBUG_MODE, false);
        shouldClearSession = intent.getBooleanExtra(KEY_CLEAR_SESSION, false);
        usePinCode = intent.getBooleanExtra(KEY_PIN_MODE, false);


        // initWebView must run before initJavascriptInterface, which uses the webView field. All
        // views are assigned before loadUrl, so the client callbacks find progressBar and webView
        // set.
        initTitleView();
        initCloseButton();
        initWebView();
        setWebContentsDebugging(debugMode);
        initJavascriptInterface(webView);
        initProgressBar();

        // Cookie removal starts before the first load, so an earlier session is not meant to carry
        // over.
        if (shouldClearSession) {
            clearCookies();
        }

        String url = buildLoginUrl(loginUrl, token);
        Logger.d(TAG, "Twitter Login URL: " + url);

        webView.loadUrl(url);
    }

    /**
     * Appends the token as an encoded query parameter. A base with no query gets
     * "?oauth_token=abc" for token "abc"; a base with an existing query gets "&oauth_token=abc".
     */
    private String buildLoginUrl(String loginUrl, String token) {
        Uri.Builder uriBuilder = Uri.parse(loginUrl).buildUpon();
        uriBuilder.appendQueryParameter("oauth_token", token);
        return uriBuilder.build().toString();
    }

    private void initTitleView() {
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(TITLE);
    }

    private void initCloseButton() {
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelLogin();
            }
        });
    }

    private void initJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(new TwitterGetPinCodeJavaScriptInterface(), TWITTER_JS_INTERFACE);
    }

    /**
     * The switch is static and exists only on API 19 and up, so it affects every WebView in the
     * process; older devices skip it.
     */
    private void setWebContentsDebugging(boolean debugMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.d(TAG, "Set WebView Debugging(" + (debugMode ? "true" : "false") + ")");
            WebView.setWebContentsDebuggingEnabled(debugMode);
        }
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressbar);
    }

    /**
     * Both success paths finish with code 100, and the caller tells them apart by which extra is
     * present.
     */
    private void setPinCodeResult(String pinCode) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PIN_CODE, pinCode);
        finishWithResult(100, intent);
    }

    private void setOAuthVerifierResult(String oAuthVerifier) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TWITTER_CALLBACK_OAUTH_VERIFIER, oAuthVerifier);
        finishWithResult(100, intent);
    }

    /**
     * Load errors finish with code 102 and carry a message that includes the WebView error code.
     */
    private void finishWithError(int errorCode, String description) {
        String mErrorMessage = buildErrorMessage(errorCode, description);
        Intent intent = new Intent();
        intent.putExtra(ERROR_JSON_KEY, mErrorMessage);
        finishWithResult(102, intent);
    }

    /**
     * The close button, the back key and a denied redirect all end here with code 101 and the
     * userCanceled marker.
     */
    private void cancelLogin() {
        Intent intent = new Intent();
        intent.putExtra(ERROR_JSON_KEY, ERROR_MESSAGE_USER_CANCELED);
        finishWithResult(101, intent);
    }

    /**
     * setResult runs before finish so the result is attached when the activity closes.
     */
    private void finishWithResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    /**
     * The back key is treated like the close button instead of simply closing the activity.
     */
    @Override
    public void onBackPressed() {
        cancelLogin();
    }

    /**
     * Maps known WebViewClient codes to a phrase and appends the raw code and description. For
     * example, ERROR_TIMEOUT (-8) with "net::ERR_TIMED_OUT" gives "WebView Client
     * Timeout(WebViewClient ErrorCode: -8, Error Description: net::ERR_TIMED_OUT)".
     */
    private String buildErrorMessage(int errorCode, String description) {
        StringBuilder errorMessageBuilder = new StringBuilder();

        if (errorCode == WebViewClient.ERROR_AUTHENTICATION) {
            errorMessageBuilder.append("User authentication failed on server");

        } else if (errorCode == WebViewClient.ERROR_CONNECT) {
            errorMessageBuilder.append("Failed to connect to the server");

        } else if (errorCode == WebViewClient.ERROR_BAD_URL) {
            errorMessageBuilder.append("Malformed URL");

        } else if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
            errorMessageBuilder.append("Failed to perform SSL handshake");

        } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
            errorMessageBuilder.append("WebView Client Timeout");

        } else {
            errorMessageBuilder.append("Unknown Error.");
        }

        errorMessageBuilder.append("(WebViewClient ErrorCode: ")
                .append(errorCode)
                .append(", ")
                .append("Error Description: ")
                .append(description)
                .append(")");

        return errorMessageBuilder.toString();
    }

    /**
     * JavaScript must be on for the injected PIN script and the bridge calls to run.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webViewClient = new TwitterWebViewClient();
        webChromeClient = new TwitterChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    private void handlePageFinished(WebView view, String url) {
        if (usePinCode) {
            // The script evaluates to the innerHTML of the code element under #oauth_pin, or null
            // when that element is absent, and passes it to getPinCode. It runs on every finished
            // page, so pages without a PIN report none.
            final String redirectPinCodeJs =
                    "javascript:window.twitterJsInterface.getPinCode(" +
                            "(function() { var ele_code = document.querySelector('#oauth_pin > p > kbd > code'); " +
                            "if(ele_code === null) return null; var code = ele_code.innerHTML; return code;})())";
            view.loadUrl(redirectPinCodeJs);
        } else {
            // In verifier mode, a page URL with an oauth_verifier query parameter ends the login.
            // Any other page is shown.
            String oAuthVerifier = extractOAuthVerifier(url);

            if (oAuthVerifier != null) {
                view.setVisibility(View.INVISIBLE);
                setOAuthVerifierResult(oAuthVerifier);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when the parameter is absent. For example, "…?oauth_token=a&oauth_verifier=v"
     * gives "v".
     */
    private String extractOAuthVerifier(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(LOCATION_INFO);
    }

    /**
     * API 21 and up remove cookies asynchronously and log the result. Older versions create the
     * CookieSyncManager before the synchronous removal.
     */
    private void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ValueCallback<Boolean> resultCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    logResult(aBoolean);
                }

                public void logResult(Boolean aBoolean) {
                    Logger.d(TAG, "aBoolean : " + aBoolean);
                }
            };

            CookieManager.getInstance().removeAllCookies(resultCallback);
        } else {
            CookieSyncManager.createInstance(TwitterActivity.this);
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Bridge methods are called off the UI thread, so view changes and finishing are posted with
     * runOnUiThread.
     */
    private class TwitterGetPinCodeJavaScriptInterface {

        @JavascriptInterface
        public void getPinCode(String pinCode) {
            // An empty value, or the text "undefined" or "null", counts as no PIN: the page is
            // shown again so the user can continue.
            if (TextUtils.isEmpty(pinCode) || pinCode.equalsIgnoreCase("undefined")
                    || pinCode.equalsIgnoreCase("null")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }

            if (pinCode.length() > 0) {
                Logger.d(TAG, "Twitter pinCode received");
                final String receivedPinCode = pinCode;
                // Hides the page and finishes with the PIN as the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.INVISIBLE);
                        setPinCodeResult(receivedPinCode);
                    }
                });
            }
        }
    }

    /**
     * Feeds load progress (0 to 100) into the progress bar.
     */
    private class TwitterChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

    }

    private class TwitterWebViewClient extends WebViewClient {

        /**
         * isAccessDenied cancels the login itself as a side effect. Returning false here lets the
         * WebView continue; every other URL falls to the default behaviour.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isAccessDenied(url)) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and up the request form delegates to the string form, so both levels share
            // the denied check.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page stays hidden while it loads. It is shown again by the PIN path, or in
            // verifier mode when the finished page carries no verifier.
            webView.setVisibility(View.INVISIBLE);
            // The progress bar shows for each load and is hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            Logger.d(TAG, "onPageStarted(" + url + ")");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);

            // Passes the webView field, which is the only WebView this client is attached to.
            handlePageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.w(TAG, description + "(" + "errorCode:" + errorCode + ", failingUrl:" + failingUrl + ")");

            // Errors for the callback-scheme URL only hide the page and keep the activity open;
            // any other failing URL finishes with 102.
            if (failingUrl.startsWith("gamebase://twitterLoginCallback")) {
                webView.setVisibility(View.INVISIBLE);
            } else {
                finishWithError(errorCode, description);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Sub-resource failures are ignored; only main-frame errors go on to the legacy
            // handler, with the description turned into a String.
            if (!request.isForMainFrame()) {
                return;
            }
            String failingUrl = request.getUrl().toString();
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), failingUrl);
        }

        /**
         * Splits the query on '&' and tests each parameter for the denied prefix. For example,
         * "denied=x" cancels and returns true, while "oauth_token=a&oauth_verifier=b" returns
         * false. A malformed URL is logged and returns false.
         */
        private boolean isAccessDenied(String url) {
            try {
                URI uri = new URI(url);
                String query = uri.getQuery();

                if (query == null || query.isEmpty()) {
                    return false;
                }

                String[] params = query.split("&");
                for (String param : params) {
                    if (param.startsWith(DENIED_INFO)) {
                        cancelLogin();
                        return true;
                    }
                }

            } catch (URISyntaxException e) {
                Logger.e(TAG, "Error is occured when twitter logged-in process.(" + e.toString() + ")");
            }

            return false;
        }
    }

}
