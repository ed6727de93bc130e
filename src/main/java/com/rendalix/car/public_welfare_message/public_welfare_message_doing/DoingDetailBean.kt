/*
 * Gson model of the detail response: activity info, applicant count and sign-up flag.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import com.google.gson.annotations.SerializedName

data class DoingDetailBean(
 var info: DoingDetail,
  @SerializedName("has_apply")
 var hasApply: Int,
  @SerializedName("is_apply")
 var isApply: Int
)
