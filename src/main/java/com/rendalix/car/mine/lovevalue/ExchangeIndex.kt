package com.rendalix.car.mine.lovevalue

/**
 * @Description: 兑换首页Model
 * //paper 一本书籍
 * //flash_sale 限量抢兑商品
 * //material 物质兑换
 */
data class ExchangeIndex(
    var paper: Paper,
    var flash_sale: List<LimitSale>,
    var material: List<RealThing>
)
