/*
 * Declares a one-method callback that takes any nullable value.
 */
package com.rendalix.car.login

interface OnDismiss {
    fun dismissCallBack(callBack: Any?)
}
