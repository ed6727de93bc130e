package com.rendalix.car.home

/**
 * Tells HomeFragment that the state of a route changed, so it loads the current route again.
 */
class HomeEventMsg
