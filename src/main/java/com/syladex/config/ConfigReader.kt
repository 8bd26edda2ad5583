/*
 * Answers Dart requests for a single key from the extra info that Walle's ChannelReader finds in
 * the installed APK file. Each call reads the APK again, and every miss is answered with null
 * rather than an error.
 */
package com.syladex.config

import android.content.Context
import com.meituan.android.walle.ChannelReader
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.io.File

/// 读取配置信息
class ConfigReader {
    constructor(messenger: BinaryMessenger, context: Context) {
        this.methodChannel = MethodChannel(messenger, ConfigReader.methodChannelName)
        this.context = context
        this.messenger = messenger
        this.setMessengerHandler()
    }

    private val methodChannel: MethodChannel
    private var messenger: BinaryMessenger
    private var context: Context

    private fun setMessengerHandler() {
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                // The !! throws if Dart sends the call with no argument.
                ConfigReader.getMethodName -> get(call.arguments!!, result)
            }
        }
    }
    private fun get(argument: Any, result: MethodChannel.Result) {
        // A non-String argument, such as a number, is answered with null instead of failing.
        val param = argument as? String ?: run {
            result.success(null)
            return
        }
        // 从 APK 的渠道信息中读取额外配置
        val file = File(this.context.applicationContext.packageResourcePath)
        val channelInfo = ChannelReader.get(file) ?: run {
            result.success(null)
            return
        }
        // A key that is missing and a key whose stored value is null both reach Dart as null.
        if (channelInfo.extraInfo.containsKey(param)) {
            result.success(channelInfo.extraInfo[param])
        } else {
            result.success(null)
        }
    }

    companion object {
        private const val methodChannelName = "x_app_config"
        private const val getMethodName = "get"
    }
}
