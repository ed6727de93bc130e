/*
 * Holds one detail record that Gson parses from JSON. @SerializedName maps the underscore-prefixed
 * and snake_case keys to camelCase properties, while unannotated fields such as id, sort, top,
 * prov and city must match their JSON keys exactly.
 */
package com.rendalix.car.yixun.huodong

import com.google.gson.annotations.SerializedName

/**
 * Every property has a non-null type, but Gson fills fields by reflection rather than through this
 * constructor, so a key missing from the JSON can still leave a property null.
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
        var signType: Int,//报名类型
        @SerializedName("org_province_code")
        var orgProvinceCode: String,
        @SerializedName("org_city_code")
        var orgCityCode: String
)
