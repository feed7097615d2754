/*
 * Exposes the payment terminal service to an app through one class. Most operations build an
 * explicit Intent aimed at a fixed service component, attach the app's identification and the
 * request data, wrap it in a message carrying a command code, and bind a connection object that
 * sends it and collects the reply. Each such call binds, waits in await, unbinds and only then
 * reads the connection's result, so the calling thread blocks until await returns. NFC, file
 * printing, user data, network and system calls are handed to wrapper objects created once per
 * instance, and async variants pass the matching blocking method by reference to
 * PlugPagAsyncMethods. Listeners and a custom printer layout stored on the instance are read by
 * later operations.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.RemoteException
import br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.extensions.safeStartService
import br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag.PlugPagAsyncMethods
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResultDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putCapabilityMode
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPage
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPreAutoCancelData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPreAutoEffectuateData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPrintAction
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.buildMessage
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.PreferredNetwork
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.network.IWrapperNetwork
import br.com.obnelia.pagseguro.plugpagservice.wrapper.network.WrapperNetworkFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc.IWrapperNFC
import br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc.WrapperNFCFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.printer.IWrapperPrinter
import br.com.obnelia.pagseguro.plugpagservice.wrapper.printer.PlugPagServicePrinter
import br.com.obnelia.pagseguro.plugpagservice.wrapper.printer.WrapperPrinterFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.receivers.PlugPagPrintActionReceiver
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.AbortServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.ActivationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.CardDataServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.InstallmentCalculationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.InstallmentCalculationWithTotalAmountServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.InvalidateAuthenticationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PaymentServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PermissionServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PrinterServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.QueryTransactionServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SetPrintActionListenerServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SimpleServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.TransactionResultListServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.VoidPaymentServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.system.IWrapperSystem
import br.com.obnelia.pagseguro.plugpagservice.wrapper.system.WrapperSystemFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.IWrapperUserProfile
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.PlugPagServiceUserProfile
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.WrapperUserProfileFactory

/**
 * Classe Principal do Wrapper.
 * São expostos os métodos principais para a utilização de todas as funcionalidades do serviço de pagamento.
 */
