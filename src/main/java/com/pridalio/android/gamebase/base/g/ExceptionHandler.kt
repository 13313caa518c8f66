/*
 * Declares the single callback that an exception is passed to for handling.
 */
package com.pridalio.android.gamebase.base.g

abstract class ExceptionHandler {
    abstract fun handle(exception: Exception)
}
