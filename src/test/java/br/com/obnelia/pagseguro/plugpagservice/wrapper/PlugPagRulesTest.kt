/*
 * Checks how PlugPag behaves when the bound service answers with an error, never answers, or
 * cannot be bound, and also checks some rules about listeners and print actions. Before each test,
 * the base class gives it a new PlugPag bound to the stub service. Failure tests call
 * replaceService, which rebinds both component names to a handler that replies as the test
 * chooses. Tests that need an activated terminal call activate() first. The receiver test depends
 * on the base class clearing the shared print listener after each test.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The rules and error paths that PlugPag's jobs rest on.
 */
class PlugPagRulesTest : PlugPagTestBase() {

    /**
     * Replies to every message, whatever its command, with the error code and message as strings.
     * The tests expect PlugPag to pass these two values on as the exception's errorCode and
     * message.
     */
    private fun answerEveryRequestWithAnError() = replaceService {
        it.replyTo.reply(Bundle().apply {
            putString(PlugPagExtras.ERROR_CODE, PlugPag.AUTHENTICATION_FAILED.toString())
            putString(PlugPagExtras.ERROR_MESSAGE, "Falha")
        })
    }

    @Test
    fun serviceErrorsAreThrownAsPlugPagException() {
        answerEveryRequestWithAnError()
        // Bound references and lambdas are mixed as zero-argument functions, so one loop can call
        // each of them against the same error reply.
        val calls = listOf(
            plugPag::isAuthenticated,
            plugPag::isServiceBusy,
            { plugPag.sendReceiptSMS(PlugPagReceiptSMSData("11999990000", "0000000001")) },
            { plugPag.setUserProfile(PlugPagUserProfile("ADMIN")) },
            { plugPag.setStyleData(PlugPagStyleData(lineColor = "#000000")) },
            { plugPag.hasCapability(PlugPag.TYPE_CREDITO) },
            plugPag::getUserData,
            { plugPag.setPreferedNetwork(1) },
            plugPag::reboot,
            { plugPag.setLed(PlugPagLedData(1)) }
        )
        for (call in calls) {
            // The reply carries only the error fields and no RESULT key, so these two fields alone
            // must make each call throw.
            val error = assertThrows(PlugPagException::class.java) { call() }
            assertEquals("Falha", error.message)
            assertEquals(PlugPag.AUTHENTICATION_FAILED.toString(), error.errorCode)
        }
    }

    @Test
    fun wrapperCallsTurnAnyFailureIntoPlugPagException() {
        // Robolectric now makes every bindService call throw. setLed is expected to wrap this
        // failure, which happens before any message is sent, and to keep it as the cause.
        shadowOf(app).setThrowInBindService(SecurityException("sem permissão"))
        val error = assertThrows(PlugPagException::class.java) { plugPag.setLed(PlugPagLedData(1)) }
        assertTrue(error.cause is SecurityException)
    }

    @Test
    fun noSoftwareCapabilityWhenNoAnswerComesInTime() {
        // This handler never replies. The call must still return false rather than block forever.
        replaceService { }
        assertFalse(plugPag.hasSoftwareCapability(PlugPagCommand.OPERATION_PAYMENT.value()))
    }

    @Test
    fun doPrintActionBeforeAnyPaymentSendsNothing() {
        val received = mutableListOf<Int>()
        replaceService {
            // Records each command, on the replacement's own thread, before it replies.
            received += it.what
            it.replyTo.reply(Bundle().apply { putBoolean(PlugPagExtras.RESULT, false) })
        }
        plugPag.doPrintAction(PlugPagExtras.PRINT_ACTION_PRINT, null)
        // This call is used as a marker. Its reply is sent only after its command is recorded, so
        // once it returns, a list holding only its command shows that doPrintAction sent nothing.
        plugPag.isServiceBusy()
        assertEquals(listOf(PlugPagCommand.OPERATION_SERVICE_BUSY.value()), received)
    }

