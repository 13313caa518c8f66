package com.pridalio.android.gamebase.base.f

import android.content.Context
import android.content.pm.PackageManager

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/*
 * [AndroidManifest.xml]에 설정된 meta data를 읽는 유틸리티 함수들
 */

private val messageProvider = { key: String -> "Failed to read '$key' from meta-data." }

/**
 * [strict]인 경우 [key]의 meta-data 읽기 실패 로그를 기록한다.
 */
private fun logMissing(key: String, strict: Boolean) {
    // When strict is false, a missing value is not logged.
    if(strict) Logger.w("ManifestUtility", messageProvider(key))
}

/**
 * [AndroidManifest.xml]에 설정된 meta data(boolean type)를 읽는다.
 *
 * @param context Context
 * @param key 읽을 Key
 * @param defaultValue 기본 설정값
 * @param strict 설정값이 누락 되었을 경우, 로그 기록 여부
 * @return [Pair] data, exception
 */
fun readMetaBoolean(
    context: Context,
    key: String,
    defaultValue: Boolean,
    strict: Boolean = true
): Pair<Boolean, GamebaseException?> {
    // The entry passed in only selects the type to read; its default value is never returned.
    val metaDataEntry =
        readMetaDataEntry(context, ManifestEntry.BooleanEntry(key), strict)
    // An EmptyEntry result means the key was missing or the read failed, so the caller gets the
    // default value together with an error (code 3).
    return if (metaDataEntry is ManifestEntry.BooleanEntry) {
        Pair(metaDataEntry.value, null)
    } else {
        logMissing(key, strict)
        Pair(
            defaultValue,
            GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.util.ManifestUtility",
                GamebaseError.INVALID_PARAMETER,
                messageProvider(key)
            )
        )
    }
}

/**
 * [AndroidManifest.xml]에 설정된 meta data(string type)를 읽는다.
 *
 * @param context Context
 * @param key 읽을 Key
 * @param defaultValue 기본 설정값
 * @param strict 설정값이 누락 되었을 경우, 로그 기록 여부
 * @return [Pair] data, exception
 */
fun readMetaString(
    context: Context,
    key: String,
    defaultValue: String?,
    strict: Boolean = true
): Pair<String?, GamebaseException?> {
    val metaDataEntry =
        readMetaDataEntry(context, ManifestEntry.StringEntry(key), strict)
    val value = if (metaDataEntry is ManifestEntry.StringEntry) metaDataEntry.value else null
    // A blank string counts as missing and produces defaultValue plus an error.
    return if (!value.isNullOrBlank()) {
        Pair(value, null)
    } else {
        logMissing(key, strict)
        Pair(
            defaultValue,
            GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.util.ManifestUtility",
                GamebaseError.INVALID_PARAMETER,
                messageProvider(key)
            )
        )
    }
}

/**
 * [res]의 이름에 해당하는 meta data를 [res]와 같은 타입으로 읽는다.
 * 읽지 못한 경우 [ManifestEntry.EmptyEntry]를 반환한다.
 *
 * @param context Context
 * @param res 읽을 meta data의 이름과 타입
 * @param strict 설정값이 누락 되었을 경우, 로그 기록 여부
 */
fun readMetaDataEntry(
    context: Context,
    res: ManifestEntry,
    strict: Boolean = true
): ManifestEntry {
    val key = res.name
    return try {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )

        // A missing meta-data bundle makes metaData null, which throws here and is caught below as
        // EmptyEntry.
        if (applicationInfo.metaData.containsKey(key)) {
            when(res) {
                is ManifestEntry.StringEntry -> {
                    // A non-string value under this key reads as null, which becomes "" and is
                    // then treated as missing by readMetaString.
                    ManifestEntry.StringEntry(key, applicationInfo.metaData.getString(key) ?: "")
                }
                is ManifestEntry.BooleanEntry -> {
                    // A non-boolean value under this key reads as false.
                    ManifestEntry.BooleanEntry(
                        key,
                        applicationInfo.metaData.getBoolean(key)
                    )
                }
                else -> {
                    // EmptyEntry is the only subtype that reaches this branch, and it is returned
                    // unchanged.
                    logMissing(key, strict)
                    res
                }
            }
        } else {
            logMissing(key, strict)
            ManifestEntry.EmptyEntry
        }

    } catch (ex: Exception) {
        // A stack trace is printed only in strict mode, but the fallback to EmptyEntry happens
        // either way.
        if (strict) ex.printStackTrace()
        logMissing(key, strict)
        ManifestEntry.EmptyEntry
    }
}
