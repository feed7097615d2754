package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult

/*
 * What the async calls of PlugPag report to: a result that the service approved goes to the
 * success method, a refused one or a failure to the error method.
 */

interface PlugPagPaymentListener : PlugPagEventListener {
    fun onSuccess(result: PlugPagTransactionResult)
    fun onError(result: PlugPagTransactionResult)
}

interface PlugPagActivationListener : PlugPagEventListener {
    fun onSuccess(result: PlugPagInitializationResult)
    fun onError(result: PlugPagInitializationResult)
}

interface PlugPagIsActivatedListener {
    fun onIsActivated(isActivated: Boolean)
    fun onError(errorMessage: String)
}

interface PlugPagAbortListener {
    fun onAbortRequested(abortRequested: Boolean)
    fun onError(errorMessage: String)
}

interface PlugPagLastTransactionListener {
    fun onRequestedLastTransaction(result: PlugPagTransactionResult)
    fun onError(result: PlugPagTransactionResult)
}

interface PlugPagInstallmentsListener {
    fun onCalculateInstallments(installments: Array<String>)
    fun onError(errorMessage: String)
}

interface PlugPagNFCListener {
    fun onSuccess(result: PlugPagNFCResult)
    fun onError(result: PlugPagNFCResult)
}

interface PlugPagAPDUCmdExchangeListener {
    fun onSuccess(result: PlugPagCmdExchangeResult)
    fun onError(errorMessage: String)
}

/**
 * Gets the print action that the service asks for (PlugPagExtras.PRINT_ACTION_...); the app
 * answers with PlugPag.doPrintAction.
 */
fun interface PlugPagPrintActionListener {
    fun onPrintAction(action: Int)
}
