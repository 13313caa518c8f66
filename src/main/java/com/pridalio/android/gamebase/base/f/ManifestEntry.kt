package com.pridalio.android.gamebase.base.f

/**
 * [AndroidManifest.xml]의 meta data를 읽기 위한 역할
 * @property name 이름 지정
 * @property type 데이터 타입 지정
 */
sealed class ManifestEntry(val name: String, val type: String) {
    /**
     * meta-data가 존재하지 않는 경우
     */
    object EmptyEntry: ManifestEntry("", "")

    /**
     * 문자열 타입의 meta data 설정
     * type은 [string]
     */
    class StringEntry(name: String, val value: String = ""): ManifestEntry(name, "string")

    /**
     * boolean 타입의 meta data 설정
     * type은 [bool]
     */
    class BooleanEntry(name: String, val value: Boolean = false): ManifestEntry(name, "bool")
}
