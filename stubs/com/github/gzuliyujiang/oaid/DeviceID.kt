// Stand-in for the OAID library com.github.gzuliyujiang.oaid, which no registry here serves. The
// OAID comes from a phone maker's service on the device: this stand-in device keeps it in the
// global system setting "oaid", and a device without that setting has no OAID service.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.provider.Settings

interface IGetter {
    fun onOAIDGetComplete(oaid: String?)
    fun onOAIDGetError(error: Exception?)
}

object DeviceID {
    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        val oaid = Settings.Global.getString(context.contentResolver, "oaid")
        if (oaid == null) {
            getter.onOAIDGetError(IllegalStateException("no OAID service"))
        } else {
            getter.onOAIDGetComplete(oaid)
        }
    }
}
