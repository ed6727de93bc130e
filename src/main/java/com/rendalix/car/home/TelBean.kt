/*
 * Holds one mutable Tel value in a data class wrapper.
 */
package com.rendalix.car.home

data class TelBean (var tel: Tel)
