/*
 * Runs a loader's loadString either directly or on a one-off background thread capped at
 * TIMEOUT_MS, and wraps the text in a LocalizedStringsResult. Subclasses supply only loadString.
 * The methods here choose between a bare string, which is null on timeout or any failure, and a
 * result whose container is filled by parsing the text as JSON. Each timed call creates its own
 * single-thread executor and shuts it down before returning.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

sealed class BaseStringLoader : StringLoader {
    fun loadWithTimeout(context: Context, target: String):String? {
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(Callable {
            loadString(context, target)
        })
        return try {
            future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            // cancel(true) interrupts the worker thread so a load that is still running can stop,
            // while the caller gets null right away.
            future.cancel(true)
            null
        } catch (e:Exception) {
            future.cancel(true)
            null
        } finally {
            // shutdown lets the executor's only thread end once the task finishes, so no idle
            // thread outlives the call.
            executor.shutdown()
        }
    }

    fun loadResult(context: Context, target: String): LocalizedStringsResult {
        val str = loadString(context, target)
        // SUCCESS means only that text came back; unparsable text still yields SUCCESS with an
        // empty container.
        return if (str != null) {
            LocalizedStringsResult.success(str)
        } else {
            LocalizedStringsResult.failure(null)
        }
    }

    fun loadResultWithTimeout(context: Context, target: String): LocalizedStringsResult {
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(Callable {
            loadResult(context, target)
        })
        return try {
            // A failure here carries the caught exception; an ExecutionException wraps whatever
            // loadResult threw on the worker.
            future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            future.cancel(true)
            LocalizedStringsResult.failure(null, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            LocalizedStringsResult.failure(null, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            LocalizedStringsResult.failure(null, e)
        } catch (e:Exception) {
            future.cancel(true)
            LocalizedStringsResult.failure(null, e)
        } finally {
            executor.shutdown()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 3000L
    }
}
