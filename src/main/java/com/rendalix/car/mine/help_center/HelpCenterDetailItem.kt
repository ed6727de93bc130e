/*
 * One article; _content is the HTML the detail screen renders.
 */
package com.rendalix.car.mine.help_center

data class HelpCenterDetailItem(
    var id: Int,
    var _title: String,
    var _content: String,
    var add_time: Long,
    var _sort: Int
)
