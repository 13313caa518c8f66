/*
 * Pairs a localized-string container with a SUCCESS or FAIL status and an optional exception. The
 * factories either take a ready container or take raw JSON text, which the secondary constructor
 * parses into a new container. The public container is never null.
 */
package com.pridalio.android.gamebase.language

class LocalizedStringsResult private constructor(
    container: GamebaseLocalizedStringContainer?,
    val status: Status,
    val exception: Exception?
) {

    /**
     * A null raw string leaves the new container empty, so failure(null) carries no strings.
     */
    private constructor(localizedStringsRaw: String?, status: Status, exception: Exception?) : this(
        GamebaseLocalizedStringContainer().apply {
            localizedStringsRaw?.let { loadFromJson(it) }
        }, status, exception
    )

    companion object Factory {

        fun successWithContainer(container: GamebaseLocalizedStringContainer): LocalizedStringsResult =
            LocalizedStringsResult(container, Status.SUCCESS, null)

        fun failureWithContainer(
            container: GamebaseLocalizedStringContainer?,
            exception: Exception? = null
        ): LocalizedStringsResult =
            LocalizedStringsResult(container, Status.FAIL, exception)

        fun success(localizedStringsRaw: String): LocalizedStringsResult =
            LocalizedStringsResult(localizedStringsRaw, Status.SUCCESS, null)

        fun failure(localizedStringsRaw: String?, exception: Exception? = null): LocalizedStringsResult =
            LocalizedStringsResult(localizedStringsRaw, Status.FAIL, exception)
    }

    /**
     * Substitutes an empty container when failureWithContainer is given null.
     */
    val container: GamebaseLocalizedStringContainer = container ?: GamebaseLocalizedStringContainer()

    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    enum class Status {
        SUCCESS, FAIL
    }
}
