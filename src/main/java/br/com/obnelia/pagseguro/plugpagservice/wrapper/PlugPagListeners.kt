package br.com.obnelia.pagseguro.plugpagservice.wrapper

/**
 * Gets the progress events that the service reports while an operation runs ("insert the card",
 * "authorizing", ...).
 */
fun interface PlugPagEventListener {
    fun onEvent(eventCode: Int, message: String?)
}

/**
 * Gets the outcome of each receipt that the service prints.
 */
interface PlugPagPrinterListener {
    fun onSuccess(result: PlugPagPrintResult)
    fun onError(result: PlugPagPrintResult)
}
