/*
 * Wraps a single filter name as a value object.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

data class LogFilter(val name: String) : ValueObject()
