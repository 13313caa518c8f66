/*
 * Parses a scheme URL into its scheme, host, an "action" query value and the remaining query
 * parameters. Equality and hashing use those parsed parts, not the url string.
 */
package com.pridalio.android.gamebase.imagenotice

import java.net.URI
import java.net.URLDecoder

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
            // Query parts without "=" are dropped. Keys and values are percent-decoded after
            // splitting, so encoded "&" or "=" stay inside them.
            uri.rawQuery?.split("&")?.filter { it.contains("=") }?.forEach {
                // k1=v1 -> [k1,v1]
                val strings = it.split("=", limit = 2).map { part -> decode(part) }
                if (strings.size > 1) {
                    // The action key is kept out of params; if it repeats, the last value wins, as
                    // with duplicate ordinary keys.
                    if (strings[0] == "action") {
                        action = strings[1]
                    } else {
                        params[strings[0]] = strings[1]
                    }
                }
            }
        } catch (ex: Exception) {
            // ignore
        }
    }

    /**
     * Escaping "+" first keeps it as a literal plus instead of a space, so "a+b" stays "a+b" while
     * "a%20b" becomes "a b".
     */
    private fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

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

    private fun paramsMatch(other: Map<*, *>?) = try {
        // Equal sizes plus a matching entry for every key means parameter order does not affect
        // equality.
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
        // Only the fields compared by equals are hashed.
        var result = scheme?.hashCode() ?: 0
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + params.hashCode()
        return result
    }
}
