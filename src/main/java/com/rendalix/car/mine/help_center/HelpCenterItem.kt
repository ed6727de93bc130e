/*
 * One list row: _title is displayed, and id opens the detail screen.
 */
package com.rendalix.car.mine.help_center

data class HelpCenterItem(
    var _title: String,
    var id: Int
)
