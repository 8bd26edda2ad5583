/*
 * Exposes a Flutter method channel through which Dart asks the host Activity to rebuild itself.
 * The constructor opens the channel and registers the handler at once, so calls are handled as
 * soon as an instance exists.
 */
package com.syladex.app

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/// app管理模块
class App {
    constructor(messenger: BinaryMessenger, context: Context) {
        this.context = context
        this.messenger = messenger
        this.methodChannel = MethodChannel(messenger, App.methodChannelName)
        this.setMessengerHandler()
    }

    private var messenger: BinaryMessenger
    private var context: Context
    private val methodChannel: MethodChannel

    private fun setMessengerHandler() {
        this.methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                App.restartAppMethodName -> this.restartApp(result)
            }
        }
    }

    /**
     * Casts the stored Context to Activity, so a non-Activity Context throws ClassCastException
     * here; recreate() rebuilds the Activity and its views.
     */
    private fun restartApp(result: MethodChannel.Result) {
        (this.context as Activity).recreate()
    }


    companion object {
        private const val methodChannelName = "x_app_app"
        private const val restartAppMethodName = "restartApp"
    }
}
