/*
 * Routes SDK messages to Android logcat, gated by a shared static log level and a QA mode.
 * logInternal gets QA mode from getLogMode, which caches whether the package named by
 * debugPackageName is installed, or from a manifest meta-data boolean read by readMetaBoolean. It
 * then picks a logcat call for the level, sending long INFO and DEBUG text through logLong.
 * logPretty separately tries parseJson on an object and prints it indented inside a dashed banner
 * via printBanner, falling back to the raw value. All state lives in public static fields, so
 * every caller shares it.
 */
package com.igaworks.v2.core.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.igaworks.v2.core.AdBrixRm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogHelper {
	
    /**
     * Level codes are compared directly against logLevel.getIntValue(): a message at level L
     * prints only when that value is at least L.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    public static ApplicationInfo applicationInfo;
    /**
     * Shared threshold for logInternal, starting at VERBOSE; NONE suppresses output unless QA mode
     * is 2.
     */
    public static AdBrixRm.AdBrixLogLevel logLevel = AdBrixRm.AdBrixLogLevel.VERBOSE;

    private static String debugPackageName = "com.igaworks.adbrixrm.debug";
    /**
     * Cached QA result: 0 means not yet checked, 1 means the debug package was not found, 2 means
     * it was found. Once it is nonzero it is never checked again.
     */
    public static int qaModeState = 0;

    /**
     * Passes checkQAMode as true, so nothing prints outside QA mode, and in QA mode every known
     * level prints whatever logLevel is.
     */
    public static void log(Context context, String tag, String message, int logLevelToPrint) {
        logInternal(context, tag, message, logLevelToPrint, true);
    }

    public static void logPretty(String tag, Object object, String outputTitle) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        // Parsed JSON is indented by 4 spaces; a failed parse or a JSONException while formatting
        // prints the object's own string form instead.
        Object json = parseJson(object);
        if (json != null) {
            try {
                if (json instanceof JSONObject) {
                    jsonObject = (JSONObject)json;
                    printBanner(tag, jsonObject.toString(4), outputTitle);
                } else if (json instanceof JSONArray) {
                    jsonArray = (JSONArray)json;

                    String formattedJson = jsonArray.toString(4);
                    printBanner(tag, formattedJson, outputTitle);
                } else {
                    printBanner(tag, object, outputTitle);
                }
            } catch (JSONException e) {
                printBanner(tag, object, outputTitle);
            }
        } else {
            printBanner(tag, object, outputTitle);
        }
    }

    public static void logInternal(Context context, String tag, String message, int logLevelToPrint, boolean checkQAMode) {
        int isQAMode = getLogMode(context);

        // manifest에 설정된 QA 모드 체크
        if(readMetaBoolean(context, "AdbrixRmQaMode"))
            isQAMode = 2;

        // checkQAMode가 true면 QA 모드일 때만 출력합니다.
        if(checkQAMode)
            if(isQAMode < 2)
                return;

        try{
            // When QA mode is 2 every branch condition holds, so any known level prints. Otherwise
            // a level prints only if logLevel is not NONE and its int value is at least
            // logLevelToPrint. Codes outside 1 to 5 match no case and print nothing.
            if ((logLevel != AdBrixRm.AdBrixLogLevel.NONE) || (isQAMode == 2)) {
                switch (logLevelToPrint) {
                    case LEVEL_VERBOSE:
                        if ((logLevel.getIntValue() >= logLevelToPrint) || (isQAMode == 2)) {
                            Log.v(tag, message);
                        }
                        else
                            return;
                        break;
                    case LEVEL_INFO:
                        if ((logLevel.getIntValue() >= logLevelToPrint) || (isQAMode == 2)) {
                            // INFO and DEBUG both use Log.d; text over MAX_LOG_SIZE characters
                            // goes to logLong to be emitted in chunks.
                            if (message.length() > MAX_LOG_SIZE) {
                                logLong(tag, message);
                            } else {
                                Log.d(tag, message);
                            }
                        }
                        else
                            return;
                        break;
                    case LEVEL_DEBUG:
                        if ((logLevel.getIntValue() >= logLevelToPrint) || (isQAMode == 2)) {
                            if (message.length() > MAX_LOG_SIZE) {
                                logLong(tag, message);
                            } else {
                                Log.d(tag, message);
                            }
                        }
                        else
                            return;
                        break;
                    case LEVEL_WARN:
                        if ((logLevel.getIntValue() >= logLevelToPrint) || (isQAMode == 2)) {
                            Log.w(tag, message);
                        }
                        else
                            return;
                        break;
                    case LEVEL_ERROR:
                        if ((logLevel.getIntValue() >= logLevelToPrint) || (isQAMode == 2)) {
                            Log.e(tag, message);
                        }
                        else
                            return;
                        break;
                }
            }
        }catch(Exception e){
            // Any exception, such as a null message reaching length(), is printed and swallowed
            // rather than thrown to the caller.
            e.printStackTrace();
        }
    }

    private static void printDebugLine(String tag, String message) {
        Log.d(tag, message);

    }

    public static int getLogMode(Context context)
    {

        try
        {
            if (qaModeState > 0) {
                return qaModeState;
            }
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // and the catch turns that into state 1.
            context.getPackageManager().getApplicationInfo(debugPackageName,
                    0);
            qaModeState = 2;
        }
        catch (Exception e)
        {
            qaModeState = 1;
        }
        return qaModeState;
    }

    public static Boolean readMetaBoolean(Context context, String key)
    {
        try
        {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
            // The result is also kept in the static applicationInfo field.
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 128);
            // Bundle.getBoolean returns false for a missing key; a null metaData raises an
            // exception that the generic catch turns into false.
            return applicationInfo.metaData.getBoolean(key);
        }
        catch (PackageManager.NameNotFoundException e) {
            return Boolean.valueOf(false);
        } catch (Exception e) {
        }
        return Boolean.valueOf(false);
    }

    private static String repeatDash(int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            sb.append("-");
        }
        return sb.toString();
    }

    private static void printBanner(String TAG, Object jsonBody, String title)
    {
        printDebugLine(TAG, " ");
        printDebugLine(TAG, repeatDash(50) + " " + title + " " + repeatDash(50));
        printDebugLine(TAG, "" + jsonBody);

        // The closing rule is 100 dashes plus the tag length, for example 103 dashes for the tag
        // "SDK".
        printDebugLine(TAG, repeatDash(100 + TAG.length()));
        printDebugLine(TAG, " ");
    }

    private static Object parseJson(Object object)
    {
        JSONObject jsonObject = null;
        Object jsonArray = null;
        try
        {
            // The object must be non-null, since toString() is called on it before any check.
            jsonObject = new JSONObject(object.toString());
        }
        catch (JSONException je)
        {
            try {
                // The JSONArray(Object) constructor exists only from API 19 and accepts only a
                // Java array, throwing JSONException for anything else. On older devices a
                // non-object input therefore yields null.
                if (Build.VERSION.SDK_INT >= 19)
                    jsonArray = new JSONArray(object);
            }
            catch (JSONException ignored) {}
        }
        Object retVal = null;
        if (jsonObject != null) {
            retVal = jsonObject;
        } else if ((jsonArray != null) && (Build.VERSION.SDK_INT >= 19)) {
            retVal = jsonArray;
        }
        return retVal;
    }

    private static final int MAX_LOG_SIZE = 4000;
    public static void logLong(String tag, String message){
        // Emits the message recursively in 4000-character chunks: a 9000-character message logs
        // 4000, then 4000, then 1000.
        if(message.length()>MAX_LOG_SIZE){
            Log.d(tag, message.substring(0, MAX_LOG_SIZE));
            logLong(tag, message.substring(MAX_LOG_SIZE));
        }else{
            Log.d(tag, message);
        }
    }
}
