package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences 를 이용하여 간편하게 정보를 저장하고 복원할 수 있도록 해주는 클래스이다.
 * <p>
 * {@link Context#getSharedPreferences(String, int)} 에서 mode 값으로 0 을 주입하는 Private 모드만 사용한다.
 */
public class PreferencesUtil {
    private final SharedPreferences sharedPreferences;

    /**
     * Cipher transformation handed to EncryptUtil when the shared instance is created.
     */
    private final String cipherTransformation = "AES/CBC/PKCS5Padding";

    private static PreferencesUtil instance;

    /**
     * {@link PreferencesUtil} 의 생성자이다.
     *
     * @param context {@link Context}
     * @param name    설정 파일명
     */
    public PreferencesUtil(Context context, String name) {
        // Only the static methods go through the shared instance; a PreferencesUtil built directly
        // is not used by them.
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 클래스를 초기화한다.
     *
     * @param context {@link Context}
     */
    public synchronized static void initialize(Context context) {
        // Only the first call wins; later calls, even with a different context, keep the first
        // file and cipher.
        if (instance == null) {
            instance = new PreferencesUtil(context, "com.pridalio.gamebase");
            // The cipher is keyed from the context, so encrypted values are readable only after
            // this same initialization.
            EncryptUtil.initialize(context, instance.cipherTransformation);
        }
    }

    /**
     * 클래스를 초기화한다.
     *
     * @param context {@link Context}
     * @param name    설정 파일명
     */
    public synchronized static void initialize(Context context, String name) {
        // The name is ignored if an instance already exists, including one made by
        // initialize(Context).
        if (instance == null) {
            instance = new PreferencesUtil(context, name);
            EncryptUtil.initialize(context, instance.cipherTransformation);
        }
    }

    /**
     * 설정값을 관리하는 객체를 가져온다.
     *
     * @return {@link PreferencesUtil}
     */
    private synchronized static PreferencesUtil getInstance() {
        // Every static accessor throws IllegalStateException until one of the initialize methods
        // has run.
        if (instance == null) {
            throw new IllegalStateException(PreferencesUtil.class.getSimpleName()
                    + " is not initialized, call initialize(..) method first.");
        }

        return instance;
    }

    // region Custom Preferences

    /**
     * 문자열을 암호화 하여 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putEncryptedString(String key, String value) {
        // EncryptUtil returns null for empty input or on failure, so this may store null, which
        // removes the key.
        String encrypted = EncryptUtil.encrypt(value);
        putString(key, encrypted);
    }

    /**
     * 정수를 암호화 하여 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putEncryptedInt(String key, int value) {
        String encrypted = EncryptUtil.encrypt(String.valueOf(value));
        putString(key, encrypted);
    }

    /**
     * 암호화된 문자열을 복호화 하여 반환한다. 복호화 할 수 없는 데이터인 경우 null 을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 해당하는 값이 없을 경우 대체 될 값
     * @return 복호화 된 값, 실패한 경우 null
     */
    public static String getEncryptedString(String key, String defaultValue) {
        // The default is passed to decrypt too, so a plain default that is not ciphertext gives
        // null or the default text, depending on how decryption fails.
        String encryptedString = getInstance().getSharedPreferences().getString(key, defaultValue);
        return EncryptUtil.decrypt(encryptedString);
    }

    /**
     * 암호화된 정수를 복호화 하여 반환한다. 복호화 할 수 없는 데이터인 경우 기본값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 해당하는 값이 없을 경우 대체 될 값
     * @return 저장된 값 또는 defaultValue 값
     */
    public static int getEncryptedInt(String key, int defaultValue) {
        // The default is stored as plain text; decrypting it fails and parseInt throws, so the
        // catch returns defaultValue.
        final String encryptedString = getInstance().getSharedPreferences().getString(key, String.valueOf(defaultValue));
        try {
            String decryptedString = EncryptUtil.decrypt(encryptedString);
            return Integer.parseInt(decryptedString);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    // endregion

    /**
     * 문자열을 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putString(String key, String value) {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.putString(key, value);
        // apply writes to memory at once and to disk asynchronously; a later read in the same
        // process sees the value.
        editor.apply();
    }

    /**
     * 정수를 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putInt(String key, int value) {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * {@link Long} 값을 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putLong(String key, long value) {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * {@link Float} 값을 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putFloat(String key, float value) {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Boolean 값을 설정에 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putBoolean(String key, boolean value) {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Map 을 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putMap(String key, Map<String, Object> value) throws JSONException {
        // A null map makes jsonStringFromMap throw NullPointerException; null-valued entries are
        // dropped.
        String jsonString = JsonUtil.jsonStringFromMap(value);
        putString(key, jsonString);
    }

    /**
     * JsonObject 를 저장한다.
     *
     * @param key   저장 키
     * @param value 저장할 값
     */
    public static void putJsonObject(String key, JSONObject value) {
        String jsonString = value.toString();
        putString(key, jsonString);
    }

    /**
     * 설정에 저장된 모든 값을 반환한다.
     *
     * @return (키, 값)의 Map 객체
     */
    public static Map<String, ?> getAll() {
        return getInstance().getSharedPreferences().getAll();
    }

    /**
     * 문자열 값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 저장 값이 없을경우 반환되는 값
     * @return 설정된 값 또는 기본값
     */
    public static String getString(String key, String defaultValue) {
        return getInstance().getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Set 객체 값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 저장 값이 없을경우 반환되는 값
     * @return 설정된 값 또는 기본값
     */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        // Reads a set that no method here writes.
        return getInstance().getSharedPreferences().getStringSet(key, defaultValue);
    }

    /**
     * 정수 값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 저장 값이 없을경우 반환되는 값
     * @return 설정된 값 또는 기본값
     */
    public static int getInt(String key, int defaultValue) {
        return getInstance().getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * {@link Long} 값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 저장 값이 없을경우 반환되는 값
     * @return 설정된 값 또는 기본값
     */
    public static long getLong(String key, long defaultValue) {
        return getInstance().getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * {@link Float} 값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 저장 값이 없을경우 반환되는 값
     * @return 설정된 값 또는 기본값
     */
    public static float getFloat(String key, float defaultValue) {
        return getInstance().getSharedPreferences().getFloat(key, defaultValue);
    }

    /**
     * Boolean 값을 반환한다.
     *
     * @param key          저장 키
     * @param defaultValue 저장 값이 없을경우 반환되는 값
     * @return 설정된 값 또는 기본값
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 설정된 Map 객체를 반환한다.
     *
     * @param key 저장 키
     * @return 설정된 값 또는 null
     */
    public static Map<String, Object> getMap(String key) throws JSONException {
        JSONObject jsonObject = getJsonObject(key);
        if (jsonObject != null) {
            // Nested JSON becomes Map and List; JSONObject.NULL values stay as NULL.
            return JsonUtil.jsonObjectToMap(jsonObject);
        }
        return null;
    }

    /**
     * 설정된 JsonObject 객체를 반환한다.
     *
     * @param key 저장 키
     * @return 설정된 값 또는 null
     */
    public static JSONObject getJsonObject(String key) throws JSONException {
        String jsonString = getString(key, null);
        if (jsonString != null) {
            // Throws JSONException if the stored string is not a JSON object, for example a value
            // stored by putEncryptedString.
            return new JSONObject(jsonString);
        } else {
            return null;
        }
    }

    /**
     * 설정파일에 해당 키를 가지고 있는지 검사한다.
     *
     * @param key 키값
     * @return 포함 여부
     */
    public static boolean contains(String key) {
        return getInstance().getSharedPreferences().contains(key);
    }

    /**
     * 설정에서 키를 삭제한다.
     *
     * @param key 삭제를 원하는 키
     * @see Editor#remove(String)
     */
    public static void remove(String key) {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 모든 데이터를 삭제한다.
     *
     * @see Editor#clear()
     */
    public static void clearAll() {
        Editor editor = getInstance().getSharedPreferences().edit();
        editor.clear();
        editor.apply();
    }

    // getters
    private SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

}
