package com.pridalio.android.gamebase.base.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.web.ProtocolHandler;

/**
 * @ingroup Gamebase_Base_App
 * @~korean 
 * WebView 를 보여주는 Activity 입니다.
 * <p>
 *     현재 Gamebase 에서 제작해 놓은 상태바, 네비게이션바(타이틀, 백버튼, 닫기버튼) 이 존재합니다.
 *     dimen 값과 레이아웃 리소스를 변경, 링킹해서 mainfest 에 적용하여 오버라이딩 할 수 있습니다.
 *     단, 이경우 @id 가 동일하지 않을 경우 예외가 발생 할 수 있습니다.
 *     또한 이 레이아웃 중 컨트롤 하고자 하는 타이틀 바, 백버튼, 닫기 버튼에 대해서
 *     @protected 로 선언하였습니다. 상속후 이를 활용하여 over-ridding 할 수 있습니다.
 * <p>
 * @~english
 * Activity that displays WebView.
 * <p>
 *     Currently Gamebase has a status bar, navigation bar (title, back button, close button).
 *     You can overwrite by changing the dimension value, layout resource and linking to the manifest.
 *     However, in this case, an exception may occur if @id is not the same.
 *     In addition, declared @protected for the title bar, back button and close button to be controlled in this layout.
 *     After inheriting, it can be used to over-ridding.
 *
 */
public class WebViewActivity extends Activity {

    protected WebView webView;

    protected View backButton;

    protected View closeButton;

    protected TextView titleView;

    protected String titleText;

    /**
     * Read from the launching intent. When it is null, handleUrlScheme never takes over a url.
     */
    private ProtocolHandler protocolHandler;

    protected WebViewActivity.PageEventListener pageListener;

    /**
     * This is only the caller's permission to show the button. updateBackButton also requires
     * webView.canGoBack().
     */
    protected boolean backButtonVisible;

    /**
     * ValueCallback for file upload
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    /**
     * ValueCallback for file upload
     */
    private ValueCallback<Uri>      fileUriCallback;

    /** ValueCallback for file upload */
    private ValueCallback           fileCallback;

    /**
     * Interface definition for Page EventListener
     */
    public interface PageEventListener {
        /** on page started */
        void onPageStarted(WebView view, String url, Bitmap favicon);
        /** can override */
        boolean shouldOverrideUrlLoading(WebView view, String url);
        /** on page finished */
        void onPageFinished(WebView view, String url);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wraps the launching intent so its extras can be read through the typed getters below.
        final WebViewIntent intent = new WebViewIntent(getIntent());
        final String url = intent.getUrl();

        // A replacement layout must keep the same ids. webview and title_view are used without
        // null checks. navigation_bar, back_button and close_button may be absent.
        final int layoutResouceId = intent.getLayoutResourceId(R.layout.activity_web_browser);
        setContentView(layoutResouceId);

        protocolHandler = intent.getWebProtocols();

        webView = (WebView) findViewById(R.id.webview);
        backButton = findViewById(R.id.back_button);
        closeButton = findViewById(R.id.close_button);
        titleView = (TextView) findViewById(R.id.title_view);
        final View navigationBar = findViewById(R.id.navigation_bar);

        titleText = intent.getTitleText();
        // Values meaning "not set": orientation 0, color or height -1, image resource 0. A color
        // of -1 is also opaque white (0xFFFFFFFF), so passing white reads as "not set" too.
        final int screenOrientation = intent.getScreenOrientation(0);
        final int navigationBarColor = intent.getNavigationBarColor(-1);
        final int navigationBarHeight = intent.getNavigationBarHeight(-1);
        backButtonVisible = intent.isBackButtonVisible(true);

        final int backButtonResourceId = intent.getBackButtonImageResource(0);

        final int closeButtonResourceId = intent.getCloseButtonImageResource(0);

