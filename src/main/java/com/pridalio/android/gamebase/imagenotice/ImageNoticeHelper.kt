/*
 * Shows image notices in a dimmed activity and tracks each showing as a numbered session. show
 * takes the next session index, stores the close callback, event callback, parent activity and
 * configuration under it, drops pages whose ids are in the stored disabled list, and launches the
 * activity with a bundle of the remaining pages. close or finishWithError ends a session through
 * cleanupSession, which invokes the close callback once and clears every map entry for that index.
 * resizeGuidelines sizes the notice area from the image ratio and footer height.
 */
package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.constraintlayout.widget.Guideline
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.activity.startActivityForResultWithDimmed
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import org.json.JSONArray
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.roundToInt

object ImageNoticeHelper {
    // 현재 해당 Android 기기가 4.1 (API 16) 이전 버전인지를 나타냅니다.
    private var legacyAndroid = false

    // 기존 동시 공지 처리를 위한 Session ID
    private val sSessionIndex = AtomicLong(0)

    // Activity 동시 처리를 위한 Activity Map
    private var sParentActivityMap = AtomicReference<MutableMap<Long, Activity?>>(mutableMapOf())

    // ImageNotice 동시 처리를 위한 ImageNotice Config Map
    private var sConfigurationMap = AtomicReference<MutableMap<Long, ImageNoticeConfiguration>>(mutableMapOf())

    // Image Notice 종료 시 호출되는 Callback Map
    private var sCloseCallbackMap = AtomicReference<MutableMap<Long, GamebaseCallback>>(mutableMapOf())

    // Image Notice 처리 중 발생하는 이벤트를 전달하는 Event Callback Map
    private var sEventCallbackMap = AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>>(mutableMapOf())

    // Dimmed Activity 처리를 위한 Activity Map
    private var sActivityMap = AtomicReference<MutableMap<Long, Activity?>>(mutableMapOf())

    /**
     * Builds the same bundle that launchActivity passes, but without the autoCloseByCustomScheme
     * flag.
     */
    fun createBundle(
        sessionIndex: Long,
        imageFooterHeight: Int,
        pageList: List<ImageNoticeInfo.PageInfo>
    ): Bundle {
        return buildBundle(sessionIndex, imageFooterHeight, pageList)
    }

    /**
     * A null or empty string gives an empty list, while malformed JSON throws out of here.
     */
    fun parsePageList(pageListJson: String?): List<ImageNoticeInfo.PageInfo> {
        return decodePageList(pageListJson)
    }

    /**
     * The id joins the persisted disabled list, which show compares against each page's
     * imageNoticeId, so a matching page is skipped in later shows.
     */
    fun disableSession(sessionId: Long) {
        addDisabledId(sessionId)
    }

    /**
     * This swaps the whole reference, so entries held in the previous map are no longer reached by
     * cleanupSession.
     */
    fun setConfigurationMap(configurationMap: AtomicReference<MutableMap<Long, ImageNoticeConfiguration>>) {
        sConfigurationMap = configurationMap
    }

    /**
     * show overwrites this value from the running SDK level on every call.
     */
    fun setLegacyAndroid(legacy: Boolean) {
        legacyAndroid = legacy
    }

    fun getConfigurationMap(): AtomicReference<MutableMap<Long, ImageNoticeConfiguration>> {
        return sConfigurationMap
    }

    fun setActivityMap(activityMap: AtomicReference<MutableMap<Long, Activity?>>) {
        sActivityMap = activityMap
    }

    fun getActivityMap(): AtomicReference<MutableMap<Long, Activity?>> {
        return sActivityMap
    }

    fun setEventCallbackMap(eventCallbackMap: AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>>) {
        sEventCallbackMap = eventCallbackMap
    }

    fun isLegacyAndroid(): Boolean {
        return legacyAndroid
    }

    fun getEventCallbackMap(): AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>> {
        return sEventCallbackMap
    }

