package com.pridalio.android.gamebase.base.f

import android.content.Context
import android.content.res.Resources
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.f.ManifestEntry.BooleanEntry
import com.pridalio.android.gamebase.base.f.ManifestEntry.EmptyEntry
import com.pridalio.android.gamebase.base.f.ManifestEntry.StringEntry
import com.pridalio.android.gamebase.base.log.Logger

private val resourceIdResolver: (Context, String, String) -> Int = { context, name, type ->
    Utility.getResourceId(context, name, type)
}
private val stringResolver: (Context, Int) -> String = { context, resId ->
    context.resources.getString(resId)
}
private val booleanResolver: (Context, Int) -> Boolean = { context, resId ->
    context.resources.getBoolean(resId)
}
private val failureMessage: (String) -> String = { "Failed to read '$it' from resource." }

private fun logFailure(key: String, shouldLog: Boolean) {
    if (shouldLog) {
        Logger.w("ResourceUtility", failureMessage(key))
    }
}

/**
 * Retrieves the resource value corresponding to the given entry object as the looked-up resource ID.
 *
 * @param context App context object
 * @param entry Entry. As the input, only pass a [ManifestEntry] without value. It returns either a
 * [StringEntry] or a [BooleanEntry].
 * @param isPrintStackTrace Determines whether to print the stack trace.
 * @return The resource value in [ManifestEntry]. If fails to parse, it returns an [EmptyEntry].
 */
@Suppress("SwallowedException")
fun resolve(context: Context, entry: ManifestEntry, isPrintStackTrace: Boolean = true): ManifestEntry {
    val name: String = entry.name

    // If resource type is "string", use context method `getString`.
    // If resource type is "bool", use context method `getBoolean`.
    val resId: Int = resourceIdResolver(context, name, entry.type)
    // Android returns 0 from an identifier lookup when no resource of that name and type exists,
    // so a missing key ends here as EmptyEntry without touching the resources.
    if (resId == 0) {
        logFailure(name, isPrintStackTrace)
        return EmptyEntry
    }

    // Starts as the input entry, so an entry that is neither StringEntry nor BooleanEntry is
    // handed back unchanged rather than as EmptyEntry.
    var resultEntry: ManifestEntry = entry

    try {
        // The parsed resource value is included in `resultEntry`, and then returned.
        if (resultEntry is StringEntry) {
            val value: String = stringResolver(context, resId)
            // A new entry is built with the same name, so the entry passed in is never mutated.
            resultEntry = StringEntry(name, value)
        } else if (resultEntry is BooleanEntry) {
            val value: Boolean = booleanResolver(context, resId)
            resultEntry = BooleanEntry(name, value)
        } else {
            // Unsupported entry type; the entry is returned unchanged.
            logFailure(name, isPrintStackTrace)
        }
    } catch (e: Resources.NotFoundException) {
        // This exception occurs when an entry with a matching `resId` cannot be found.
        if (isPrintStackTrace) {
            // The stack trace and the warning are both gated on the same flag, so passing false
            // silences this path completely.
            e.printStackTrace()
        }
        logFailure(name, isPrintStackTrace)
        // Callers tell this failure apart from success only by checking for EmptyEntry.
        return EmptyEntry
    }

    return resultEntry
}

/**
 * Retrieves the string value corresponding to the given key.
 *
 * @param context App context object
 * @param key Key.
 * @param defaultValue Default value.
 * @param isPrintStackTrace Determines whether to print the stack trace.
 * @return String resource value.
 */
fun resolveString(context: Context, key: String, defaultValue: String?, isPrintStackTrace: Boolean = true): Pair<String?, GamebaseException?> {
    // The safe cast turns EmptyEntry, or any unchanged non-string entry, into null, which the
    // check below treats as missing.
    val entry: StringEntry? = resolve(context, StringEntry(key), isPrintStackTrace) as? StringEntry
    val value: String? = entry?.value
    // A blank value such as "  " counts as a failure, so whitespace-only resources fall back to
    // defaultValue and carry an error.
    if (value == null || value.isBlank()) {
        // When resolve already failed, this logs the same warning a second time.
        logFailure(key, isPrintStackTrace)
        // The default is returned together with an error, so callers can use the value and still
        // see that the lookup failed.
        return defaultValue to GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ResourceUtility", GamebaseError.INVALID_PARAMETER, failureMessage(key))
    }

    return value to null
}

/**
 * Retrieves the boolean resource value corresponding to the given key.
 *
 * @param context App context object
 * @param key Key.
 * @param defaultValue Default value.
 * @param isPrintStackTrace Determines whether to print the stack trace.
 * @return Boolean resource value.
 */
fun resolveBoolean(context: Context, key: String, defaultValue: Boolean, isPrintStackTrace: Boolean = true): Pair<Boolean, GamebaseException?> {
    val entry: BooleanEntry? = resolve(context, BooleanEntry(key), isPrintStackTrace) as? BooleanEntry
    val value: Boolean? = entry?.value
    // Only a missing or unreadable resource reaches here; a stored false is a real value and
    // returns with no error.
    if (value == null) {
        logFailure(key, isPrintStackTrace)
        return defaultValue to GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ResourceUtility", GamebaseError.INVALID_PARAMETER, failureMessage(key))
    }

    return value to null
}
