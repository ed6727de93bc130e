/*
 * Holds one organization record decoded by Gson, whose @SerializedName keys map snake_case JSON
 * fields onto these properties. Every field except id is a String, counts and dates included.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

data class GroupItem(
    var id: Int,
    @SerializedName("org_name") var orgName:String,
    @SerializedName("_logo") var logo:String,
    @SerializedName("org_city_code") var orgCityCode:String,
    @SerializedName("num_staff") var numStaff:String,
    @SerializedName("found_date") var foundDate:String,
    @SerializedName("org_tel") var orgTel:String,
    @SerializedName("org_intro") var orgIntro:String,
    @SerializedName("annu_amnt") var annAmount:String,
    @SerializedName("org_addr") var orgAddress:String,
    @SerializedName("add_time") var addTime:String
)
