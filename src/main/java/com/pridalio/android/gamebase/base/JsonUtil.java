package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON
 */
public class JsonUtil {
    /**
     * Shared by all callers; Gson instances keep no per-call state, so one instance serves every
     * conversion.
     */
    private static Gson gson = new Gson();
    /**
     * Separate instance because pretty printing is fixed at build time and cannot be toggled per
     * call.
     */
    private static Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonPretty(Object object) {
        return prettyGson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * 주어진 객체를 JSON String 으로 변환한다. <br>
     * [NOTE] JSON String 으로 변환할 수 없는 타입이라면 예외가 발생한다.
     *
     * @param object JSON 으로 변환할 객체(Map or Iterable)
     * @return JSON String
     * @throws JSONException JSON 에 포함할 수 없는 타입인 경우
     */
    public static String toJSONString(Object object) throws JSONException {
        // A null input falls through toJSONObject unchanged, so this method then returns null
        // instead of throwing.
        Object jsonObject = toJSONObject(object);
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * JSONObject 객체를 생성한다. <br>
     * [NOTE] JSON String 으로 변환할 수 없는 타입이라면 예외가 발생한다.
     *
     * @param object JSONObject 로 변환할 객체
     * @return 주어진 객체가 Map 객체라면 JSONObject, Iterable 객체라면 JSONArray, 나머지 객체는 기존 객체와 동일
     * @throws JSONException JSON 에 포함할 수 없는 타입인 경우
     */
    @SuppressWarnings("unchecked")
    public static Object toJSONObject(Object object) throws JSONException {
        // Map keys are stringified with toString, so a null key throws NullPointerException and
        // two keys with the same text collapse into one entry.
        if (object instanceof Map) {
            JSONObject jsonObject = new JSONObject();
            Map map = (Map) object;
            Set<?> keys = map.keySet();
            for (Object key : keys) {
                // Values are converted recursively, so nested maps and iterables become nested
                // JSONObject and JSONArray.
                jsonObject.put(key.toString(), toJSONObject(map.get(key)));
            }
            return jsonObject;
        } else if (object instanceof Iterable) {
            JSONArray jsonArray = new JSONArray();
            // Elements are converted recursively, so a Map inside a list becomes a JSONObject
            // here.
            for (Object next : (Iterable<?>) object) {
                jsonArray.put(toJSONObject(next));
            }
            return jsonArray;
        }
        // Scalars and unknown types are returned unchanged; JSONObject decides later whether it
        // can hold them.
        return object;
    }

    public static boolean isEmptyObject(JSONObject jsonObject) {
        // names() returns null, not an empty array, when the object has no keys, so null means
        // empty.
        return jsonObject.names() == null;
    }

    /**
     * JSON String 을 Map object 로 변환한다.
     *
     * @param from JSON String
     * @return Map object
     * @throws JSONException JSON Parsing Error
     */
    public static Map<String, Object> toMap(String from) throws JSONException {
        return toMap(new JSONObject(from));
    }

    /**
     * JSONObject 를 Map object 로 변환한다.
     *
     * @param from JSONObject
     * @return Map object
     * @throws JSONException JSON Parsing Error
     */
    public static Map<String, Object> toMap(JSONObject from) throws JSONException {
        Map<String, Object> to = new HashMap<String, Object>();
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is unwrapped recursively, so the result holds only Map, List, null and
            // plain values.
            to.put(key, unwrapJsonValue(from.get(key)));
        }
        return to;
    }

    /**
     * JSONArray 를 List object 로 변환한다.
     *
     * @param from JSONArray
     * @return List object
     * @throws JSONException JSON Parsing Error
     */
    public static List<Object> toList(JSONArray from) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < from.length(); i++) {
            list.add(unwrapJsonValue(from.get(i)));
        }

        return list;
    }

    private static Object unwrapJsonValue(Object value) throws JSONException {
        // JSONObject.NULL becomes Java null, so a stored JSON null reads back as a null map value
        // or list element.
        if (JSONObject.NULL.equals(value)) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value;
    }

    // region @Deprecated Functions
    /**
     * 주어진 Map 의 데이터를 JSONObject 에 복사한다.
     *
     * @param jsonObject JSONObject
     * @param map        복사할 Map 객체
     * @throws JSONException JSON 에 포함할 수 없는 타입인 경우
     */
    @Deprecated
    public static void jsonObjectPutAll(JSONObject jsonObject, Map<String, Object> map) throws JSONException {
        Set<Entry<String, Object>> entrySet = map.entrySet();
        for (Entry<String, Object> entry : entrySet) {
            // putOpt skips null keys and null values, so entries with a null value are dropped
            // rather than stored.
            jsonObject.putOpt(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 주어진 Map 을 JSON String 으로 변환한다.
     *
     * @param map JSON 으로 변환할 Map
     * @return JSON String
     * @throws JSONException JSON 에 포함할 수 없는 타입인 경우
     */
    @Deprecated
    public static String jsonStringFromMap(Map<String, Object> map) throws JSONException {
        // Throws NullPointerException for a null map, because jsonObjectFromMap returns null for
        // it.
        return jsonObjectFromMap(map).toString();
    }

    /**
     * 주어진 Map 을 JSONObject 객체로 변환한다.
     *
     * @param map JSON 으로 변환할 Map 객체
     * @return JSONObject 객체
     * @throws JSONException JSON 에 포함할 수 없는 타입인 경우
     */
    @Deprecated
    public static JSONObject jsonObjectFromMap(Map<String, Object> map) throws JSONException {
        if (map == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObjectPutAll(jsonObject, map);
        return jsonObject;
    }

    /**
     * JSONObject 의 데이터를 Map 객체로 복사한다.
     *
     * @param jsonObject JSONObject
     * @return jsonObject 의 데이터가 포함된 Map 객체
     * @throws JSONException JSON Parsing Error
     */
    @Deprecated
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // JSONObject.NULL is kept as it is here, unlike toMap, which turns it into null.
            Object value = jsonObject.get(key);

            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            map.put(key, value);
        }

        return map;
    }

    /**
     * JSONArray 의 데이터를 List 객체로 복사한다.
     *
     * @param jsonArray JSONArray
     * @return jsonArray 의 데이터가 포함된 List 객체
     * @throws JSONException JSON Parsing Error
     */
    @Deprecated
    public static List<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = jsonArray.get(i);

            if (item instanceof JSONObject) {
                item = jsonObjectToMap((JSONObject) item);
            } else if (item instanceof JSONArray) {
                item = jsonArrayToList((JSONArray) item);
            }

            list.add(item);
        }

        return list;
    }
    // endregion

}
