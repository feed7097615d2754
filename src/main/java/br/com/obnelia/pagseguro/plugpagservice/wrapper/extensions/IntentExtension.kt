/*
 * Fills an Android Intent with the extras that describe one PlugPag request, reads app
 * identification back from an Intent, and turns the Intent into a Message. Each builder writes
 * fixed string keys with `apply`, so it returns the same Intent and calls chain, for example
 * `intent put appIdentification put paymentData`. Several builders share keys such as
 * PP_PRINT_RECEIPT, PP_TRANSACTION_CODE, PP_PHONE_NUMBER and PP_NFC_START_SLOT, so when two of
 * them run on one Intent, the later write wins. After the builders run, buildMessage moves the
 * extras into a Message under a command code.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import android.content.Intent
import android.os.Message

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagActivationData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCustomPrinterLayout
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEffectuatePreAutoData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCDetectRemoveCard
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNearFieldCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPaymentData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoKeyingData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoQueryData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagReceiptSMSData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagStyleData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTechActivation
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagUserProfile
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagVoidData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData

/**
 * Fallback values for getAppVersion and getAppName when the Intent is null or has no such extra;
 * DEVICE_NAME_PAX is the fixed PP_DEVICE_NAME written by the payment and pre-authorization
 * builders.
 */
const val VERSION_IDENTIFICATION = "1.0"
const val NAME_IDENTIFICATION = "PPSPagseguro"
const val DEVICE_NAME_PAX = "Pax"

/**
 * Writes the three keys that getAppName, getAppVersion and getWrapperVersion read back at the end
 * of this file.
 */
internal infix fun Intent.put(appIdentification: PlugPagAppIdentification) = apply {
    putExtra("PP_APP_NAME", appIdentification.name)
    putExtra("PP_APP_VERSION", appIdentification.version)
    putExtra("PP_WRAPPER_VERSION", appIdentification.wrapperVersion)
}

internal fun Intent.put(ppTechActivation: PlugPagTechActivation) = apply {
    putExtra("SIM_CARD", ppTechActivation.simCard)
    putExtra("COMM_TYPE", ppTechActivation.commType)
    putExtra("PP_OPERATOR_NAME", ppTechActivation.operatorName)
    putExtra("TECHNICIAN_NAME", ppTechActivation.technicianName)
    putExtra("SERVICE_ORDER_NUMBER", ppTechActivation.serviceOrderNumber)
    putExtra("DATE_TIME", ppTechActivation.dateTime)
    putExtra("PP_RESULT", ppTechActivation.ppResult)
    putExtra("PP_ERROR_CODE", ppTechActivation.errorCode)
    putExtra("PP_ERROR_MESSAGE", ppTechActivation.errorMessage)
}

internal infix fun Intent.put(activationData: PlugPagActivationData) = apply {
    putExtra("PP_ACTIVATE_CODE", activationData.activationCode)
}

/**
 * Overloads are chosen by argument type, so `intent put 2` lands here as PP_CAPABILITY, while a
 * String goes to the package-name overload and never reaches this one.
 */
internal infix fun Intent.put(capability: Int) = apply {
    putExtra("PP_CAPABILITY", capability)
}

internal infix fun Intent.putCapabilityMode(mode: Int) = apply {
    putExtra("PP_CAPABILITY_MODE", mode)
}

internal fun Intent.putMockState(mock: Boolean) = apply {
    putExtra("HAS_TO_ENABLE_MOCK", mock)
}

/**
 * Uses the same key as putMockState but stores an Int, so whichever of the two runs last decides
 * both the value and its type under HAS_TO_ENABLE_MOCK.
 */
internal fun Intent.putTypeMock(mockType: Int) = apply {
    putExtra("HAS_TO_ENABLE_MOCK", mockType)
}

/**
 * With the default null phone number the PP_PHONE_NUMBER key is still put, holding null, and it
 * replaces any number an earlier SMS builder wrote on the same Intent.
 */
internal fun Intent.putPrintAction(action: Int, phoneNumber: String? = null) = apply {
    putExtra("SET_PRINT_ACTION", action)
    putExtra("PP_PHONE_NUMBER", phoneNumber)
}

