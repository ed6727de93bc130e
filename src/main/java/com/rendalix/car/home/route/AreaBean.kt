/*
 * Holds a name together with its list of area strings.
 */
package com.rendalix.car.home.route

data class AreaBean (
    var name: String,
    var area: MutableList<String>
)
