/*
 * Holds a group's profile as parsed by Gson, with each SerializedName mapping a snake_case JSON
 * key onto a camelCase property.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

/**
 * GroupHomePageActivity reads orgName, orgCityCode, orgIntro, numStaff, settledDays and isJoin
 * from this; an isJoin of 1 sets the join button to joinGroupStr, and logo comes from the "_logo"
 * key, leading underscore included.
 */
data class GroupInfo (
        var id :Int,
        @SerializedName("admin_id")
        var adminId :Int,
        @SerializedName("org_name")
        var orgName:String,
        @SerializedName("_logo")
        var logo :String,
        @SerializedName("domain_tag")
        var domainTag :String,
        @SerializedName("org_city_code")
        var orgCityCode :String,
        /*
        * 组织人员规模
        * */
        @SerializedName("num_staff")
        var numStaff :String,
        /*
        * 成立时间
        * */
        @SerializedName("found_date")
        var foundDate :String,
        /*
        * 组织联系电话
        * */
        @SerializedName("org_tel")
        var orgTel :String,
        /*
        * 组织简介
        * */
        @SerializedName("org_intro")
        var orgIntro :String,
        /*
        * 年收入
        * */
        @SerializedName("annu_amnt")
        var anuAmount :String,

        /**
         * 组织地址
         */
        @SerializedName("org_addr")
        var orgAddress: String,

        @SerializedName("add_time")
        var addTime: Long,

        @SerializedName("settled_days")
        var settledDays :Int,

        @SerializedName("is_join")
        var isJoin :Int
)
