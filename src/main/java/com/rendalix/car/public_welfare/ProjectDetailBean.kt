/*
 * Holds one project's detail record as Gson fills it from JSON, with each @SerializedName mapping
 * a snake_case key to its Kotlin property.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

/**
 * Amounts and dates stay as raw Strings and are not parsed here. Flags such as top and isBind are
 * plain Ints. bindSum is read from the key spelled bindign_sum, so it only fills while the JSON
 * uses that exact spelling.
 */
data class ProjectDetailBean(
    var id: Int,
    @SerializedName("admin_id")
    var adminId: Int,
    @SerializedName("org_id")
    var orgId: Int,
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
    @SerializedName("org_name")
    var orgName: String,
    @SerializedName("sign_type")
    var signType: String,
    @SerializedName("org_province_code")
    var orgProvinceCode: String,
    @SerializedName("org_city_code")
    var orgCityCode: String,
    var process: String,
    var img: MutableList<String>,
    @SerializedName("is_bind")
    var isBind: Int,
    @SerializedName("bind_id")
    var bindId: Int
)
