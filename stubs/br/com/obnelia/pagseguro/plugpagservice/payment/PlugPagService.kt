/*
 * STAND-IN for the terminal's payment service app, the host program that PlugPag binds (it runs
 * with a card reader, a printer and the acquirer's servers behind it, and can't be had here).
 * It answers every command that PlugPag and its wrappers send, computing each answer from the
 * request and from what it recorded: activation, transactions, pre-authorizations, the slots of
 * one NFC card. Under Robolectric, [install] registers it for the service's component names.
 */
package br.com.obnelia.pagseguro.plugpagservice.payment

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand.*
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.AMOUNT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.ERROR_CODE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.ERROR_MESSAGE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.PAYMENT_AMOUNT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.PAYMENT_TYPE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.PP_NFC_RESULT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.PP_NFC_SLOTS
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.PP_NFC_START_SLOT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.RESULT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.STATE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.TRANSACTION_CODE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.TRANSACTION_ID
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class PlugPagService : Service() {

    companion object {
        /**
         * Every card read in this stub gives this same number, with no card presented, whereas a
         * real terminal's service reads the card that is inserted or tapped.
         */
        private const val CARD_PAN = "5502090000001234"
        private const val CARD_CID = 7
        private val CARD_SERIAL = byteArrayOf(0x04, 0x1A, 0x2B, 0x3C)
        private const val SLOT_SIZE = 16
        private const val HISTORY_PAGE_SIZE = 10
        private const val OPEN = "OPEN"

        /**
         * Registers a new stand-in for the payment and permission components, with bindService
         * connecting at once; the caller's thread may then wait in PlugPag's calls.
         */
        fun install(application: Application): PlugPagService {
            val service = Robolectric.buildService(PlugPagService::class.java).create().get()
            val shadow = shadowOf(application)
            shadow.setBindServiceCallsOnServiceConnectedDirectly(true)
            for (className in listOf(PlugPag.SERVICE_CLASS_NAME, PlugPag.SERVICE_PERMISSION_CLASS_NAME)) {
                shadow.setComponentNameAndServiceForBindService(
                    ComponentName(PlugPag.SERVICE_PACKAGE_NAME, className), service.onBind(Intent())
                )
            }
            return service
        }
    }

    private val messenger = Messenger(Handler(HandlerThread("PlugPagService").apply { start() }.looper) {
        handle(it)
        true
    })

    /** The last request received, as sent. */
    @Volatile
    var lastRequest = Bundle()
        private set
    var reboots = 0
        private set

    private var activationCode: String? = null
    private val transactions = mutableListOf<Bundle>()
    private val preAutos = mutableListOf<Bundle>()
    private var nextCode = 1
    private var printActionListenerSet = false
    /** A payment's answer, held until the app answers the print action offered for its receipt. */
    private var awaitingPrintAction: Pair<Messenger?, Bundle>? = null
    private val cardSlots = mutableMapOf<Int, ByteArray>()

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    private fun handle(msg: Message) {
        val request = Bundle(msg.data)
        lastRequest = request
        val replyTo = msg.replyTo
        PlugPagCommand.values().find { it.value() == msg.what }?.let { answer(it, request, replyTo) }?.let { send(replyTo, it) }
    }

    private fun answer(command: PlugPagCommand, request: Bundle, replyTo: Messenger?): Bundle? = when (command) {
        // The permission service, sent no command: the app identified itself and its wrapper.
        OPERATION_NO_EXTRA_PARAMS -> value(
            !request.getString(PlugPagExtras.APP_NAME).isNullOrEmpty() && request.getString(PlugPagExtras.WRAPPER_VERSION) != null
        )
        OPERATION_ACTIVATE -> {
            val code = request.getString(PlugPagExtras.ACTIVATE_CODE)
            if (code.isNullOrBlank()) {
                error(PlugPagExtras.ERROR_INVALID_ACTIVATION_CODE, "Código de ativação inválido")
            } else {
                progress(replyTo, "ATIVANDO")
                activationCode = code
                ok()
            }
        }
        OPERATION_DEACTIVATE ->
            if (activationCode != null && activationCode == request.getString(PlugPagExtras.ACTIVATE_CODE)) {
                activationCode = null
                ok()
            } else {
                error(PlugPag.AUTHENTICATION_FAILED, "Código de ativação não confere")
            }
        OPERATION_INVALIDATE_AUTHENTICATION -> {
            activationCode = null
            ok()
        }
        OPERATION_CHECK_AUTHENTICATION -> value(activationCode != null)
        OPERATION_SERVICE_BUSY -> value(awaitingPrintAction != null)
        OPERATION_CALCULATE_INSTALLMENTS -> Bundle().apply {
            putStringArray(PlugPagExtras.INSTALLMENTS, installments(request, PlugPag.INSTALLMENT_TYPE_PARC_VENDEDOR)
                .map { (quantity, total) -> "${quantity}x ${reais(total / quantity)}" }.toTypedArray())
        }
        OPERATION_CALCULATE_INSTALLMENTS_WITH_TOTAL_AMOUNT -> Bundle().apply {
            val type = request.getInt(PlugPagExtras.PAYMENT_INSTALLMENT_TYPE)
            putParcelableArrayList(PlugPagExtras.INSTALLMENTS_WITH_TOTAL_AMOUNT, ArrayList(
                installments(request, type).map { (quantity, total) ->
                    Bundle().apply {
                        putInt(PlugPagExtras.INSTALLMENTS, quantity)
                        putInt(AMOUNT, total / quantity)
                        putInt(PAYMENT_AMOUNT, total)
                    }
                }
            ))
        }
        OPERATION_PAYMENT -> authenticated { pay(request, replyTo, request.getInt(PAYMENT_AMOUNT)) }
        OPERATION_REFUND -> {
            val transaction = transactions.find {
                it.getString(TRANSACTION_CODE) == request.getString(TRANSACTION_CODE) &&
                    it.getString(TRANSACTION_ID) == request.getString(TRANSACTION_ID)
            }
            when {
                transaction == null -> noTransaction()
                transaction.containsKey(PlugPagExtras.VOID_TYPE) ->
                    error(PlugPagExtras.ERROR_TRANSACTION_REFUNDED_BEFORE, "Transação já estornada")
                else -> {
                    progress(replyTo, "ESTORNANDO")
                    transaction.putInt(PlugPagExtras.VOID_TYPE, request.getInt(PlugPagExtras.VOID_TYPE))
                    printReceipt(request, replyTo, approved(transaction))
                }
            }
        }
        OPERATION_QUERY_LAST_APPROVED_TRANSACTION ->
            transactions.lastOrNull { !it.containsKey(PlugPagExtras.VOID_TYPE) }?.let(::approved) ?: noTransaction()
        OPERATION_GET_CARD_DATA -> authenticated {
            ok().apply {
                putString(PlugPagExtras.CARD_BIN, CARD_PAN.take(6))
                putString(PlugPagExtras.CARD_HOLDER, CARD_PAN.takeLast(4))
                putString(PlugPagExtras.CARD_HOLDER_NAME, "PORTADOR DO CARTAO")
            }
        }
        OPERATION_ABORT -> {
            // The receipt waiting for a print action is dropped; the operation answers without it.
            awaitingPrintAction?.let { (waiting, answer) -> send(waiting, answer) }
            awaitingPrintAction = null
            ok()
        }
        OPERATION_SET_PRINT_LISTENER -> printAction(request)
        OPERATION_REPRINT_CUSTOMER_RECEIPT, OPERATION_REPRINT_ESTABLISHMENT_RECEIPT ->
            transactions.lastOrNull()?.let {
                ok().apply { putString(ERROR_MESSAGE, "Comprovante ${it.getString(TRANSACTION_CODE)} reimpresso") }
            } ?: noTransaction()
        OPERATION_HAS_CAPABILITY -> value(
            request.getInt(PlugPagExtras.PP_CAPABILITY) in listOf(
                PlugPag.TYPE_CREDITO, PlugPag.TYPE_DEBITO, PlugPag.TYPE_VOUCHER, PlugPag.TYPE_PIX,
                PlugPag.TYPE_PREAUTO_CARD, PlugPag.TYPE_PREAUTO_KEYED
            )
        )
        OPERATION_HAS_SOFTWARE_CAPABILITY -> {
            val operation = request.getInt(PlugPagExtras.PP_CAPABILITY)
            val mode = request.getInt(PlugPagExtras.PP_CAPABILITY_MODE)
            value(PlugPagCommand.values().any { it.value() == operation && it != OPERATION_NO_EXTRA_PARAMS } &&
                (mode == OPERATION_NO_EXTRA_PARAMS.value() ||
                    mode == PlugPag.MODE_PARTIAL_PAY && operation == OPERATION_PAYMENT.value()))
        }
        OPERATION_SEND_SMS ->
            if (request.getString(PlugPagExtras.PP_PHONE_NUMBER).isNullOrBlank()) {
                error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Telefone não informado")
            } else {
                transactions.find { it.getString(TRANSACTION_CODE) == request.getString(TRANSACTION_CODE) }
                    ?.let { value(true) } ?: noTransaction()
            }
        OPERATION_SET_PROFILE -> {
            val profile = request.getString(PlugPagExtras.PP_USER_PROFILE)
            if (profile.isNullOrBlank()) error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Perfil não informado") else value(true)
        }
        OPERATION_GET_TRANSACTION_HISTORY -> Bundle().apply {
            val pages = transactions.asReversed().chunked(HISTORY_PAGE_SIZE)
            putParcelableArrayList(PlugPagExtras.TRANSACTION_HISTORY,
                ArrayList(pages.getOrElse(request.getInt(PlugPagExtras.TRANSACTION_HISTORY)) { emptyList() }))
        }
        OPERATION_PRE_AUTO_CREATE -> authenticated {
            if (request.getInt(PAYMENT_AMOUNT) <= 0) {
                error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Valor inválido")
            } else {
                progress(replyTo, "PRÉ-AUTORIZANDO")
                val preAuto = record(request, request.getInt(PAYMENT_AMOUNT)).apply { putString(STATE, OPEN) }
                preAutos += preAuto
                printReceipt(request, replyTo, approved(preAuto))
            }
        }
        OPERATION_PRE_AUTO_GET_DATA -> {
            val code = request.getString(TRANSACTION_CODE)
            preAutos.lastOrNull { it.getString(STATE) == OPEN && (code == null || it.getString(TRANSACTION_CODE) == code) }
                ?.let(::approved) ?: noTransaction()
        }
        OPERATION_PRE_AUTO_CANCEL -> openPreAuto(
            request.getString(PlugPagExtras.PREAUTO_TRANSACTION_ID),
            request.getString(PlugPagExtras.PREAUTO_TRANSACTION_CODE)
        )?.let {
            it.putString(STATE, "CANCELLED")
            approved(it)
        } ?: noTransaction()
        OPERATION_EFFECTUATE_PRE_AUTO -> {
            val preAuto = openPreAuto(request.getString(TRANSACTION_ID), request.getString(TRANSACTION_CODE))
            val amount = request.getInt(PAYMENT_AMOUNT)
            when {
                preAuto == null -> noTransaction()
                amount <= 0 -> error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Valor inválido")
                amount > preAuto.getInt(AMOUNT) -> error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Valor acima do pré-autorizado")
                else -> {
                    preAuto.putString(STATE, "EFFECTUATED")
                    request.putInt(PAYMENT_TYPE, preAuto.getInt(PAYMENT_TYPE))
                    request.putInt(PlugPagExtras.PAYMENT_INSTALLMENTS, preAuto.getInt(PlugPagExtras.INSTALLMENTS))
                    pay(request, replyTo, amount)
                }
            }
        }
        OPERATION_SET_STYLE_DATA -> {
            val colors = request.keySet().filter { it.startsWith("STYLE_DATA_") }
            if (colors.all { request.getString(it)?.matches(Regex("#[0-9A-Fa-f]{6}")) ?: true }) {
                value(true)
            } else {
                error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Cor inválida")
            }
        }
        OPERATION_SET_PREFERED_NETWORK -> {
            if (request.getInt(PlugPagExtras.PP_PREFERED_NETWORK) < 0) {
                error(PlugPagExtras.ERROR_COMMUNICATE_CODE, "Rede inválida")
            } else {
                value(true)
            }
        }
        OPERATION_REBOOT -> {
            // Only counts the call and answers OK; unlike a real terminal's reboot, nothing is
            // restarted, so tests can check the count instead.
            reboots++
            ok()
        }
        OPERATION_PRINT_FROM_FILE -> {
            val file = File(request.getString(PlugPagExtras.PP_PRINTER_FILE_PATH).orEmpty())
            if (file.isFile) {
                ok().apply { putString(ERROR_MESSAGE, "${file.name} impresso") }.also { printResult(replyTo, it) }
            } else {
                error(PlugPagExtras.RESULT_NOT_OK, "Arquivo não encontrado")
            }
        }
        OPERATION_GET_USER_DATA -> authenticated {
            Bundle().apply {
                putString(PlugPagExtras.PP_NICKNAME, "Loja $activationCode")
                putString(PlugPagExtras.PP_COMPANYNAME, "Loja $activationCode LTDA")
            }
        }
        OPERATION_SET_LED, OPERATION_NFC_ABORT, OPERATION_NFC_START_DIRECTLY, OPERATION_NFC_STOP_DIRECTLY,
        OPERATION_NFC_AUTH_DIRECTLY, OPERATION_NFC_JUST_AUTH_DIRECTLY -> nfc(PlugPag.NFC_RET_OK)
        OPERATION_BEEP -> nfc(if (request.getInt(PlugPagExtras.PP_BEEP_DURATION) > 0) PlugPag.NFC_RET_OK else PlugPagExtras.RESULT_NOT_OK)
        OPERATION_NFC_DETECT_REMOVE_DIRECTLY ->
            nfc(if (request.getInt(PlugPagExtras.PP_NFC_CID) == CARD_CID) PlugPag.NFC_RET_OK else PlugPagExtras.RESULT_NOT_OK)
        OPERATION_NFC_GET_INFOS, OPERATION_NFC_DETECT_DIRECTLY -> nfc(PlugPag.NFC_RET_OK).apply {
            putInt(PlugPagExtras.PP_NFC_CARD_TYPE, request.getInt(PlugPagExtras.PP_NFC_CARD_TYPE))
            putInt(PlugPagExtras.PP_NFC_CID, CARD_CID)
            putByteArray(PlugPagExtras.PP_NFC_SERIAL_NUMBER, CARD_SERIAL)
        }
        OPERATION_NFC_WRITE -> {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val slots = request.getSerializable(PP_NFC_SLOTS) as Array<Map<String, ByteArray>>
            val start = request.getInt(PP_NFC_START_SLOT)
            slots.forEachIndexed { index, slot -> cardSlots[start + index] = slot.getValue(PlugPagExtras.NFC_DATA) }
            readSlots(start, request.getInt(PlugPagExtras.PP_NFC_END_SLOT))
        }
        OPERATION_NFC_READ -> readSlots(request.getInt(PP_NFC_START_SLOT), request.getInt(PlugPagExtras.PP_NFC_END_SLOT))
        OPERATION_NFC_WRITE_DIRECTLY -> {
            cardSlots[request.getInt(PP_NFC_START_SLOT)] = request.getByteArray(PP_NFC_SLOTS) ?: ByteArray(0)
            nfc(PlugPag.NFC_RET_OK)
        }
        OPERATION_NFC_READ_DIRECTLY -> readSlots(request.getInt(PP_NFC_START_SLOT), request.getInt(PP_NFC_START_SLOT))
        OPERATION_APDU_COMMAND -> nfc(PlugPag.NFC_RET_OK).apply {
            // The card echoes the command, then answers 90 00 (success), within the length asked for.
            val response = request.getByteArray(PlugPagExtras.PP_PAUC_IN_DATA)!! + byteArrayOf(0x90.toByte(), 0x00)
            putByteArray(PlugPagExtras.PP_CMD_EXCHANGE_BYTE_ARRAY, response.take(request.getInt(PlugPagExtras.PP_PUI_REC_LEN)).toByteArray())
        }
    }

    private fun pay(request: Bundle, replyTo: Messenger?, amount: Int): Bundle? {
        if (amount <= 0) return error(PlugPagExtras.ERROR_TRANSACTION_CODE, "Valor inválido")
        progress(replyTo, "INSIRA OU APROXIME O CARTÃO", "AUTORIZANDO", "APROVADO")
        val transaction = record(request, amount)
        transactions += transaction
        return printReceipt(request, replyTo, approved(transaction))
    }

    private fun record(request: Bundle, amount: Int) = Bundle().apply {
        val code = nextCode++
        putString(TRANSACTION_CODE, "%010d".format(code))
        putString(TRANSACTION_ID, "T%08d".format(code))
        putString(PlugPagExtras.DATE, SimpleDateFormat("dd/MM/yyyy").format(Date()))
        putInt(AMOUNT, amount)
        putInt(PlugPagExtras.INSTALLMENTS, request.getInt(PlugPagExtras.PAYMENT_INSTALLMENTS))
        putInt(PAYMENT_TYPE, request.getInt(PAYMENT_TYPE))
        putString(PlugPagExtras.USER_REFERENCE, request.getString(PlugPagExtras.PAYMENT_USER_REFERENCE))
        putString(PlugPagExtras.CARD_BRAND, "MASTERCARD")
    }

    private fun openPreAuto(id: String?, code: String?) = preAutos.find {
        it.getString(STATE) == OPEN && it.getString(TRANSACTION_ID) == id && it.getString(TRANSACTION_CODE) == code
    }

    /**
     * Installments of the amount sent, each at least R$ 5,00 and at most 12; the buyer pays 1.99%
     * a month on installments of type PARC_COMPRADOR, a single one is all that A_VISTA allows. An
     * amount that is not a number such as "100.00" counts as R$ 0,00.
     */
    private fun installments(request: Bundle, type: Int): List<Pair<Int, Int>> {
        val cents = (request.getString(PAYMENT_AMOUNT)?.toBigDecimalOrNull() ?: BigDecimal.ZERO).movePointRight(2).toInt()
        val most = if (type == PlugPag.INSTALLMENT_TYPE_A_VISTA) 1 else minOf(12, cents / 500)
        return (1..most).map { quantity ->
            val total = if (type == PlugPag.INSTALLMENT_TYPE_PARC_COMPRADOR && quantity > 1) {
                Math.round(cents * Math.pow(1.0199, quantity.toDouble())).toInt()
            } else cents
            quantity to total
        }
    }

    private fun reais(cents: Int) = "R$ %d,%02d".format(cents / 100, cents % 100)

    /**
     * The print actions of PlugPagExtras: ERASE and SET say whether the app takes print actions;
     * PRINT, SMS and NOTHING answer the one that a payment is waiting for.
     */
    private fun printAction(request: Bundle): Bundle? {
        val action = request.getInt(PlugPagExtras.ACTION_SET_PRINT_ACTION)
        if (action == PlugPagExtras.PRINT_ACTION_ERASE || action == PlugPagExtras.PRINT_ACTION_SET) {
            printActionListenerSet = action == PlugPagExtras.PRINT_ACTION_SET
            return Bundle().apply { putInt(RESULT, PlugPagExtras.RESULT_OK) }
        }
        val (waiting, answer) = awaitingPrintAction ?: return null
        awaitingPrintAction = null
        when (action) {
            PlugPagExtras.PRINT_ACTION_PRINT -> printResult(waiting, ok())
            PlugPagExtras.PRINT_ACTION_SMS -> printResult(waiting, ok().apply {
                putString(ERROR_MESSAGE, "Comprovante enviado para ${request.getString(PlugPagExtras.PP_PHONE_NUMBER)}")
            })
        }
        send(waiting, answer)
        return null
    }

    /**
     * A receipt asked for is printed at once, or, when the app takes print actions, offered to it
     * by broadcast: [answer] then waits for the app's print action, and null is answered now.
     */
    private fun printReceipt(request: Bundle, replyTo: Messenger?, answer: Bundle): Bundle? {
        if (!request.getBoolean(PlugPagExtras.PRINT_RECEIPT)) return answer
        if (!printActionListenerSet) {
            printResult(replyTo, ok())
            return answer
        }
        awaitingPrintAction = replyTo to answer
        sendBroadcast(
            Intent(PlugPagExtras.ACTION_SET_PRINT_ACTION)
                .setPackage(request.getString(PlugPagExtras.APP_NAME))
                .putExtra(PlugPagExtras.ACTION_SET_PRINT_ACTION, PlugPagExtras.PRINT_ACTION_SHOW_POPUP)
        )
        return null
    }

    private fun printResult(replyTo: Messenger?, result: Bundle) =
        send(replyTo, Bundle(result).apply { putString(PlugPagExtras.ACTION, PlugPagExtras.ACTION_PRINTER_RESULT) })

    private fun progress(replyTo: Messenger?, vararg messages: String) = messages.forEachIndexed { index, message ->
        send(replyTo, Bundle().apply {
            putString(PlugPagExtras.ACTION, PlugPagExtras.ACTION_UPDATE)
            putInt(PlugPagExtras.EVENT_CODE, index + 1)
            putString(PlugPagExtras.MESSAGE, message)
        })
    }

    private fun send(replyTo: Messenger?, data: Bundle) {
        replyTo?.send(Message.obtain().apply { this.data = data })
    }

    private fun readSlots(start: Int, end: Int) = nfc(PlugPag.NFC_RET_OK).apply {
        putInt(PP_NFC_START_SLOT, start)
        putInt(PlugPagExtras.PP_NFC_END_SLOT, end)
        putSerializable(PP_NFC_SLOTS, Array<Map<String, ByteArray>>(end - start + 1) {
            mapOf(PlugPagExtras.NFC_DATA to (cardSlots[start + it] ?: ByteArray(SLOT_SIZE)))
        })
    }

    private inline fun authenticated(answer: () -> Bundle?) =
        if (activationCode == null) error(PlugPag.AUTHENTICATION_FAILED, "Terminal não ativado") else answer()

    private fun approved(transaction: Bundle) = Bundle(transaction).apply { putInt(RESULT, PlugPag.RET_OK) }

    private fun noTransaction() = error(PlugPag.NO_TRANSACTION_DATA, "Nenhuma transação")

    private fun ok() = Bundle().apply { putInt(RESULT, PlugPag.RET_OK) }

    private fun value(value: Boolean) = Bundle().apply { putBoolean(RESULT, value) }

    private fun nfc(result: Int) = Bundle().apply { putInt(PP_NFC_RESULT, result) }

    private fun error(code: Int, message: String) = Bundle().apply {
        putInt(RESULT, code)
        putString(ERROR_CODE, code.toString())
        putString(ERROR_MESSAGE, message)
    }
}
