/*
 * Runs each PlugPag operation end to end on Robolectric against the service object from
 * PlugPagTestBase. Each test checks both the answer and what the service received, through
 * service.lastRequest. awaitResult turns async calls into values by handing each block a
 * CompletableFuture for its listener to complete. Operations that print a receipt make the service
 * offer a print action through PlugPagPrintActionReceiver. The helpers keep the main looper idling
 * so that broadcast is handled, then answer the offer so the blocked operation can finish. Many
 * tests call activate first.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.os.Looper
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.NFC_RET_OK
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.NO_TRANSACTION_DATA
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.RET_OK
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * One test a job of PlugPag, through the stand-in service.
 */
class PlugPagJobsTest : PlugPagTestBase() {

    /**
     * Records the message of each progress event, then completes the future with the approval flag
     * and the event list. The list is shared, not copied, so events that arrive after completion
     * still show up in it.
     */
    private class ActivationRecorder(private val outcome: CompletableFuture<Pair<Boolean, List<String?>>>) :
        PlugPagActivationListener {
        val events = mutableListOf<String?>()
        override fun onEvent(eventCode: Int, message: String?) { events += message }
        override fun onSuccess(result: PlugPagInitializationResult) { outcome.complete(true to events) }
        override fun onError(result: PlugPagInitializationResult) { outcome.complete(false to events) }
    }

    @Test
    fun checksThePermission() {
        assertTrue(plugPag.checkPermissionPlugPagService())
    }

    @Test
    fun activatesWithItsProgressEvents() {
        val (approved, events) = awaitResult {
            plugPag.doAsyncInitializeAndActivatePinpad(PlugPagActivationData(ACTIVATION_CODE), ActivationRecorder(it))
        }
        assertTrue(approved)
        // Passes only if at least one progress event reached the recorder before this check runs.
        assertTrue(events.isNotEmpty())
        assertTrue(plugPag.isAuthenticated())
    }

    @Test
    fun deactivates() {
        activate()
        // Deactivation reports through the same activation listener. Afterwards isAuthenticated
        // turns false.
        val (approved, _) = awaitResult {
            plugPag.asyncDeactivate(PlugPagActivationData(ACTIVATION_CODE), ActivationRecorder(it))
        }
        assertTrue(approved)
        assertFalse(plugPag.isAuthenticated())
    }

    @Test
    fun reportsAndInvalidatesTheAuthentication() {
        // Starts unauthenticated, because this test has not called activate yet.
        assertFalse(plugPag.isAuthenticated())
        activate()
        assertTrue(plugPag.isAuthenticated())
        // invalidateAuthentication on its own, without deactivating, makes isAuthenticated false.
        plugPag.invalidateAuthentication()
        assertFalse(plugPag.isAuthenticated())
    }

    /**
     * Starts a payment whose receipt the service offers to the print-action listener, and waits
     * for that offer.
     */
    private fun payAwaitingPrintAction(actions: MutableList<Int>): PaymentRecorder {
        activate()
        // The listener must be set before paying. Otherwise the offer reaches no one, and
        // awaitTheOffer loops forever because its ended check defaults to false.
        assertEquals(PlugPagExtras.RESULT_OK, plugPag.setPrintActionListener { actions += it }.result)
        val recorder = PaymentRecorder()
        // printReceipt = true asks for a receipt, and the service offers the printing of that
        // receipt as a print action.
        plugPag.doAsyncPayment(PlugPagPaymentData(PlugPag.TYPE_CREDITO, 1500, printReceipt = true), recorder)
        // Returns as soon as the offer is recorded, while the payment is still waiting for its
        // answer.
        awaitTheOffer(actions)
        return recorder
    }

