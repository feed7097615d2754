package br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.extensions

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger

/**
 * Starts the service of [intent]; a refusal is logged and answered with null instead of thrown.
 */
fun Context.safeStartService(intent: Intent): ComponentName? =
    try {
        startService(intent)
    } catch (e: Exception) {
        Logger.log("Erro ao iniciar o serviço ${intent.component}: ${e.message}")
        null
    }
