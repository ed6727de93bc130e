/*
 * Holds a date as a number alongside two text fields.
 */
package com.rendalix.car.mine

class TimeBean {
    var date:Long=0
    var time=""
    var dateStr=""
}
