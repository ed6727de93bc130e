/*
 * Mutable data class pairing integer ids with four text fields.
 */
package com.rendalix.car.home

/**
 * The four Strings have no defaults and must be passed; the Ints default to 0.
 */
data class CommonData(var route_id: Int = 0, var num: Int = 0,
                      var id: Int = 0,
                      var protocol:String,
                      var faq:String,
                      var prv:String,
                      var about_us:String,
                      var benefit_id: Int = 0)