internal fun Intent.putCardType(cardType: Int) = apply {
    putExtra("PP_NFC_CARD_TYPE", cardType)
}

/**
 * Same as the single-argument form, plus the read timeout under PP_NFC_TIME_OUT_READ.
 */
internal fun Intent.putCardType(cardType: Int, timeout: Int) = apply {
    putExtra("PP_NFC_CARD_TYPE", cardType)
    putExtra("PP_NFC_TIME_OUT_READ", timeout)
}

internal fun Intent.putPreferedNetwork(preferedNetwork: Int) = apply {
    putExtra("PP_PREFERED_NETWORK", preferedNetwork)
}

/**
 * Besides the payment fields, this stamps the fixed device name and the device type constant 3 on
 * every payment request.
 */
internal infix fun Intent.put(paymentData: PlugPagPaymentData) = apply {
    putExtra("PP_DEVICE_NAME", DEVICE_NAME_PAX)
    putExtra("PP_DEVICE_TYPE", 3)
    putExtra("PP_PAYMENT_TYPE", paymentData.type)
    putExtra("PP_PAYMENT_AMOUNT", paymentData.amount)
    putExtra("PP_PAYMENT_INSTALLMENTS", paymentData.installments)
    putExtra("PP_PAYMENT_INSTALLMENT_TYPE", paymentData.installmentType)
    putExtra("PP_PAYMENT_USER_REFERENCE", paymentData.userReference)
    putExtra("PP_PRINT_RECEIPT", paymentData.printReceipt)
    putExtra("PARTIAL_PAY", paymentData.partialPay)
    putExtra("PP_PAYMENT_CARNE", paymentData.isCarne)
}

internal infix fun Intent.put(voidData: PlugPagVoidData) = apply {
    putExtra("PP_TRANSACTION_CODE", voidData.transactionCode)
    putExtra("PP_TRANSACTION_ID", voidData.transactionId)
    putExtra("PP_PRINT_RECEIPT", voidData.printReceipt)
    putExtra("PP_VOID_TYPE", voidData.voidType)
}

/**
 * Accepts a null layout; then every safe call yields null, so all nine dialog keys are still
 * written, each carrying null.
 */
internal infix fun Intent.put(plugPagCustomPrinterLayout: PlugPagCustomPrinterLayout?) = apply {
    putExtra("PP_PRINTER_DIALOG_BACKGROUND", plugPagCustomPrinterLayout?.windowBackgoundColor)
    putExtra("PP_PRINTER_DIALOG_BUTTON_COLOR", plugPagCustomPrinterLayout?.buttonBackgroundColor)
    putExtra("PP_PRINTER_DIALOG_CONFIRM_TEXT_COLOR", plugPagCustomPrinterLayout?.confirmTextColor)
    putExtra("PP_PRINTER_DIALOG_DECLINE_TEXT_COLOR", plugPagCustomPrinterLayout?.cancelTextColor)
    putExtra("PP_PRINTER_DIALOG_TITLE_TEXT", plugPagCustomPrinterLayout?.title)
    putExtra("PP_PRINTER_DIALOG_TITLE_COLOR", plugPagCustomPrinterLayout?.titleColor)
    putExtra("PP_PRINTER_DIALOG_SMS_TEXT_COLOR", plugPagCustomPrinterLayout?.sendSMSTextColor)
    putExtra("PP_PRINTER_DIALOG_BACKGROUND_DISABLED", plugPagCustomPrinterLayout?.buttonBackgroundColorDisabled)
    putExtra("PP_PRINTER_DIALOG_MAX_TIME_SHOW_POPUP", plugPagCustomPrinterLayout?.maxTimeShowPopup)
}

internal fun Intent.put(printerData: PlugPagPrinterData) = apply {
    putExtra("PP_PATH", printerData.filePath)
    putExtra("PP_QUALITY", printerData.printerQuality)
    putExtra("PP_STEP", printerData.step)
}

/**
 * The timeout argument goes under PP_NFC_TIME_OUT_READ in place of the card data's own
 * timeOutRead, which the one-argument overload below uses instead.
 */
