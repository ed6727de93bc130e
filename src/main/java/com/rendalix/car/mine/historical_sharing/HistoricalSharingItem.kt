package com.rendalix.car.mine.historical_sharing

/**
    id	用户id
    is_black	是否在黑名单内
    is_old	是否带宝宝过乘车（1是，0否）
    mobile	用户联系方式
    nickname	用户昵称
    sex	用户性别（1男、2女、3保密）
    add_time	用户加入时间
    avator	用户头像
 */
data class HistoricalSharingItem(
        var id: Int,
        var nickname: String,
        var is_old: Int,
        var mobile: String,
        var avator: String,
        var sex: Int,
        var add_time: Long,
        var is_black: Int
)
