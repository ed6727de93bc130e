/*
 * Describes one project entry that Gson fills from JSON, with SerializedName mapping snake_case
 * keys onto camelCase properties.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

data class GroupDetailProjectItem(
    var id: Int,
    @SerializedName("admin_id")
    var adminId: Int,
    var name: String,
    var intro: String,
    @SerializedName("end_date")
    var endDate: String,
    @SerializedName("target_amount")
    var targetAmount: String,
    @SerializedName("donate_sum")
    var donateSum: String,
    @SerializedName("amount_sum")
    var amountSum: String,
    @SerializedName("bindign_sum")
    var bindSum: Int,
    var cont: String,
    var sort: Int,
    var top: Int,
    var prov: String,
    var city: String,
    @SerializedName("benefit_type")
    var benefitType: Int,
    @SerializedName("add_time")
    var addTime: String,
    var process: String,
    var img: List<String>,
    var end: Int
)
