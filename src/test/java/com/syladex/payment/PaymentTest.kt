/*
 * Sends payment calls through DartSide and checks the replies. For h5 payments the test catches
 * the started H5PaymentActivity, hands back a result by hand, and expects the waiting reply to
 * take the paid flag. The weixin and alipay calls are expected to answer false when neither app is
 * installed.
 */
package com.syladex.payment

import android.content.Intent
import com.main.x_project.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val channel = "x_app_payment"

    @Test
    fun h5PaymentOpensThePageAndAnswersItsResult() {
        val dart = DartSide()
        val calls = listOf(
            "makePayment" to """{"pay_type":"h5","param":{"url":"https://pay.test/order"}}""",
            "makeH5Payment" to mapOf("url" to "https://pay.test/order"),
        )
        for ((method, argument) in calls) {
            // makePayment gets a paid result of true and makeH5Payment gets false. Each round
            // therefore checks that the flag is passed through, not that a fixed value comes back.
            val paid = method == "makePayment"
            val reply = dart.send(channel, method, argument)
            val started = shadowOf(dart.activity).nextStartedActivityForResult
            assertEquals(H5PaymentActivity::class.java.name, started.intent.component!!.className)
            assertEquals("https://pay.test/order", started.intent.getStringExtra("url"))
            assertEquals(Payment.h5PaymentRequestCode, started.requestCode)
            // The reply stays unanswered until the page's result arrives.
            assertEquals("no answer", reply.toString())
            val result = Intent().putExtra(Payment.h5ResultSuccessKey, paid)
            shadowOf(dart.activity).receiveResult(started.intent, Payment.h5PaymentResultCode, result)
            assertEquals("$paid", reply.toString())
        }
    }

    @Test
    fun wechatPayAnswersFalseWithoutWechat() {
        val param = """{"appid":"wx1","partnerid":"1900","prepayid":"wx2","package":"Sign=WXPay",""" +
            """"noncestr":"n1","timestamp":"1700000000","sign":"s1"}"""
        val reply = DartSide().send(channel, "makePayment", """{"pay_type":"weixin","param":$param}""")
        assertEquals("false", reply.toString())
    }

    @Test
    fun alipayAnswersFalseWithoutAlipay() {
        val argument = """{"pay_type":"alipay","param":{"order_info":"app_id=1&biz_content=%7B%7D"}}"""
        val reply = DartSide().send(channel, "makePayment", argument)
        // await keeps idling the main looper until an answer arrives, for five seconds at most.
        assertEquals("false", reply.await().toString())
    }
}
