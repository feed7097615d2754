package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * One request to the service: sends [message] once bound, then takes the replies that come to
 * [incoming]. A reply whose PlugPagExtras.ACTION is ACTION_UPDATE is a progress event for
 * [eventListener], one with ACTION_PRINTER_RESULT a print result for [printerListener]; any other
 * is the answer, which [parse] turns into [result] and which ends [await].
 */
abstract class BaseServiceConnection<T>(
    private val message: Message,
    private val eventListener: PlugPagEventListener? = null,
    private val printerListener: PlugPagPrinterListener? = null
) : ServiceConnection {

    companion object {
        /**
         * The replies are handled on a thread of their own, as the calling thread waits in await.
         */
        private val replies: Looper by lazy { HandlerThread("PlugPagReplies").apply { start() }.looper }
    }

    private val answered = CountDownLatch(1)
    private var outgoing: Messenger? = null
    private var answer: T? = null

    val incoming = Messenger(Handler(replies) { onReply(it.data); true })

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = answer as T

    protected abstract fun parse(data: Bundle): T

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        outgoing = Messenger(service).also { it.send(message) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        outgoing = null
    }

    /**
     * Sends a further message on this binding, while it lasts.
     */
    @Throws(RemoteException::class)
    fun send(msg: Message) {
        outgoing?.send(msg)
    }

    fun await() = answered.await()

    /**
     * Waits at most [timeout] seconds; false when no answer came in that time.
     */
    fun await(timeout: Long) = answered.await(timeout, TimeUnit.SECONDS)

    private fun onReply(data: Bundle) {
        when (data.getString(PlugPagExtras.ACTION)) {
            PlugPagExtras.ACTION_UPDATE ->
                eventListener?.onEvent(data.getInt(PlugPagExtras.EVENT_CODE), data.getString(PlugPagExtras.MESSAGE))
            PlugPagExtras.ACTION_PRINTER_RESULT -> printerListener?.let { listener ->
                val printResult = PlugPagPrintResult(data)
                if (printResult.result == PlugPag.RET_OK) listener.onSuccess(printResult) else listener.onError(printResult)
            }
            else -> {
                answer = parse(data)
                answered.countDown()
            }
        }
    }
}
