/*
 * Holds one activity record parsed from JSON by Gson. Each @SerializedName maps a server key, such
 * as "_start" or "org_city_code", onto a camelCase property, and unannotated properties use their
 * own names as keys.
 */
package com.rendalix.car.yixun.huodong

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equality and copy cover all eighteen properties, including the mutable
 * thumb list.
 */
data class DoingItem(
        var id: Int,
        @SerializedName("admin_id")
        var adminId: Int,
        @SerializedName("_start")
        var start: Long,
        @SerializedName("_end")
        var end: Long,
        @SerializedName("_name")
        var name: String,
        @SerializedName("_detail")
        var detail: String,
        @SerializedName("_mobile")
        var mobile: String,
        @SerializedName("_num")
        var num: Int,
        var sort: Int,
        var top: Int,
        var prov: String,
        var city: String,
        @SerializedName("_thumb")
        var thumb: MutableList<String>,
        @SerializedName("add_time")
        var addTime: String,
        @SerializedName("org_name")
        var orgName: String,
        @SerializedName("sign_type")
        var signType :Int,
        @SerializedName("org_province_code")
        var orgProvinceCode : String,
        @SerializedName("org_city_code")
        var orgCityCode : String
)
