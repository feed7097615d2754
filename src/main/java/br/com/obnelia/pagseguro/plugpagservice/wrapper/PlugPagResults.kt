/*
 * Builds each service answer as a data class through an internal constructor that reads the reply
 * Bundle. A key that the reply lacks reads as 0 from getInt and as null from getString, so a reply
 * with no RESULT yields result 0. Message fields come from ERROR_MESSAGE even when the field is
 * called message.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.os.Bundle
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.AMOUNT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.ERROR_CODE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.ERROR_MESSAGE
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras.RESULT

/*
 * What the service answers, each read from its reply under the PlugPagExtras keys of its fields.
 */

data class PlugPagInitializationResult(
    val result: Int,
    val errorCode: String? = null,
    val errorMessage: String? = null
) {
    /**
     * A reply holding only RESULT gives result set and both error fields null.
     */
    internal constructor(data: Bundle) :
        this(data.getInt(RESULT), data.getString(ERROR_CODE), data.getString(ERROR_MESSAGE))
}

/**
 * [amount] in cents, [paymentType] one of PlugPag's TYPE_ constants.
 */
data class PlugPagTransactionResult(
    val result: Int,
    val errorCode: String? = null,
    val message: String? = null,
    val transactionCode: String? = null,
    val transactionId: String? = null,
    val date: String? = null,
    val amount: Int = 0,
    val installments: Int = 0,
    val paymentType: Int = 0,
    val userReference: String? = null,
    val cardBrand: String? = null
) {
    /**
     * The message field is read from ERROR_MESSAGE, and the amount, installments and paymentType
     * fields default to 0 when absent.
     */
    internal constructor(data: Bundle) : this(
        data.getInt(RESULT),
        data.getString(ERROR_CODE),
        data.getString(ERROR_MESSAGE),
        data.getString(PlugPagExtras.TRANSACTION_CODE),
        data.getString(PlugPagExtras.TRANSACTION_ID),
        data.getString(PlugPagExtras.DATE),
        data.getInt(AMOUNT),
        data.getInt(PlugPagExtras.INSTALLMENTS),
        data.getInt(PlugPagExtras.PAYMENT_TYPE),
        data.getString(PlugPagExtras.USER_REFERENCE),
        data.getString(PlugPagExtras.CARD_BRAND)
    )
}

/**
 * [quantity] installments of [amount] cents, [total] cents in all.
 */
data class PlugPagInstallment(val quantity: Int, val amount: Int, val total: Int) {
    /**
     * The three numbers come from three separate keys. For example, a reply with INSTALLMENTS 3,
     * AMOUNT 5000 and PAYMENT_AMOUNT 15000 gives quantity 3, amount 5000 and total 15000.
     */
    internal constructor(data: Bundle) : this(
        data.getInt(PlugPagExtras.INSTALLMENTS),
        data.getInt(AMOUNT),
        data.getInt(PlugPagExtras.PAYMENT_AMOUNT)
    )
}

data class PlugPagCardInfoResult(
    val result: Int,
    val errorCode: String?,
    val message: String?,
    val bin: String?,
    val holder: String?,
    val holderName: String?
) {
    /**
     * The bin, holder and holderName fields come from the CARD_BIN, CARD_HOLDER and
     * CARD_HOLDER_NAME keys.
     */
    internal constructor(data: Bundle) : this(
        data.getInt(RESULT),
        data.getString(ERROR_CODE),
        data.getString(ERROR_MESSAGE),
        data.getString(PlugPagExtras.CARD_BIN),
        data.getString(PlugPagExtras.CARD_HOLDER),
        data.getString(PlugPagExtras.CARD_HOLDER_NAME)
    )
}

/**
 * Has no Bundle constructor and is built straight from an Int, as is PlugPagPrintActionResult
 * below.
 */
data class PlugPagAbortResult(val result: Int)

data class PlugPagPrintActionResult(val result: Int)

data class PlugPagPrintResult(val result: Int, val message: String? = null, val errorCode: String? = null) {
    /**
     * The Bundle order is message then errorCode, matching the primary constructor, which is the
     * reverse of PlugPagInitializationResult's order.
     */
    internal constructor(data: Bundle) :
        this(data.getInt(RESULT), data.getString(ERROR_MESSAGE), data.getString(ERROR_CODE))
}

/**
 * [slots] holds a map a slot, from [startSlot] on, with its bytes under PlugPagExtras.NFC_DATA.
 */
data class PlugPagNFCResult(
    val result: Int,
    val startSlot: Int = 0,
    val endSlot: Int = 0,
    val slots: Array<Map<String, ByteArray>>? = null
) {
    /**
     * The result is read from PP_NFC_RESULT, not RESULT. The slots are read with getSerializable
     * and an unchecked cast, and are null when the key is absent. Because slots is an array, the
     * generated equals and hashCode compare it by identity.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    internal constructor(data: Bundle) : this(
        data.getInt(PlugPagExtras.PP_NFC_RESULT),
        data.getInt(PlugPagExtras.PP_NFC_START_SLOT),
        data.getInt(PlugPagExtras.PP_NFC_END_SLOT),
        data.getSerializable(PlugPagExtras.PP_NFC_SLOTS) as Array<Map<String, ByteArray>>?
    )
}

data class PlugPagUserDataResult(
    val address: String?,
    val city: String?,
    val complement: String?,
    val companyName: String?,
    val cnpjCpf: String?,
    val email: String?,
    val nickName: String?
) {
    /**
     * Carries no result code at all. Every field is a nullable string that is null when its key is
     * missing.
     */
    internal constructor(data: Bundle) : this(
        data.getString(PlugPagExtras.PP_ADDRESS),
        data.getString(PlugPagExtras.PP_CITY),
        data.getString(PlugPagExtras.PP_COMPLEMENT),
        data.getString(PlugPagExtras.PP_COMPANYNAME),
        data.getString(PlugPagExtras.PP_CNPJCPF),
        data.getString(PlugPagExtras.PP_EMAIL),
        data.getString(PlugPagExtras.PP_NICKNAME)
    )
}

/**
 * One transaction of a history page; [amount] in cents.
 */
data class ServiceTransactionHistory(
    val transactionCode: String?,
    val transactionId: String?,
    val date: String?,
    val amount: Int,
    val paymentType: Int
) {
    /**
     * Each history entry is built from its own Bundle, and it reads no result or error keys.
     */
    internal constructor(data: Bundle) : this(
        data.getString(PlugPagExtras.TRANSACTION_CODE),
        data.getString(PlugPagExtras.TRANSACTION_ID),
        data.getString(PlugPagExtras.DATE),
        data.getInt(AMOUNT),
        data.getInt(PlugPagExtras.PAYMENT_TYPE)
    )
}
