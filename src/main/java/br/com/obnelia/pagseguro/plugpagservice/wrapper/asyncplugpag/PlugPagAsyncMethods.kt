/*
 * Turns each blocking PlugPag call, passed in as a lambda, into a fire-and-forget task. subscribe
 * runs it on a shared cached thread pool, and report splits the outcome by a result code. The
 * report helpers set, per result type, which code counts as approved and how a thrown failure
 * becomes a result object. Every subscription is kept in one CompositeDisposable until
 * disposeSubscriber clears it. No observeOn is applied, so listeners are called on a pool thread.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAbortResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagActivationData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.RESULT_NOT_OK
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNearFieldCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPaymentData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagVoidData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs the synchronous call that it is handed off the calling thread and reports its outcome to
 * the listener: an answer that the service approved to the success method, a refused one or a
 * failure to the error method. [disposeSubscriber] keeps the calls still pending from reporting.
 */
class PlugPagAsyncMethods {

    /**
     * Not interruptible: a disposed call still ends its exchange with the service and unbinds,
     * only its outcome is dropped. RxJava interrupts the tasks of an ExecutorService when they
     * are disposed, so the scheduler gets the pool as a plain Executor.
     */
    private val scheduler = Schedulers.from(Executor(Executors.newCachedThreadPool()::execute))
    /**
     * Holds every subscription that subscribe creates, whether finished or pending.
     */
    private val subscribers = CompositeDisposable()

    /**
     * T is bound to Any because a Single cannot emit null. If call returns null, fromCallable
     * signals an error, and that error reaches onFailure like any thrown exception. The failure
     * text is the throwable's message, or its toString when the message is null.
     */
    private fun <T : Any> subscribe(call: () -> T, onResult: (T) -> Unit, onFailure: (String) -> Unit) {
        subscribers.add(
            Single.fromCallable(call).subscribeOn(scheduler)
                .subscribe(onResult) { onFailure(it.message ?: it.toString()) }
        )
    }

    /**
     * Reports to [onSuccess] the answer that [approved] accepts, to [onError] the others, and a
     * failure as the answer that [failed] makes of its message.
     */
    private fun <T : Any> report(
        call: () -> T,
        approved: (T) -> Boolean,
        onSuccess: (T) -> Unit,
        onError: (T) -> Unit,
        failed: (String) -> T
    ) = subscribe(call, { if (approved(it)) onSuccess(it) else onError(it) }) { onError(failed(it)) }

    /**
     * An answer is approved only when result equals RET_OK. A thrown failure, including a
     * PlugPagException from the blocking call, reaches onError as a RESULT_NOT_OK result whose
     * message is the failure text.
     */
    private fun reportTransaction(listener: PlugPagPaymentListener, call: () -> PlugPagTransactionResult) =
        report(call, { it.result == PlugPag.RET_OK }, listener::onSuccess, listener::onError) {
            PlugPagTransactionResult(RESULT_NOT_OK, message = it)
        }

    private fun reportActivation(listener: PlugPagActivationListener, call: () -> PlugPagInitializationResult) =
        report(call, { it.result == PlugPag.RET_OK }, listener::onSuccess, listener::onError) {
            // The failure text goes to errorMessage, because PlugPagInitializationResult has no
            // message field.
            PlugPagInitializationResult(RESULT_NOT_OK, errorMessage = it)
        }

    private fun reportPrint(listener: PlugPagPrinterListener, call: () -> PlugPagPrintResult) =
        report(call, { it.result == PlugPag.RET_OK }, listener::onSuccess, listener::onError) {
            // The failure text fills the second constructor argument, which is message.
            PlugPagPrintResult(RESULT_NOT_OK, it)
        }

    /**
     * Approval is judged by NFC_RET_OK rather than RET_OK. The failure result keeps only
     * RESULT_NOT_OK, because PlugPagNFCResult has no field for the text.
     */
    private fun reportNFC(listener: PlugPagNFCListener, call: () -> PlugPagNFCResult) =
        report(call, { it.result == PlugPag.NFC_RET_OK }, listener::onSuccess, listener::onError) {
            PlugPagNFCResult(RESULT_NOT_OK)
        }

    /**
     * The payment listener is passed where a PlugPagEventListener is expected, so it also receives
     * the progress events. No printer listener is given.
     */
    fun doAsyncPayment(
        paymentData: PlugPagPaymentData,
        listener: PlugPagPaymentListener,
        doPayment: (PlugPagPaymentData, PlugPagEventListener?, PlugPagPrinterListener?) -> PlugPagTransactionResult
    ) = reportTransaction(listener) { doPayment(paymentData, listener, null) }