        // These codes are WebViewIntent's own and are mapped to ActivityInfo constants here. For
        // example, code 4 becomes SCREEN_ORIENTATION_LANDSCAPE. Code 0 and unknown codes leave the
        // orientation untouched.
        switch (screenOrientation) {
            case 0: {
                // 가로, 세로 자동
                break;
            }
            case 1: {
                // 세로 고정(portrait)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case 12: {
                // 가로 자동
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            }
            case 13: {
                // 가로, 세로 자동
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            }
            case 4: {
                // 가로 고정(landscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case 8: {
                // 역방향 가로 고정(reverse landscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            }
            default: break;
        }

        if (navigationBar != null) {
            if (navigationBarColor != -1) {
                navigationBar.setBackgroundColor(navigationBarColor);
            }

            if (navigationBarHeight != -1) {
                final ViewGroup.LayoutParams layoutParams = navigationBar.getLayoutParams();
                // The height extra is in dp. For example, 48 dp at 480 dpi is 48 * 480 / 160 = 144
                // px. The cast drops any fraction.
                layoutParams.height = (int)dpToPx(navigationBarHeight, this);
                navigationBar.setLayoutParams(layoutParams);
            }
        }

        if (backButton != null) {
            if (backButtonResourceId != 0) {
                // A custom layout that sets a back image resource must contain back_button_image,
                // otherwise btnImg is null.
                final ImageView btnImg = (ImageView) findViewById(R.id.back_button_image);
                btnImg.setImageResource(backButtonResourceId);
            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, so it steps back in history before it closes the
                    // activity.
                    onBackPressed();
                }
            });
        }

