package com.rendalix.car.mine.lovevalue

/**
 * @Description: 兑换商品详情
 */
data class ExchangeDetail(var info: ExchangeDetailInfo)