    /**
     * 이미지 공지 페이지를 표시합니다.
     *
     * @param activity          이미지 공지 페이지를 표시할 Activity
     * @param configuration     이미지 공지 표시 옵션입니다.
     * @param imageNoticeInfo   이미지 공지 정보
     * @param closeCallback     이미지 공지 페이지가 닫혔을 때 실행될 콜백입니다.
     */
    @JvmStatic
    fun show(
        activity: Activity,
        configuration: ImageNoticeConfiguration?,
        imageNoticeInfo: ImageNoticeInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>
    ) {
        // config is null -> use default config
        val sessionIndex = sSessionIndex.incrementAndGet()
        // Every map entry for this session is removed together by cleanupSession, which runs on
        // the empty-list return below and when the notice closes.
        sCloseCallbackMap.get()[sessionIndex] = closeCallback
        sEventCallbackMap.get()[sessionIndex] = eventCallback
        sParentActivityMap.get()[sessionIndex] = activity
        // A null configuration falls back to a builder's defaults, so conf is never null from here
        // on.
        val conf = configuration ?: ImageNoticeConfiguration.newBuilder().build()
        sConfigurationMap.get()[sessionIndex] = conf
        // SDK levels below JELLY_BEAN set the flag to true.
        legacyAndroid = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN

        // decode path
        imageNoticeInfo.pageList.forEach {
            // Build full path with domain.
            it.path = try {
                // The domain is joined to the path before decoding, so percent escapes in either
                // part are decoded; if decoding throws, the path keeps its raw value without the
                // domain.
                URLDecoder.decode(imageNoticeInfo.domain + it.path, "utf-8")
            } catch (ignore: Exception) {
                it.path
            }
            // Pages are changed in place on the passed imageNoticeInfo, so the caller's objects
            // see the decoded values.
            it.clickScheme = try {
                URLDecoder.decode(it.clickScheme, "utf-8")
            } catch (ignore: Exception) {
                ""
            }
        }

        // 서버에서 내려온 공지 중 실제 전송된 imageNoticeId 추출
        val currentIds = imageNoticeInfo.pageList.map { it.imageNoticeId }

        // 닫은 이미지 공지 ID 목록을 JSONArray로 변환 후, 없는 ID는 리스트에서 제거하고 저장
        val disabledIds = (try {
            // A missing or malformed stored list yields an empty list. Ids no longer sent by the
            // server are then pruned, and the result is written back so the stored list does not
            // keep stale ids.
            JSONArray(PreferencesUtil.getEncryptedString("gamebase.imagenotice.disable.id.list", "")).toLongList()
        } catch (ignore: Exception) {
            mutableListOf<Long>()
        })
            .filter { currentIds.contains(it) }
            .apply { saveDisabledIds("gamebase.imagenotice.disable.id.list", this) }

        // 닫은 이미지 공지를 전체 이미지 공지 목록에서 제거.
        val pageList = imageNoticeInfo.pageList.filter { !disabledIds.contains(it.imageNoticeId) }

        // When every page is disabled, no activity starts, and cleanupSession calls the close
        // callback with a null error straight away.
        if (pageList.isEmpty()) {
            Logger.v("ImgageNoticeHelper", "pageList.isEmpty()")
            cleanupSession(sessionIndex, null)
            return
        }
        launchActivity(activity, conf, sessionIndex, imageNoticeInfo.footerHeight, pageList)
    }

    /**
     * 이미지 공지 페이지를 닫습니다.
     */
    @JvmStatic
    fun close() {
        finishWithError(null)
    }

    /**
     * 이미지 공지 페이지를 닫고, 앱별로 원하는 결과를 전달합니다.
     *
     * @param error 결과 객체, null이면 정상 종료
     */
    fun finishWithError(error: GamebaseException?) {
        // This reads the counter's current value, so it acts on the session of the most recent
        // show call.
        val sessionIndex = sSessionIndex.get()

        val activity = sActivityMap.get()[sessionIndex]
        // The entry comes from sActivityMap; this object only removes from that map, so a session
        // with no entry finishes no activity.
        activity?.finish()

        cleanupSession(sessionIndex, error)
    }