    private fun awaitTheOffer(actions: List<Int>, ended: () -> Boolean = { false }) {
        // Each pass idles the main looper so queued broadcasts are handled, then sleeps 10 ms so
        // the service threads can progress. ended stops the loop when the operation finishes
        // without any offer.
        while (actions.isEmpty() && !ended()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Runs [operation] on a worker thread, through a PlugPag that has made no payment, and answers
     * the print action that the service offers for its receipt.
     */
    private fun <T> answeringThePrintAction(operation: () -> T): T {
        val actions = mutableListOf<Int>()
        // Reassigns the shared field, so the rest of the calling test keeps using this new
        // instance.
        plugPag = PlugPag(app)
        plugPag.setPrintActionListener { actions += it }
        // Runs on a worker thread because the operation blocks until its answer, while this thread
        // has to keep the main looper running.
        val outcome = CompletableFuture.supplyAsync(operation)
        awaitTheOffer(actions, outcome::isDone)
        // Sent even when the operation ended with no offer. If the operation is still stuck, the
        // 5-second get fails the test with a TimeoutException.
        plugPag.doPrintAction(PlugPagExtras.PRINT_ACTION_NOTHING, null)
        return outcome.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun isBusyWhileAPaymentWaitsForItsPrintAction() {
        assertFalse(plugPag.isServiceBusy())
        val payment = payAwaitingPrintAction(mutableListOf())
        // isServiceBusy stays true from the offer until the print action is answered and the
        // payment has ended.
        assertTrue(plugPag.isServiceBusy())
        plugPag.doPrintAction(PlugPagExtras.PRINT_ACTION_NOTHING, null)
        // Waits for the payment to end before checking that the service is free again.
        payment.await()
        assertFalse(plugPag.isServiceBusy())
    }

    @Test
    fun calculatesInstallmentsOfTheAmountSent() {
        // 12 options come back. 100.00 split into 4 is 25,00, so index 3 holds the
        // four-installment line.
        val installments = plugPag.calculateInstallments("100.00")
        assertEquals(12, installments.size)
        assertEquals("4x R$ 25,00", installments[3])
        // With buyer-paid installments, the first entry is 1 installment of 10000 with a total of
        // 10000, which is the amount without its decimal point. From two installments on, the
        // total is larger.
        val withInterest = plugPag.calculateInstallments("100.00", PlugPag.INSTALLMENT_TYPE_PARC_COMPRADOR)
        assertEquals(PlugPagInstallment(1, 10000, 10000), withInterest[0])
        assertTrue(withInterest[1].total > 10000)
        // With a comma instead of a dot, the answer is an empty array. The get limits the wait to
        // 5 seconds.
        val notANumber = CompletableFuture.supplyAsync { plugPag.calculateInstallments("100,00") }
        assertEquals(0, notANumber.get(5, TimeUnit.SECONDS).size)
    }

    @Test
    fun paysWithListenersAndLayout() {
        activate()
        val events = mutableListOf<Int>()
        val printed = CompletableFuture<PlugPagPrintResult>()
        plugPag.setEventListener { code, _ -> events += code }
        plugPag.setPrinterListener(printerListener(printed))
        // The layout's title is sent with the payment request; the last assert reads it there.
        plugPag.setPlugPagCustomPrinterLayout(PlugPagCustomPrinterLayout(title = "Via do cliente"))

        // The amount 2590, the payment type and PEDIDO7 all come back unchanged in the result.
        val result = plugPag.doPayment(PlugPagPaymentData(PlugPag.TYPE_DEBITO, 2590, userReference = "PEDIDO7", printReceipt = true))

        assertEquals(RET_OK, result.result)
        assertEquals(2590, result.amount)
        assertEquals(PlugPag.TYPE_DEBITO, result.paymentType)
        assertEquals("PEDIDO7", result.userReference)
        assertTrue(events.isNotEmpty())
        // The print result arrives through printerListener, separately from the payment answer, so
        // the test waits for it.
        assertEquals(RET_OK, printed.get(5, TimeUnit.SECONDS).result)
        assertEquals("Via do cliente", service.lastRequest.getString(PlugPagExtras.PP_PRINTER_DIALOG_TITLE_TEXT))
    }

    @Test
    fun voidsThePayment() {
        activate()
        val payment = pay()
        // Voiding the only approved payment leaves none, so getLastApprovedTransaction then
        // answers NO_TRANSACTION_DATA.
        val void = plugPag.voidPayment(PlugPagVoidData(payment.transactionCode!!, payment.transactionId!!))
        assertEquals(RET_OK, void.result)
        assertEquals(payment.transactionCode, void.transactionCode)
        assertEquals(NO_TRANSACTION_DATA, plugPag.getLastApprovedTransaction().result)

        val printed = pay()
        // With printReceipt set, the void blocks on a print-action offer, so it runs through
        // answeringThePrintAction.
        val printedVoid = answeringThePrintAction {
            plugPag.voidPayment(PlugPagVoidData(printed.transactionCode!!, printed.transactionId!!, printReceipt = true))
        }
        assertEquals(RET_OK, printedVoid.result)
    }

    @Test
    fun readsTheLastApprovedTransaction() {
        activate()
        pay(1000)
        val last = pay(2000)
        // Of the two payments, the later one (2000) is the one reported.
        val read = awaitResult<PlugPagTransactionResult> {
            plugPag.asyncGetLastApprovedTransaction(object : PlugPagLastTransactionListener {
                override fun onRequestedLastTransaction(result: PlugPagTransactionResult) { it.complete(result) }
                override fun onError(result: PlugPagTransactionResult) { it.completeExceptionally(AssertionError(result)) }
            })
        }
        assertEquals(last.transactionCode, read.transactionCode)
        assertEquals(2000, read.amount)
    }

    @Test
    fun readsTheCardData() {
        activate()
        val card = plugPag.getCardData()
        assertEquals(RET_OK, card.result)
        // The bin of the card data has six characters.
        assertEquals(6, card.bin!!.length)
    }

    @Test
    fun aborts() {
        val requested = awaitResult<Boolean> {
            plugPag.asyncAbort(object : PlugPagAbortListener {
                override fun onAbortRequested(abortRequested: Boolean) { it.complete(abortRequested) }
                override fun onError(errorMessage: String) { it.completeExceptionally(AssertionError(errorMessage)) }
            })
        }
        assertTrue(requested)
    }

    @Test
    fun offersThePrintActionAndTakesTheAnswer() {
        val actions = mutableListOf<Int>()
        val printed = CompletableFuture<PlugPagPrintResult>()
        plugPag.setPrinterListener(printerListener(printed))
        val payment = payAwaitingPrintAction(actions)
        // Exactly one offer, SHOW_POPUP, has arrived, and nothing is printed until the app answers
        // it.
        assertEquals(listOf(PlugPagExtras.PRINT_ACTION_SHOW_POPUP), actions)
        assertFalse(printed.isDone)

        // Answering with SMS and a number makes the print result's message contain that number.
        plugPag.doPrintAction(PlugPagExtras.PRINT_ACTION_SMS, "11999990000")
        assertTrue(printed.get(5, TimeUnit.SECONDS).message!!.contains("11999990000"))
        // approved short-circuits the check, so await is called only if the payment had not
        // already reported success.
        assertTrue(payment.approved || payment.await().result == RET_OK)
    }

    @Test
    fun reprintsTheReceipts() {
        activate()
        // Before any payment, there is nothing to reprint.
        assertEquals(NO_TRANSACTION_DATA, plugPag.reprintCustomerReceipt().result)
        val code = pay().transactionCode!!
        // Both the sync reprint and the async one, which reports through the printer listener,
        // name the code of the last payment in their message.
        assertTrue(plugPag.reprintStablishmentReceipt().message!!.contains(code))
        val reprinted = awaitResult<PlugPagPrintResult> { plugPag.asyncReprintCustomerReceipt(printerListener(it)) }
        assertTrue(reprinted.message!!.contains(code))
    }

    @Test
    fun answersTheCapabilities() {
        // PIX is supported and QRCODE is not. REFUND is supported in general but not in
        // MODE_PARTIAL_PAY, while PAYMENT is supported in that mode.
        assertTrue(plugPag.hasCapability(PlugPag.TYPE_PIX))
        assertFalse(plugPag.hasCapability(PlugPag.TYPE_QRCODE))
        assertTrue(plugPag.hasSoftwareCapability(PlugPagCommand.OPERATION_REFUND.value()))
        assertTrue(plugPag.hasSoftwareCapability(PlugPagCommand.OPERATION_PAYMENT.value(), PlugPag.MODE_PARTIAL_PAY))
        assertFalse(plugPag.hasSoftwareCapability(PlugPagCommand.OPERATION_REFUND.value(), PlugPag.MODE_PARTIAL_PAY))
    }

    @Test
    fun sendsTheReceiptBySMS() {
        activate()
        val code = pay().transactionCode!!
        // The transaction code of the payment goes into the request under TRANSACTION_CODE.
        assertTrue(plugPag.sendReceiptSMS(PlugPagReceiptSMSData("11999990000", code)))
        assertEquals(code, service.lastRequest.getString(PlugPagExtras.TRANSACTION_CODE))
    }

    @Test
    fun setsTheProfileAndReadsTheUserData() {
        // setUserProfile works before activation, and the request carries the app's own package
        // name.
        assertTrue(plugPag.setUserProfile(PlugPagUserProfile("ADMIN")))
        assertEquals(app.packageName, service.lastRequest.getString(PlugPagExtras.PP_PACKAGE_NAME))
        activate()
        // The nickname contains the activation code, which ties the data to this activation.
        assertEquals("Loja $ACTIVATION_CODE", plugPag.getUserData().nickName)
        // getUserData leaves its binding open until PlugPag.unbindService releases it.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        plugPag.unbindService()
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun pagesTheTransactionHistory() {
        activate()
        // Eleven payments with amounts of 100 through 1100, while a page holds ten.
        val codes = (1..11).map { pay(it * 100).transactionCode }
        val first = plugPag.getTransactionsHistory(0)
        // Page 0 holds the ten newest, newest first; page 1 holds the one left over, which is the
        // oldest.
        assertEquals(10, first.size)
        assertEquals(codes.last(), first[0].transactionCode)
        assertEquals(listOf(codes.first()), plugPag.getTransactionsHistory(1).map { it.transactionCode })
    }

    @Test
    fun createsQueriesCancelsAndEffectuatesPreAuthorizations() {
        activate()
        val card = answeringThePrintAction {
            plugPag.doPreAutoCreate(PlugPagPreAutoData(5000, PlugPag.INSTALLMENT_TYPE_A_VISTA, 1, printReceipt = true))
        }
        assertEquals(PlugPag.TYPE_PREAUTO_CARD, card.paymentType)
        assertEquals(card.transactionCode, plugPag.getPreAutoData(null).transactionCode)

        // Amount 0 is refused with ERROR_TRANSACTION_CODE and leaves the pre-authorization open
        // for the next call.
        val nothing = plugPag.doEffectuatePreAuto(PlugPagEffectuatePreAutoData(0, card.transactionId!!, card.transactionCode!!))
        assertEquals(PlugPagExtras.ERROR_TRANSACTION_CODE, nothing.result)
        val effectuated = answeringThePrintAction {
            plugPag.doEffectuatePreAuto(
                PlugPagEffectuatePreAutoData(4000, card.transactionId!!, card.transactionCode!!, printReceipt = true)
            )
        }
        assertEquals(4000, effectuated.amount)
        // Once effectuated, the pre-authorization is no longer reported by getPreAutoData.
        assertEquals(NO_TRANSACTION_DATA, plugPag.getPreAutoData(null).result)

        val keyed = answeringThePrintAction {
            plugPag.doPreAutoCreate(PlugPagPreAutoKeyingData(
                3000, PlugPag.INSTALLMENT_TYPE_A_VISTA, 1, "5502090000001234", "123", "12/30", printReceipt = true
            ))
        }
        assertEquals(PlugPag.TYPE_PREAUTO_KEYED, keyed.paymentType)
        // Cancelling twice: the first call answers RET_OK, and the second finds nothing to cancel.
        assertEquals(RET_OK, plugPag.doPreAutoCancel(keyed.transactionId!!, keyed.transactionCode!!).result)
        assertEquals(NO_TRANSACTION_DATA, plugPag.doPreAutoCancel(keyed.transactionId!!, keyed.transactionCode!!).result)
    }

    @Test
    fun setsTheStyle() {
        assertTrue(plugPag.setStyleData(PlugPagStyleData(headBackgroundColor = "#003366")))
        // The colour is sent under STYLE_DATA_HEAD_BACKGROUND.
        assertEquals("#003366", service.lastRequest.getString(PlugPagExtras.STYLE_DATA_HEAD_BACKGROUND))
    }

    @Test
    fun startsTheOnboarding() {
        // startOnboarding starts a service rather than binding one, so it shows up in
        // nextStartedService.
        plugPag.startOnboarding()
        assertEquals(
            PlugPag.ONBOARDING_CLASS,
            shadowOf(app).nextStartedService.component!!.className
        )
    }

    @Test
    fun setsThePreferredNetwork() {
        // The value 2 is sent under PP_PREFERED_NETWORK.
        assertTrue(plugPag.setPreferedNetwork(2))
        assertEquals(2, service.lastRequest.getInt(PlugPagExtras.PP_PREFERED_NETWORK))
    }

    @Test
    fun reboots() {
        plugPag.reboot()
        // The service counts the reboot requests it receives, and one call gives one.
        assertEquals(1, service.reboots)
    }

    @Test
    fun printsAFile() {
        val file = File.createTempFile("receipt", ".bmp")
        val printed = CompletableFuture<PlugPagPrintResult>()
        plugPag.setPrinterListener(printerListener(printed))
        // An existing file with MIN_PRINTER_STEPS prints, and the printer listener's message names
        // the file.
        assertEquals(RET_OK, plugPag.printFromFile(PlugPagPrinterData(file.path, 4, PlugPag.MIN_PRINTER_STEPS)).result)
        assertTrue(printed.get(5, TimeUnit.SECONDS).message!!.contains(file.name))
        file.delete()
        // After the file is deleted, and with 70 steps, the same call answers RESULT_NOT_OK.
        assertEquals(PlugPagExtras.RESULT_NOT_OK, plugPag.printFromFile(PlugPagPrinterData(file.path, 4, 70)).result)
    }

    @Test
    fun writesReadsAndAbortsOnTheNFCCard() {
        // One slot, whose NFC_DATA entry holds the bytes to write.
        val data = arrayOf<Map<String, ByteArray>>(mapOf(PlugPagExtras.NFC_DATA to "slot 4".toByteArray()))
        assertEquals(NFC_RET_OK, plugPag.writeToNFCCard(PlugPagNearFieldCardData(4, 4, 20, data)).result)
        val read = awaitResult<PlugPagNFCResult> { plugPag.asyncReadNFC(PlugPagNearFieldCardData(4, 5, 20), nfcListener(it)) }
        // The read answers two slots, and the first holds the written bytes.
        assertArrayEquals("slot 4".toByteArray(), read.slots!![0][PlugPagExtras.NFC_DATA])
        assertEquals(2, read.slots!!.size)
        // getNFCInfos answers with the card type that was asked for.
        assertEquals(3, plugPag.getNFCInfos(3).cardType)
        assertEquals(NFC_RET_OK, plugPag.abortNFC().result)
    }

    @Test
    fun drivesTheNFCCardDirectly() {
        // The steps run in this sequence: start, detect, authenticate, write, read, wait for
        // removal, stop. The serialNumber and cid from detection are passed to the later steps.
        assertEquals(NFC_RET_OK, plugPag.startNFCCardDirectly())
        val card = plugPag.detectNfcCardDirectly(2, 10)
        assertEquals(NFC_RET_OK, card.result)
        val password = ByteArray(6) { -1 }
        assertEquals(NFC_RET_OK, plugPag.authNFCCardDirectly(PlugPagNFCAuth(2, 8, password), 10))
        assertEquals(NFC_RET_OK, plugPag.justAuthNfcDirectly(PlugPagNFCAuthDirectly(8, password, card.serialNumber!!)))
        assertEquals(NFC_RET_OK, plugPag.writeToNFCCardDirectly(PlugPagSimpleNFCData(8, 10, "direct".toByteArray())))
        val read = plugPag.readNFCCardDirectly(PlugPagSimpleNFCData(8, 10))
        assertArrayEquals("direct".toByteArray(), read.slots!![0][PlugPagExtras.NFC_DATA])
        assertEquals(NFC_RET_OK, plugPag.detectNfcRemoveDirectly(PlugPagNFCDetectRemoveCard(PlugPagNFCRemoveType.WAIT, card.cid)))
        assertEquals(NFC_RET_OK, plugPag.stopNFCCardDirectly())
    }

    @Test
    fun exchangesAnAPDUCommand() {
        val command = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00)
        val answer = awaitResult<PlugPagCmdExchangeResult> {
            plugPag.doAsyncApduCommand(command, 6, object : PlugPagAPDUCmdExchangeListener {
                override fun onSuccess(result: PlugPagCmdExchangeResult) { it.complete(result) }
                override fun onError(errorMessage: String) { it.completeExceptionally(AssertionError(errorMessage)) }
            })
        }
        // The answer repeats the four command bytes and appends two more.
        assertArrayEquals(command + byteArrayOf(0x90.toByte(), 0x00), answer.cmd)
    }

    @Test
    fun lightsTheLedAndBeeps() {
        assertEquals(NFC_RET_OK, plugPag.setLed(PlugPagLedData(1)))
        assertEquals(NFC_RET_OK, plugPag.beep(PlugPagBeepData(2000, 100)))
        // With 0 as the second value the beep answers RESULT_NOT_OK, while with 100 it answers
        // NFC_RET_OK.
        assertEquals(PlugPagExtras.RESULT_NOT_OK, plugPag.beep(PlugPagBeepData(2000, 0)))
    }

    @Test
    fun disposedCallsDoNotReport() {
        // Captures the reply Messenger of the payment request without answering, so the call stays
        // pending.
        val pending = CompletableFuture<android.os.Messenger>()
        replaceService { pending.complete(it.replyTo) }
        val recorder = PaymentRecorder()
        plugPag.doAsyncPayment(PlugPagPaymentData(PlugPag.TYPE_CREDITO, 1500), recorder)
        val replyTo = pending.get(5, TimeUnit.SECONDS)
        // Disposed before the answer arrives, so the late answer must not reach the recorder.
        plugPag.disposeSubscriber()
        replyTo.reply(android.os.Bundle().apply { putInt(PlugPagExtras.RESULT, RET_OK) })
        // The disposed call still ends its exchange: it unbinds once the answer came.
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 50 ms, for up to 5 seconds, until the binding is released.
        while (shadowOf(app).unboundServiceConnections.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        // Gives a late report 200 ms to arrive before checking that none did.
        Thread.sleep(200)
        assertFalse(recorder.approved)
    }

    /**
     * Completes the future with the print result on success and fails it on error, so print errors
     * surface as exceptions where the test waits.
     */
    private fun printerListener(outcome: CompletableFuture<PlugPagPrintResult>) = object : PlugPagPrinterListener {
        override fun onSuccess(result: PlugPagPrintResult) { outcome.complete(result) }
        override fun onError(result: PlugPagPrintResult) { outcome.completeExceptionally(AssertionError(result)) }
    }

    /**
     * Completes on success and fails the future on error, so an NFC error surfaces where the test
     * waits.
     */
    private fun nfcListener(outcome: CompletableFuture<PlugPagNFCResult>) = object : PlugPagNFCListener {
        override fun onSuccess(result: PlugPagNFCResult) { outcome.complete(result) }
        override fun onError(result: PlugPagNFCResult) { outcome.completeExceptionally(AssertionError(result)) }
    }
}
