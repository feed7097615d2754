/*
 * Drives the terminal's NFC reader, LED and beeper through the service. Each method of
 * PlugPagServiceNFC sends one PlugPagCommand, with its arguments put on a new service intent, and
 * gives request a reader that turns the answer Bundle into the return value. Calls that answer an
 * Int read only the status under PP_NFC_RESULT. The others build a result type from the whole
 * Bundle. The Directly calls handle the card step by step, and the serial number and cid returned
 * by detection are passed to later steps.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc

import android.content.Context
import android.os.Bundle
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.createServiceIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCDetectRemoveCard
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNearFieldCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagServiceWrapper
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResultDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putCardType
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putNfcAuth

/**
 * The NFC reader, the LED and the beeper of the terminal. Calls that answer an Int answer
 * PlugPag.NFC_RET_OK on success.
 */
interface IWrapperNFC {
    fun setLed(ledData: PlugPagLedData): Int
    fun beep(beepData: PlugPagBeepData): Int
    fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult
    fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult
    fun abortNFC(): PlugPagNFCResult
    fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult
    fun startNFCCardDirectly(): Int
    fun stopNFCCardDirectly(): Int
    fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly
    fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int
    fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int
    fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int
    fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult
    fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int
    fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult
}

object WrapperNFCFactory {
    fun create(context: Context, appIdentification: PlugPagAppIdentification): IWrapperNFC =
        PlugPagServiceNFC(context, appIdentification)
}

class PlugPagServiceNFC(context: Context, appIdentification: PlugPagAppIdentification) :
    PlugPagServiceWrapper(context, appIdentification), IWrapperNFC {

    /**
     * Shared reader for every call that returns an Int. Bundle.getInt gives 0 when PP_NFC_RESULT
     * is missing, so an answer without that key reads as 0.
     */
    private fun nfcResult(data: Bundle) = data.getInt(PlugPagExtras.PP_NFC_RESULT)

    override fun setLed(ledData: PlugPagLedData): Int =
        request(PlugPagCommand.OPERATION_SET_LED, createServiceIntent().put(ledData), ::nfcResult)

    override fun beep(beepData: PlugPagBeepData): Int =
        request(PlugPagCommand.OPERATION_BEEP, createServiceIntent().put(beepData), ::nfcResult)

    /**
     * The result is built from the whole answer Bundle, so the caller gets the service's full NFC
     * result rather than a bare status.
     */
    override fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult =
        request(PlugPagCommand.OPERATION_NFC_READ, createServiceIntent().put(cardData), ::PlugPagNFCResult)

    override fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult =
        request(PlugPagCommand.OPERATION_NFC_WRITE, createServiceIntent().put(cardData), ::PlugPagNFCResult)

    /**
     * Only the command is sent; the intent carries no extra arguments.
     */
    override fun abortNFC(): PlugPagNFCResult =
        request(PlugPagCommand.OPERATION_NFC_ABORT, createServiceIntent(), ::PlugPagNFCResult)

    /**
     * This putCardType overload takes only the type; detectNfcCardDirectly uses the one that also
     * takes a timeout.
     */
    override fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult =
        request(PlugPagCommand.OPERATION_NFC_GET_INFOS, createServiceIntent().putCardType(cardType), ::PlugPagNFCInfosResult)

    override fun startNFCCardDirectly(): Int =
        request(PlugPagCommand.OPERATION_NFC_START_DIRECTLY, createServiceIntent(), ::nfcResult)

    override fun stopNFCCardDirectly(): Int =
        request(PlugPagCommand.OPERATION_NFC_STOP_DIRECTLY, createServiceIntent(), ::nfcResult)

    /**
     * The result carries the serialNumber and cid that justAuthNfcDirectly and
     * detectNfcRemoveDirectly take in drivesTheNFCCardDirectly.
     */
    override fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly =
        request(
            PlugPagCommand.OPERATION_NFC_DETECT_DIRECTLY,
            createServiceIntent().putCardType(cardType, timeout),
            ::PlugPagNFCInfosResultDirectly
        )

    override fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int =
        request(PlugPagCommand.OPERATION_NFC_DETECT_REMOVE_DIRECTLY, createServiceIntent().put(detectRemove), ::nfcResult)

    /**
     * The timeout goes on the intent together with the auth data, through the two-argument put.
     */
    override fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int =
        request(PlugPagCommand.OPERATION_NFC_AUTH_DIRECTLY, createServiceIntent().put(authData, timeout), ::nfcResult)

    /**
     * Uses putNfcAuth instead of put, since the data type differs from authNFCCardDirectly's
     * PlugPagNFCAuth.
     */
    override fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int =
        request(
            PlugPagCommand.OPERATION_NFC_JUST_AUTH_DIRECTLY,
            createServiceIntent().putNfcAuth(plugPagNFCAuthDirectly),
            ::nfcResult
        )

    /**
     * Takes the same PlugPagSimpleNFCData as writeToNFCCardDirectly. This call answers a full
     * PlugPagNFCResult with slots, while the write answers only the status Int.
     */
    override fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult =
        request(PlugPagCommand.OPERATION_NFC_READ_DIRECTLY, createServiceIntent().put(cardData), ::PlugPagNFCResult)

    override fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int =
        request(PlugPagCommand.OPERATION_NFC_WRITE_DIRECTLY, createServiceIntent().put(cardData), ::nfcResult)

    /**
     * The command and dataLength go on the intent together. In exchangesAnAPDUCommand, dataLength
     * 6 equals the four command bytes plus the two bytes the answer adds.
     */
    override fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult =
        request(PlugPagCommand.OPERATION_APDU_COMMAND, createServiceIntent().put(command, dataLength), ::PlugPagCmdExchangeResult)
}
