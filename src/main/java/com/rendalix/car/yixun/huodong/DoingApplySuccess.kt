package com.rendalix.car.yixun.huodong

/**
 * Holds a single url, which is non-null and required.
 */
data class DoingApplySuccess(
    var url:String
)
