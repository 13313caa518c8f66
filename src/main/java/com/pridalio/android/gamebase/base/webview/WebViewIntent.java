package com.pridalio.android.gamebase.base.webview;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.web.ProtocolHandler;

/**
 * @ingroup Gamebase_Base_App
 * @~korean 
 * Intent 로 부터 변경 될 레이아웃과 네비게이션바의 타이틀 및 버튼에 대해서 설정 가능한 Intent 입니다.
 * @~english
 * The Intent can set the title and buttons of the layout and navigation bar to be changed from the Intent.
 *
 */
public class WebViewIntent extends Intent {
    
    /** layout resource id extra tag key */
    public static final String LAYOUT_RESOURCE_ID    = "layout_resource_id";

    /** url extra tag key */
    public static final String URL                   = "url";

    /** title text extra tag key */
    public static final String TITLE_TEXT            = "title_text";

    /** screen orientation extra tag key */
    public static final String SCREEN_ORIENTATION    = "screen_orientation";

    /** navigation bar color extra tag key */
    public static final String NAVIGATION_BAR_COLOR  = "navigation_bar_color";

    /** navigation bar height extra tag key */
    public static final String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";

    /** back button is visible ? extra tag key */
    public static final String BACK_BUTTON_VISIBLE   = "back_button_visible";

    /** resource image id for back button extra tag key */
    public static final String BACK_BUTTON_IMAGE_RESOURCE = "back_button_image_resource";

    /** resource image id for close button extra tag key */
    public static final String CLOSE_BUTTON_IMAGE_RESOURCE = "close_button_image_resource";

    /** is gamebase debug mode ? extra tag key */
    public static final String IS_GAMEBASE_DEBUG_MODE = "isGamebaseDebugMode";

    /** html string extra tag key */
    public static final String HTML_STRING = "html_string";

    /** page type code extra tag key */
    public static final String PAGE_TYPE_CODE = "page_type_code";

    /** page type code default value */
    public static final String PAGE_TYPE_DEFAULT = "DEFAULT";

    /** web protocols extra key */
    @Deprecated
    public static final String WEB_PROTOCOLS = "web_protocols";

    /**
     * Default constructor.
     */
    public WebViewIntent() {
    }

    /**
     * Copies the launching intent, extras included, so the getters below read what the caller set.
     */
    public WebViewIntent(Intent o) {
        super(o);
    }

    /**
     * Constructor with context.
     *
     * @param packageContext
     * @param cls
     */
    public WebViewIntent(Context packageContext, Class<?> cls) {
        // Builds an explicit intent for the activity class given, normally WebViewActivity or a
        // subclass.
        super(packageContext, cls);
    }

    /**
     * WebViewActivity passes activity_web_browser as the default. A custom layout must keep that
     * layout's view ids.
     */
    public int getLayoutResourceId(int defaultValue) {
        return getIntExtra(LAYOUT_RESOURCE_ID, defaultValue);
    }

    public void setLayoutResourceId(int value) {
        putExtra(LAYOUT_RESOURCE_ID, value);
    }

    /**
     * Null when the extra is absent. onCreate passes the value to the protocol handler and loadUrl
     * unchanged.
     */
    public String getUrl() {
        return getStringExtra(URL);
    }

    public void setUrl(String value) {
        putExtra(URL, value);
    }

    /**
     * When non-empty this fixes the bar title. When empty or absent, the page's own title is
     * shown.
     */
    public String getTitleText() {
        return getStringExtra(TITLE_TEXT);
    }

    public void setTitleText(String value) {
        putExtra(TITLE_TEXT, value);
    }

    /**
     * 스크린 회전 모드를 get 합니다.<br>
     * 0=가로, 세로 자동<br>
     * 1=세로 고정 (portrait)<br>
     * 12=가로 자동<br>
     * 13=가로, 세로 자동<br>
     * 4=가로 고정 (landscape)<br>
     * 8=역방향 가로 고정 (reverse landscape)<br>
     *
     * @param defaultValue
     * @return
     */
    public int getScreenOrientation(int defaultValue) {
        // These codes are mapped by WebViewActivity and are not ActivityInfo constants. Codes not
        // in the list are ignored.
        return getIntExtra(SCREEN_ORIENTATION, defaultValue);
    }

    /**
     * 스크린 회전 모드를 설정합니다.<br>
     * 0=가로, 세로 자동<br>
     * 1=세로 고정 (portrait)<br>
     * 12=가로 자동<br>
     * 13=가로, 세로 자동<br>
     * 4=가로 고정 (landscape)<br>
     * 8=역방향 가로 고정 (reverse landscape)<br>
     *
     * @param value
     */
    public void setScreenOrientation(int value) {
        putExtra(SCREEN_ORIENTATION, value);
    }

    /**
     * 네비게이션 바의 배경색상 값을 get 합니다.
     *
     * @param defaultValue
     * @return
     */
    public int getNavigationBarColor(int defaultValue) {
        // An ARGB color int. WebViewActivity treats -1, which is opaque white, as "keep the
        // layout's color".
        return getIntExtra(NAVIGATION_BAR_COLOR, defaultValue);
    }

    /**
     * 네비게이션 바의 배경색상 값을 set 합니다.
     *
     * @param value
     */
    public void setNavigationBarColor(int value) {
        putExtra(NAVIGATION_BAR_COLOR, value);
    }

