/*
 * Maps one city name to its weather code: getCode returns city_code only on an exact match with
 * city_name, else "-1".
 */
package com.rendalix.car.public_welfare_message

class WeatherCityCodeBean {
    var _id: Int=0
    var id: Int=0
    var pid: Int=0
    var city_code: String=""
    var city_name: String=""
    fun  getCode(name:String):String{
        return if (name==city_name){
            city_code
        }else "-1"
    }
}
