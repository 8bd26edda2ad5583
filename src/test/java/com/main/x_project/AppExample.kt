package com.main.x_project

import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: launches the app and plays the Dart side. -Dcalls holds calls split by ';', each
 * "channel method [JSON argument]"; each answer is printed, then each activity that the app started
 * or recreated.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        val dart = DartSide()
        for (call in System.getProperty("calls", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (channel, method, argument) = (call.split(' ', limit = 3) + "null").take(3)
            val activity = dart.activity
            val reply = dart.send(channel, method, Gson().fromJson(argument, Any::class.java)).await()
            println("$channel $method -> $reply")
            if (dart.activity !== activity) println("recreated ${dart.activity.javaClass.name}")
            while (true) {
                val started = shadowOf(dart.activity).nextStartedActivity ?: break
                println("started ${started.component?.className ?: started.action} ${started.extras ?: started.dataString}")
            }
        }
    }
}
