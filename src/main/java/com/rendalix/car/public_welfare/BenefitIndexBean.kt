/*
 * Bundles an Img, an integer amount and a list of GroupItem entries.
 */
package com.rendalix.car.public_welfare

data class BenefitIndexBean(
    var img: Img,
    var amount: Int,
    var lst: List<GroupItem>

)