    @Test
    fun unbindServiceNeverThrows() {
        // Unbinding before anything was bound must not throw either.
        plugPag.unbindService()
        activate()
        pay()
        // Robolectric now throws IllegalArgumentException from unbindService, so the test passes
        // only if PlugPag swallows it.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        plugPag.unbindService()
    }

    @Test
    fun theListenerOfAnAsyncCallWinsOverTheOneSet() {
        activate()
        val setEvents = mutableListOf<Int>()
        plugPag.setEventListener { code, _ -> setEvents += code }
        val recorder = PaymentRecorder()
        // The recorder passed here is expected to get the payment's events, and the listener set
        // above is expected to get none.
        plugPag.doAsyncPayment(PlugPagPaymentData(PlugPag.TYPE_CREDITO, 1500), recorder)
        // Blocks until onSuccess or onError completes the recorder's future, for at most 5
        // seconds.
        recorder.await()
        assertTrue(recorder.events.isNotEmpty())
        assertTrue(setEvents.isEmpty())
    }

    @Test
    fun theDefaultPrinterLayoutReachesTheService() {
        activate()
        pay()
        // No printer layout was given, so the key is present with a null value: the default
        // layout's fields are expected to be sent even when they are empty.
        assertTrue(service.lastRequest.containsKey(PlugPagExtras.PP_PRINTER_DIALOG_TITLE_TEXT))
        assertNull(service.lastRequest.getString(PlugPagExtras.PP_PRINTER_DIALOG_TITLE_TEXT))
    }

    @Test
    fun asyncListenersGetTheErrorsOfRefusedCalls() {
        val refused = PaymentRecorder()
        // There was no activation, so the stub's authentication check answers with
        // AUTHENTICATION_FAILED, which must reach onError.
        plugPag.doAsyncPayment(PlugPagPaymentData(PlugPag.TYPE_CREDITO, 1500), refused)
        assertEquals(PlugPag.AUTHENTICATION_FAILED, refused.await().result)
        assertFalse(refused.approved)

        answerEveryRequestWithAnError()
        val message = awaitResult<String> {
            plugPag.asyncIsAuthenticated(object : PlugPagIsActivatedListener {
                // An answer through onIsActivated fails the future, so only onError can yield the
                // String that is awaited.
                override fun onIsActivated(isActivated: Boolean) { it.completeExceptionally(AssertionError(isActivated)) }
                override fun onError(errorMessage: String) { it.complete(errorMessage) }
            })
        }
        assertEquals("Falha", message)
    }

    @Test
    fun theReceiverHandsPrintActionsToTheListenerSet() {
        val actions = mutableListOf<Int>()
        // Addressed to this app's package so that the registered receiver gets it. It carries
        // PRINT where the stub's own broadcast carries SHOW_POPUP.
        val broadcast = Intent(PlugPagExtras.ACTION_SET_PRINT_ACTION).setPackage(app.packageName)
            .putExtra(PlugPagExtras.ACTION_SET_PRINT_ACTION, PlugPagExtras.PRINT_ACTION_PRINT)
        plugPag.setPrintActionListener { actions += it }
        // Setting a listener must also tell the service, with SET, that the app takes print
        // actions.
        assertEquals(PlugPagExtras.PRINT_ACTION_SET, service.lastRequest.getInt(PlugPagExtras.ACTION_SET_PRINT_ACTION))
        app.sendBroadcast(broadcast)
        // Robolectric delivers the broadcast on the main looper, so the looper is idled to run the
        // receiver before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PlugPagExtras.PRINT_ACTION_PRINT), actions)

        plugPag.setPrintActionListener(null)
        // Clearing the listener sends ERASE. The same broadcast afterwards reaches no listener, so
        // the count stays at one.
        assertEquals(PlugPagExtras.PRINT_ACTION_ERASE, service.lastRequest.getInt(PlugPagExtras.ACTION_SET_PRINT_ACTION))
        app.sendBroadcast(broadcast)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, actions.size)
    }
}
