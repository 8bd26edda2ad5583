package com.syladex.payment

import com.google.gson.annotations.SerializedName

/// 支付信息
data class PaymentInfo(
    @SerializedName("pay_type")
    val payType: PaymentMethodType,
    val param: Map<String, Any>,
)