internal fun Intent.put(dataCard: PlugPagNearFieldCardData, timeout:Int) = apply {
    putExtra("PP_NFC_START_SLOT", dataCard.startSlot)
    putExtra("PP_NFC_END_SLOT", dataCard.endSlot)
    putExtra("PP_NFC_TIME_OUT_READ", timeout)
    putExtra("PP_NFC_SLOTS", dataCard.slots)
}

/**
 * The simple data's value is written under the same PP_NFC_SLOTS key that the full card data uses,
 * and no end slot is written.
 */
internal fun Intent.put(dataCard: PlugPagSimpleNFCData) = apply {
    putExtra("PP_NFC_START_SLOT", dataCard.startSlot)
    putExtra("PP_NFC_SLOTS", dataCard.value)
    putExtra("PP_NFC_TIME_OUT_READ", dataCard.timeOutRead)
}

internal fun Intent.put(beepData: PlugPagBeepData) = apply {
    putExtra("PP_BEEP_FREQUENCY", beepData.frequency)
    putExtra("PP_BEEP_DURATION", beepData.duration)
}

internal fun Intent.put(ledData: PlugPagLedData) = apply {
    putExtra("PP_LED_TYPE", ledData.led)
}

/**
 * Writes only card type, slot and password; the overload that takes a timeout also adds the read
 * timeout and the EM1 key type.
 */
internal fun Intent.put(authData: PlugPagNFCAuth) = apply {
    putExtra("PP_NFC_CARD_TYPE", authData.type)
    putExtra("PP_NFC_START_SLOT", authData.slotNumber)
    putExtra("PP_NFC_PWD_SLOTS", authData.password)
}

internal fun Intent.put(dataCard: PlugPagNearFieldCardData) = apply {
    putExtra("PP_NFC_START_SLOT", dataCard.startSlot)
    putExtra("PP_NFC_END_SLOT", dataCard.endSlot)
    putExtra("PP_NFC_TIME_OUT_READ", dataCard.timeOutRead)
    putExtra("PP_NFC_SLOTS", dataCard.slots)
}

/**
 * The key type is stored as its `value`, not as the object itself.
 */
internal fun Intent.put(authData: PlugPagNFCAuth, timeout:Int) = apply {
    putExtra("PP_NFC_CARD_TYPE", authData.type)
    putExtra("PP_NFC_START_SLOT", authData.slotNumber)
    putExtra("PP_NFC_PWD_SLOTS", authData.password)
    putExtra("PP_NFC_TIME_OUT_READ", timeout)
    putExtra("PP_NFC_EM1_KEY_TYPE", authData.em1KeyType.value)
}

/**
 * Shares PP_PHONE_NUMBER with putPrintAction and PP_TRANSACTION_CODE with the void and
 * pre-authorization builders.
 */
internal infix fun Intent.put(smsData: PlugPagReceiptSMSData) = apply {
    putExtra("PP_PHONE_NUMBER", smsData.phoneNumber)
    putExtra("PP_TRANSACTION_CODE", smsData.transactionCode)
}

internal infix fun Intent.put(userProfile: PlugPagUserProfile) = apply {
    putExtra("PP_USER_PROFILE", userProfile.userProfile)
}
/**
 * Picked for any String argument, so `intent put "x"` always writes PP_PACKAGE_NAME.
 */
internal infix fun Intent.put(packageName: String) = apply {
    putExtra("PP_PACKAGE_NAME", packageName)
}

/**
 * Infix, as PlugPag calls it, so the page has no default: the caller always names it.
 */
internal infix fun Intent.putPage(page: Int) = apply {
    // The page number goes under the TRANSACTION_HISTORY key.
    putExtra("TRANSACTION_HISTORY", page)
}

/**
 * No payment type or installment fields are written, so these come only from earlier builders on
 * the same Intent; the transaction id and code tie the request to an existing pre-authorization.
 */
internal infix fun Intent.putPreAutoEffectuateData(paymentData: PlugPagEffectuatePreAutoData) = apply {
    putExtra("PP_DEVICE_NAME", DEVICE_NAME_PAX)
    putExtra("PP_DEVICE_TYPE", 3)
    putExtra("PP_PAYMENT_AMOUNT", paymentData.amount)
    putExtra("PP_PAYMENT_USER_REFERENCE", paymentData.userReference)
    putExtra("PP_PRINT_RECEIPT", paymentData.printReceipt)
    putExtra("PP_TRANSACTION_ID", paymentData.transactionId)
    putExtra("PP_TRANSACTION_CODE", paymentData.transactionCode)
}

