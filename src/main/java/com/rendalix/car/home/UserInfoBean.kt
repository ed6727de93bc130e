/*
 * Bundles one UserBean, DriverBean and PassengerBean; all three are required, non-null and
 * reassignable.
 */
package com.rendalix.car.home

data class UserInfoBean(var user: UserBean, var driver:DriverBean, var passenger: PassengerBean)
