package com.rendalix.car.mine.lovevalue

/**
 * @description:爱心值排行
 */
data class LoveValueRanking(
    var nickname: String,
    var real_name: String,
    var mobile: String,
    var avator: String,
    var heart_val: String,
    var sex: String,
    var province: String,
    var city: String,
    var area: String
)
