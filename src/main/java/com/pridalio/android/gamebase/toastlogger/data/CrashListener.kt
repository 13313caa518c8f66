package com.pridalio.android.gamebase.toastlogger.data

/**
 * Supplies the user fields added to a crash report.
 */
interface CrashListener {
    /**
     * The return type is non-null, so return an empty map when there are no fields.
     */
    fun getUserFields(): Map<String, Any>
}
