package com.pridalio.android.gamebase.base.e

/**
 * configuration Parser.
 */
interface ConfigProvider {

    /**
     * [section]에 대한 데이터를 읽기 위해 [ConfigReader] 반환.
     */
    fun getSection(section: String): ConfigReader?

    /**
     * 모든 섹션 이름 반환.
     */
    val sectionNames: List<String>

    /**
     * [sectionName] Section.
     */
    fun getOptionalSection(sectionName: String): ConfigReader?

    /**
     * 모든 섹션 이름 및 값 반환.
     */
    val sectionMap: Map<String, ConfigReader>

    /**
     * [section]에 포함된 key-value map 반환.
     */
    fun getSectionValues(section: String): Map<String, String?>
}
