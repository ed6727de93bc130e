/*
 * Holds the route detail data that Gson fills from JSON: the route's own info, a list of matched
 * entries and the driver. The nested classes only carry fields and hold no logic. Fields that are
 * absent from the JSON keep their defaults, which are null for objects and 0 for numbers.
 */
package com.rendalix.car.home

import com.google.gson.annotations.SerializedName

class RouteDetailBean {
    var info: InfoBean? = null
    var match: List<MatchBean>? = null
    var driver: DriverBean? = null


    inner class InfoBean {
        var id: Int = 0
        var user_id: Int = 0
        var start_point: String? = null
        var start_lat_lng: String? = null
        var end_point: String? = null
        var end_lat_lng: String? = null
        /**
         * Maps the JSON key "go_time" to this camelCase property. Every other field is matched by
         * its own name, so renaming one of them would stop it from being filled.
         */
        @SerializedName("go_time")
        var goTime: Long = 0
        @SerializedName("go_time_range")
        var goTimeRange: Long = 0
        var remark: String? = null
        var max_seat: Int = 0
        var left_seat: Int = 0
        var type: Int = 0
        var on_time: Int = 0
        var off_time: Int = 0
        var cancel_time: Int = 0
        var cancel_reason: String? = null
        var add_time: Int = 0
        var order_id: String? = null
        var state: Int = 0
        var passenger_status: Int = 0
        var city: String? = null

        /**
         * Kept private behind the getter and setter below. Gson reads and writes fields directly
         * by default, so the JSON key "is_city_wide" still fills it.
         */
        private var is_city_wide: Int = 0

        fun is_city_wide(): Int {
            return is_city_wide
        }

        fun set_city_wide(is_city_wide:Int) {
            this.is_city_wide = is_city_wide
        }
    }


    inner class DriverBean {
        var id: Int = 0
        var user_id: Int = 0
        var nickname: String? = null
        var real_name: String? = null
        var mobile: String? = null
        var id_card: String? = null
        var id_face_img: String? = null
        var car_no: String? = null
        var car_brand: String? = null
        var licence_img: String? = null
        var run_licence_img: String? = null
        var sex: Int = 0
        var area: String? = null
        var city: String? = null
        var province: String? = null
        var avg_score: Float = 0.toFloat()
        var add_time: Int = 0
        var avator: String? = null
        var status: Int = 0
    }


    inner class MatchBean {
        var id: Int = 0
        var user_id: Int = 0
        var nickname: String? = null
        var mobile: String? = null
        var avator: String? = null
        var route_id: Int = 0
        var add_time: Long = 0
        /**
         * Here start_point is a nested object with point and lat_lng. In InfoBean, start_point is
         * a plain string with a separate start_lat_lng field.
         */
        var start_point: StartPointBean? = null

        var end_point: EndPointBean? = null

        /**
         * Every time value in MatchBean is a Long, while InfoBean keeps on_time, off_time and
         * cancel_time as Int.
         */
        var go_time: Long = 0
        var go_time_range: Long = 0
        var on_time: Long = 0
        var off_time: Long = 0
        var order_id: Int = 0
        var status: Int = 0
        var num: Int = 0
        var distance: String? = null

        var off_point: OffPointBean? = null

        var on_point: OnPointBean? = null
        var cancel_time: Long = 0
        var cancel_reason: String? = null
        var passenger_status: Int = 0
        var driver_id: Int = 0
        var driver_status: Int = 0
    }

    /**
     * The four point classes below have the same two fields but are separate types, one for each
     * JSON object.
     */
    inner class OnPointBean {
        var point: String? = null
        var lat_lng: String? = null
    }

    inner class StartPointBean {
        var point: String? = null
        var lat_lng: String? = null
    }

    inner class EndPointBean {
        var point: String? = null
        var lat_lng: String? = null
    }

    inner class OffPointBean {
        var point: String? = null
        var lat_lng: String? = null
    }


}
