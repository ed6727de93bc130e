/*
 * Holds one page of trip records along with their total count.
 */
package com.rendalix.car.mine

data class OrderRecordBean(var total: Int, var lst: List<OrderRecordLst>)
