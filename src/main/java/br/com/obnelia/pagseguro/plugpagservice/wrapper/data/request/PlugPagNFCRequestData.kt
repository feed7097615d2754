package br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request

/*
 * What an app hands to the NFC reader, the LED and the beeper.
 */

data class PlugPagBeepData(val frequency: Int, val duration: Int)

data class PlugPagLedData(val led: Int)

/**
 * The MIFARE key, A or B, that a password opens.
 */
enum class EM1KeyType(val value: Int) { TYPE_A(0), TYPE_B(1) }

data class PlugPagNFCAuth(
    val type: Int,
    val slotNumber: Int,
    val password: ByteArray,
    val em1KeyType: EM1KeyType = EM1KeyType.TYPE_A
)

data class PlugPagNFCAuthDirectly(
    val slotNumber: Int,
    val password: ByteArray,
    val serialNumber: ByteArray,
    val em1KeyType: EM1KeyType = EM1KeyType.TYPE_A
)

/**
 * One slot: [value] is written to [startSlot], or read from it.
 */
data class PlugPagSimpleNFCData(val startSlot: Int, val timeOutRead: Int, val value: ByteArray? = null)
