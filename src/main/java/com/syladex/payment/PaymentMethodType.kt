/*
 * Lists the payment routes that Payment accepts; each SerializedName value is the JSON pay_type
 * string.
 */
package com.syladex.payment

import com.google.gson.annotations.SerializedName

/// 支付方式
enum class PaymentMethodType {
    @SerializedName("h5")
    H5,
    @SerializedName("alipay")
    Alipay,
    @SerializedName("weixin")
    Wechat,
}
