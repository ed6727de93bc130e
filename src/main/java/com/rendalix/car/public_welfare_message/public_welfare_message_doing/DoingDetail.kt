/*
 * Holds one record parsed from JSON, presumably by Gson, since its annotations are used. Fields
 * marked with SerializedName read the JSON key given there, such as "_start" into start; the
 * others read a key spelled like the property, such as "prov".
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import com.google.gson.annotations.SerializedName

/**
 * As a data class it compares and copies by all these fields. The lists thumb and uLst expect JSON
 * arrays of strings.
 */
data class DoingDetail(
    var id: Int,
    @SerializedName("admin_id")
    var adminId: Int,
    @SerializedName("_start")
    var start: String,
    @SerializedName("_end")
    var end: String,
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
    var thumb: List<String>,
    @SerializedName("add_time")
    var addTime: String,
    @SerializedName("u_lst")
    var uLst: List<String>,
    @SerializedName("org_name")
    var orgName: String,
    @SerializedName("org_id")
    var orgId: Int,
    @SerializedName("sign_type")
    var signType: Int,
    @SerializedName("org_province_code")
    var orgProvinceCode: String,
    @SerializedName("org_city_code")
    var orgCityCode: String
)
