/*
 * Gson maps an activity detail and the has_apply and is_apply integer flags.
 */
package com.rendalix.car.yixun.huodong

import com.google.gson.annotations.SerializedName

data class DoingDetailBean(
    var info: DoingDetail,
    @SerializedName("has_apply")
    var hasApply: Int,
    @SerializedName("is_apply")
    var isApply: Int
)
