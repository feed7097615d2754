package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

/**
 * Marks an Int that names the mobile network the terminal should prefer.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PreferredNetwork
