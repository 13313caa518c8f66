/*
 * Turns a Throwable into a JSONObject: null gives an empty object, a GamebaseException supplies
 * its own toJson, and any other throwable records its class string, code -1 and message, with its
 * cause nested under error.
 */
@file:JvmName("ThrowableJson")

package com.pridalio.android.gamebase.base.f

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

/*
 * [Throwable]을 [JSONObject] 형태로 파싱하는 함수들
 */

private const val DEFAULT_CODE = -1

/**
 * [throwable]을 [JSONObject] 객체로 설정
 */
fun toJson(throwable: Throwable?): JSONObject {
    return if (throwable == null) {
        JSONObject()
    } else if (throwable is GamebaseException) {
        throwable.toJson()
    } else {
        JSONObject().apply {
            put("domain", throwable::class.java.toString())
            put("code", DEFAULT_CODE)
            put("message", throwable.message)
            val cause = throwable.cause
            // A cause equal to the throwable itself is skipped, so a self-referencing cause does
            // not recurse forever.
            if (cause != null && cause != throwable) {
                put("error", toJson(cause))
            }
        }
    }
}

/**
 * [throwable]을 [JSONObject]로 설정한 후 [String] 값을 반환
 */
fun toJsonString(throwable: Throwable?): String = toJson(throwable).toString()
