/*
 * Writes debug logs under one tag, while tryOrThrowsPlugPagException passes a PlugPagException
 * through unchanged and wraps any other Exception, keeping it as the cause.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.util.Log
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

object Logger {
    private const val TAG = "PlugPag"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}

/**
 * Runs [block]; whatever it throws reaches the caller as a [PlugPagException].
 */
internal inline fun <T> tryOrThrowsPlugPagException(block: () -> T): T =
    try {
        block()
    } catch (e: PlugPagException) {
        throw e
    } catch (e: Exception) {
        throw PlugPagException(e.message, cause = e)
    }