open class PlugPag @Throws(PackageManager.NameNotFoundException::class) constructor(
    protected val context: Context
) : BasePlugPag() {

    /**
     * Shared by every instance and usable without one; createServiceIntent here is where the
     * target component of each bound call in this class is chosen.
     */
    companion object {

        /**
         * Package and class used as the defaults of createServiceIntent, so every bound call below
         * goes to this component unless it overrides one of them, as checkPermissionPlugPagService
         * does with the class.
         */
        const val SERVICE_PACKAGE_NAME = "br.com.obnelia.pagseguro.plugpagservice"
        const val SERVICE_CLASS_NAME = "br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService"
        const val INSTALLMENT_TYPE_A_VISTA = 1
        const val INSTALLMENT_TYPE_PARC_VENDEDOR = 2
        const val INSTALLMENT_TYPE_PARC_COMPRADOR = 3
        /**
         * The general success value is 0, while NFC_RET_OK below is 1, so the two success checks
         * aren't interchangeable.
         */
        const val RET_OK = 0
        const val NFC_RET_OK = 1
        const val VOID_PAYMENT = 1
        const val VOID_QRCODE = 2
        /**
         * These named failures are negative, in the same sign range as the private
         * UNKNOWN_ERROR_CODE (-9999) further down.
         */
        const val NO_TRANSACTION_DATA = -1018
        const val COMMUNICATION_ERROR = -1019
        const val OPERATION_ABORTED = -1028
        const val AUTHENTICATION_FAILED = -1033
        const val NO_PRINTER_DEVICE = -1040

        //Tipos de transação
        const val TYPE_CREDITO = 1
        /**
         * Transaction type codes run consecutively from TYPE_CREDITO (1) to TYPE_PREAUTO_KEYED
         * (8); TYPE_QRCODE_CREDITO (7) and TYPE_PREAUTO_KEYED (8) come after TYPE_PIX (5), so a
         * check over 1..5 doesn't cover them.
         */
        const val TYPE_DEBITO = 2
        const val TYPE_VOUCHER = 3
        const val TYPE_QRCODE = 4
        const val TYPE_PIX = 5
        const val TYPE_PREAUTO_CARD = 6
        const val TYPE_QRCODE_CREDITO = 7
        const val TYPE_PREAUTO_KEYED = 8

        /**
         * Two error-code styles live side by side: numeric Int codes such as UNKNOWN_ERROR_CODE
         * and String codes such as ERROR_CODE_OK and PLUGPAG_UNKNOWN_ERROR_CODE. The private ones
         * can't be read outside this class.
         */
        private const val UNKNOWN_ERROR_MESSAGE = "Erro desconhecido"
        const val ERROR_CODE_OK = "0000"
        private const val UNKNOWN_ERROR_CODE = -9999
        private const val PLUGPAG_UNKNOWN_ERROR_CODE = "PP9999"

        const val MODE_PARTIAL_PAY = 1001

        const val PLUGPAG_PRE_PRINTING = 0
        const val PLUGPAG_ASYNC_CONFIRMATION = 1
        const val PLUGPAG_ASYNC_METRICS = 2
        const val PLUGPAG_CDCVM = 3

        const val MIN_PRINTER_STEPS = 70

        const val ACTION_CHECK_PERMISSION = "br.com.obnelia.pagseguro.PERMISSIONS"
        const val ACTION_PRE_OPERATION = "br.com.obnelia.pagseguro.PLUG_PAG_PRE_OPERATION_ACTION"
        const val ACTION_POST_OPERATION = "br.com.obnelia.pagseguro.PLUG_PAG_POST_OPERATION_ACTION"
        const val ACTION_UPDATE = "br.com.obnelia.pagseguro.PLUG_PAG_UPDATE_ACTION"

        /**
         * Read only by checkPermissionPlugPagService, which keeps the default package and replaces
         * just the class name.
         */
        const val SERVICE_PERMISSION_CLASS_NAME =
            "br.com.obnelia.pagseguro.plugpagservice.common.PermissionService"

        /**
         * Holds the same package value as SERVICE_PACKAGE_NAME; only the class differs, so a
         * smart-recharge intent goes to another component inside the same package.
         */
        internal const val SMART_RECHARGE_SERVICE_PACKAGE_NAME =
            "br.com.obnelia.pagseguro.plugpagservice"
        internal const val SMART_RECHARGE_SERVICE_CLASS_NAME =
            "br.com.obnelia.pagseguro.plugpagservice.mobilecarrier.SmartRechargeService"

        /**
         * Onboarding lives in a different package; startOnboarding starts this component instead
         * of binding to it.
         */
        const val ONBOARDING_PKG = "br.com.obnelia.pagseguro.onboarding"
        const val ONBOARDING_CLASS = "br.com.obnelia.pagseguro.onboarding.OnBoardingService"

        /**
         * Builds an explicit intent: setting component to a ComponentName names exactly one
         * package and class, and Android accepts only explicit intents for bindService. Callers
         * attach their extras to the returned intent.
         */
        fun createServiceIntent(
            packageName: String = SERVICE_PACKAGE_NAME,
            className: String = SERVICE_CLASS_NAME
        ): Intent =
            Intent().apply {
                component = ComponentName(packageName, className)
            }

        /**
         * Passes both arguments, so neither default of createServiceIntent applies.
         */
        internal fun createSmartRechargeServiceIntent(): Intent =
            createServiceIntent(SMART_RECHARGE_SERVICE_PACKAGE_NAME,
                SMART_RECHARGE_SERVICE_CLASS_NAME)

        /**
         * Private; startOnboarding is its only caller.
         */
        private fun createOnboardingServiceIntent(): Intent =
            createServiceIntent(ONBOARDING_PKG, ONBOARDING_CLASS)

    }

    /**
     * Built once from the context, attached to every intent and passed to each wrapper factory
     * below. Kotlin runs property initializers in declaration order, so it must stay above the
     * wrapper fields or they would receive null. Reassigning it later changes the intents but not
     * what the wrappers already received.
     */
    protected var appIdentification = PlugPagAppIdentification(context)

    /**
     * Defaults for calls that don't receive a listener of their own. Each connection captures the
     * value current when it's constructed, so changing these affects only calls started
     * afterwards.
     */
    internal var mListener: PlugPagEventListener? = null
    internal var mPrinterListener: PlugPagPrinterListener? = null
    /**
     * Null until setPlugPagCustomPrinterLayout is called; until then, each receipt-producing call
     * sends a newly constructed default PlugPagCustomPrinterLayout.
     */
    internal var mPlugPagCustomPrinterLayout: PlugPagCustomPrinterLayout? = null
    /**
     * Public and mutable; doPrintAction and unbindService act on whatever value it holds at the
     * moment they run.
     */
    var paymentConnection: PaymentServiceConnection? = null

    //Wrappers
    private val wrapperNFC: IWrapperNFC = WrapperNFCFactory.create(context, appIdentification)
    /**
     * Every wrapper is created eagerly in the constructor, one per PlugPag instance, and the
     * delegating methods near the end of the class call them through tryOrThrowsPlugPagException.
     */
    private val wrapperUserProfile: IWrapperUserProfile =
        WrapperUserProfileFactory.create(context, appIdentification)
    private val wrapperPrinter: IWrapperPrinter =
        WrapperPrinterFactory.create(context, appIdentification)
    private val wrapperSystem: IWrapperSystem =
        WrapperSystemFactory.create(context, appIdentification)
    private val wrapperNetwork: IWrapperNetwork =
            WrapperNetworkFactory.create(context, appIdentification)
    /**
     * Lazy, so the async helper is only created on the first async call or on disposeSubscriber.
     */
    private val asyncMethods: PlugPagAsyncMethods by lazy { PlugPagAsyncMethods() }

    /**
     * Asks the permission component rather than the payment service: the intent keeps the default
     * package and swaps the class. The message code is a literal 0 instead of a PlugPagCommand
     * value, and the result is logged before being returned.
     */
    override fun checkPermissionPlugPagService(): Boolean {
        val permissionIntent =
                createServiceIntent(className = SERVICE_PERMISSION_CLASS_NAME) put appIdentification

        val msg = permissionIntent buildMessage 0

        val permissionConnection = PermissionServiceConnection(msg)
        // Set before bindService so it is in place whenever the connection sends the message; the
        // service's reply is addressed to this messenger, which is how the connection receives its
        // result.
        msg.replyTo = permissionConnection.incoming

        // Bind, wait, unbind is the sequence every bound command below follows. unbindService runs
        // only after await returns, and result is read after that, so it returns whatever the
        // connection stored before being released.
        context.bindService(permissionIntent, permissionConnection, Context.BIND_AUTO_CREATE)
        permissionConnection.await()
        context.unbindService(permissionConnection)

        Logger.log("result: ${permissionConnection.result}")
        return permissionConnection.result
    }

    /**
     * Sends the activation data with OPERATION_ACTIVATE. Progress goes to the given listener, or
     * to mListener when none is passed, which is what the public overload does.
     */
    private fun initializeAndActivatePinpad(
        activationData: PlugPagActivationData,
        eventListener: PlugPagEventListener? = null
    ): PlugPagInitializationResult {
        val activateIntent = ((createServiceIntent() put appIdentification)
                put activationData)

        val msg = activateIntent buildMessage PlugPagCommand.OPERATION_ACTIVATE.value()

        val activationConnection = ActivationServiceConnection(msg, eventListener ?: mListener)
        msg.replyTo = activationConnection.incoming

        context.bindService(activateIntent, activationConnection, Context.BIND_AUTO_CREATE)
        activationConnection.await()
        context.unbindService(activationConnection)

        return activationConnection.result
    }

    /**
     * Returns nothing, so the caller can't learn the outcome; the connection's result isn't read.
     */
    @Deprecated("Function shall not be used to force authentication and table load")
    override fun invalidateAuthentication() {
        val authenticationIntent =
            createServiceIntent() put appIdentification

        val msg = authenticationIntent buildMessage PlugPagCommand.OPERATION_INVALIDATE_AUTHENTICATION.value()

        val authenticationConnection = InvalidateAuthenticationServiceConnection(msg)
        msg.replyTo = authenticationConnection.incoming

        context.bindService(authenticationIntent, authenticationConnection, Context.BIND_AUTO_CREATE)
        authenticationConnection.await()
        context.unbindService(authenticationConnection)
    }

    /**
     * Sends OPERATION_CHECK_AUTHENTICATION with nothing but the app identification, and the
     * Boolean answer comes back through a generic SimpleServiceConnection.
     */
    @Throws(PlugPagException::class)
    override fun isAuthenticated(): Boolean {
        val authenticationIntent = createServiceIntent() put appIdentification

        val msg = authenticationIntent buildMessage PlugPagCommand.OPERATION_CHECK_AUTHENTICATION.value()

        val authenticationConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = authenticationConnection.incoming

        context.bindService(authenticationIntent, authenticationConnection, Context.BIND_AUTO_CREATE)
        authenticationConnection.await()
        context.unbindService(authenticationConnection)

        // An exception recorded by the connection is rethrown before the cast, so a service-side
        // failure surfaces as that exception rather than as a cast error. isServiceBusy,
        // hasCapability, sendReceiptSMS, setUserProfile and setStyleData follow the same two
        // steps.
        authenticationConnection.exception?.run { throw this }
        return authenticationConnection.result as Boolean
    }

    /**
     * Same request shape as isAuthenticated, only with OPERATION_SERVICE_BUSY.
     */
    @Throws(PlugPagException::class)
    override fun isServiceBusy(): Boolean {
        val serviceBusyIntent = createServiceIntent() put appIdentification

        val msg = serviceBusyIntent buildMessage PlugPagCommand.OPERATION_SERVICE_BUSY.value()

        val serviceBusyConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = serviceBusyConnection.incoming

        context.bindService(serviceBusyIntent, serviceBusyConnection, Context.BIND_AUTO_CREATE)
        serviceBusyConnection.await()
        context.unbindService(serviceBusyConnection)

        serviceBusyConnection.exception?.run { throw this }
        return serviceBusyConnection.result as Boolean
    }

    /**
     * The public entry passes null, so the private overload falls back to mListener.
     */
    override fun deactivate(activationData: PlugPagActivationData): PlugPagInitializationResult {
        return deactivate(activationData, null)
    }

    /**
     * Reuses ActivationServiceConnection for deactivation; only the command code differs from
     * activation, so both return a PlugPagInitializationResult.
     */
    private fun deactivate(
        activationData: PlugPagActivationData,
        eventListener: PlugPagEventListener? = null
    ): PlugPagInitializationResult {
        val activationIntent =
            (((createServiceIntent() put appIdentification)
                    put activationData))

        val msg = activationIntent buildMessage PlugPagCommand.OPERATION_DEACTIVATE.value()

        val deactivateConnection = ActivationServiceConnection(msg, eventListener ?: mListener)
        msg.replyTo = deactivateConnection.incoming

        context.bindService(activationIntent, deactivateConnection, Context.BIND_AUTO_CREATE)
        deactivateConnection.await()
        context.unbindService(deactivateConnection)

        return deactivateConnection.result;
    }

    /**
    * Obtém a lista de parcelamentos configurada.
    * @param saleValue valor da compra em reais ou e centavos separados por ponto.
    * <pre>Exemplo:</pre>
    *    <pre>R$ 100,00 representado por "100.00"</pre>
    *    <pre>R$ 10,50 representado por "10.50"</pre>
     * @return Retorna a lista de parcelamentos configurada.
     **/
    override fun calculateInstallments(saleValue: String): Array<String> {
        // The amount string goes to the service as is under PP_PAYMENT_AMOUNT, with no parsing or
        // validation here; a value outside the "100.00" form documented above is passed through
        // unchanged.
        val installmentsIntent =
            createServiceIntent() put appIdentification

        installmentsIntent.putExtra("PP_PAYMENT_AMOUNT", saleValue)

        val msg = installmentsIntent buildMessage PlugPagCommand.OPERATION_CALCULATE_INSTALLMENTS.value()

        val installmentsConnection = InstallmentCalculationServiceConnection(msg)
        msg.replyTo = installmentsConnection.incoming

        context.bindService(installmentsIntent, installmentsConnection, Context.BIND_AUTO_CREATE)
        installmentsConnection.await()
        context.unbindService(installmentsConnection)
        return installmentsConnection.result
    }

    /**
     * Obtém a lista de parcelamentos configurada.
     * @param saleValue valor da compra em reais ou e centavos separados por ponto.
     * <pre>Exemplo:</pre>
     *    <pre>R$ 100,00 representado por "100.00"</pre>
     *    <pre>R$ 10,50 representado por "10.50"</pre>
     *    @param installmentType tipo de parcelamento:
     *                          Código|Descrição|Tipo|
     *                          --|--|--|
     *                          1| Parcelamento À Vista|****INSTALLMENT_TYPE_A_VISTA|
     *                          2| Parcelamento Lojista|****INSTALLMENT_TYPE_PARC_VENDEDOR|
     *                          3| Parcelamento Adm|****INSTALLMENT_TYPE_PARC_COMPRADOR
     * @return Retorna a lista de parcelamentos configurada.
     */
    override fun calculateInstallments(saleValue: String, installmentType: Int): List<PlugPagInstallment> {
        // Adds PP_PAYMENT_INSTALLMENT_TYPE next to the amount; for example
        // INSTALLMENT_TYPE_PARC_VENDEDOR sends 2. The type isn't checked here, and unlike the
        // one-argument overload the reply is read by a different connection class into a list of
        // PlugPagInstallment.
        val installmentsIntent = (createServiceIntent() put appIdentification)
                .putExtra("PP_PAYMENT_AMOUNT", saleValue)
                .putExtra("PP_PAYMENT_INSTALLMENT_TYPE", installmentType)

        val msg =
            installmentsIntent buildMessage PlugPagCommand.OPERATION_CALCULATE_INSTALLMENTS_WITH_TOTAL_AMOUNT.value()

        val installmentsConnection =
            InstallmentCalculationWithTotalAmountServiceConnection(msg)
        msg.replyTo = installmentsConnection.incoming

        context.bindService(installmentsIntent, installmentsConnection, Context.BIND_AUTO_CREATE)
        installmentsConnection.await()
        context.unbindService(installmentsConnection)
        return installmentsConnection.result
    }

    /**
     * Attaches the app identification, the payment data and the printer layout, then runs
     * OPERATION_PAYMENT. With no custom layout set, a fresh default layout is built for each call.
     */
    private fun doPayment(
        paymentData: PlugPagPaymentData,
        eventListener: PlugPagEventListener? = null,
        printListener: PlugPagPrinterListener? = null
    ): PlugPagTransactionResult {
        val paymentIntent = (createServiceIntent() put appIdentification) put paymentData
        val layoutIntent = paymentIntent put (mPlugPagCustomPrinterLayout?:PlugPagCustomPrinterLayout())

        val msg = layoutIntent buildMessage PlugPagCommand.OPERATION_PAYMENT.value()

        // The connection is kept in a field, not a local, so doPrintAction can send through it
        // while the payment runs and unbindService can release it. Each payment, refund or
        // pre-authorization that can print a receipt replaces the previous one. A listener passed
        // here wins over the one set by setEventListener or setPrinterListener. The public
        // overload passes null, so the stored ones are used.
        paymentConnection = PaymentServiceConnection(msg, eventListener ?: mListener, printListener ?: mPrinterListener)
        msg.replyTo = paymentConnection!!.incoming

        context.bindService(layoutIntent, paymentConnection!!, Context.BIND_AUTO_CREATE)
        paymentConnection!!.await()
        context.unbindService(paymentConnection!!)

        return paymentConnection!!.result
    }

    /**
     * Mirrors doPayment with OPERATION_REFUND and a VoidPaymentServiceConnection; storing the
     * connection in paymentConnection lets doPrintAction reach this refund while it runs.
     */
    private fun voidPayment(
        voidData: PlugPagVoidData,
        eventListener: PlugPagEventListener? = null,
        printListener: PlugPagPrinterListener? = null
    ): PlugPagTransactionResult {
        val voidIntent = createServiceIntent() put appIdentification put voidData
        val layoutIntent = voidIntent put (mPlugPagCustomPrinterLayout?:PlugPagCustomPrinterLayout())

        val msg = layoutIntent buildMessage PlugPagCommand.OPERATION_REFUND.value()

        val voidConnection = VoidPaymentServiceConnection(msg, eventListener ?: mListener, printListener ?: mPrinterListener)
            .also { paymentConnection = it }
        msg.replyTo = voidConnection.incoming

        context.bindService(layoutIntent, voidConnection, Context.BIND_AUTO_CREATE)
        voidConnection.await()
        context.unbindService(voidConnection)

        return voidConnection.result
    }

    /**
     * Sends only the app identification with OPERATION_QUERY_LAST_APPROVED_TRANSACTION; the
     * connection gets no listener, so no progress events are reported.
     */
    override fun getLastApprovedTransaction(): PlugPagTransactionResult {
        val serviceIntent = createServiceIntent()
        val buildedIntent = serviceIntent put appIdentification

        val msg =
            buildedIntent buildMessage PlugPagCommand.OPERATION_QUERY_LAST_APPROVED_TRANSACTION.value()

        val transactionConnection = QueryTransactionServiceConnection(msg)
        msg.replyTo = transactionConnection.incoming

        context.bindService(buildedIntent, transactionConnection, Context.BIND_AUTO_CREATE)
        transactionConnection.await()
        context.unbindService(transactionConnection)

        return transactionConnection.result
    }

    /**
     * Runs OPERATION_GET_CARD_DATA with no listener and no payload beyond the app identification.
     */
    override fun getCardData(): PlugPagCardInfoResult {
        val cardDataIntent = createServiceIntent() put appIdentification

        val msg = cardDataIntent buildMessage PlugPagCommand.OPERATION_GET_CARD_DATA.value()
        val cardDataConnection = CardDataServiceConnection(msg)
        msg.replyTo = cardDataConnection.incoming

        context.bindService(cardDataIntent, cardDataConnection, Context.BIND_AUTO_CREATE)
        cardDataConnection.await()
        context.unbindService(cardDataConnection)

        return cardDataConnection.result
    }

    /**
     * Releases what may still be bound outside the per-call bind and unbind pairs: the user-data
     * service of a PlugPagServiceUserProfile wrapper, and the last stored paymentConnection.
     */
    override fun unbindService() {
        if(wrapperUserProfile is PlugPagServiceUserProfile)
            wrapperUserProfile.unbindUserDataService()

        // Payment-type calls already unbind their own connection, and Android's unbindService
        // throws IllegalArgumentException for a connection that isn't registered, so the failure
        // is caught and only logged. paymentConnection isn't cleared, so a second call repeats the
        // same attempt.
        try {
            paymentConnection?.let {
                context.unbindService(it)
            }
        } catch (e: java.lang.Exception) {
            Logger.log("Erro ao remover unbindService PaymentConnection ")
        }
    }

    /**
     * Método para cancelar a operação em andamento e liberar o equipamento da operação atual
     * */
    override fun abort(): PlugPagAbortResult {
        // Binds its own connection with OPERATION_ABORT instead of using paymentConnection; events
        // go to mListener.
        val serviceIntent = createServiceIntent()
        val buildedIntent = serviceIntent put appIdentification

        val msg = buildedIntent buildMessage PlugPagCommand.OPERATION_ABORT.value()

        val abortConnection = AbortServiceConnection(msg, mListener)
        msg.replyTo = abortConnection.incoming

        context.bindService(buildedIntent, abortConnection, Context.BIND_AUTO_CREATE)
        abortConnection.await()
        context.unbindService(abortConnection)

        return abortConnection.result
    }

    /**
     * Tells the service whether print actions should be reported and returns its acknowledgement.
     * PlugPagPrintActionReceiver.printListener is reached through the class name rather than this
     * instance, so all PlugPag instances in the process share it and the last call wins.
     */
    override fun setPrintActionListener(printListener: PlugPagPrintActionListener?): PlugPagPrintActionResult {
        // The listener is stored on the receiver before the flag is computed. The flag sent below
        // is therefore PRINT_ACTION_SET exactly when a listener is now registered, and
        // PRINT_ACTION_ERASE when null was passed.
        PlugPagPrintActionReceiver.printListener = printListener

        val serviceIntent = createServiceIntent()
        val buildedIntent = (serviceIntent put appIdentification).putPrintAction(if (PlugPagPrintActionReceiver.printListener != null) PlugPagExtras.PRINT_ACTION_SET else PlugPagExtras.PRINT_ACTION_ERASE)

        val msg = buildedIntent buildMessage PlugPagCommand.OPERATION_SET_PRINT_LISTENER.value()

        val setPrintActionListenerConnection =
            SetPrintActionListenerServiceConnection(msg, mListener)
        msg.replyTo = setPrintActionListenerConnection.incoming

        context.bindService(buildedIntent, setPrintActionListenerConnection, Context.BIND_AUTO_CREATE)
        setPrintActionListenerConnection.await()
        context.unbindService(setPrintActionListenerConnection)

        return setPrintActionListenerConnection.result
    }

    /**
     * No reply is awaited: the message is sent and the method returns. It reuses the
     * OPERATION_SET_PRINT_LISTENER command, now carrying the chosen action and the optional phone
     * number, and a RemoteException from the send reaches the caller.
     */
    @Throws(RemoteException::class)
    override fun doPrintAction(action: Int, phoneNumber: String?) {
        // Sends over the connection of the payment, refund or pre-authorization already in
        // progress instead of binding a new one, so the print action reaches that same operation.
        // If none has been made through this instance, paymentConnection is null and nothing is
        // sent.
        paymentConnection?.run {
            val printedIntent = (createServiceIntent() put appIdentification).putPrintAction(action, phoneNumber)

            val msg = printedIntent buildMessage PlugPagCommand.OPERATION_SET_PRINT_LISTENER.value()
            send(msg)
        }
    }

    /**
     * Uses the stored event and printer listeners. This connection isn't kept in
     * paymentConnection, so doPrintAction can't reach a reprint.
     */
    override fun reprintCustomerReceipt(): PlugPagPrintResult {
        val serviceIntent = createServiceIntent()
        val buildedIntent = serviceIntent put appIdentification

        val msg = buildedIntent buildMessage PlugPagCommand.OPERATION_REPRINT_CUSTOMER_RECEIPT.value()

        val reprintCustomerReceiptConnection =
            PrinterServiceConnection(msg, mListener, mPrinterListener)
        msg.replyTo = reprintCustomerReceiptConnection.incoming

        context.bindService(buildedIntent, reprintCustomerReceiptConnection, Context.BIND_AUTO_CREATE)
        reprintCustomerReceiptConnection.await()
        context.unbindService(reprintCustomerReceiptConnection)

        return reprintCustomerReceiptConnection.result
    }

    /**
     * Same as reprintCustomerReceipt except for the OPERATION_REPRINT_ESTABLISHMENT_RECEIPT
     * command.
     */
    override fun reprintStablishmentReceipt(): PlugPagPrintResult {
        val serviceIntent = createServiceIntent()
        val buildedIntent = serviceIntent put appIdentification

        val msg = buildedIntent buildMessage PlugPagCommand.OPERATION_REPRINT_ESTABLISHMENT_RECEIPT.value()

        val reprintEstablishmentReceiptConnection =
            PrinterServiceConnection(msg, mListener, mPrinterListener)
        msg.replyTo = reprintEstablishmentReceiptConnection.incoming

        context.bindService(
            buildedIntent,
            reprintEstablishmentReceiptConnection,
            Context.BIND_AUTO_CREATE
        )
        reprintEstablishmentReceiptConnection.await()
        context.unbindService(reprintEstablishmentReceiptConnection)

        return reprintEstablishmentReceiptConnection.result
    }

    /**
     * Stores the default event listener and also passes it to the printer wrapper, but only when
     * that wrapper is a PlugPagServicePrinter; other printer wrappers never see it. Calls already
     * in progress keep the listener their connection was built with.
     */
    override fun setEventListener(listener: PlugPagEventListener) {
        mListener = listener
        if (wrapperPrinter is PlugPagServicePrinter) {
            wrapperPrinter.setEventListener(listener)
        }
    }

    /**
     * Same forwarding rule as setEventListener, for printer events. Payment, refund,
     * pre-authorization and reprint calls read the stored value when they create their connection.
     */
    override fun setPrinterListener(listener: PlugPagPrinterListener) {
        mPrinterListener = listener
        if (wrapperPrinter is PlugPagServicePrinter) {
            wrapperPrinter.setPrinterListener(listener)
        }
    }

    /**
     * The parameter is non-null, so once a layout is set there's no way back to the per-call
     * default through this method. getPreAutoData is the only pre-authorization call that sends no
     * layout.
     */
    override fun setPlugPagCustomPrinterLayout(plugPagCustomPrinterLayout: PlugPagCustomPrinterLayout) {
        mPlugPagCustomPrinterLayout = plugPagCustomPrinterLayout
    }

    @Throws(PlugPagException::class)
    override fun hasCapability(capability: Int): Boolean {
        // The capability code is attached with the same infix put used for request objects; the
        // answer follows the exception-then-cast rule of isAuthenticated.
        val buildedIntent = (createServiceIntent() put appIdentification) put capability
        val msg = buildedIntent buildMessage PlugPagCommand.OPERATION_HAS_CAPABILITY.value()
        val capabilityConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = capabilityConnection.incoming

        context.bindService(buildedIntent, capabilityConnection, Context.BIND_AUTO_CREATE)
        capabilityConnection.await()
        context.unbindService(capabilityConnection)

        capabilityConnection.exception?.run { throw this }
        return capabilityConnection.result as Boolean
    }

    /**
     * Checks an operation without a mode by sending OPERATION_NO_EXTRA_PARAMS as the mode value.
     */
    @Throws(InterruptedException::class)
    override fun hasSoftwareCapability(operation: Int): Boolean {
        return hasSoftwareCapability(operation, PlugPagCommand.OPERATION_NO_EXTRA_PARAMS.value())
    }

    /**
     * Unlike the other bound calls, it waits with await(10) and doesn't rethrow the connection's
     * exception. A result that can't be cast to Boolean, null included, makes it return false
     * instead of throwing.
     */
    @Throws(InterruptedException::class)
    override fun hasSoftwareCapability(operation: Int, mode: Int): Boolean {

        val buildedIntent = (createServiceIntent() put appIdentification) put operation
        val paramIntent = buildedIntent putCapabilityMode mode
        val msg = paramIntent buildMessage PlugPagCommand.OPERATION_HAS_SOFTWARE_CAPABILITY.value()
        val capabilityConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = capabilityConnection.incoming

        context.bindService(paramIntent, capabilityConnection, Context.BIND_AUTO_CREATE)
        capabilityConnection.await(10)
        context.unbindService(capabilityConnection)

        return try {
            capabilityConnection.result as Boolean
        } catch (e: Exception) {
            false
        }
    }


    /**
     * These public entry points pass null listeners, so the private overloads use mListener and
     * mPrinterListener.
     */
    override fun doPayment(paymentData: PlugPagPaymentData): PlugPagTransactionResult {
        return doPayment(paymentData, null, null)
    }

    override fun initializeAndActivatePinpad(activationData: PlugPagActivationData): PlugPagInitializationResult {
        return initializeAndActivatePinpad(activationData, null)
    }

    override fun voidPayment(voidData: PlugPagVoidData): PlugPagTransactionResult {
        return voidPayment(voidData, null, null)
    }

    /**
     * Returns at once with no value. The work is the blocking doPayment passed by reference, and
     * how its result reaches listener is up to PlugPagAsyncMethods.
     */
    override fun doAsyncPayment(
        paymentData: PlugPagPaymentData,
        listener: PlugPagPaymentListener
    ) {
        asyncMethods.doAsyncPayment(paymentData, listener, this::doPayment)
    }

    override fun doAsyncInitializeAndActivatePinpad(
        activationData: PlugPagActivationData,
        listener: PlugPagActivationListener
    ) {
        asyncMethods.doAsyncInitializeAndActivatePinpad(activationData, listener, this::initializeAndActivatePinpad)
    }

    override fun asyncDeactivate(
        activationData: PlugPagActivationData,
        listener: PlugPagActivationListener
    ) {
        asyncMethods.asyncDeactivate(activationData, listener, this::deactivate)
    }

    /**
     * isAuthenticated can throw PlugPagException; what happens to that exception is up to
     * PlugPagAsyncMethods, not this method.
     */
    override fun asyncIsAuthenticated(isActivatedListener: PlugPagIsActivatedListener) {
        asyncMethods.asyncIsAuthenticated(isActivatedListener, this::isAuthenticated)
    }

    override fun doAsyncVoidPayment(
        voidData: PlugPagVoidData,
        listener: PlugPagPaymentListener
    ) {
        asyncMethods.doAsyncVoidPayment(voidData, listener, this::voidPayment)
    }

    override fun asyncAbort(
        listener: PlugPagAbortListener
    ) {
        asyncMethods.asyncAbort(listener, this::abort)
    }

    override fun asyncGetLastApprovedTransaction(
        listener: PlugPagLastTransactionListener
    ) {
        asyncMethods.asyncGetLastApprovedTransaction(
            listener,
            this::getLastApprovedTransaction
        )
    }

    override fun asyncCalculateInstallments(
        saleValue: String,
        listener: PlugPagInstallmentsListener
    ) {
        asyncMethods.asyncCalculateInstallments(saleValue, listener, this::calculateInstallments)
    }

    override fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener) {
        asyncMethods.asyncReprintCustomerReceipt(listener, this::reprintCustomerReceipt)
    }

    override fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener) {
        asyncMethods.asyncReprintEstablishmentReceipt(listener, this::reprintStablishmentReceipt)
    }

    /**
     * The NFC async calls pass readFromNFCCard, writeToNFCCard and abortNFC, which call the NFC
     * wrapper, so the wrapper work runs wherever PlugPagAsyncMethods runs the function.
     */
    override fun asyncReadNFC(
        cardData: PlugPagNearFieldCardData,
        listener: PlugPagNFCListener
    ) {
        asyncMethods.asyncReadNFC(cardData, listener, this::readFromNFCCard)
    }

    override fun asyncAbortNFC(listener: PlugPagAbortListener) {
        asyncMethods.asyncAbortNFC(listener, this::abortNFC)
    }

    override fun asyncWriteNFC(
        cardData: PlugPagNearFieldCardData,
        listener: PlugPagNFCListener
    ) {
        asyncMethods.asyncWriteNFC(cardData, listener, this::writeToNFCCard)
    }

    /**
     * Because asyncMethods is lazy, calling this before any async method first creates the helper
     * and then disposes it.
     */
    override fun disposeSubscriber() {
        asyncMethods.disposeSubscriber()
    }

    //region SMSData
    @Throws(PlugPagException::class)
    override fun sendReceiptSMS(smsData: PlugPagReceiptSMSData): Boolean {
        // Sends the SMS data with OPERATION_SEND_SMS; result and exception handling match
        // isAuthenticated.
        val intent = createServiceIntent() put appIdentification put smsData

        val msg =
            intent buildMessage PlugPagCommand.OPERATION_SEND_SMS.value()

        val simpleConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = simpleConnection.incoming

        context.bindService(intent, simpleConnection, Context.BIND_AUTO_CREATE)
        simpleConnection.await()
        context.unbindService(simpleConnection)

        simpleConnection.exception?.run { throw this }
        return simpleConnection.result as Boolean
    }
    //endregion

    //region Profile
    @Throws(PlugPagException::class)
    override fun setUserProfile(userProfile: PlugPagUserProfile): Boolean {
        val profileIntent = createServiceIntent() put appIdentification
        // The context's own package name goes to the service together with the profile data.
        val setProfileIntent = profileIntent put context.packageName put userProfile

        val msg = setProfileIntent buildMessage PlugPagCommand.OPERATION_SET_PROFILE.value()

        val simpleConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = simpleConnection.incoming

        context.bindService(setProfileIntent, simpleConnection, Context.BIND_AUTO_CREATE)
        simpleConnection.await()
        context.unbindService(simpleConnection)

        simpleConnection.exception?.run { throw this }
        return simpleConnection.result as Boolean
    }
    //endregion

    //region History

    override fun getTransactionsHistory(page: Int): List<ServiceTransactionHistory> {
        // The page number is attached through putPage; TransactionResultListServiceConnection
        // reads the reply into the list of ServiceTransactionHistory entries returned.
        val transactionsHistoryIntent =
            createServiceIntent() putPage page put appIdentification

        val msg = transactionsHistoryIntent buildMessage PlugPagCommand.OPERATION_GET_TRANSACTION_HISTORY.value()

        val transactionsHistoryConnection = TransactionResultListServiceConnection(msg)
        msg.replyTo = transactionsHistoryConnection.incoming

        context.bindService(
            transactionsHistoryIntent,
            transactionsHistoryConnection,
            Context.BIND_AUTO_CREATE
        )
        transactionsHistoryConnection.await()
        context.unbindService(transactionsHistoryConnection)

        return transactionsHistoryConnection.result
    }

    //endregion

    //region PreAuto

    override fun doPreAutoCreate(plugPagPreAutoData: PlugPagPreAutoData): PlugPagTransactionResult {
        // Identification, printer layout and the PlugPagPreAutoData go out with
        // OPERATION_PRE_AUTO_CREATE, and the connection is stored so doPrintAction can reach this
        // operation.
        val preAutoIntent =
            createServiceIntent() put appIdentification put  (mPlugPagCustomPrinterLayout ?: PlugPagCustomPrinterLayout()) put plugPagPreAutoData

        val msg =
            preAutoIntent buildMessage PlugPagCommand.OPERATION_PRE_AUTO_CREATE.value()

        val preAutoConnection = PaymentServiceConnection(msg, mListener, mPrinterListener)
            .also { paymentConnection = it }
        msg.replyTo = preAutoConnection.incoming

        context.bindService(preAutoIntent, preAutoConnection, Context.BIND_AUTO_CREATE)
        preAutoConnection.await()
        context.unbindService(preAutoConnection)

        return preAutoConnection.result
    }

    /**
     * Same command, connection handling and storing as the overload above; only the payload type
     * differs.
     */
    override fun doPreAutoCreate(preAutoData: PlugPagPreAutoKeyingData): PlugPagTransactionResult {
        val preAutoIntent =
            createServiceIntent() put appIdentification put  (mPlugPagCustomPrinterLayout ?: PlugPagCustomPrinterLayout()) put preAutoData

        val msg =
            preAutoIntent buildMessage PlugPagCommand.OPERATION_PRE_AUTO_CREATE.value()

        val preAutoConnection = PaymentServiceConnection(msg, mListener, mPrinterListener)
            .also { paymentConnection = it }
        msg.replyTo = preAutoConnection.incoming

        context.bindService(preAutoIntent, preAutoConnection, Context.BIND_AUTO_CREATE)
        preAutoConnection.await()
        context.unbindService(preAutoConnection)

        return preAutoConnection.result
    }

    override fun getPreAutoData(plugPagPreAutoQueryData: PlugPagPreAutoQueryData?): PlugPagTransactionResult {
        // The query data may be null and is put as is. This connection gets no printer listener,
        // isn't stored in paymentConnection, and no printer layout is sent.
        val preAutoIntent = createServiceIntent() put appIdentification put plugPagPreAutoQueryData

        val msg =
            preAutoIntent buildMessage PlugPagCommand.OPERATION_PRE_AUTO_GET_DATA.value()

        val preAutoConnection = PaymentServiceConnection(msg, mListener)
        msg.replyTo = preAutoConnection.incoming

        context.bindService(preAutoIntent, preAutoConnection, Context.BIND_AUTO_CREATE)
        preAutoConnection.await()
        context.unbindService(preAutoConnection)

        return preAutoConnection.result
    }

    override fun doPreAutoCancel(
        transactionId: String,
        transactionCode: String
    ): PlugPagTransactionResult {
        // Transaction id and code go in through putPreAutoCancelData after the layout. This
        // connection isn't stored in paymentConnection, so doPrintAction during a cancel sends
        // over whichever connection was stored before, if any.
        val preAutoIntent =
            (createServiceIntent() put appIdentification put (mPlugPagCustomPrinterLayout ?: PlugPagCustomPrinterLayout())).putPreAutoCancelData(transactionId, transactionCode)

        val msg =
            preAutoIntent buildMessage PlugPagCommand.OPERATION_PRE_AUTO_CANCEL.value()

        val preAutoConnection = PaymentServiceConnection(msg, mListener, mPrinterListener)
        msg.replyTo = preAutoConnection.incoming

        context.bindService(preAutoIntent, preAutoConnection, Context.BIND_AUTO_CREATE)
        preAutoConnection.await()
        context.unbindService(preAutoConnection)

        return preAutoConnection.result
    }

    override fun doEffectuatePreAuto(paymentData: PlugPagEffectuatePreAutoData): PlugPagTransactionResult {
        // Sends the effectuation data through putPreAutoEffectuateData with
        // OPERATION_EFFECTUATE_PRE_AUTO and, like the create calls, stores the connection for
        // doPrintAction.
        val preAutoIntent =
            (createServiceIntent() put appIdentification put (mPlugPagCustomPrinterLayout
                    ?: PlugPagCustomPrinterLayout())) putPreAutoEffectuateData paymentData

        val msg =
            preAutoIntent buildMessage PlugPagCommand.OPERATION_EFFECTUATE_PRE_AUTO.value()

        val preAutoConnection = PaymentServiceConnection(msg, mListener, mPrinterListener)
            .also { paymentConnection = it }
        msg.replyTo = preAutoConnection.incoming

        context.bindService(preAutoIntent, preAutoConnection, Context.BIND_AUTO_CREATE)
        preAutoConnection.await()
        context.unbindService(preAutoConnection)

        return preAutoConnection.result
    }

    //endregion

    //region Style

    @Throws(PlugPagException::class)
    override fun setStyleData(styleData: PlugPagStyleData): Boolean {
        // Style data goes with OPERATION_SET_STYLE_DATA; result and exception handling match
        // isAuthenticated.
        val stylizedIntent = createServiceIntent() put appIdentification put styleData

        val msg =
            stylizedIntent buildMessage PlugPagCommand.OPERATION_SET_STYLE_DATA.value()

        val simpleConnection = SimpleServiceConnection<Boolean>(msg)
        msg.replyTo = simpleConnection.incoming

        context.bindService(stylizedIntent, simpleConnection, Context.BIND_AUTO_CREATE)
        simpleConnection.await()
        context.unbindService(simpleConnection)

        simpleConnection.exception?.run { throw this }
        return simpleConnection.result as Boolean
    }

    //endregion

    override fun startOnboarding() {
        // Starts the onboarding component through safeStartService instead of binding, so nothing
        // is awaited and no result comes back.
        context.safeStartService(createOnboardingServiceIntent())
    }

    /**
     * From here on, the calls don't use the bind-and-wait sequence; each goes to one of the
     * wrapper objects created at construction, wrapped in tryOrThrowsPlugPagException, and returns
     * the wrapper's result.
     */
    override fun setPreferedNetwork(@PreferredNetwork preferedNetwork: Int): Boolean {
        return tryOrThrowsPlugPagException {
            wrapperNetwork.setPreferedNetwork(preferedNetwork)
        }
    }

    override fun reboot() {
        tryOrThrowsPlugPagException {
            wrapperSystem.reboot()
        }
    }

    /**
     * Goes through the printer wrapper, which setEventListener and setPrinterListener configure
     * only when it's a PlugPagServicePrinter.
     */
    override fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult {
        return tryOrThrowsPlugPagException {
            wrapperPrinter.printFromFile(printerData)
        }
    }

    /**
     * Uses the user-profile wrapper, the same object whose user-data service unbindService
     * releases.
     */
    override fun getUserData(): PlugPagUserDataResult {
        return tryOrThrowsPlugPagException {
            wrapperUserProfile.getUserData()
        }
    }

    /**
     * LED and beep requests go through the NFC wrapper, and its Int result is returned unchanged.
     */
    override fun setLed(ledData: PlugPagLedData): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.setLed(ledData)
        }
    }

    override fun beep(beepData: PlugPagBeepData): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.beep(beepData)
        }
    }

    /**
     * Blocking; asyncWriteNFC passes this method by reference.
     */
    override fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult {
        return tryOrThrowsPlugPagException {
            wrapperNFC.writeToNFCCard(cardData)
        }
    }

    override fun abortNFC(): PlugPagNFCResult {
        return tryOrThrowsPlugPagException {
            wrapperNFC.abortNFC()
        }
    }

    override fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly {
        return tryOrThrowsPlugPagException {
            wrapperNFC.detectNfcCardDirectly(cardType, timeout)
        }
    }

    override fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.detectNfcRemoveDirectly(detectRemove)
        }
    }

    override fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.justAuthNfcDirectly(plugPagNFCAuthDirectly)
        }
    }

    /**
     * The command bytes and dataLength are passed to the NFC wrapper unchanged; doAsyncApduCommand
     * runs this same method.
     */
    override fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult {
        return tryOrThrowsPlugPagException {
            wrapperNFC.apduCommand(command, dataLength)
        }
    }

    override fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult {
        return tryOrThrowsPlugPagException {
            wrapperNFC.getNFCInfos(cardType)
        }
    }

    override fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult {
        return tryOrThrowsPlugPagException {
            wrapperNFC.readFromNFCCard(cardData)
        }
    }

    override fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.writeToNFCCardDirectly(cardData)
        }
    }

    override fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult {
        return tryOrThrowsPlugPagException {
            wrapperNFC.readNFCCardDirectly(cardData)
        }
    }

    override fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.authNFCCardDirectly(authData, timeout)
        }
    }

    override fun stopNFCCardDirectly(): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.stopNFCCardDirectly()
        }
    }

    override fun startNFCCardDirectly(): Int {
        return tryOrThrowsPlugPagException {
            wrapperNFC.startNFCCardDirectly()
        }
    }

    /**
     * Async form of apduCommand: the arguments, the listener and apduCommand itself are handed to
     * PlugPagAsyncMethods, and this method returns without a value.
     */
    override fun doAsyncApduCommand(
        command: ByteArray,
        dataLength: Int,
        listener: PlugPagAPDUCmdExchangeListener
    ) {
        asyncMethods.asyncApduCommand(command, dataLength, listener, this::apduCommand)
    }

}