    /**
     * 네비게이션 바의 높이 값을 get 합니다.
     *
     * @param defaultValue
     * @return
     */
    public int getNavigationBarHeight(int defaultValue) {
        // In dp, converted to px by the activity. -1 keeps the layout height.
        return getIntExtra(NAVIGATION_BAR_HEIGHT, defaultValue);
    }

    /**
     * 네비게이션 바의 높이 값을 set 합니다.
     *
     * @param value
     */
    public void setNavigationBarHeight(int value) {
        putExtra(NAVIGATION_BAR_HEIGHT, value);
    }

    /**
     * 뒤로가기 버튼을 보여줄지 여부를 get 합니다.
     *
     * @param defaultValue
     * @return
     */
    public boolean isBackButtonVisible(boolean defaultValue) {
        // WebViewActivity defaults to true. Even then the button shows only once the WebView can
        // go back.
        return getBooleanExtra(BACK_BUTTON_VISIBLE, defaultValue);
    }

    /**
     * 뒤로가기 버튼을 보여줄지 여부를 set 합니다.
     *
     * @param value
     */
    public void setBackButtonVisible(boolean value) {
        putExtra(BACK_BUTTON_VISIBLE, value);
    }

    /**
     * 뒤로가기 버튼의 이미지 리소스 id 값을 get 합니다.
     *
     * @param defaultValue
     * @return
     */
    public int getBackButtonImageResource(int defaultValue) {
        // Applied to the back_button_image view. 0 keeps the layout's image.
        return getIntExtra(BACK_BUTTON_IMAGE_RESOURCE, defaultValue);
    }

    /**
     * 뒤로가기 버튼의 이미지 리소스 id 값을 set 합니다.
     *
     * @param value
     */
    public void setBackButtonImageResource(int value) {
        putExtra(BACK_BUTTON_IMAGE_RESOURCE, value);
    }

    /**
     * 닫기 버튼의 이미지 리소스 id 값을 get 합니다.
     *
     * @param defaultValue
     * @return
     */
    public int getCloseButtonImageResource(int defaultValue) {
        // Applied to the close_button_image view. 0 keeps the layout's image.
        return getIntExtra(CLOSE_BUTTON_IMAGE_RESOURCE, defaultValue);
    }

    /**
     * 닫기 버튼의 이미지 리소스 id 값을 set 합니다.
     *
     * @param value
     */
    public void setCloseButtonImageResource(int value) {
        putExtra(CLOSE_BUTTON_IMAGE_RESOURCE, value);
    }

    /**
     * WebView를 통해 로드 할 HTML 정보를 get 합니다.
     *
     * @return HTML 정보
     */
    public String getHtmlString() {
        // Used only when the page type code is "DEFAULT_HTML". Otherwise the url is loaded and
        // this value is ignored.
        return getStringExtra(HTML_STRING);
    }

    /**
     * WebView를 통해 로드 할 HTML 정보를 set 합니다.
     *
     * @param value HTML 정보
     */
    public void setHtmlString(String value) {
        putExtra(HTML_STRING, value);
    }

    /**
     * @ingroup Gamebase_Base_App
     * @~korean 
     * 여기서, page type code 는 내부적으로 사용하고 있는 문자열입니다.
     * <p>
     * @~english
     * <p>
     * Here, the page type code is a string that is used internally.
     *
     * @return
     * 정의된 page type code (default : DEFAULT)
     * @~english
     * <p>
     * The defined page type code (default : DEFAULT)
     */
    public String getPageTypeCode() {
        // An absent code reads as DEFAULT. WebViewActivity compares it case-insensitively.
        String code = getStringExtra(PAGE_TYPE_CODE);
        if (code == null) {
            code = PAGE_TYPE_DEFAULT;
        }

        return code;
    }

    /**
     * @~korean 
     * intent 를 통해 넘길 page type code 를 정의합니다.
     * <p>
     * @~english
     * <p>
     * Defines the page type code to pass through the intent.
     * @param value
     * page code 정보 (default : DEFAULT)
     * @~english
     * <p>
     * Page code information (default : DEFAULT)
     */
    public void setPageTypeCode(String value) {
        putExtra(PAGE_TYPE_CODE, value);
    }

    /**
     * WebView 내부에서 gamebaseDebugMode일 경우 디버깅을 지원하기 위한 설정 값
     *
     * @param value
     * debugMode값
     */
    public void setGamebaseDebugMode(boolean value) {
        putExtra(IS_GAMEBASE_DEBUG_MODE, value);
    }

    /**
     * gamebase debug mode ?
     */
    public boolean isGamebaseDebugMode() {
        // False when absent. When true, WebViewActivity turns on WebView contents debugging for
        // the whole process on KitKat and later.
        return getBooleanExtra(IS_GAMEBASE_DEBUG_MODE, false);
    }

    /**
     * web protocols
     */
    @Deprecated
    public ProtocolHandler getWebProtocols() {
        // Null when absent. The handler is rebuilt through its CREATOR, so any state it needs has
        // to go through writeToParcel.
        return getParcelableExtra(WEB_PROTOCOLS);
    }

    /**
     * web protocols
     *
     * @param value
     */
    @Deprecated
    public void setWebProtocols(ProtocolHandler value) {
        // The handler travels as a Parcelable extra, so its class must provide a CREATOR.
        putExtra(WEB_PROTOCOLS, value);
    }
}
