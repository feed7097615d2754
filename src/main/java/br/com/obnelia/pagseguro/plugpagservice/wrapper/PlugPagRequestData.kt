package br.com.obnelia.pagseguro.plugpagservice.wrapper

/*
 * What an app hands to PlugPag for each operation; the builders of extensions/IntentExtension.kt
 * put these fields into the request.
 */

data class PlugPagActivationData(val activationCode: String)

/**
 * [amount] in cents; [type] one of PlugPag's TYPE_ constants.
 */
data class PlugPagPaymentData(
    val type: Int,
    val amount: Int,
    val installmentType: Int = PlugPag.INSTALLMENT_TYPE_A_VISTA,
    val installments: Int = 1,
    val userReference: String? = null,
    val printReceipt: Boolean = false,
    val partialPay: Boolean = false,
    val isCarne: Boolean = false
)

data class PlugPagVoidData(
    val transactionCode: String,
    val transactionId: String,
    val printReceipt: Boolean = false,
    val voidType: Int = PlugPag.VOID_PAYMENT
)

/**
 * The look of the dialog in which the service offers the receipt; a field left null keeps the
 * service's own.
 */
data class PlugPagCustomPrinterLayout(
    val title: String? = null,
    val titleColor: String? = null,
    val confirmTextColor: String? = null,
    val cancelTextColor: String? = null,
    val windowBackgoundColor: String? = null,
    val buttonBackgroundColor: String? = null,
    val buttonBackgroundColorDisabled: String? = null,
    val sendSMSTextColor: String? = null,
    val maxTimeShowPopup: Int? = null
)

data class PlugPagPrinterData(val filePath: String, val printerQuality: Int, val step: Int)

/**
 * The slots from [startSlot] to [endSlot] of an NFC card; to write, [slots] holds one map a slot,
 * with its bytes under PlugPagExtras.NFC_DATA.
 */
data class PlugPagNearFieldCardData(
    val startSlot: Int,
    val endSlot: Int,
    val timeOutRead: Int,
    val slots: Array<Map<String, ByteArray>> = emptyArray()
)

data class PlugPagReceiptSMSData(val phoneNumber: String, val transactionCode: String)

data class PlugPagUserProfile(val userProfile: String)

data class PlugPagPreAutoData(
    val amount: Int,
    val installmentType: Int,
    val installments: Int,
    val userReference: String? = null,
    val printReceipt: Boolean = false
)

data class PlugPagPreAutoKeyingData(
    val amount: Int,
    val installmentType: Int,
    val installments: Int,
    val pan: String,
    val securityCode: String,
    val expirationDate: String,
    val userReference: String? = null,
    val printReceipt: Boolean = false
)

data class PlugPagPreAutoQueryData(
    val amount: Int,
    val installmentType: Int,
    val installments: Int,
    val pan: String,
    val securityCode: String,
    val expirationDate: String,
    val transactionDate: String,
    val transactionCode: String
)

data class PlugPagEffectuatePreAutoData(
    val amount: Int,
    val transactionId: String,
    val transactionCode: String,
    val userReference: String? = null,
    val printReceipt: Boolean = false
)

/**
 * Colors of the service's screens, as "#RRGGBB"; a field left null keeps the service's own.
 */
data class PlugPagStyleData(
    val headTextColor: String? = null,
    val headBackgroundColor: String? = null,
    val contentTextColor: String? = null,
    val contentTextValue1Color: String? = null,
    val contentTextValue2Color: String? = null,
    val positiveButtonTextColor: String? = null,
    val positiveButtonBackground: String? = null,
    val negativeButtonTextColor: String? = null,
    val negativeButtonBackground: String? = null,
    val lineColor: String? = null
)

enum class PlugPagNFCRemoveType(val value: Int) { CHECK(0), WAIT(1) }

data class PlugPagNFCDetectRemoveCard(val detectRemoveCardType: PlugPagNFCRemoveType, val cardId: Int)

data class PlugPagTechActivation(
    val simCard: String?,
    val commType: String?,
    val operatorName: String?,
    val technicianName: String?,
    val serviceOrderNumber: String?,
    val dateTime: String?,
    val ppResult: Int,
    val errorCode: String?,
    val errorMessage: String?
)
