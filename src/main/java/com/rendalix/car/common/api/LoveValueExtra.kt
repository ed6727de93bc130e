/*
 * Holds two mutable string fields, heart_val and heart_val_use, as plain data.
 */
package com.rendalix.car.common.api

data class LoveValueExtra(
    var heart_val: String,
    var heart_val_use: String
)
