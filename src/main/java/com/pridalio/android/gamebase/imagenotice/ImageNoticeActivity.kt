/*
 * Shows one image notice page in a transparent WebView and decides what happens next: dismiss,
 * never show today, click, HTTP error, back press or load timeout. Session state is kept in
 * ImageNoticeHelper maps keyed by the sessionIndex extra, and onCreate reads the configuration
 * from them and registers this activity there. The page JSON from the intent drives the layout and
 * the load. After loadUrl, a coroutine closes the notices with a timeout error unless onPageStart
 * cancels it first. On close, the pages still to show are returned in the result; when none
 * remain, the session is cleaned up.
 */
package com.pridalio.android.gamebase.imagenotice

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewActivity
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.f.JobScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class ImageNoticeActivity : GamebaseWebViewActivity() {

    /**
     * Started after loadUrl. It is cancelled on page start, on close and on destroy, and
     * cancelTimeoutJob resets it to null.
     */
    private var timeoutJob: Job? = null
    private var configuration: ImageNoticeConfiguration? = null
    /**
     * This is -1 when the extra is missing, and every helper map lookup then uses -1 as the key.
     */
    private var sessionIndex: Long = -1
    private var currentPage: ImageNoticeInfo.PageInfo? = null
    private var imageFooterHeight: Int = 0
    /**
     * JSON of the pages still to show after this one. It is parsed only in closeWithResult.
     */
    private var restPageInfo: String? = null
    private var autoCloseByCustomScheme: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_notice)

        sessionIndex = intent.getLongExtra("sessionIndex", -1)
        imageFooterHeight = intent.getIntExtra("imageFooterHeight", 0)

        // A configuration must be registered under this index before launch, because the timeout
        // coroutine reads it with !!.
        configuration = ImageNoticeHelper.getConfigurationMap().get()[sessionIndex]
        ImageNoticeHelper.getActivityMap().get()[sessionIndex] = this

        restPageInfo = intent.getStringExtra("imageNoticeRestPageInfo")
        autoCloseByCustomScheme = intent.getBooleanExtra("autoCloseByCustomScheme", false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // -1 means the parent passed no flags. Otherwise the parent's flags are added to
                // this window's current flags, and any exception leaves the default visibility.
                val parentActivitySystemUiVisibility = intent.getIntExtra("parentActivitySystemUiVisibility", -1)
                if (parentActivitySystemUiVisibility != -1) {
                    val systemUiVisibility = window.decorView.systemUiVisibility
                    window.decorView.systemUiVisibility = systemUiVisibility + parentActivitySystemUiVisibility
                }
            } catch (e: Exception) {
                // ignored
            }
        }

        // The WebView is set up and loaded only when this extra is present.
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.let {
            showImageNoticeWebView(it, imageFooterHeight)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The layout is inflated again and the same page reloaded, so the guidelines are resized
        // for the new configuration.
        setContentView(R.layout.activity_image_notice)
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.let {
            showImageNoticeWebView(it, imageFooterHeight)
        }
    }

    private fun showImageNoticeWebView(pageInfo: String, imageFooterHeight: Int) {
        var webView: WebView? = null

        // currentPage is kept so the click and never-show-today schemes can read the page's id and
        // click target. If it is null, nothing is shown.
        currentPage = JsonUtil.fromJson(pageInfo, ImageNoticeInfo.PageInfo::class.java)    // For handling URL Scheme
        currentPage?.let {
            // The guidelines are sized from the image's width and height plus the footer height.
            ImageNoticeHelper.resizeGuidelines(this, it.imageInfo.width, it.imageInfo.height, imageFooterHeight)

            webView = findViewById(R.id.view_image_notice_webview)
            webView?.let { webView ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // set WebView RemoteDebugging
                    WebView.setWebContentsDebuggingEnabled(Gamebase.isDebugMode())
                }

                configureWebView(webView)

                // Sets Transparency
                webView.setBackgroundColor(0)

                // WebSettings
                val settings = webView.settings
                // With useWideViewPort off, the page is laid out to the WebView's own width rather
                // than a wide viewport.
                settings.useWideViewPort = false

                // Below Jelly Bean, scrollbars are removed, and a software layer is used unless
                // the legacy flag is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Remove Scrollbars
                    webView.setScrollbarFadingEnabled(false)
                    webView.isVerticalScrollBarEnabled = false
                    webView.isHorizontalScrollBarEnabled = false
                    if (!ImageNoticeHelper.isLegacyAndroid()) {
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                }

                Logger.v("ImgageNoticeHelper", "ImageNoticeActivity.loadUrl(${it.path})")
                webView.loadUrl(it.path)

                // Closes the notices unless the page starts loading before the timeout.
                timeoutJob = JobScope.launch {
                    try {
                        // The inner delay is twice the limit, so the block always times out after
                        // timeoutMs unless the job is cancelled. With 5000 ms, the 10000 ms delay
                        // is cut at 5000 ms and the notices close. A plain cancel() is not a
                        // TimeoutCancellationException, so it is not caught here.
                        withTimeout(configuration!!.timeoutMs) {
                            delay(configuration!!.timeoutMs * 2)
                        }
                    } catch (e: TimeoutCancellationException) {
                        closeImageNoticesWithMainDispatcher(GamebaseError.newError(
                                "com.pridalio.android.gamebase.launching.ImgageNoticeHelper",
                                GamebaseError.UI_IMAGE_NOTICE_TIMEOUT,
                                e))
                    }
                }
            }
        }
    }

    /**
     * Moves to the main dispatcher, so the helper call runs on the main thread whatever dispatcher
     * the caller uses.
     */
    internal suspend fun closeImageNoticesWithMainDispatcher(exception: GamebaseException) {
        withContext(Dispatchers.Main) {
            ImageNoticeHelper.finishWithError(exception)
        }
    }

    override fun onDestroy() {
        // Cancelled before super so a pending timeout cannot close the notices after this activity
        // is destroyed.
        cancelTimeoutJob()

        super.onDestroy()
    }

    private fun cancelTimeoutJob() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    /**
     * With two pages left, the result holds a bundle of those pages with keepActivityAlive set to
     * true. With none left, the session is cleaned up and an empty Intent is returned. The result
     * is RESULT_OK in both cases.
     */
    private fun closeWithResult() {
        cancelTimeoutJob()

        val data = Intent()
        val pageList = ImageNoticeHelper.parsePageList(restPageInfo)
        if (pageList.isNotEmpty()) {
            val result = ImageNoticeHelper.createBundle(sessionIndex, imageFooterHeight, pageList)
            result.putBoolean("keepActivityAlive", true)
            data.putExtras(result)
        } else {
            ImageNoticeHelper.cleanupSession(sessionIndex)
        }

        setResult(RESULT_OK, data)
        finish()
    }

    override fun handleUrlScheme(webView: WebView, urlString: String?): Boolean {
        Logger.d("ImgageNoticeHelper", "shouldOverrideUrlLoading($urlString)")

        // Only these three gamebase URLs are handled here, and any other URL goes to the base
        // class.
        val url = ImageNoticeUrl(urlString)
        when {
            url == ImageNoticeUrl("gamebase://dismiss") -> {
                closeWithResult()

                return true
            }

            // The page's id is disabled unless it is -1, and then the page closes the same way as
            // a dismiss.
            url == ImageNoticeUrl("gamebase://imagenotice?action=nevershowtoday") -> {
                currentPage?.let {
                    if (it.imageNoticeId != -1L) {
                        ImageNoticeHelper.disableSession(it.imageNoticeId)
                    }
                }

                closeWithResult()

                return true
            }

            // The scheme is consumed even when there is no page or the click target is empty. Only
            // a custom click with autoCloseByCustomScheme closes anything.
            url == ImageNoticeUrl("gamebase://imagenotice?action=click") -> {
                currentPage?.let {
                    val clickType = it.clickType
                    val clickTarget = it.clickScheme
                    if (!clickTarget.isNullOrEmpty()) {
                        when (clickType) {
                            "openUrl" -> {
                                val targetUrl = ImageNoticeUrl(clickTarget)
                                // http and https, in any case, open in the Gamebase WebView. Other
                                // targets are parsed as intent URIs, and a failure is only logged.
                                if (targetUrl.getScheme().equals("https", true) || targetUrl.getScheme().equals("http", true)) {
                                    Gamebase.WebView.showWebView(this, clickTarget)
                                } else {
                                    try {
                                        val intent = Intent.parseUri(clickTarget, Intent.URI_INTENT_SCHEME)
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        Logger.w("ImgageNoticeHelper", "Can't start activity : $clickTarget\n${e.message}")
                                    }
                                }
                            }

                            "custom" -> {
                                // The session's callback gets the raw click target and null.
                                val callback = ImageNoticeHelper.getEventCallbackMap().get()[sessionIndex]
                                callback?.onCallback(clickTarget, null)

                                if (autoCloseByCustomScheme) {
                                    ImageNoticeHelper.close()
                                }
                            }
                        }
                    }
                }

                return true
            }
        }

        return super.handleUrlScheme(webView, urlString)
    }

    /**
     * Errors are only logged and nothing is closed, so the timeout still applies if the page never
     * starts.
     */
    override fun onPageError(webView: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.w("ImgageNoticeHelper", "onWebViewReceivedError\nURL : $failingUrl\nErrorCode : $errorCode\nDescription : $description")
    }

    override fun onHttpError(webView: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // Only an error for the main page path closes the page, on Lollipop and above. Errors for
        // sub-resources are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
            if (request.url.toString() == currentPage?.path) {
                Logger.w("ImgageNoticeHelper", "onWebViewReceivedHttpError\nURL : ${request.url}\nStatusCode : ${errorResponse?.statusCode}")

                // Close this page and go on with the remaining pages.
                closeWithResult()
            }
        }
    }

    override fun onPageStart(webView: WebView, url: String?, favicon: Bitmap?) {
        // The timeout is stopped as soon as loading starts. The reference is cleared later by
        // cancelTimeoutJob.
        timeoutJob?.cancel()

        super.onPageStart(webView, url, favicon)
    }

    override fun onPageEnd(webView: WebView, url: String?) {
        super.onPageEnd(webView, url)
        // On the first page end while the legacy flag is set, the WebView switches to a software
        // layer one second later on the main thread. The flag is then cleared, so this runs once.
        if (ImageNoticeHelper.isLegacyAndroid()) {
            JobScope.launchOn(Dispatchers.Main) {
                delay(1000)
                findViewById<WebView>(R.id.view_image_notice_webview)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            ImageNoticeHelper.setLegacyAndroid(false)
        }
    }

    /**
     * Back works like a dismiss, and super is not called.
     */
    override fun onBackPressed() {
        closeWithResult()
    }
}
