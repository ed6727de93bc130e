package com.rendalix.car.common.utils

/**
 * A fragment that can take the Back press: returns true when it handled it.
 */
interface HandleBackInterface {
    fun onBackPressed(): Boolean
}