        if (closeButton != null) {
            if (closeButtonResourceId != 0) {
                // A custom layout that sets a close image resource must contain
                // close_button_image.
                final ImageView btnImg = (ImageView) findViewById(R.id.close_button_image);
                btnImg.setImageResource(closeButtonResourceId);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close ends the activity with RESULT_OK whatever history exists.
                    finishWithResult(RESULT_OK);
                }
            });
        }

        // No page has loaded yet. The title shows titleText or stays empty, and the back button
        // starts hidden because there is no history.
        updateTitle(null);
        updateBackButton();

        // Clients are installed before any load, so the first page already reaches PageClient and
        // FileChromeClient.
        configureWebView(webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a process-wide static switch that affects every WebView, not just this one.
            // It exists from KitKat on.
            WebView.setWebContentsDebuggingEnabled(intent.isGamebaseDebugMode());
        }

        // The starting url passes the same custom-scheme check as clicked links, so an intent: or
        // market: url opens externally and nothing is loaded.
        if (!handleUrlScheme(webView, url)) {
            final String pageTypeCode = intent.getPageTypeCode();
            // Page type is matched case-insensitively. "DEFAULT_HTML" loads the html extra, while
            // DEFAULT and any unknown code load the url.
            if (pageTypeCode.equalsIgnoreCase(WebViewIntent.PAGE_TYPE_DEFAULT)) {
                webView.loadUrl(url);
            } else if (pageTypeCode.equalsIgnoreCase("DEFAULT_HTML")) {
                final String htmlString = intent.getHtmlString();
                // The base and history urls are null, so the html is not tied to the url extra.
                webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    private void finishWithResult(int resultCode) {
        Logger.d("WebViewActivity", "onFinishRequest" + resultCode);

        setResult(resultCode);
        finish();
    }

    /**
     * Subclasses may override this. A replacement that skips these clients loses scheme handling,
     * title and back button updates, and file choosing.
     */
    protected void configureWebView(WebView webView) {
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new FileChromeClient());

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first. It stops any load in progress before going back.
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            // At the start of history the activity finishes with RESULT_OK through the default
            // back handling.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * This listener cannot travel in the intent; it must be set on the running activity. When it
     * claims a url, the protocol handler is skipped.
     */
    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its space in the bar. It runs at
     * creation, on page finish and on history updates.
     */
    private void updateBackButton() {
        if (backButton == null) {
            return;
        }

        if (backButtonVisible && webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A non-empty titleText always wins over the page title. title_view must exist in the layout.
     */
    private void updateTitle(String title) {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(title);
        } else {
            titleView.setText(titleText);
        }
    }

    /**
     * True means the url was handled outside the WebView and must not be loaded. onCreate also
     * uses this for the starting url.
     */
    protected boolean handleUrlScheme(WebView view, String url) {
        Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");

        if (protocolHandler != null) {
            return protocolHandler.shouldHandleCustomScheme(this, view, url);
        }

        return false;
    }

    /**
     * An class for handling web page.
     */
    public class PageClient extends WebViewClient {
        /**
         * Set in onPageStarted. It stays 0 until the first start, so a finish before any start
         * logs a time measured from the epoch.
         */
        private long loadStartTime;

        /**
         * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
         *
         * @param view The WebView that is initiating the callback
         * @param request Object containing the details of the request.
         * @return true to cancel the current load, otherwise return false.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // WebView calls this request form from API 24 on, and the String form below acts only
            // below N. Each navigation is therefore processed once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = "";
                if (request != null && request.getUrl() != null) {
                    url = request.getUrl().toString();
                }
                Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");

                // The subclass hook sees every url, including ones the listener or the protocol
                // handler later takes over.
                onUrlOverride(view, url);

                // The page listener is asked first. If it returns true, the protocol handler is
                // never consulted.
                if (pageListener != null && pageListener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                } else {
                    if (handleUrlScheme(view, url)) {
                        return true;
                    }
                }
            }
            // Falls through to the default, which returns false, so the WebView loads the url.
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
         *
         * @param view The WebView that is initiating the callback
         * @param url The url to be loaded
         * @return true to cancel the current load, otherwise return false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only below N. From N on, the request overload above handles the navigation, and
            // handling it here too would run it twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d("WebViewActivity", "shouldOverrideUrlLoading(" + url + ")");

                onUrlOverride(view, url);

                if (pageListener != null && pageListener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                } else {
                    if (handleUrlScheme(view, url)) {
                        return true;
                    }
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Notify the host application that a page has started loading. This method is called once for each main frame load so a page with iframes or framesets will call onPageStarted
         * one time for the main frame. This also means that onPageStarted will not be called when the contents of an embedded frame changes, i.e. clicking a link whose target is an iframe.
         *
         * @param view The webView which is starting to load the page.
         * @param url The url to be loaded.
         * @param favicon The favicon for this page if it already exists in the database.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("WebViewActivity", "onPageStarted()");

            // Start of the load timing that is logged in onPageFinished.
            loadStartTime = System.currentTimeMillis();

            if (pageListener != null) {
                pageListener.onPageStarted(view, url, favicon);
            }

            // Order: the listener first, then super, then the subclass hook onPageStart.
            super.onPageStarted(view, url, favicon);

            onPageStart(view, url, favicon);
        }

        /**
         * Notify the host application that a page has finished loading. This method is called only for main frame. When onPageFinished() is called, the rendering picture may not be updated yet.
         *
         * @param view The webView which that has finished loading.
         * @param url The url of this page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("WebViewActivity", "onPageFinished()");

            Logger.d("WebViewActivity", "Page loading time: " + (System.currentTimeMillis() - loadStartTime) + "ms");

            // History now includes this page, so the back button can become visible.
            updateBackButton();

            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }

            super.onPageFinished(view, url);

            onPageEnd(view, url);
        }

        /**
         * Notify the host application to update its visited links database.
         *
         * @param view The WebView that is initiating the callback.
         * @param url The url being visited.
         * @param isReload True if this url is being reloaded.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (StringHelper.isNullOrEmpty(url)) {
                Logger.v("WebViewActivity", "doUpdateVisitedHistory(empty)");
            } else {
                Logger.v("WebViewActivity", "doUpdateVisitedHistory : " + url);
            }

            // Refreshes the back button on every history change, not only when a page finishes.
            updateBackButton();

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * Report web resource loading error to the host application. These errors usually indicate inability to connect to the server. Note that unlike the deprecated version of the handler,
         * the applications should do their own error handling for HTTP errors(status code >= 400).
         *
         * @param view The WebView that is initiating the callback.
         * @param request The originating request.
         * @param error Information about the error occured.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // From M on, WebView reports errors for every resource here, not only the main page,
            // so onPageError can receive sub-resource failures. The deprecated form below acts
            // only below M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final StringBuilder stringBuilder = new StringBuilder();
                if (request != null) {
                    stringBuilder.append("\nURL : ").append(request.getUrl().toString());
                }
                if (error != null) {
                    stringBuilder.append("\nErrorCode : ").append(error.getErrorCode());
                    stringBuilder.append("\nDescription : ").append(error.getDescription());
                }

                Logger.d("WebViewActivity", "onReceivedError > " + stringBuilder.toString());

                // Missing parts become -1 and the text "null", so onPageError never receives null
                // strings.
                int errorCode = -1;
                String description = "null";
                String failingUrl = "null";
                if (error != null) {
                    errorCode = error.getErrorCode();
                    if (error.getDescription() != null) {
                        description = error.getDescription().toString();
                    }
                }
                if (request != null && request.getUrl() != null) {
                    failingUrl = request.getUrl().toString();
                }

                onPageError(view, errorCode, description, failingUrl);
            }

            super.onReceivedError(view, request, error);
        }

        /**
         * DEPRECATED : In addition to framework rendering, if the application builds another page from the contents sent down by the server, it needs to do its own error handling.
         * <p>
         * Report an error to the host application. These errors are unrecoverable (i.e. the main resource is unavailable). The errorCode parameter corresponds to one of the ERROR_* constants.
         *
         * @param view The WebView that is initiating the callback.
         * @param errorCode The error code corresponding to an ERROR_* value.
         * @param description A String describing the error.
         * @param failingUrl The url that failed to load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Same normalization as the M+ path: onPageError gets "null" text instead of null.
                if (description == null) {
                    description = "null";
                }
                if (failingUrl == null) {
                    failingUrl = "null";
                }

                Logger.d("WebViewActivity", "onReceivedError(" + errorCode + ", " + description + ", " + failingUrl + ")");

                onPageError(view, errorCode, description, failingUrl);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Notify the host application that an http error (status code >= 400) has been received from the server while loading a resource.
         * HTTP errors have status codes >= 400. This callback will be called for any resource(iframe, image, etc) other than the main page. Thus, it is recommended to perform minimum required
         * work in this callback.
         *
         * @param view The WebView that is initiating the callback.
         * @param request The originating request.
         * @param errorResponse Information about the error occured.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Called for any resource that returns status >= 400, not only the main page.
            // onHttpError receives all of them.
            final StringBuilder stringBuilder = new StringBuilder();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null && request.getUrl() != null) {
                    stringBuilder.append("url : ");
                    stringBuilder.append(request.getUrl());
                }
                if (errorResponse != null) {
                    stringBuilder.append(", ");
                    stringBuilder.append("http status code : ");
                    stringBuilder.append(errorResponse.getStatusCode());
                }
            }
            Logger.d("WebViewActivity", "onReceivedHttpError(" + stringBuilder.toString() + ")");

            onHttpError(view, request, errorResponse);

            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Notify the host application that an SSL error occurred while loading a resource. The host application must call either handler.cancel() or handler.proceed().
         * Note that the decision may be retained for use in response to future SSL errors. The default behavior is to cancel the request.
         *
         * @param view The WebView that is initiating the callback.
         * @param handler A SslErrorHandler that will handles SSL errors.
         * @param error The SSL error object.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final StringBuilder stringBuilder = new StringBuilder();
            if (error != null) {
                stringBuilder.append("url : ");
                stringBuilder.append(error.getUrl());
                stringBuilder.append(", ssl error : ");
                stringBuilder.append(error.toString());
            }
            Logger.d("WebViewActivity", "onReceivedSslError(" + stringBuilder.toString() + ")");

            // super is not called, so what happens to the request is left to onSslError, which
            // receives the handler.
            onSslError(view, handler, error);
        }

        /**
         * Notify the host application to handle a request for client certificate data from the server.
         * This is called on the UI thread. The host application must call either handler.cancel(), handler.ignore(), or handler.proceed(). Note that the decision may be retained for use in
         * response to future requests. The default behavior is to cancel the request.
         *
         * @param view The WebView that is initiating the callback.
         * @param request The ClientCertRequest object
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            Logger.w("WebViewActivity", "onReceivedClientCertRequest : " + request.toString());
            super.onReceivedClientCertRequest(view, request);
        }
    }

    /**
     * These hooks are empty and exist for subclasses to override. They run after the listener and
     * super calls in each callback.
     */
    protected void onPageError(WebView webView, int statusCode, String description, String failingUrl) {}

    protected void onSslError(WebView webView, SslErrorHandler handler, SslError sslError) {}

    protected void onHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {}

    /**
     * For override custom scheme.
     *
     * @param webView
     * @param url
     */
    protected void onUrlOverride(WebView webView, String url) {}

    /**
     * on page start
     *
     * @param webView
     * @param url
     * @param icon
     */
    protected void onPageStart(WebView webView, String url, Bitmap icon) {}

    /**
     * on page load ended
     *
     * @param webView
     * @param url
     */
    protected void onPageEnd(WebView webView, String url) {}

    /**
     * An class that can use FileChooser.
     */
    public class FileChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // updateTitle ignores the page title whenever titleText is set.
            updateTitle(title);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.d("WebViewActivity", "onShowFileChooser()");

            // Below Lollipop this returns false without touching fileChooserCallback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            // A request still pending is answered with null, so the earlier file input completes
            // as cancelled before it is replaced.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }

            fileChooserCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                // Request code 38601 routes the result to the fileChooserCallback branch in
                // onActivityResult. 38600 belongs to the openFileChooser paths.
                startActivityForResult(intent, 38601);
            } catch (ActivityNotFoundException e) {
                // Cleared before returning false, so this class holds no callback for a chooser
                // that never opened.
                fileChooserCallback = null;
                e.printStackTrace();
                Logger.w("WebViewActivity", "Exception while opening file chooser activity : " + e.getMessage());

                SimpleToast.showToast(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG);
                return false;
            }

            return true;
        }

        /**
         * handling input[type="file"] requests
         *
         * @param uploadMsg
         * @param acceptType
         */
        @SuppressWarnings("unused")
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Logger.d("WebViewActivity", "openFileChooser(" +
                    "ValueCallback uploadMsg, " +
                    "acceptType=" + (acceptType == null ? "null" : acceptType) + ")");

            // The raw callback is answered in the 38600 branch of onActivityResult.
            fileCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(Intent.createChooser(intent, "File Browser"), 38600);
        }

        /**
         * handling input[type="file"] requests
         *
         * @param uploadMsg
         * @param acceptType
         * @param capture
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Logger.d("WebViewActivity", "openFileChooser(" +
                    "ValueCallback<Uri> uploadMsg, " +
                    "acceptType=" + (acceptType == null ? "null" : acceptType) + ", " +
                    "capture=" + (capture == null ? "null" : capture) + ")");

            // Stored in fileUriCallback, which the 38600 branch answers along with fileCallback.
            fileUriCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(Intent.createChooser(intent, "File Browser"), 38600);
        }

        /**
         * handling input[type="file"] requests
         *
         * @param uploadMsg
         */
        @SuppressWarnings("unused")
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Logger.d("WebViewActivity", "openFileChooser(ValueCallback<Uri> uploadMsg)");

            fileUriCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 38600);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("WebViewActivity", "onActivityResult(" +
                requestCode + ", " +
                resultCode + ", " +
                (intent != null ? intent.toString() : "null)"));

        super.onActivityResult(requestCode, resultCode, intent);

        // Both older callbacks share 38600. Whichever is set gets the same result, and then both
        // are cleared.
        if (requestCode == 38600) {
            // file selected on openFileChooser.
            if (fileUriCallback == null && fileCallback == null) {
                return;
            }

            Uri result = null;
            // A cancelled pick or a missing intent leaves result null, and null is what the
            // callbacks receive.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }

            // on 4.4 KitKat or higher, translate uri with file path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri translatedUri = Uri.parse("file://" + UriPathUtils.getFilePath(getApplicationContext(), result));
                if (translatedUri != null) {
                    result = translatedUri;
                }
            }

            if (fileUriCallback != null) {
                fileUriCallback.onReceiveValue(result);
            }

            if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
            }

            // Cleared so a later 38600 result cannot answer an already-used callback a second
            // time.
            fileUriCallback = null;
            fileCallback = null;

        } else if (requestCode == 38601) {
            // file selected on webView.onShowFileChooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || fileChooserCallback == null) {
                return;
            }

            // parseResult gives null on cancel or when no data came back. The callback is then
            // dropped so it is answered only once.
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileChooserCallback = null;
        }
    }

    /**
     * convert dp unit to pixel unit.
     *
     * @param dp target dp value
     * @param context activity or application context
     * @return pixel value
     */
    public static float dpToPx(float dp, Context context){
        // The scale is densityDpi / 160. At 320 dpi the factor is 2.0, so 10 dp is 20 px.
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * convert pixel unit to dp unit.
     *
     * @param px target pixel value
     * @param context context activity or application context
     * @return dp value
     */
    public static float pxToDp(float px, Context context){
        // The inverse of dpToPx. At 320 dpi, 20 px is 10 dp.
        return px / ((float)context.getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT);
    }
}