    internal fun cleanupSession(sessionIndex: Long, error: GamebaseException? = null) {
        // Removing before invoking means the callback runs at most once, since a second cleanup of
        // the same index finds nothing.
        val callback = sCloseCallbackMap.get().remove(sessionIndex)
        callback?.onCallback(error)

        sEventCallbackMap.get().remove(sessionIndex)
        sParentActivityMap.get().remove(sessionIndex)
        sConfigurationMap.get().remove(sessionIndex)
        sActivityMap.get().remove(sessionIndex)
    }

    // 액티비티 생성 시 전달할 번들 생성
    private fun buildBundle(
        sessionIndex: Long,
        imageFooterHeight: Int,
        pageList: List<ImageNoticeInfo.PageInfo>
    ): Bundle {
        // The list must hold at least one page, because first() throws on an empty list; show
        // guarantees this by returning early.
        val currentInfo = JsonUtil.toJson(pageList.first())
        val restInfo = try {
            // With 3 pages, takeLast(2) gives pages 2 and 3 as a JSON array string; with 1 page
            // the rest is an empty array, "[]".
            pageList.takeLast(pageList.size - 1)
        } catch (ignore: Exception) {
            null
        }?.let { rest ->
            JSONArray().apply { rest.forEach { put(JsonUtil.toJson(it)) } }.toString()
        }
        return Bundle().apply {
            putString("imageNoticeCurrentPageInfo", currentInfo)
            restInfo?.let { putString("imageNoticeRestPageInfo", it) }
            putLong("sessionIndex", sessionIndex)
            putInt("imageFooterHeight", imageFooterHeight)
        }
    }

    // 액티비티 생성 출력
    private fun launchActivity(
        context: Activity,
        config: ImageNoticeConfiguration,
        sessionIndex: Long,
        imageFooterHeight: Int,
        pageList: List<ImageNoticeInfo.PageInfo>
    ) {
        val bundle = buildBundle(sessionIndex, imageFooterHeight, pageList).apply {
            // Only launched sessions carry this flag; createBundle leaves it out.
            putBoolean("autoCloseByCustomScheme", config.isAutoCloseByCustomScheme())
        }
        context.startActivityForResultWithDimmed(
            ImageNoticeActivity::class.java,
            config.getBackgroundColor(),
            bundle,
            142
        )
    }

    // PageInfo JSON 전체를 PageInfo List 객체로 변환
    private fun decodePageList(pageListJson: String?): List<ImageNoticeInfo.PageInfo> {
        return if (pageListJson.isNullOrEmpty()) {
            emptyList()
        } else {
            JSONArray(pageListJson)
                .let { arr ->
                    mutableListOf<ImageNoticeInfo.PageInfo>().apply {
                        (0 until arr.length()).forEach { idx ->
                            this.add(JsonUtil.fromJson(arr.getString(idx), ImageNoticeInfo.PageInfo::class.java))
                        }
                    }
                }
        }
    }

    private fun JSONArray.toLongList(): MutableList<Long> =
        try {
            // A single element that getLong rejects makes the whole result an empty list rather
            // than a partial one.
            mutableListOf<Long>().apply { (0 until this@toLongList.length()).forEach { this.add(getLong(it)) } }
        } catch (ignore: Exception) {
            mutableListOf()
        }

    private fun saveDisabledIds(key: String, ids: List<Long>) {
        // The ids are stored as a JSON array string under the given key through the encrypted
        // preference helper.
        JSONArray().apply { ids.forEach { put(it) } }.toString().run { PreferencesUtil.putEncryptedString(key, this) }
    }

    private fun addDisabledId(id: Long) {
        val disableIds = (try {
            JSONArray(PreferencesUtil.getEncryptedString("gamebase.imagenotice.disable.id.list", "")).toLongList()
        } catch (ignore: Exception) {
            mutableListOf<Long>()
        }).apply {
            // The contains check keeps each id stored only once.
            if (!this.contains(id)) {
                this.add(id)
            }
        }
        saveDisabledIds("gamebase.imagenotice.disable.id.list", disableIds)
    }

