/*
 * Declares the whole app-facing surface of PlugPag as abstract members, so one concrete class has
 * to supply activation, installments, payments, voids, pre-authorizations, receipts, capability
 * checks, device settings, NFC and raw card commands. Many operations come twice: a blocking form
 * that returns a result object, and a form named async that returns nothing and hands the outcome
 * to a listener instead. The set* members take listeners, layouts and styles rather than doing an
 * operation themselves.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResultDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener

/**
 * Everything that [PlugPag] offers to an app.
 */
abstract class BasePlugPag {
    abstract fun checkPermissionPlugPagService(): Boolean
    /**
     * Takes the activation code and answers with a PlugPagInitializationResult. deactivate takes
     * the same data, and the two async forms share PlugPagActivationListener.
     */
    abstract fun initializeAndActivatePinpad(activationData: PlugPagActivationData): PlugPagInitializationResult
    abstract fun doAsyncInitializeAndActivatePinpad(activationData: PlugPagActivationData, listener: PlugPagActivationListener)
    abstract fun deactivate(activationData: PlugPagActivationData): PlugPagInitializationResult
    abstract fun asyncDeactivate(activationData: PlugPagActivationData, listener: PlugPagActivationListener)
    abstract fun invalidateAuthentication()
    abstract fun isAuthenticated(): Boolean
    abstract fun asyncIsAuthenticated(isActivatedListener: PlugPagIsActivatedListener)
    abstract fun isServiceBusy(): Boolean
    /**
     * The sale value is a decimal string, as in the example's "150.00", and the answer is an array
     * of display strings. The overload below adds an installment type and returns structured
     * PlugPagInstallment values in cents instead. Only this string form has an async twin.
     */
    abstract fun calculateInstallments(saleValue: String): Array<String>
    abstract fun calculateInstallments(saleValue: String, installmentType: Int): List<PlugPagInstallment>
    abstract fun asyncCalculateInstallments(saleValue: String, listener: PlugPagInstallmentsListener)
    /**
     * paymentData.amount is in cents. The transactionCode and transactionId of the answer are the
     * two values that PlugPagVoidData needs to void the sale, as the example does.
     */
    abstract fun doPayment(paymentData: PlugPagPaymentData): PlugPagTransactionResult
    abstract fun doAsyncPayment(paymentData: PlugPagPaymentData, listener: PlugPagPaymentListener)
    abstract fun voidPayment(voidData: PlugPagVoidData): PlugPagTransactionResult
    abstract fun doAsyncVoidPayment(voidData: PlugPagVoidData, listener: PlugPagPaymentListener)
    /**
     * The example reads this result's transactionCode and transactionId right after a payment to
     * build the void request.
     */
    abstract fun getLastApprovedTransaction(): PlugPagTransactionResult
    abstract fun asyncGetLastApprovedTransaction(listener: PlugPagLastTransactionListener)
    abstract fun getCardData(): PlugPagCardInfoResult
    abstract fun unbindService()
    abstract fun abort(): PlugPagAbortResult
    abstract fun asyncAbort(listener: PlugPagAbortListener)
    /**
     * Returns a PlugPagPrintActionResult. doPrintAction then takes an action code and an optional
     * phone number.
     */
    abstract fun setPrintActionListener(printListener: PlugPagPrintActionListener?): PlugPagPrintActionResult
    abstract fun doPrintAction(action: Int, phoneNumber: String?)
    abstract fun reprintCustomerReceipt(): PlugPagPrintResult
    abstract fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener)
    abstract fun reprintStablishmentReceipt(): PlugPagPrintResult
    abstract fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener)
    abstract fun setEventListener(listener: PlugPagEventListener)
    abstract fun setPrinterListener(listener: PlugPagPrinterListener)
    abstract fun setPlugPagCustomPrinterLayout(plugPagCustomPrinterLayout: PlugPagCustomPrinterLayout)
    abstract fun hasCapability(capability: Int): Boolean
    abstract fun hasSoftwareCapability(operation: Int): Boolean
    abstract fun hasSoftwareCapability(operation: Int, mode: Int): Boolean
    /**
     * PlugPagAsyncMethods has a method of the same name that clears its subscriptions, so that
     * pending async calls no longer report.
     */
    abstract fun disposeSubscriber()
    abstract fun sendReceiptSMS(smsData: PlugPagReceiptSMSData): Boolean
    abstract fun setUserProfile(userProfile: PlugPagUserProfile): Boolean
    /**
     * Pages of ServiceTransactionHistory entries, each with its amount in cents.
     */
    abstract fun getTransactionsHistory(page: Int): List<ServiceTransactionHistory>
    /**
     * The first overload takes card-present data. The second takes a keyed PAN, security code and
     * expiration date. getPreAutoData accepts null for its query.
     */
    abstract fun doPreAutoCreate(plugPagPreAutoData: PlugPagPreAutoData): PlugPagTransactionResult
    abstract fun doPreAutoCreate(preAutoData: PlugPagPreAutoKeyingData): PlugPagTransactionResult
    abstract fun getPreAutoData(plugPagPreAutoQueryData: PlugPagPreAutoQueryData?): PlugPagTransactionResult
    /**
     * Takes transactionId before transactionCode, which is the reverse of the PlugPagVoidData
     * constructor's order, so positional arguments must not be swapped.
     */
    abstract fun doPreAutoCancel(transactionId: String, transactionCode: String): PlugPagTransactionResult
    abstract fun doEffectuatePreAuto(paymentData: PlugPagEffectuatePreAutoData): PlugPagTransactionResult
    abstract fun setStyleData(styleData: PlugPagStyleData): Boolean
    abstract fun startOnboarding()
    abstract fun setPreferedNetwork(preferedNetwork: Int): Boolean
    abstract fun reboot()
    abstract fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult
    abstract fun getUserData(): PlugPagUserDataResult
    /**
     * setLed and beep answer with a bare Int code rather than a result object.
     */
    abstract fun setLed(ledData: PlugPagLedData): Int
    abstract fun beep(beepData: PlugPagBeepData): Int
    /**
     * Reads or writes the slots from startSlot to endSlot. On a write, the bytes come from
     * cardData.slots, and on a read they return in PlugPagNFCResult.slots.
     */
    abstract fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult
    abstract fun asyncReadNFC(cardData: PlugPagNearFieldCardData, listener: PlugPagNFCListener)
    abstract fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult
    abstract fun asyncWriteNFC(cardData: PlugPagNearFieldCardData, listener: PlugPagNFCListener)
    abstract fun abortNFC(): PlugPagNFCResult
    abstract fun asyncAbortNFC(listener: PlugPagAbortListener)
    abstract fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult
    /**
     * The Directly group works one step at a time: start the reader, detect a card, authenticate a
     * slot, then read or write one PlugPagSimpleNFCData slot and stop. All of these return Int
     * codes except detect and read.
     */
    abstract fun startNFCCardDirectly(): Int
    abstract fun stopNFCCardDirectly(): Int
    abstract fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly
    abstract fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int
    abstract fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int
    abstract fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int
    abstract fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult
    abstract fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int
    /**
     * Sends raw command bytes with dataLength. The card's response bytes come back in
     * PlugPagCmdExchangeResult.cmd.
     */
    abstract fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult
    abstract fun doAsyncApduCommand(command: ByteArray, dataLength: Int, listener: PlugPagAPDUCmdExchangeListener)
}
