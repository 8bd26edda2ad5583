/*
 * Answers Dart requests for device details over one method channel: the Android ID, the OS release
 * string, brand plus model, and the OAID. The first three reply at once from secure settings or
 * Build constants. The OAID reply comes later from a callback of the oaid library, which holds on
 * to the Result until then. Any unknown method name is answered with notImplemented.
 */
package com.syladex.device_info

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/// 提供设备信息
class DeviceInfo {
    constructor(messenger: BinaryMessenger, context: Context) {
        this.methodChannel = MethodChannel(messenger, DeviceInfo.methodChannelName)
        this.messenger = messenger
        this.context = context
        this.setMessengerHandler()
    }

    private var callOaidCallback: Boolean = false
    private val methodChannel: MethodChannel
    private var messenger: BinaryMessenger
    private var context: Context

    private fun setMessengerHandler() {
        this.methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                DeviceInfo.requestAndroidIdName -> this.requestAndroidId(result)
                DeviceInfo.requestAndroidReleaseVersionName -> this.requestAndroidReleaseVersion(result)
                DeviceInfo.requestAndroidBrandModelName -> this.requestAndroidBrandModel(result)
                DeviceInfo.requestOaidMethodName -> this.requestOaid(result)
                else -> { result.notImplemented() }
            }
        }
    }
    /**
     * The listener captures the result and answers from whichever callback fires. An error becomes
     * null, so Dart sees the same null for a failure as for an empty identifier.
     */
    private fun requestOaid(result: MethodChannel.Result) {
        DeviceID.getOAID(this.context, object: IGetter {
            override fun onOAIDGetError(error: Exception?) {
                result.success(null)
            }
            override fun onOAIDGetComplete(oaid: String?) {
                result.success(oaid)
            }
        })
    }
    private fun requestAndroidId(result: MethodChannel.Result) {
        // Settings.Secure.getString can return null when the value is absent, and that null is
        // passed to Dart as is.
        result.success(Settings.Secure.getString(this.context.contentResolver, Settings.Secure.ANDROID_ID))
    }
    private fun requestAndroidBrandModel(result: MethodChannel.Result) {
        // Joined with no separator: BRAND "google" and MODEL "Pixel 7" give "googlePixel 7".
        result.success(Build.BRAND + Build.MODEL)
    }
    private fun requestAndroidReleaseVersion(result: MethodChannel.Result) {
        // This is the user-visible release string, such as "13", not the numeric SDK_INT level.
        result.success(Build.VERSION.RELEASE)
    }

    companion object {
        private const val methodChannelName = "x_app_device_info_comunicate"
        private const val requestAndroidIdName = "requestAndroidId"
        private const val requestAndroidReleaseVersionName = "requestAndroidReleaseVersion"
        private const val requestAndroidBrandModelName = "requestAndroidBrandModel"
        private const val requestOaidMethodName = "requestOaid"
    }
}
