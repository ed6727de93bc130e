/*
 * Holds one dialog with a bare spinner on a transparent window, which outside touches do not
 * close; showDialog and closeDialog check isShowing first, so calling either twice in a row
 * changes nothing.
 */
package com.rendalix.car.common.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * The loading spinner shown while a request is running.
 */
class ProgressDialogs(context: Context) {

    private val dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showDialog() {
        if (!dialog.isShowing) dialog.show()
    }

    fun closeDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
