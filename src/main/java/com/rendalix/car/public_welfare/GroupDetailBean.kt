/*
 * Pairs a GroupInfo with an integer amount, a count and project items.
 */
package com.rendalix.car.public_welfare

data class GroupDetailBean(
    var info: GroupInfo,
    var amount: Int,
    var count: Int,
    var lst: List<GroupDetailProjectItem>
)
