/*
 * Example: an app's use of PlugPag, run under Robolectric against the stand-in payment service of
 * stubs/. It activates, calculates installments, pays, reads the last approved transaction and
 * voids it, printing each result. Run (after the tests have built once):
 *   mvn -q test-compile exec:exec@example -Dexample=br.com.obnelia.pagseguro.plugpagservice.example.PaymentExample
 */
package br.com.obnelia.pagseguro.plugpagservice.example

import br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagActivationData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPaymentData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagVoidData
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class PaymentExample {

    @Test
    fun payAndVoid() {
        val application = RuntimeEnvironment.getApplication()
        PlugPagService.install(application)
        val plugPag = PlugPag(application)

        println("Activation: ${plugPag.initializeAndActivatePinpad(PlugPagActivationData("403938"))}")
        println("Installments of R$ 150,00: ${plugPag.calculateInstallments("150.00").joinToString()}")

        plugPag.setEventListener { code, message -> println("  event $code: $message") }
        val paymentData = PlugPagPaymentData(
            PlugPag.TYPE_CREDITO, 15000, PlugPag.INSTALLMENT_TYPE_PARC_VENDEDOR, 3, "PEDIDO42"
        )
        println("Payment of $paymentData:")
        println("  ${plugPag.doPayment(paymentData)}")

        val last = plugPag.getLastApprovedTransaction()
        println("Last approved transaction: $last")
        println("Void: ${plugPag.voidPayment(PlugPagVoidData(last.transactionCode!!, last.transactionId!!))}")
        println("Last approved transaction after the void: ${plugPag.getLastApprovedTransaction()}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(PaymentExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
