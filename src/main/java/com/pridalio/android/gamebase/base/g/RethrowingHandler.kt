/*
 * Handles an exception by throwing it again to the caller.
 */
package com.pridalio.android.gamebase.base.g

class RethrowingHandler : ExceptionHandler() {
    override fun handle(exception: Exception) {
        throw exception
    }
}
