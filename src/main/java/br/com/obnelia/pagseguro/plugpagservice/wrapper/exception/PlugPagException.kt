package br.com.obnelia.pagseguro.plugpagservice.wrapper.exception

/**
 * An error reported by the service, with its [errorCode], or a failure to reach it.
 */
class PlugPagException(
    message: String?,
    val errorCode: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
