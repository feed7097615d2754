package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context
import android.content.pm.PackageManager

/**
 * Names the calling app and this wrapper in every request sent to the service.
 */
class PlugPagAppIdentification @Throws(PackageManager.NameNotFoundException::class) constructor(
    context: Context
) {
    val name: String = context.packageName
    val version: String? = context.packageManager.getPackageInfo(name, 0).versionName
    val wrapperVersion: String = BuildConfig.APP_WRAPPER_VERSION
}
