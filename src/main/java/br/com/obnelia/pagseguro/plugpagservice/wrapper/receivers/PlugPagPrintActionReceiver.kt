/*
 * Passes each broadcast print action to one static listener shared by the whole process. PlugPag
 * sets printListener; onReceive reads the action extra, using PRINT_ACTION_NOTHING when the extra
 * is missing, and does nothing while no listener is set.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagExtras
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener

/**
 * Hands the print actions that the service broadcasts (action PlugPagExtras.ACTION_SET_PRINT_ACTION)
 * to the listener set with PlugPag.setPrintActionListener.
 */
class PlugPagPrintActionReceiver : BroadcastReceiver() {

    companion object {
        /**
         * The field belongs to the class, not to any PlugPag instance, so the listener set last
         * receives every action.
         */
        @JvmStatic
        var printListener: PlugPagPrintActionListener? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        printListener?.onPrintAction(
            intent.getIntExtra(PlugPagExtras.ACTION_SET_PRINT_ACTION, PlugPagExtras.PRINT_ACTION_NOTHING)
        )
    }
}
