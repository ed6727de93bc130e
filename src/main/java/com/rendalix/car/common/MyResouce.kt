package com.rendalix.car.common

/**
 * Values kept for the whole run of the app.
 */
object MyResouce {
    /** Last position of the floating rescue button; -1 until it has been moved. */
    @JvmField
    var STATIC_VIEW_LAST_X = -1f
    @JvmField
    var STATIC_VIEW_LAST_Y = -1f
}
