/*
 * Wraps one help article response; info carries the HTML shown.
 */
package com.rendalix.car.mine.help_center

data class HelpCenterDetail(var info: HelpCenterDetailItem)
