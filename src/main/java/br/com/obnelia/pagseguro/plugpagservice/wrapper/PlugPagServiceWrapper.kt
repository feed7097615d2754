package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.buildMessage
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.BaseServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SimpleServiceConnection

/**
 * The service-backed wrappers (NFC, printer, system, network, user profile): each call binds the
 * payment service and exchanges its message the way PlugPag does.
 */
abstract class PlugPagServiceWrapper(
    protected val context: Context,
    private val appIdentification: PlugPagAppIdentification
) {

    /**
     * Sends [command] with the extras of [intent] on the connection that [connect] makes, waits for
     * the answer and, if [unbind], releases the binding.
     */
    protected fun <C : BaseServiceConnection<*>> exchange(
        command: PlugPagCommand,
        intent: Intent,
        unbind: Boolean = true,
        connect: (Message) -> C
    ): C {
        val msg = intent put appIdentification buildMessage command.value()
        val connection = connect(msg)
        msg.replyTo = connection.incoming

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        connection.await()
        if (unbind) context.unbindService(connection)
        return connection
    }

    /**
     * The answer to [command], read with [read]; an error that the service reports is thrown.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(PlugPagException::class)
    protected fun <T> request(command: PlugPagCommand, intent: Intent, read: (Bundle) -> T): T {
        val connection = exchange(command, intent) { SimpleServiceConnection(it, read) }
        connection.exception?.run { throw this }
        return connection.result as T
    }
}