    fun doAsyncVoidPayment(
        voidData: PlugPagVoidData,
        listener: PlugPagPaymentListener,
        voidPayment: (PlugPagVoidData, PlugPagEventListener?, PlugPagPrinterListener?) -> PlugPagTransactionResult
    ) = reportTransaction(listener) { voidPayment(voidData, listener, null) }

    /**
     * As with payments, the activation listener doubles as the event listener for the call.
     */
    fun doAsyncInitializeAndActivatePinpad(
        activationData: PlugPagActivationData,
        listener: PlugPagActivationListener,
        activate: (PlugPagActivationData, PlugPagEventListener?) -> PlugPagInitializationResult
    ) = reportActivation(listener) { activate(activationData, listener) }

    fun asyncDeactivate(
        activationData: PlugPagActivationData,
        listener: PlugPagActivationListener,
        deactivate: (PlugPagActivationData, PlugPagEventListener?) -> PlugPagInitializationResult
    ) = reportActivation(listener) { deactivate(activationData, listener) }

    /**
     * There is no approval split: whatever Boolean comes back goes to onIsActivated, and only a
     * failure goes to onError.
     */
    fun asyncIsAuthenticated(listener: PlugPagIsActivatedListener, isAuthenticated: () -> Boolean) =
        subscribe(isAuthenticated, listener::onIsActivated, listener::onError)

    /**
     * The abort result is reduced to a Boolean, true only for RET_OK. The NFC abort below uses
     * NFC_RET_OK instead.
     */
    fun asyncAbort(listener: PlugPagAbortListener, abort: () -> PlugPagAbortResult) =
        subscribe(abort, { listener.onAbortRequested(it.result == PlugPag.RET_OK) }, listener::onError)

    fun asyncAbortNFC(listener: PlugPagAbortListener, abortNFC: () -> PlugPagNFCResult) =
        subscribe(abortNFC, { listener.onAbortRequested(it.result == PlugPag.NFC_RET_OK) }, listener::onError)

    /**
     * An approved answer goes to onRequestedLastTransaction, and a refusal or failure goes to
     * onError as a transaction result.
     */
    fun asyncGetLastApprovedTransaction(
        listener: PlugPagLastTransactionListener,
        getLastApprovedTransaction: () -> PlugPagTransactionResult
    ) = report(
        getLastApprovedTransaction, { it.result == PlugPag.RET_OK }, listener::onRequestedLastTransaction, listener::onError
    ) { PlugPagTransactionResult(RESULT_NOT_OK, message = it) }

    /**
     * Only the string-array form of the installment calculation is offered here.
     */
    fun asyncCalculateInstallments(
        saleValue: String,
        listener: PlugPagInstallmentsListener,
        calculateInstallments: (String) -> Array<String>
    ) = subscribe({ calculateInstallments(saleValue) }, listener::onCalculateInstallments, listener::onError)

    fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener, reprint: () -> PlugPagPrintResult) =
        reportPrint(listener, reprint)

    fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener, reprint: () -> PlugPagPrintResult) =
        reportPrint(listener, reprint)

    fun asyncReadNFC(
        cardData: PlugPagNearFieldCardData,
        listener: PlugPagNFCListener,
        readFromNFCCard: (PlugPagNearFieldCardData) -> PlugPagNFCResult
    ) = reportNFC(listener) { readFromNFCCard(cardData) }

    fun asyncWriteNFC(
        cardData: PlugPagNearFieldCardData,
        listener: PlugPagNFCListener,
        writeToNFCCard: (PlugPagNearFieldCardData) -> PlugPagNFCResult
    ) = reportNFC(listener) { writeToNFCCard(cardData) }

    /**
     * The result code is not checked, so any answer, approved or not, goes to onSuccess. Only a
     * thrown failure goes to onError.
     */
    fun asyncApduCommand(
        command: ByteArray,
        dataLength: Int,
        listener: PlugPagAPDUCmdExchangeListener,
        apduCommand: (ByteArray, Int) -> PlugPagCmdExchangeResult
    ) = subscribe({ apduCommand(command, dataLength) }, listener::onSuccess, listener::onError)

    fun disposeSubscriber() {
        // clear disposes every subscription but leaves the container usable, so async calls made
        // afterwards still report.
        subscribers.clear()
    }
}
