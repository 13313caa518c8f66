package com.pridalio.android.gamebase.base.e

/**
 * configuration section을 읽는 역할.
 */
interface ConfigReader {

    /**
     * [key] 값에 해당하는 데이터 읽기.
     */
    fun getValue(key: String): String

    /**
     * Section Key 값들.
     */
    val keys: List<String>
}
