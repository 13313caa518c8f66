/*
 * Connects Gamebase to the external ToastLogger library. Configuration comes either from app
 * metadata through LoggerSettings or from a LoggerConfiguration, and is converted into a
 * ToastLoggerConfiguration before ToastLogger.initialize runs. After that, log, setUserField and
 * the listener setters forward to ToastLogger. Each of them returns early with a warning while the
 * library reports it is not initialized, so initialization has to come first. The listener setters
 * wrap Gamebase listener types in adapters that turn library entries, filters and exceptions into
 * Gamebase data types.
 */
package com.pridalio.android.gamebase.toastlogger

import android.content.Context
import com.pridalio.android.ServiceZone
import com.pridalio.android.crash.CrashDataAdapter
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener
import com.pridalio.android.logger.LogEntry
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.logger.ToastLogger
import com.pridalio.android.logger.ToastLoggerConfiguration
import com.pridalio.android.logger.ToastLoggerListener
import com.pridalio.android.logger.filter.LogFilter

object ToastLoggerBridge : BaseLaunchingListener() {
    /**
     * Reports the outcome only through callback: null on success, the LoggerSettings error when no
     * usable key was read, or a GamebaseError wrapping what initialize threw.
     */
    fun initializeWithCallback(context: Context, callback: (GamebaseException?) -> Unit) {
        val (appKey, error) = LoggerSettings.loadAppKey(context)
        // A null key skips initialization even if the settings read reported success.
        if (Gamebase.isSuccess(error) && appKey != null) {
            val enableCrashReporter: Boolean = LoggerSettings.isCrashReporterEnabled(context)
            val zone: ServiceZone = LoggerSettings.getServiceZone(context)

            val toastLoggerConfiguration = ToastLoggerConfiguration.newBuilder()
                .setAppKey(appKey)
                .setEnabledCrashReporter(enableCrashReporter)
                .setServiceZone(zone)
                .build()
            // IllegalArgumentException maps to INVALID_PARAMETER and IllegalStateException maps to
            // LOGGER_EXTERNAL_LIBRARY_ERROR. Other exceptions are not caught and reach the caller.
            try {
                ToastLogger.initialize(toastLoggerConfiguration)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                Logger.w("GamebaseToastLogger", e.message)
                callback(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                        GamebaseError.INVALID_PARAMETER,
                        e
                    )
                )
                // Returning here keeps callback(null) below from running a second time.
                return
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                Logger.w("GamebaseToastLogger", e.message)
                callback(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                        GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR,
                        e
                    )
                )
                return
            }
            callback(null)
        } else {
            callback(error)
        }
    }

    /**
     * Unlike initializeWithCallback, this path has no callback and catches nothing. zoneType is
     * uppercased first, so the builder default "real" is passed as "REAL", with REAL as the
     * default argument.
     */
    fun initialize(context: Context, loggerConfiguration: LoggerConfiguration) {
        Logger.d(
            "GamebaseToastLogger",
            String.format("initialize(%s)", loggerConfiguration.toString())
        )
        val ts = ToastLoggerConfiguration.newBuilder()
            .setAppKey(loggerConfiguration.appKey)
            .setEnabledCrashReporter(loggerConfiguration.enableCrashReporter)
            .setServiceZone(ServiceZone.toServiceZone(loggerConfiguration.zoneType.uppercase(), ServiceZone.REAL))
            .build()
        ToastLogger.initialize(ts)
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    /**
     * userFields belong to this one entry, whereas setUserField sets a field on the library
     * itself.
     */
    fun log(toastLogLevel: LogLevel, message: String, userFields: Map<String, String>) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
            return
        }
        ToastLogger.log(
            LogEntry.newBuilder()
                .setLogLevel(toastLogLevel)
                .setLogMessage(message)
                .setUserFields(userFields)
                .build()
        )
    }

    /**
     * The value's toString is used only for the debug line; the value itself is passed on as
     * given.
     */
    fun setUserField(field: String, value: Any) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
            return
        }
        Logger.d(
            "GamebaseToastLogger", String.format(
                "setUserField(%s, %s)", field, value.toString()
            )
        )
        ToastLogger.setUserField(field, value)
    }

    fun setLoggerListener(listener: LoggerListener) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
            return
        }

        Logger.d("GamebaseToastLogger", "setLoggerListener()")
        // Each call wraps the listener in a new adapter before handing it to the library.
        val adapter = LoggerListenerAdapter(listener)
        ToastLogger.setLoggerListener(adapter)
    }

    fun setCrashListener(listener: CrashListener) {
        if (!ToastLogger.isInitialized()) {
            Logger.w("GamebaseToastLogger", "TOAST logger is not initialized.")
            return
        }

        Logger.d("GamebaseToastLogger", "setCrashListener()")
        val adapter = CrashListenerAdapter(listener)
        ToastLogger.setCrashDataAdapter(adapter)
    }

    internal class LoggerListenerAdapter : ToastLoggerListener {
        private val listener: LoggerListener

        constructor(listener: LoggerListener) {
            this.listener = listener
        }

        /**
         * Each callback builds a new Gamebase LogEntry around the library entry instead of passing
         * the library type through.
         */
        override fun onSuccess(toastLogEntry: LogEntry) {
            listener.onSuccess(com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry))
        }

        /**
         * Only the filter's name is carried into the Gamebase LogFilter.
         */
        override fun onFilter(toastLogEntry: LogEntry, toastLogFilter: LogFilter) {
            listener.onFilter(
                com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry),
                com.pridalio.android.gamebase.toastlogger.data.LogFilter(toastLogFilter.name)
            )
        }

        override fun onSave(toastLogEntry: LogEntry) {
            listener.onSave(com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry))
        }

        /**
         * The library exception is wrapped as LOGGER_EXTERNAL_LIBRARY_ERROR, the same code
         * initializeWithCallback uses for IllegalStateException.
         */
        override fun onError(toastLogEntry: LogEntry, e: Exception) {
            listener.onError(
                com.pridalio.android.gamebase.toastlogger.data.LogEntry(toastLogEntry),
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                    GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR,
                    e
                )
            )
        }
    }

    /**
     * Lets the library's crash reporting ask the Gamebase CrashListener for user fields, and
     * returns the map exactly as the listener supplies it.
     */
    internal class CrashListenerAdapter(private val listener: CrashListener) : CrashDataAdapter {
        override fun getUserFields(): Map<String, Any> {
            return listener.getUserFields()
        }
    }
}
