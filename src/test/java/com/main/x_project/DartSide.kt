package com.main.x_project

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side: launches the app as Android does and sends calls through the engine's messenger. */
class DartSide {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity
        get() = controller.get()

    fun send(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        activity.flutterEngine!!.dartExecutor.send(channel, MethodCall(method, arguments), reply)
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    class Reply : MethodChannel.Result {
        /** success, error or notImplemented; null until the call is answered. */
        var kind: String? = null
        var value: Any? = null

        override fun success(result: Any?) {
            kind = "success"
            value = result
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            kind = "error"
            value = errorMessage
        }

        override fun notImplemented() {
            kind = "notImplemented"
        }

        /** Idles the main looper until the call is answered, for five seconds at most. */
        fun await(): Reply {
            val end = System.currentTimeMillis() + 5000
            while (kind == null && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return this
        }

        override fun toString() = when (kind) {
            "success" -> "$value"
            null -> "no answer"
            else -> "$kind ${value ?: ""}".trim()
        }
    }
}