    /**
     * 이미지 비율과 footer 높이(dp)에 맞춰 화면의 가이드라인 위치를 조정합니다.
     */
    fun resizeGuidelines(activity: Activity, imageWidth: Int, imageHeight: Int, footerHeight: Int) {
        // The notice fills at most 80% of the screen width and 90% of its height, and its width is
        // never made smaller than 200 dp.
        val screenWidthProportion = 0.8f
        val screenHeightProportion = 0.9f
        val minWidth = dpToPx(activity, 200)
        val footerHeightPx = dpToPx(activity, footerHeight).roundToInt()

        // Pair holds width first, then height.
        var imageInfo = imageWidth.toFloat() to imageHeight.toFloat()
        // A width or height below 1 would make the ratio zero or undefined, so a 4:3 ratio is used
        // instead.
        if (imageHeight < 1 || imageWidth < 1) {
            Logger.w("ImgageNoticeHelper", "imageInfo = (${imageInfo.first}, ${imageInfo.second}).\nResize image to 4:3.")
            imageInfo = 4f to 3f
        }

        val metrics = DisplayMetrics().apply {
            activity.windowManager.defaultDisplay.getMetrics(this)
        }
        val size = Point(metrics.widthPixels, metrics.heightPixels)
        val point = Point().apply {
            activity.windowManager.defaultDisplay.getSize(this)
        }
        var screenWidth = screenWidthProportion * size.x
        val screenHeight = screenHeightProportion * size.y
        // Despite its name, this holds the height left for the image once the footer is taken out;
        // the footer is added back when the guides are computed.
        var imageAndFooterHeight = screenHeight - footerHeightPx
        var newWidth: Float

        // Cross-multiplying compares the two aspect ratios without division. With a 1000x2000
        // screen and a 100 px footer, the space is 800 by 1700. A 4:3 image satisfies 2400 <=
        // 6800, so it is width-bound and its height becomes 600.
        if (screenWidth * imageInfo.second <= imageAndFooterHeight * imageInfo.first) {
            newWidth = screenWidth
            imageAndFooterHeight = newWidth * imageInfo.second / imageInfo.first
        } else {
            // This is the height-bound case. For a 1:4 image in the same 800 by 1700 space, the
            // width becomes 1700/4 = 425 and the height stays 1700.
            newWidth = imageAndFooterHeight * imageInfo.first / imageInfo.second
            if (newWidth < minWidth) {
                Logger.w(
                    "ImgageNoticeHelper",
                    "The calculated width($newWidth) is smaller than limit($minWidth)." +
                        "\nTo ensure a minimum area," +
                        " the aspect ratio of the image will be different from what you want."
                )
                // Clamping raises the width but leaves the height unchanged, so the image ratio is
                // not kept.
                newWidth = minWidth
            }
            screenWidth = newWidth
        }
        // The guides center the area as fractions of the getSize dimensions. For the 4:3 case
        // above: top = (1 - 700/2000)/2 = 0.325 and left = (1 - 800/1000)/2 = 0.1.
        val horizontalGuide = (1f - (imageAndFooterHeight + footerHeightPx) / point.y) / 2f
        val verticalGuide = (1f - screenWidth / point.x) / 2f

        // The four guidelines must exist in the activity's layout, because the !! throws if any is
        // missing.
        activity.findViewById<Guideline>(R.id.guideline_top)!!.setGuidelinePercent(horizontalGuide)
        activity.findViewById<Guideline>(R.id.guideline_bottom)!!.setGuidelinePercent(1f - horizontalGuide)
        activity.findViewById<Guideline>(R.id.guideline_left)!!.setGuidelinePercent(verticalGuide)
        activity.findViewById<Guideline>(R.id.guideline_right)!!.setGuidelinePercent(1f - verticalGuide)
    }

    /**
     * Convert dp to px for Android View
     *
     * @param activity The activity whose resources are used.
     * @param dp The value in density size pixel.
     * @return The value converted to pixel size on specific device.
     */
    fun dpToPx(activity: Activity, dp: Int): Float {
        // For example, 200 dp at a density of 2.5 gives 500 px.
        val scale = activity.applicationContext.resources.displayMetrics.density
        Logger.v("ImgageNoticeHelper", "density = $scale")
        return dp * scale
    }
}
