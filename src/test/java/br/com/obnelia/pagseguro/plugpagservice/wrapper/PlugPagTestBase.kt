/*
 * Gives each Robolectric test the application, a newly installed stub payment service and a
 * PlugPag built on that application. It adds helpers to activate, pay, wait on callbacks and swap
 * out the service. The stub's install makes bindService connect directly, so PlugPag's synchronous
 * calls can wait on the test thread. replaceService leaves that setting alone and only swaps the
 * binder behind both component names. After each test the shared print listener is cleared, so no
 * listener carries over into the next test.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.app.Application
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Messenger
import br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.receivers.PlugPagPrintActionReceiver
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * PlugPag on the application, bound to the stand-in payment service of stubs/.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PlugPagTestBase {
    protected lateinit var app: Application
    protected lateinit var service: PlugPagService
    protected lateinit var plugPag: PlugPag

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // A new stub for each test, so its activation, transactions and lastRequest all start
        // empty.
        service = PlugPagService.install(app)
        // Created after install, so that the component names already point at this test's service
        // when PlugPag binds.
        plugPag = PlugPag(app)
    }

    @After
    fun forgetPrintListener() {
        // printListener is reached through the receiver's class, not an instance, so it is shared
        // and would outlive the test.
        PlugPagPrintActionReceiver.printListener = null
    }

    /**
     * The stub activates on any non-blank code, and deactivation must send this same code.
     */
    protected fun activate() = plugPag.initializeAndActivatePinpad(PlugPagActivationData(ACTIVATION_CODE))

    /**
     * Credit payment. With printReceipt false the stub answers at once instead of offering a print
     * action.
     */
    protected fun pay(amount: Int = 1500, printReceipt: Boolean = false) =
        plugPag.doPayment(PlugPagPaymentData(PlugPag.TYPE_CREDITO, amount, printReceipt = printReceipt))

    /**
     * start receives the future to complete from a callback. get waits at most 5 seconds, throws
     * TimeoutException if nothing arrives, and wraps a completeExceptionally in
     * ExecutionException.
     */
    protected fun <T> awaitResult(start: (CompletableFuture<T>) -> Unit): T =
        CompletableFuture<T>().also(start).get(5, TimeUnit.SECONDS)

    /**
     * Puts [handle] in the place of the stand-in, for both of the service's components.
     */
    protected fun replaceService(handle: (Message) -> Unit) {
        // A thread of its own, so that replies come from off the test thread while PlugPag waits
        // on it.
        val looper = HandlerThread("replacement").apply { start() }.looper
        val messenger = Messenger(Handler(looper) { handle(it); true })
        // Both names are rebound, as install does for the stub, so whichever component PlugPag
        // binds reaches the replacement.
        for (className in listOf(PlugPag.SERVICE_CLASS_NAME, PlugPag.SERVICE_PERMISSION_CLASS_NAME)) {
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(PlugPag.SERVICE_PACKAGE_NAME, className), messenger.binder
            )
        }
    }

    /**
     * Sends a new Message that carries only data; its what and replyTo stay unset.
     */
    protected fun Messenger.reply(data: Bundle) = send(Message.obtain().apply { this.data = data })

    /**
     * Records the events it gets and the result, [approved] or refused.
     */
    protected class PaymentRecorder : PlugPagPaymentListener {
        // Only messages, in arrival order; the event codes are dropped.
        val events = mutableListOf<String?>()
        var approved = false
        private val outcome = CompletableFuture<PlugPagTransactionResult>()
        override fun onEvent(eventCode: Int, message: String?) { events += message }
        // complete returns true only for the first result, so approved stays false if an error
        // completed the future first.
        override fun onSuccess(result: PlugPagTransactionResult) { approved = outcome.complete(result) }
        override fun onError(result: PlugPagTransactionResult) { outcome.complete(result) }
        fun await(): PlugPagTransactionResult = outcome.get(5, TimeUnit.SECONDS)
    }

    companion object {
        const val ACTIVATION_CODE = "403938"
    }
}
