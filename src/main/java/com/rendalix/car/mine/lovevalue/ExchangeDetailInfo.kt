package com.rendalix.car.mine.lovevalue

/**
 * @Description: 兑换商品Model
 */
data class ExchangeDetailInfo(
    //id
    var id: Int,
    //标题
    var _name: String,
    //需要爱心值
    var _val: Int,
    //数量
    var _num: Int,
    // 1限时抢兑
    var is_flash_sale: Int,
    //当是限时抢兑时，抢兑的开始的时间戳
    var start_time: Long,
    //当是限时抢兑时，抢兑的结束的时间戳
    var end_time: Long,
    var to_start: Long,
    var to_end: Long,
    //省份
    var prov: String,
    var cty: String,
    var area: String,
    //	领取提醒
    var _remark: String,
    //领取声明
    var _declare: String,
    //商城列表/详情页面封面
    var _thumb: String,
    //详情
    var _detail: String,
    //是否上架 //1上架
    var is_on: Int,
    //添加时间
    var add_time: Long,
    //限制项
    var _limit: String
)
