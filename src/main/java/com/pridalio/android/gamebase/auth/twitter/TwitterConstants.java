/*
 * Holds the Twitter OAuth endpoints, the preference keys for the stored token pair, and the intent
 * extras and result codes passed between AuthTwitter and TwitterActivity. It also provides a
 * system-property override that moves every endpoint to another host.
 */
package com.pridalio.android.gamebase.auth.twitter;

public class TwitterConstants {

    // Twitter API &URL
    public static final String PREF_ACCESS_TOKEN = "twitterAccessToken";
    /**
     * Keys under which AuthTwitter stores the encrypted access token and secret.
     */
    public static final String PREF_ACCESS_TOKEN_SECRET = "twitterAccessTokenSecret";
    public static final String BASE_URL = "https://api.twitter.com";
    public static final String REQUEST_TOKEN_URL = BASE_URL + "/oauth/request_token";

    public static final String AUTHENTICATE_URL = BASE_URL + "/oauth/authenticate";
    public static final String AUTHORIZE_URL = BASE_URL + "/oauth/authorize";
    public static final String ACCESS_TOKEN_URL = BASE_URL + "/oauth/access_token";
    /**
     * The include_email query is part of the URL, so it is covered by the OAuth signature.
     */
    public static final String VERIFY_CREDENTIALS_URL = BASE_URL + "/1.1/account/verify_credentials.json?include_email=true";
    public static final String OAUTH_TOKEN_PARAM = "oauth_token";

    /**
     * The endpoint on the host that the setting "gamebase.twitter.url" names, when it is set, else as
     * written.
     */
    public static String endpoint(String url) {
        String base = System.getProperty("gamebase.twitter.url");
        // url must start with BASE_URL, because that many leading characters are cut off. With the
        // property set to H, REQUEST_TOKEN_URL becomes H followed by /oauth/request_token.
        return base == null ? url : base + url.substring(BASE_URL.length());
    }
    public static final String OAUTH_VERIFIER_PARAM = "oauth_verifier";
    public static final String DENIED_ERROR = "denied";
    /**
     * Redirect target used when not in PIN mode; PIN mode passes oob instead.
     */
    public static final String CALLBACK_URL = "gamebase://twitterLoginCallback";

    /**
     * Result codes that TwitterActivity returns; onActivityResult treats any other code as a
     * cancel.
     */
    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_CANCEL = 101;
    public static final int RESULT_ERROR = 102;

    public static final String EXTRA_LOGIN_URL = "twitterLoginUrl";
    public static final String EXTRA_OAUTH_TOKEN = "oAuthToken";
    public static final String EXTRA_SHOULD_CLEAR_SESSION = "shouldClearSession";
    public static final String EXTRA_IS_DEBUG_MODE = "isDebugMode";
    public static final String EXTRA_IS_USING_PIN_CODE = "isUsingPinCode";
    public static final String EXTRA_PIN_CODE = "pinCode";
    public static final String EXTRA_OAUTH_VERIFIER = "oAuthVerifier";
    public static final String EXTRA_ERROR = "error";


    public static final String DISPLAY_NAME = "Twitter Login";
    /**
     * Request code that onActivityResult uses to recognise this adapter's login result.
     */
    public static final int REQUEST_CODE = 38501;

    // key read from the configuration's additional info maps
    public static final String PIN_CODE_OPTION_KEY = "isUsingPinCode";
    public static final String JS_INTERFACE_NAME = "twitterJsInterface";
    /**
     * Returns the text inside the element matched by the selector, or null when that element is
     * absent.
     */
    public static final String PIN_CODE_SCRIPT = "(function() { var ele_code = document.querySelector('#oauth_pin > p > kbd > code'); if(ele_code === null) return null; var code = ele_code.innerHTML; return code;})()";
}
