package com.pridalio.android.gamebase.base;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * JSON 정보와의 상호 변환을 위한 기능을 제공하는 객체이다.
 */
public class ValueObject {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtil.fromJson(json, classOfT);
    }

    public static <T> T fromJson(JSONObject json, Class<T> classOfT) {
        // Goes through a JSON string so Gson handles the conversion instead of org.json.
        return fromJson(json.toString(), classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return JsonUtil.fromJson(json, typeOfT);
    }

    /**
     * 해당 객체를 JSON 형식의 문자열로 변환한다.
     *
     * @return JSON 형식의 문자열
     */
    public String toJsonString() {
        // Gson serializes the runtime class fields, so subclasses serialize their own fields.
        return JsonUtil.toJson(this);
    }

    /**
     * 해당 객체를 JSON 형식의 문자열로 변환한다.
     *
     * @return JSON 형식의 문자열
     */
    public String toPrettyJsonString() {
        return JsonUtil.toJsonPretty(this);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // toString gives JSON, so logging any value object prints its full serialized fields.
        return toJsonString();
    }

}