/**
 * Uses PREAUTO_-prefixed keys rather than PP_TRANSACTION_ID and PP_TRANSACTION_CODE, and with the
 * defaults both are written as empty strings rather than left out; no device type is written.
 */
internal fun Intent.putPreAutoCancelData(
    transactionId: String = "",
    transactionCode: String = ""
) = apply {
    putExtra("PP_DEVICE_NAME", DEVICE_NAME_PAX)
    putExtra("PREAUTO_TRANSACTION_ID", transactionId)
    putExtra("PREAUTO_TRANSACTION_CODE", transactionCode)
}

/**
 * The payment type is fixed at TYPE_PREAUTO_CARD. Unlike the keyed and query builders, no
 * PP_DEVICE_TYPE is written here.
 */
internal infix fun Intent.put(plugPagPreAutoData: PlugPagPreAutoData) = apply {
    putExtra("PP_DEVICE_NAME", DEVICE_NAME_PAX)
    putExtra("PP_PAYMENT_TYPE", PlugPag.TYPE_PREAUTO_CARD)
    putExtra("PP_PAYMENT_AMOUNT", plugPagPreAutoData.amount)
    putExtra("PP_PAYMENT_INSTALLMENTS", plugPagPreAutoData.installments)
    putExtra("PP_PAYMENT_INSTALLMENT_TYPE", plugPagPreAutoData.installmentType)
    putExtra("PP_PAYMENT_USER_REFERENCE", plugPagPreAutoData.userReference)
    putExtra("PP_PRINT_RECEIPT", plugPagPreAutoData.printReceipt)
}

/**
 * The payment type is fixed at TYPE_PREAUTO_KEYED, the same value the query builder uses when
 * query data is present.
 */
internal infix fun Intent.put(plugPagPreAutoData: PlugPagPreAutoKeyingData) = apply {
    putExtra("PP_DEVICE_NAME", DEVICE_NAME_PAX)
    putExtra("PP_DEVICE_TYPE", 3)
    putExtra("PP_PAYMENT_TYPE", PlugPag.TYPE_PREAUTO_KEYED)
    putExtra("PP_PAYMENT_AMOUNT", plugPagPreAutoData.amount)
    putExtra("PP_PAYMENT_INSTALLMENTS", plugPagPreAutoData.installments)
    putExtra("PP_PAYMENT_INSTALLMENT_TYPE", plugPagPreAutoData.installmentType)
    putExtra("PP_PAYMENT_USER_REFERENCE", plugPagPreAutoData.userReference)
    putExtra("PP_PRINT_RECEIPT", plugPagPreAutoData.printReceipt)
    // Card number, expiration date and security code are written directly as extras, next to the
    // payment fields.
    putExtra("PP_SECURITY_CODE", plugPagPreAutoData.securityCode)
    putExtra("PP_EXPIRATION_DATE", plugPagPreAutoData.expirationDate)
    putExtra("PP_PAN", plugPagPreAutoData.pan)
}

/**
 * Device name and type are written in both cases; a null argument leaves PP_PAYMENT_TYPE as the
 * only other extra.
 */
internal infix fun Intent.put(plugPagPreAutoQueryData: PlugPagPreAutoQueryData?) = apply {
    putExtra("PP_DEVICE_NAME", DEVICE_NAME_PAX)
    putExtra("PP_DEVICE_TYPE", 3)
    // With query data the keyed pre-authorization type is used, otherwise the plain pre-authorization type
    plugPagPreAutoQueryData?.let {
        putExtra("PP_PAYMENT_TYPE", PlugPag.TYPE_PREAUTO_KEYED)
        putExtra("PP_PAYMENT_AMOUNT", it.amount)
        putExtra("PP_PAYMENT_INSTALLMENTS", it.installments)
        putExtra("PP_PAYMENT_INSTALLMENT_TYPE", it.installmentType)
        putExtra("PP_PAN", it.pan)
        putExtra("PP_SECURITY_CODE", it.securityCode)
        putExtra("PP_EXPIRATION_DATE", it.expirationDate)
        // Unlike the keyed builder, the query path adds transaction date and code but writes no
        // user reference or print-receipt flag.
        putExtra("PP_TRANSACTION_DATE", it.transactionDate)
        putExtra("PP_TRANSACTION_CODE", it.transactionCode)
    } ?: run {
        putExtra("PP_PAYMENT_TYPE", PlugPag.TYPE_PREAUTO_CARD)
    }
}

