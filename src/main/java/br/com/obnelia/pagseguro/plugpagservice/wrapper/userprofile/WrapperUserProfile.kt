/*
 * Reads the data of the establishment over a binding that stays open after the answer. getUserData
 * first releases any earlier binding, asks exchange not to unbind, and stores the new connection.
 * It then either throws the error the service reported or returns the parsed
 * PlugPagUserDataResult. The binding lasts until unbindUserDataService or the next getUserData.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.createServiceIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagServiceWrapper
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagUserDataResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SimpleServiceConnection

/**
 * The establishment that the terminal is activated for.
 */
interface IWrapperUserProfile {
    fun getUserData(): PlugPagUserDataResult
}

object WrapperUserProfileFactory {
    fun create(context: Context, appIdentification: PlugPagAppIdentification): IWrapperUserProfile =
        PlugPagServiceUserProfile(context, appIdentification)
}

/**
 * Keeps the binding of the last user data request until [unbindUserDataService].
 */
class PlugPagServiceUserProfile(context: Context, appIdentification: PlugPagAppIdentification) :
    PlugPagServiceWrapper(context, appIdentification), IWrapperUserProfile {

    private var userDataConnection: SimpleServiceConnection<PlugPagUserDataResult>? = null

    @Throws(PlugPagException::class)
    override fun getUserData(): PlugPagUserDataResult {
        unbindUserDataService()
        // unbind = false keeps this binding open. setsTheProfileAndReadsTheUserData sees exactly
        // one bound connection after the call.
        val connection = exchange(PlugPagCommand.OPERATION_GET_USER_DATA, createServiceIntent(), unbind = false) {
            SimpleServiceConnection(it, ::PlugPagUserDataResult)
        }
        // The connection is stored before the error check, so the binding of a failed call is also
        // released later.
        userDataConnection = connection
        connection.exception?.run { throw this }
        return connection.result as PlugPagUserDataResult
    }

    fun unbindUserDataService() {
        // The field is cleared afterwards, so a second call unbinds nothing.
        userDataConnection?.let { context.unbindService(it) }
        userDataConnection = null
    }
}
