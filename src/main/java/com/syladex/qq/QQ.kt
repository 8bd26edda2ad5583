/*
 * Process-wide singleton that stores the Flutter messenger and activity passed to setup; both stay
 * null until setup runs.
 */
package com.syladex.qq

import android.app.Activity
import io.flutter.plugin.common.BinaryMessenger

/// QQ模块
class QQ private constructor() {
    private var messenger: BinaryMessenger? = null
    private var activity: Activity? = null

    fun setup(messenger: BinaryMessenger, activity: Activity) {
        this.messenger = messenger
        this.activity = activity
    }

    companion object {
        private val instance = QQ()

        fun getInstance(): QQ = instance
    }
}
