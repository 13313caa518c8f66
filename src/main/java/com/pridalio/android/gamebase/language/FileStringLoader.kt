/*
 * Reads an app raw resource named by the target and returns its whole content as text, or logs and
 * returns null on any error.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

class FileStringLoader : BaseStringLoader() {
    override fun loadString(context: Context, target: String): String? =
        try {
            // Raw resources are looked up by name without the file extension
            val resourceStartIndex = if (target.lastIndexOf(".") >= 0) {
                target.lastIndexOf(".")
            } else {
                target.length
            }
            val resourcePackagePrefix = target.substring(0, resourceStartIndex)
            val resources = context.resources
            val stream =
                resources.openRawResource(
                    resources.getIdentifier(
                        resourcePackagePrefix, "raw", context.packageName
                    )
                )
            val inputStreamReader = InputStreamReader(stream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val text = bufferedReader.readText()
            stream.close()
            text
        } catch (e: Exception) {
            Logger.e(TAG, "Could not load resource file. This file does not exist or has invalid format.")
            null
        }

    companion object {
        private const val TAG = "GamebaseStringLoader"
    }
}
