/*
 * Runs H5PaymentActivity on its own with a url extra and calls its WebViewClient directly. open
 * builds a main-frame GET request and returns whether the client handled the link itself. paid
 * reads the result of a finished page. The tests expect https links to load in the page, wallet
 * schemes to be handed to other apps, SSL errors to be cancelled, and the xapp links, close button
 * and back key to end the page with a paid flag.
 */
package com.syladex.payment

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.jiexinge.ruanjian.fast.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5PaymentActivityTest {
    private fun launch() = Robolectric.buildActivity(
        H5PaymentActivity::class.java, Intent().putExtra("url", "https://pay.test/order"),
    ).setup().get()

    private fun open(page: H5PaymentActivity, url: String): Boolean {
        val webView = page.findViewById<WebView>(R.id.webview)
        // shouldOverrideUrlLoading returns true when the client handles the link itself, and false
        // to let the WebView load it.
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /** The page's result: whether it ended as paid, or null while it is open. */
    private fun paid(page: H5PaymentActivity): Boolean? {
        if (!page.isFinishing) return null
        // A finished page must carry Payment.h5PaymentResultCode, or the assert fails before the
        // flag is read.
        assertEquals(Payment.h5PaymentResultCode, shadowOf(page).resultCode)
        return shadowOf(page).resultIntent.extras!!.getBoolean(Payment.h5ResultSuccessKey)
    }

    @Test
    fun pageLoadsTheUrlAndEndsPaidOnPaySuccess() {
        val page = launch()
        val webView = page.findViewById<WebView>(R.id.webview)
        assertEquals("https://pay.test/order", shadowOf(webView).lastLoadedUrl)
        assertFalse(open(page, "https://pay.test/next"))
        assertTrue(open(page, "weixin://wap/pay?prepayid=1"))
        val wallet = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, wallet.action)
        assertEquals("weixin://wap/pay?prepayid=1", wallet.dataString)
        // On a device without the wallet app no activity takes the link; the page stays open.
        shadowOf(page.application).checkActivities(true)
        assertTrue(open(page, "alipays://platformapi/startapp"))
        var cancelled = false
        shadowOf(webView).webViewClient.onReceivedSslError(webView, object : SslErrorHandler() {
            override fun cancel() {
                cancelled = true
            }
        }, null)
        assertTrue(cancelled)
        // Wallet links and the SSL error leave the page open. The pay_success link is the one that
        // ends it paid.
        assertEquals(null, paid(page))
        assertTrue(open(page, "xapp://pay_success"))
        assertEquals(true, paid(page))
    }

    @Test
    fun closingThePageEndsUnpaid() {
        // Each way of closing runs on a freshly launched page and must end with paid false.
        val closes = listOf<(H5PaymentActivity) -> Unit>(
            { open(it, "xapp://pay_close") },
            { it.findViewById<View>(R.id.iv_close)!!.performClick() },
            { it.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) },
        )
        for (close in closes) {
            val page = launch()
            close(page)
            assertEquals(false, paid(page))
        }
    }
}
