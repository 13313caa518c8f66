/*
 * Sends exceptions and plain messages to a handler that can be replaced. If no handler is given at
 * construction, every exception is thrown again.
 */
package com.pridalio.android.gamebase.base.g

class ExceptionValidator(initialHandler: ExceptionHandler? = null) {

    private var handler: ExceptionHandler? = initialHandler

    init {
        if (handler == null) {
            val rethrowingHandler = RethrowingHandler()
            setHandler(rethrowingHandler)
        }
    }

    fun setHandler(validateDecorator: ExceptionHandler) {
        handler = validateDecorator
    }

    fun handle(exception: Exception) {
        handler?.handle(exception)
    }

    /**
     * Wraps the message in a RuntimeException so that it goes to the same handler.
     */
    fun handleMessage(message: String) {
        val exception = RuntimeException(message)
        handle(exception)
    }
}