internal fun Intent.put(plugPagNFCDetectRemoveCard: PlugPagNFCDetectRemoveCard) = apply {
    // The detection type is stored as its `value`, next to the card id.
    putExtra("PP_NFC_TYPE_REMOVE", plugPagNFCDetectRemoveCard.detectRemoveCardType.value)
    putExtra("PP_NFC_CID", plugPagNFCDetectRemoveCard.cardId)
}

/**
 * Unlike the PlugPagNFCAuth overloads, this writes no card type or timeout and adds the card
 * serial number under PP_NFC_CARD_SERIAL_NUMBER.
 */
internal fun Intent.putNfcAuth(authDataDirectly: PlugPagNFCAuthDirectly) = apply {
    putExtra("PP_NFC_START_SLOT", authDataDirectly.slotNumber)
    putExtra("PP_NFC_PWD_SLOTS", authDataDirectly.password)
    putExtra("PP_NFC_EM1_KEY_TYPE", authDataDirectly.em1KeyType.value)
    putExtra("PP_NFC_CARD_SERIAL_NUMBER", authDataDirectly.serialNumber)
}

/**
 * Not infix because it takes two arguments; the byte array goes in as a raw ByteArray extra next
 * to its length.
 */
internal fun Intent.put(
    paucInData: ByteArray,
    puiRecLen: Int
) = apply {
    putExtra("PP_PAUC_IN_DATA", paucInData)
    putExtra("PP_PUI_REC_LEN", puiRecLen)
}

/**
 * Ten color fields map one to one onto STYLE_DATA_ keys.
 */
internal infix fun Intent.put(styleData: PlugPagStyleData) = apply {
    putExtra("STYLE_DATA_HEAD_TEXT_COLOR", styleData.headTextColor)
    putExtra("STYLE_DATA_HEAD_BACKGROUND", styleData.headBackgroundColor)
    putExtra("STYLE_DATA_CONTENT_TEXT_COLOR", styleData.contentTextColor)
    putExtra("STYLE_DATA_CONTENT_TEXT_VALUE1_COLOR", styleData.contentTextValue1Color)
    putExtra("STYLE_DATA_CONTENT_TEXT_VALUE2_COLOR", styleData.contentTextValue2Color)
    putExtra("STYLE_DATA_POSITIVE_BUTTON_TEXT_COLOR", styleData.positiveButtonTextColor)
    putExtra("STYLE_DATA_POSITIVE_BUTTON_BACKGROUND", styleData.positiveButtonBackground)
    putExtra("STYLE_DATA_NEGATIVE_BUTTON_TEXT_COLOR", styleData.negativeButtonTextColor)
    putExtra("STYLE_DATA_NEGATIVE_BUTTON_BACKGROUND", styleData.negativeButtonBackground)
    putExtra("STYLE_DATA_LINE_COLOR", styleData.lineColor)
}

/**
 * All three readers accept a null Intent; name and version fall back to the constants above, while
 * the wrapper version has no fallback and returns null.
 */
internal fun Intent?.getAppName() = this?.getStringExtra("PP_APP_NAME") ?: NAME_IDENTIFICATION
internal fun Intent?.getAppVersion() = this?.getStringExtra("PP_APP_VERSION") ?: VERSION_IDENTIFICATION
internal fun Intent?.getWrapperVersion() = this?.getStringExtra("PP_WRAPPER_VERSION")

/**
 * The request for [command]: the extras of this Intent travel as the message's data.
 */
internal infix fun Intent.buildMessage(command: Int): Message =
    Message.obtain(null, command).also { it.data = extras }
