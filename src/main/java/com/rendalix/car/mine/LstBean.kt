/*
 * Holds one evaluation entry parsed by Gson. The SerializedName annotations map snake_case JSON
 * keys onto camelCase properties, and properties without an annotation use their own names as
 * keys.
 */
package com.rendalix.car.mine

import com.google.gson.annotations.SerializedName

/**
 * The evaluation screen displays avator, sex, nickname, heartVal and content. A sex of 1 selects
 * the male icon, and any other value selects the female one.
 */
data class LstBean(var id: Int,
                   @SerializedName("route_id")
                   var routeId: Int,
                   @SerializedName("user_id")
                   var userId: Int,
                   var type: Int,
                   @SerializedName("to_id")
                   var toId: Int,
                   var content: String,
                   var avator: String,
                   var score: String,
                   @SerializedName("addTime")
                   var addTime: Int,
                   var sex: Int,
                   var nickname: String,
                   @SerializedName("heart_val")
                   var heartVal: Int,
                   @SerializedName("avg_score")
                   var avgScore: Float,
                   var trips: Int,
                   var kilometers: String)
