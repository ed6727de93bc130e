package com.rendalix.car.home

/**
 *应急救援通讯录联系人
 */
data class ContactBean(var id: Int = 0, var user_id: Int = 0, var tel_phone: String = "", var tel_person: String = "", var isDel_check: Boolean = false)
