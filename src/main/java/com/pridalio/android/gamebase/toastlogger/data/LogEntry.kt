/*
 * Holds one log record as a map under fixed keys, filled either by a validated Builder or from a
 * logger-library entry, with typed getters that read those keys back. User fields live in a
 * separate map that is created only when a field is first added. The Builder starts with defaults
 * (type "NORMAL", level NONE, empty message, random UUID transaction id), and its setters skip
 * null or empty input so those defaults remain. toString renders the whole entry as indented JSON.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.Validate
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

class LogEntry {
    /**
     * The getters cast to non-null types, so each fixed key must hold a non-null value of the
     * matching type.
     */
    private val mData = HashMap<String, Any?>()

    val logType: String
        get() = mData["logType"] as String

    val logLevel: LogLevel
        get() = mData["logLevel"] as LogLevel

    val logMessage: String
        get() = mData["body"] as String

    val createTime: Long
        get() = mData["createTime"] as Long

    val transactionId: String
        get() = mData["transactionID"] as String

    /**
     * Returns the backing map itself, not a copy.
     */
    internal val allData: Map<String, Any?>
        get() = mData

    var userFields: Map<String, Any>?
        get() = mUserField
        set(userFields) {
            if (userFields.isNullOrEmpty()) return
            (mUserField ?: HashMap<String, Any>().also { mUserField = it }).putAll(userFields)
        }

    private var mUserField: MutableMap<String, Any>? = null

    internal fun getData(key: String): Any? {
        return mData[key]
    }

    fun getUserField(key: String?): Any? {
        // A null key returns null without any lookup.
        return mUserField?.get(key ?: return null)
    }

    fun setUserField(key: String?, value: Any?) {
        // Null keys and values are dropped, so the user-field map never holds null.
        if (key == null || value == null) return
        (mUserField ?: HashMap<String, Any>().also { mUserField = it })[key] = value
    }

    private constructor(builder: Builder) {
        mData["logType"] = builder.mLogType
        mData["logLevel"] = builder.mLogLevel
        mData["body"] = builder.mLogMessage
        // The timestamp is taken when the entry is constructed, not when the Builder was created.
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = builder.mTransactionId
        // The builder's map is shared by reference, so later setUserField calls on that builder
        // also change this entry.
        mUserField = builder.mUserField
    }

    internal constructor(log: com.pridalio.android.logger.LogEntry) {
        mData["logType"] = log.logType
        mData["logLevel"] = log.logLevel.toGbLogLevel()
        mData["body"] = log.logMessage
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = log.transactionId
        mUserField = log.userFields
    }

    override fun toString(): String {
        return try {
            // logLevel is overwritten with its name only; putOpt skips null, so "userFields" is
            // absent when none were set.
            JSONObject(mData)
                .putOpt("logLevel", logLevel.name)
                .putOpt("userFields", mUserField?.let { JsonUtil.toJSONObject(it) as JSONObject })
                .toString(2)
        } catch (e: JSONException) {
            e.printStackTrace()
            // On a JSON failure, falls back to the default Object string.
            super.toString()
        }
    }

    class Builder {
        var mLogType: String? = "NORMAL"
        var mLogLevel: LogLevel? = com.pridalio.android.logger.LogLevel.NONE.toGbLogLevel()
        var mLogMessage: String? = ""
        var mTransactionId: String? = UUID.randomUUID().toString()
        var mUserField: MutableMap<String, Any>? = null

        fun setLogType(logType: String?): Builder {
            // Null or empty input keeps the "NORMAL" default.
            if (!logType.isNullOrEmpty()) {
                mLogType = logType
            }
            return this
        }

        fun setLogLevel(logLevel: LogLevel?): Builder {
            if (logLevel != null) {
                mLogLevel = logLevel
            }
            return this
        }

        fun setLogMessage(logMessage: String?): Builder {
            if (logMessage != null) {
                mLogMessage = logMessage
            }
            return this
        }

        fun setUserField(key: String?, value: Any?): Builder {
            if (key == null || value == null) return this
            (mUserField ?: HashMap<String, Any>().also { mUserField = it })[key] = value
            return this
        }

        fun setUserFields(userFields: Map<String, Any>?): Builder {
            if (userFields.isNullOrEmpty()) return this
            (mUserField ?: HashMap<String, Any>().also { mUserField = it }).putAll(userFields)
            return this
        }

        fun setTransactionId(transactionId: String?): Builder {
            if (!transactionId.isNullOrEmpty()) {
                mTransactionId = transactionId
            }
            return this
        }

        fun build(): LogEntry {
            // The setters never store null or an empty type or id, so these checks matter only
            // when the public fields are assigned directly.
            Validate.checkNotEmpty(mLogType, "Log type cannot be null or empty.")
            Validate.checkNotNull(mLogLevel, "Log level cannot be null.")
            Validate.checkNotNull(mLogMessage, "Log message cannot be null.")
            Validate.checkNotEmpty(mTransactionId, "Log transaction id cannot be null or empty.")
            return LogEntry(this)
        }
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
