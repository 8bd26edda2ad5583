package com.syladex.payment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.jiexinge.ruanjian.fast.R

/// H5支付页面
class H5PaymentActivity : Activity() {
    private var webview: WebView? = null
    private var closeButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val data = intent.extras
        // A missing extras bundle throws here. A missing "url" key gives null and fails later at
        // loadUrl.
        val url = data!!.getString("url")

        this.setContentView(R.layout.h5_payment)

        this.closeButton = this.findViewById(R.id.iv_close)
        this.closeButton?.setOnClickListener { exitActivity(false) }
        this.webview = this.findViewById(R.id.webview)
        val settings = this.webview!!.settings
        settings.allowFileAccess = true
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = false
        // 允许本地存储
        settings.domStorageEnabled = true

        this.webview?.webChromeClient = WebChromeClient()
        this.webview?.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load instead of letting the page continue.
                handler?.cancel()
            }
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning true tells the WebView not to load the link itself.
                if (request == null) { return true }
                val scheme = request.url.scheme!!
                // The startsWith check matches both http and https, and returning false lets the
                // WebView load them.
                if (scheme.startsWith("http")) {
                    // MARK: 网络路径
                    return false
                }
                // Wallet app schemes are handed to the system to open the matching app. Without that
                // app installed nothing takes the link, and the page stays open.
                if (scheme.startsWith("weixin") || scheme.startsWith("alipay")) {
                    // 微信或支付宝
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = request.url
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
                }

                val url = request.url.toString()
                if (url.startsWith("xapp://pay_success")) {
                    this@H5PaymentActivity.exitActivity(true)
                }
                if (url.startsWith("xapp://pay_close")) {
                    this@H5PaymentActivity.exitActivity(false)
                }
                return true
            }
        }
        this.webview?.loadUrl(url!!)
    }

    private fun exitActivity(success: Boolean) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putBoolean(Payment.h5ResultSuccessKey, success)
        intent.putExtras(bundle)
        this.setResult(Payment.h5PaymentResultCode, intent)
        this.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The back key never steps back through WebView history; it always closes the page
            // with success false.
            KeyEvent.KEYCODE_BACK -> { exitActivity(false); true }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
