// Stand-in for the Flutter engine's method channels, which no registry here serves. Calls pass as
// plain objects, with no codec: a channel's handler is kept by the messenger under its name.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    /** How the Dart side sends a call. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result)
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler)
    }
}
