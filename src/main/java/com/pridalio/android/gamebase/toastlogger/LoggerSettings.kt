/*
 * Reads the logger's app key, crash-reporter flag and service zone for a Context. Each one is
 * tried first as a manifest meta-data entry, and a resource with the same name is used when that
 * read fails. The public methods only delegate to private readers that share no state, so they can
 * be called in any order.
 */
package com.pridalio.android.gamebase.toastlogger

import android.content.Context
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.f.ManifestEntry
import com.pridalio.android.gamebase.base.f.readMetaBoolean
import com.pridalio.android.gamebase.base.f.readMetaDataEntry
import com.pridalio.android.gamebase.base.f.readMetaString
import com.pridalio.android.gamebase.base.f.resolve
import com.pridalio.android.gamebase.base.f.resolveBoolean
import com.pridalio.android.gamebase.base.f.resolveString
import com.pridalio.android.gamebase.base.log.Logger

object LoggerSettings {
    private const val TAG = "GamebaseToastLogger"

    /**
     * Gives the key with the error from whichever lookup ran last. When both lookups fail, the
     * pair holds the resource result.
     */
    fun loadAppKey(context: Context): Pair<String?, GamebaseException?> {
        return readAppKey(context)
    }

    fun isCrashReporterEnabled(context: Context): Boolean {
        return readCrashReporterEnabled(context)
    }

    fun getServiceZone(context: Context): ServiceZone {
        return readServiceZone(context)
    }

    /**
     * When the manifest read fails, both its value and its error are overwritten by the resource
     * result, so the manifest error is never returned.
     */
    private fun readAppKey(context: Context): Pair<String?, GamebaseException?> {
        // from manifest
        var (meta, error) = readMetaString(
            context,
            "gamebase_toast_logger_app_key",
            null,
            false
        )

        // from resource
        if (!Gamebase.isSuccess(error)) {
            val result = resolveString(
                context, "gamebase_toast_logger_app_key",
                null, false
            )
            meta = result.first
            error = result.second
        }
        return Pair(meta, error)
    }

    /**
     * Both lookups default to true. Only the resource value is kept and its error is dropped, so
     * the fallback's returned value is used whether or not that lookup succeeds.
     */
    private fun readCrashReporterEnabled(context: Context): Boolean {
        // from manifest
        var (enableCrashReporter, error) = readMetaBoolean(
            context,
                "gamebase_toast_logger_enable_crash_reporter",
            true, false
        )

        // from resource
        if (!Gamebase.isSuccess(error)) {
            val result = resolveBoolean(
                context, "gamebase_toast_logger_enable_crash_reporter",
                    true, false
            )
            enableCrashReporter = result.first
        }
        return enableCrashReporter
    }

    private fun readServiceZone(context: Context): ServiceZone {
        var entry = readMetaDataEntry(
            context,
            ManifestEntry.StringEntry(
                "gamebase_toast_logger_service_zone"
            ),
            false
        )
        // Any result other than a StringEntry, such as an absent entry, triggers the resource
        // lookup under the same key.
        if (entry !is ManifestEntry.StringEntry) {
            entry = resolve(
                context,
                ManifestEntry.StringEntry(
                    "gamebase_toast_logger_service_zone"
                ),
                false
            )
        }
        // REAL is both the starting value and the default given to toServiceZone. An entry whose
        // conversion throws, or no entry at all, leaves the zone at REAL and is only logged at
        // verbose level.
        var serviceZone = ServiceZone.REAL
        if (entry is ManifestEntry.StringEntry) {
            try {
                serviceZone = ServiceZone.toServiceZone(entry.value, ServiceZone.REAL)
            } catch (e: Exception) {
                Logger.v(TAG, "Fail to convert " + entry.value + " to ServiceZone : " + e.message);
            }
        } else {
            Logger.v(
                TAG,
                "The define of the service zone is not exist. " +
                    "'" + "gamebase_toast_logger_service_zone" + "'. " +
                    "Set 'ServiceZone = REAL' by default."
            )
        }
        return serviceZone
    }
}
