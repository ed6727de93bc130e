/*
 * Pairs a Float value, info, with a list of nullable LstBean entries.
 */
package com.rendalix.car.mine

data class EvaluateListBean(
    var info: Float,
    var lst: List<LstBean?>
)
