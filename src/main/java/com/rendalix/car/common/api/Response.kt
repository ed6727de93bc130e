/*
 * Server reply envelope; BaseObserver routes on code, shows msg, passes data.
 */
package com.rendalix.car.common.api

data class Response<out T>(
    val code: Int,
    val msg: String,
    val data: T,
    val money: String
)
