package br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result

import android.os.Bundle
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras

/**
 * The answer to an APDU command: the card's response bytes in [cmd].
 */
data class PlugPagCmdExchangeResult(val result: Int, val cmd: ByteArray?) {
    internal constructor(data: Bundle) :
        this(data.getInt(PlugPagExtras.PP_NFC_RESULT), data.getByteArray(PlugPagExtras.PP_CMD_EXCHANGE_BYTE_ARRAY))
}

/**
 * The card that the reader found.
 */
data class PlugPagNFCInfosResult(
    val result: Int,
    val cardType: Int,
    val cid: Int,
    val serialNumber: ByteArray?,
    val other: ByteArray?
) {
    internal constructor(data: Bundle) : this(
        data.getInt(PlugPagExtras.PP_NFC_RESULT),
        data.getInt(PlugPagExtras.PP_NFC_CARD_TYPE),
        data.getInt(PlugPagExtras.PP_NFC_CID),
        data.getByteArray(PlugPagExtras.PP_NFC_SERIAL_NUMBER),
        data.getByteArray(PlugPagExtras.PP_NFC_OTHER)
    )
}

/**
 * The card found in direct mode: the same fields as [PlugPagNFCInfosResult].
 */
typealias PlugPagNFCInfosResultDirectly = PlugPagNFCInfosResult
