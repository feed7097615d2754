/*
 * Sets the terminal's preferred mobile network through the service. The factory returns a
 * PlugPagServiceNetwork, which puts the value on a new service intent, sends
 * OPERATION_SET_PREFERED_NETWORK and reads the Boolean under PlugPagExtras.RESULT from the answer
 * Bundle.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.network

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.createServiceIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagServiceWrapper
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.PreferredNetwork
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPreferedNetwork

/**
 * The terminal's mobile network.
 */
interface IWrapperNetwork {
    fun setPreferedNetwork(@PreferredNetwork preferedNetwork: Int): Boolean
}

object WrapperNetworkFactory {
    fun create(context: Context, appIdentification: PlugPagAppIdentification): IWrapperNetwork =
        PlugPagServiceNetwork(context, appIdentification)
}

class PlugPagServiceNetwork(context: Context, appIdentification: PlugPagAppIdentification) :
    PlugPagServiceWrapper(context, appIdentification), IWrapperNetwork {

    /**
     * The Int is passed on as given. In setsThePreferredNetwork, the value 2 arrives under
     * PP_PREFERED_NETWORK and the call answers true.
     */
    override fun setPreferedNetwork(@PreferredNetwork preferedNetwork: Int): Boolean =
        request(PlugPagCommand.OPERATION_SET_PREFERED_NETWORK, createServiceIntent().putPreferedNetwork(preferedNetwork)) {
            it.getBoolean(PlugPagExtras.RESULT)
        }
}
