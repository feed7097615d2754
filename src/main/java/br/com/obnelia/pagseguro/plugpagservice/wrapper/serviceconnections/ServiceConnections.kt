/*
 * Defines one BaseServiceConnection subclass for each kind of answer the service sends. Each
 * subclass overrides parse to turn the answer Bundle into a typed result, and passes on only the
 * listeners that its request reports to. Plain values are read under RESULT, and lists are rebuilt
 * from arrays of Bundles. SimpleServiceConnection is the only one that turns a reported ERROR_CODE
 * into a PlugPagException. Progress events and print results never reach parse, because
 * BaseServiceConnection routes them to the listeners first.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Bundle
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAbortResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCardInfoResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.RESULT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintActionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.ServiceTransactionHistory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

/*
 * The connection of each kind of request, by the answer that it reads.
 */

class PermissionServiceConnection(message: Message) : BaseServiceConnection<Boolean>(message) {
    /**
     * getBoolean answers false when RESULT is missing, so an answer without it reads as no
     * permission.
     */
    override fun parse(data: Bundle) = data.getBoolean(RESULT)
}

class ActivationServiceConnection(message: Message, eventListener: PlugPagEventListener?) :
    BaseServiceConnection<PlugPagInitializationResult>(message, eventListener) {
    override fun parse(data: Bundle) = PlugPagInitializationResult(data)
}

class InvalidateAuthenticationServiceConnection(message: Message) : BaseServiceConnection<Int>(message) {
    /**
     * A missing RESULT reads as 0.
     */
    override fun parse(data: Bundle) = data.getInt(RESULT)
}

/**
 * Reads the answer with [read], by default the value under RESULT. An error that the service
 * reports (an ERROR_CODE) leaves the result null and sets [exception] instead.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class SimpleServiceConnection<T>(
    message: Message,
    private val read: (Bundle) -> T? = { it.get(RESULT) as T? }
) : BaseServiceConnection<T?>(message) {

    // Set only when the answer carried ERROR_CODE, and the result is null in that case.
    // getUserData checks this before reading result.
    var exception: PlugPagException? = null
        private set

    override fun parse(data: Bundle): T? {
        // The presence of ERROR_CODE decides the branch. Without it, read turns the Bundle into
        // the result; with it, the error message and code are kept and the result stays null.
        val errorCode = data.getString(PlugPagExtras.ERROR_CODE) ?: return read(data)
        exception = PlugPagException(data.getString(PlugPagExtras.ERROR_MESSAGE), errorCode)
        return null
    }
}

class InstallmentCalculationServiceConnection(message: Message) : BaseServiceConnection<Array<String>>(message) {
    /**
     * A missing array becomes an empty one, so callers can always take its size or index it.
     */
    override fun parse(data: Bundle): Array<String> =
        data.getStringArray(PlugPagExtras.INSTALLMENTS) ?: emptyArray()
}

@Suppress("DEPRECATION")
class InstallmentCalculationWithTotalAmountServiceConnection(message: Message) :
    BaseServiceConnection<List<PlugPagInstallment>>(message) {
    /**
     * orEmpty turns a missing list into an empty one. Each Bundle becomes one PlugPagInstallment,
     * in the order received.
     */
    override fun parse(data: Bundle) =
        data.getParcelableArrayList<Bundle>(PlugPagExtras.INSTALLMENTS_WITH_TOTAL_AMOUNT).orEmpty()
            .map { PlugPagInstallment(it) }
}

/**
 * Declared open so VoidPaymentServiceConnection and QueryTransactionServiceConnection share its
 * parse.
 */
open class PaymentServiceConnection(
    message: Message,
    eventListener: PlugPagEventListener? = null,
    printerListener: PlugPagPrinterListener? = null
) : BaseServiceConnection<PlugPagTransactionResult>(message, eventListener, printerListener) {
    override fun parse(data: Bundle) = PlugPagTransactionResult(data)
}

/**
 * Differs from PaymentServiceConnection only in its type, and takes both listeners without
 * defaults.
 */
class VoidPaymentServiceConnection(
    message: Message,
    eventListener: PlugPagEventListener?,
    printerListener: PlugPagPrinterListener?
) : PaymentServiceConnection(message, eventListener, printerListener)

/**
 * Passes no listeners, so the query's progress events and print results are dropped.
 */
class QueryTransactionServiceConnection(message: Message) : PaymentServiceConnection(message)

class CardDataServiceConnection(message: Message) : BaseServiceConnection<PlugPagCardInfoResult>(message) {
    override fun parse(data: Bundle) = PlugPagCardInfoResult(data)
}

class AbortServiceConnection(message: Message, eventListener: PlugPagEventListener?) :
    BaseServiceConnection<PlugPagAbortResult>(message, eventListener) {
    /**
     * Only the status Int under RESULT is read and wrapped; the rest of the Bundle is ignored.
     */
    override fun parse(data: Bundle) = PlugPagAbortResult(data.getInt(RESULT))
}

class SetPrintActionListenerServiceConnection(message: Message, eventListener: PlugPagEventListener?) :
    BaseServiceConnection<PlugPagPrintActionResult>(message, eventListener) {
    /**
     * Only the status Int is kept. payAwaitingPrintAction compares it with RESULT_OK.
     */
    override fun parse(data: Bundle) = PlugPagPrintActionResult(data.getInt(RESULT))
}

class PrinterServiceConnection(
    message: Message,
    eventListener: PlugPagEventListener?,
    printerListener: PlugPagPrinterListener?
) : BaseServiceConnection<PlugPagPrintResult>(message, eventListener, printerListener) {
    /**
     * Parses the final answer of the print. The ACTION_PRINTER_RESULT replies that come before it
     * go to printerListener instead.
     */
    override fun parse(data: Bundle) = PlugPagPrintResult(data)
}

@Suppress("DEPRECATION")
class TransactionResultListServiceConnection(message: Message) :
    BaseServiceConnection<List<ServiceTransactionHistory>>(message) {
    /**
     * Items keep the order the service sent. pagesTheTransactionHistory expects the newest first.
     */
    override fun parse(data: Bundle) =
        data.getParcelableArrayList<Bundle>(PlugPagExtras.TRANSACTION_HISTORY).orEmpty()
            .map { ServiceTransactionHistory(it) }
}
