/*
 * Wraps the list of activities that arrives under the JSON key "lst".
 */
package com.rendalix.car.yixun.huodong

data class DoingItemBean(
        var lst: MutableList<DoingItem>
)
