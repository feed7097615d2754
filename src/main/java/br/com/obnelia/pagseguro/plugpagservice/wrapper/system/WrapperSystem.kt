/*
 * Asks the service to restart the terminal. The factory returns a PlugPagServiceSystem, whose
 * reboot sends OPERATION_REBOOT with an intent that carries no arguments.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.system

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.createServiceIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagServiceWrapper

/**
 * The terminal itself.
 */
interface IWrapperSystem {
    fun reboot()
}

object WrapperSystemFactory {
    fun create(context: Context, appIdentification: PlugPagAppIdentification): IWrapperSystem =
        PlugPagServiceSystem(context, appIdentification)
}

class PlugPagServiceSystem(context: Context, appIdentification: PlugPagAppIdentification) :
    PlugPagServiceWrapper(context, appIdentification), IWrapperSystem {

    /**
     * The reader lambda ignores the answer, so reboot returns Unit and reports nothing back.
     */
    override fun reboot() = request(PlugPagCommand.OPERATION_REBOOT, createServiceIntent()) { }
}
