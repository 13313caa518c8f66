/*
 * Converts a logger-library level into this package's LogLevel, copying name and priority.
 */
@file:JvmName("LogLevelKt")

package com.pridalio.android.gamebase.toastlogger.data

fun com.pridalio.android.logger.LogLevel.toGbLogLevel() = LogLevel(name(), priority())
