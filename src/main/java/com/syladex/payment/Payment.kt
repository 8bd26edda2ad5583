/*
 * Starts payments requested by Dart over one method channel and answers each one with a single
 * boolean. A makePayment call carries JSON, which is parsed into PaymentInfo and routed to WeChat,
 * Alipay or the H5 page, while makeH5Payment goes straight to the H5 page. The outcome arrives
 * later from the WeChat callback, the Alipay worker thread or activityResult, and each path ends
 * in answer. The hosting Activity must forward its onActivityResult to activityResult.
 */
package com.syladex.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.syladex.wechat.Wechat
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/// 支付模块
class Payment {
    constructor(messenger: BinaryMessenger, context: Context) {
        this.messenger = messenger
        this.methodChannel = MethodChannel(messenger, Payment.methodChannelName)
        this.context = context
        this.setMessengerHandler()
    }

    private val methodChannel: MethodChannel
    private var messenger: BinaryMessenger

    /**
     * This holds only the Result of the latest call, so a new call replaces any Result that has
     * not been answered yet.
     */
    private var methodResult: MethodChannel.Result? = null
    private var context: Context
    private fun setMessengerHandler() {
        this.methodChannel.setMethodCallHandler { call, result ->

            this.methodResult = result
            when (call.method) {
                // The !! and the cast throw inside the handler if the argument is null or not the
                // expected type.
                Payment.makePaymentMethodName -> this.makePayment(call.arguments!! as String, result)
                Payment.makeH5PaymentMethodName -> this.makeH5Payment(call.arguments!! as Map<String, Any>)
            }
        }
    }
    private fun makePayment(param: String, result: MethodChannel.Result) {
        this.methodResult = result
        // Expects JSON such as {"pay_type":"alipay","param":{"order_info":"..."}}, where pay_type
        // is matched against the serialized names in PaymentMethodType.
        val paymentInfo = Gson().fromJson(param, PaymentInfo::class.java)
        when (paymentInfo.payType) {
            // 微信支付
            PaymentMethodType.Wechat -> this.makeWechat(paymentInfo.param)
            PaymentMethodType.Alipay -> this.makeAlipay(paymentInfo.param)
            PaymentMethodType.H5 -> {
                this.makeH5Payment(paymentInfo.param)
            }
        }
    }

    private fun makeWechat(param: Map<String, Any>) {
        Wechat.get().pay(param, this::answer)
    }
    /**
     * payV2 blocks until Alipay is done, so it runs on a worker thread; the call is answered on
     * the main thread.
     */
    private fun makeAlipay(param: Map<String, Any>) {
        val activity = this.context as Activity
        // order_info must be present as a String, or this cast throws before the worker thread
        // starts.
        val orderInfo = param["order_info"] as String
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            // Only a resultStatus of "9000" counts as success; any other status, including a
            // cancel, is answered with false.
            activity.runOnUiThread { this.answer(result["resultStatus"] == "9000") }
        }.start()
    }
    /** Answers the pending call once. */
    private fun answer(success: Boolean) {
        this.methodResult?.success(success)
        this.methodResult = null
    }
    /**
     * This only starts the page; the boolean is sent later through activityResult.
     */
    private fun makeH5Payment(param: Map<String, Any>) {
        val key = "url"
        val intent = Intent()
        val data = Bundle()
        data.putString(key, param[key] as String)
        intent.putExtras(data)
        intent.setClass(this.context, H5PaymentActivity::class.java)
        (this.context as Activity).startActivityForResult(intent, Payment.h5PaymentRequestCode)
    }

    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result code is checked, not requestCode. If the page closes with
        // RESULT_CANCELED, the code does not match 99 and the call is not answered here.
        if (resultCode == Payment.h5PaymentResultCode) {
            // Missing extras are read as false.
            val success = data?.extras?.getBoolean(Payment.h5ResultSuccessKey) ?: false
            this.answer(success)
        }
    }


    companion object {
        private const val methodChannelName = "x_app_payment"
        private const val makePaymentMethodName = "makePayment"
        private const val makeH5PaymentMethodName = "makeH5Payment"

        /**
         * The request code and the result code share the value 99; activityResult matches only on
         * the result code.
         */
        const val h5PaymentRequestCode = 99
        const val h5PaymentResultCode = 99
        const val h5ResultSuccessKey = "x_app_success"
    }
}
