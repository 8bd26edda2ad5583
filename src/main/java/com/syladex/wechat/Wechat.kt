/*
 * Bridges WeChat open SDK payments to a Kotlin callback through one process-wide instance. setUp
 * must run first, because pay builds its IWXAPI from the stored context. pay keeps the api, and it
 * stores the callback only if WeChat accepts the request. The PayResp reaches onResp only when an
 * intent is passed to handleIntent, and onResp answers the callback and clears it.
 */
package com.syladex.wechat

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.plugin.common.BinaryMessenger

/// 微信模块
class Wechat private constructor() : IWXAPIEventHandler {
    private var messenger: BinaryMessenger? = null
    private var context: Context? = null
    private var api: IWXAPI? = null
    /**
     * Holds the callback from pay until the PayResp arrives. A later accepted pay overwrites a
     * callback that has not been answered yet.
     */
    private var payCallback: ((Boolean) -> Unit)? = null

    fun setUp(messenger: BinaryMessenger, context: Context) {
        this.messenger = messenger
        this.context = context
    }

    /**
     * Sends a PayReq to WeChat. callback gets false at once when WeChat takes no request, else
     * the outcome of WeChat's PayResp.
     */
    fun pay(param: Map<String, Any>, callback: (Boolean) -> Unit) {
        // Each key must hold a String. A missing key or a value of another type makes the cast
        // throw before any request is sent.
        val appId = param["appid"] as String
        val api = WXAPIFactory.createWXAPI(this.context, appId, true)
        api.registerApp(appId)
        this.api = api
        val request = PayReq()
        request.appId = appId
        request.partnerId = param["partnerid"] as String
        request.prepayId = param["prepayid"] as String
        request.packageValue = param["package"] as String
        request.nonceStr = param["noncestr"] as String
        request.timeStamp = param["timestamp"] as String
        request.sign = param["sign"] as String
        if (api.sendReq(request)) {
            this.payCallback = callback
        } else {
            callback(false)
        }
    }

    fun handleIntent(intent: Intent) {
        // Does nothing until pay has created the api.
        this.api?.handleIntent(intent, this)
    }

    override fun onReq(request: BaseReq?) {
    }

    override fun onResp(response: BaseResp?) {
        if (response is PayResp) {
            this.payCallback?.invoke(response.errCode == BaseResp.ErrCode.ERR_OK)
            // Cleared so that a repeated response cannot answer the same payment twice.
            this.payCallback = null
        }
    }

    companion object {
        private val instance = Wechat()

        fun get(): Wechat = instance
    }
}
