package com.pridalio.android.gamebase.imagenotice

import java.net.URI

/**
 * Parsing happens once here; a null or malformed url leaves scheme, host and action null and
 * params empty, because every exception is swallowed.
 */
class ImageNoticeUrl(val url: String?) {
    private val params: MutableMap<String, String> = LinkedHashMap()
    private var scheme: String? = null
    private var host: String? = null
    private var action: String? = null

    init {
        try {
            // scheme://host?k1=v1&k2=v2 -> k1=v1&k2=v2
            val uri = URI(url!!)
            scheme = uri.scheme
            host = uri.host
            // Query parts without "=" are dropped. uri.query is already percent-decoded, so
            // encoded "&" or "=" inside values split here too.
            uri.query?.split("&")?.filter { it.contains("=") }?.forEach {
                // k1=v1 -> [k1,v1]
                val strings = it.split("=")
                if (strings.size > 1) {
                    // "action" is pulled out of params, so getParams never contains it.
                    if (strings[0] == "action") {
                        action = strings[1]
                    } else {
                        // A repeated key overwrites the earlier value; LinkedHashMap keeps
                        // first-insertion order.
                        params[strings[0]] = strings[1]
                    }
                }
            }
        } catch (ex: Exception) {
            // ignore
        }
    }

    fun getScheme(): String? {
        return scheme
    }

    fun setScheme(scheme: String?) {
        this.scheme = scheme
    }

    fun getHost(): String? {
        return host
    }

    fun setHost(host: String?) {
        this.host = host
    }

    fun getAction(): String? {
        return action
    }

    fun setAction(action: String?) {
        this.action = action
    }

    fun getParams(): Map<String, String> {
        return params
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageNoticeUrl &&
            scheme == other.scheme &&
            host == other.host &&
            action == other.action &&
            paramsMatch(other.getParams())
    }

    /**
     * Order-insensitive comparison; a size mismatch, including a null other, returns false before
     * any lookup.
     */
    private fun paramsMatch(other: Map<*, *>?) = try {
        if (params.size != other?.size)
            false
        else {
            params.all {
                other.containsKey(it.key) && other[it.key] == it.value
            }
        }
    } catch (ex: Exception) {
        // ignore
        false
    }

    override fun hashCode(): Int {
        // url is hashed here although equals does not compare it.
        var result = url?.hashCode() ?: 0
        result = 31 * result + (scheme?.hashCode() ?: 0)
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + params.hashCode()
        return result
    }
}
