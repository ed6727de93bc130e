/*
 * Holds one user's profile. Because it is a data class, equality, copy and toString use every
 * constructor property.
 */
package com.rendalix.car.home

/**
 * Int properties default to 0, but String properties have no default, so callers must pass each
 * one as a non-null value.
 */
data class UserBean(var id: Int = 0, var nickname: String, var real_name: String, var mobile: String,
                    var sex: Int = 0, var avator: String, var id_card: String, var id_face_img: String,
                    var id_back_img: String, var status: Int = 0, var trips: Int = 0, var heart_val: Int = 0,
                    var heart_val_use: Int = 0, var kilometers: String, var province: String, var city: String,
                    var area: String, var salt: String, var client_id: String, var last_login: Int = 0, var add_time: Int = 0,
                    var isBindWx: Int = 0)
