/*
 * Prints a file through the service on a binding that also reports progress. printFromFile uses
 * exchange instead of request: it builds a PrinterServiceConnection from the outgoing message and
 * the two listeners held at that moment, and returns that connection's parsed answer. The
 * listeners are plain fields that are never reset, so a listener stays in place for every later
 * print.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.printer

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.createServiceIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagServiceWrapper
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PrinterServiceConnection

/**
 * The terminal's printer.
 */
interface IWrapperPrinter {
    fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult
}

object WrapperPrinterFactory {
    fun create(context: Context, appIdentification: PlugPagAppIdentification): IWrapperPrinter =
        PlugPagServicePrinter(context, appIdentification)
}

/**
 * Prints through the service, reporting its events and print results to the listeners that
 * PlugPag hands on.
 */
class PlugPagServicePrinter(context: Context, appIdentification: PlugPagAppIdentification) :
    PlugPagServiceWrapper(context, appIdentification), IWrapperPrinter {

    /**
     * Read when each print starts, so setting a listener affects only prints started afterwards.
     */
    private var eventListener: PlugPagEventListener? = null
    private var printerListener: PlugPagPrinterListener? = null

    fun setEventListener(listener: PlugPagEventListener) {
        eventListener = listener
    }

    fun setPrinterListener(listener: PlugPagPrinterListener) {
        printerListener = listener
    }

    override fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult =
        exchange(PlugPagCommand.OPERATION_PRINT_FROM_FILE, createServiceIntent().put(printerData)) {
            // Progress events and ACTION_PRINTER_RESULT replies go to these listeners while the
            // print runs. The value returned is only the final answer, which ends the wait.
            PrinterServiceConnection(it, eventListener, printerListener)
        }.result
}
