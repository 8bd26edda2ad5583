/*
 * Creates native plugin objects bound to the Flutter engine's Dart executor when the engine is
 * configured, and keeps them in fields so later Android callbacks can reach them. Activity results
 * go to the payment plugin and new intents go to the WeChat plugin. All fields stay null until
 * configureFlutterEngine has run.
 */
package com.main.x_project

import android.content.Intent
import android.util.Log
import com.syladex.app.App
import com.syladex.config.ConfigReader
import com.syladex.device_info.DeviceInfo
import com.syladex.payment.Payment
import com.syladex.qq.QQ
import com.syladex.wechat.Wechat
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    private var deviceInfo: DeviceInfo? = null
    private var wechat: Wechat? = null
    private var payment: Payment? = null
    private var app: App? = null
    private var qq: QQ? = null
    private var configReader: ConfigReader? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Any exception is only logged, not rethrown, so a failure partway through leaves the
        // later plugin fields null.
        try {
            super.configureFlutterEngine(flutterEngine)

            Log.d("MainActivity", "Configuring Flutter Engine")

            // Device Info Plugin
            deviceInfo = DeviceInfo(flutterEngine.dartExecutor, this)

            // WeChat Plugin
            wechat = Wechat.get()
            wechat?.setUp(flutterEngine.dartExecutor, this)

            // Payment Plugin
            payment = Payment(flutterEngine.dartExecutor, this)

            // App Plugin
            app = App(flutterEngine.dartExecutor, this)

            // QQ Plugin
            qq = QQ.getInstance().apply {
                setup(flutterEngine.dartExecutor.binaryMessenger, this@MainActivity)
            }

            // Config Reader
            configReader = ConfigReader(flutterEngine.dartExecutor, this)

            Log.d("MainActivity", "All components initialized")

        } catch (e: Exception) {
            Log.e("MainActivity", "Error in configureFlutterEngine: ${e.message}")
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The !! requires payment to have been assigned in configureFlutterEngine before any
        // activity result arrives.
        payment!!.activityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With ?., an intent that arrives while wechat is still null is dropped.
        wechat?.handleIntent(intent)
    }
}
