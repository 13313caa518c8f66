/*
 * Holds an app key, a crash-reporter flag and a zone type for the logger, which can only be
 * created through Builder. The zone type starts as "real" unless it is given to the three-argument
 * constructor or to setZoneType, and build copies the builder's current values.
 */
package com.pridalio.android.gamebase.toastlogger

import com.pridalio.android.gamebase.base.ValueObject

class LoggerConfiguration private constructor(
    val appKey: String,
    val enableCrashReporter: Boolean,
    val zoneType: String
) : ValueObject() {
    data class Builder(private val appKey: String, private val enableCrashReporter: Boolean) {

        private var zoneType : String = "real"

        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String) : this(appKey, enableCrashReporter) {
            this.zoneType = zoneType
        }

        fun setZoneType(zoneType: String): Builder {
            this.zoneType = zoneType
            return this
        }

        fun build(): LoggerConfiguration {
            return LoggerConfiguration(appKey, enableCrashReporter, zoneType)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newBuilder(appKey: String, enableCrashReporter: Boolean = true): Builder {
            return Builder(appKey, enableCrashReporter)
        }
    }
}
