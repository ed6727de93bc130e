/*
 * Shows short or long toasts through the application context, so callers need no activity at hand;
 * the resource overload looks up the string and then goes through the text overload.
 */
package com.rendalix.car.common.utils

import android.support.annotation.StringRes
import android.widget.Toast

import com.rendalix.car.common.application.MyApplication

object ToastUtil {

    @JvmStatic
    fun showShort(msg: String?) {
        Toast.makeText(MyApplication.application, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showShort(@StringRes resId: Int) {
        showShort(MyApplication.application.getString(resId))
    }

    @JvmStatic
    fun showLong(msg: String?) {
        Toast.makeText(MyApplication.application, msg, Toast.LENGTH_LONG).show()
    }
}
