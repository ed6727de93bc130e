/*
 * Wraps the help center list response; lst feeds the list adapter.
 */
package com.rendalix.car.mine.help_center

data class HelpCenter(var lst: List<HelpCenterItem>)
