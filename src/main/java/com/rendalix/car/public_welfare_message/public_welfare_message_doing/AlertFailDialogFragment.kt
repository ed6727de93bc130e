/*
 * The view is built in code rather than inflated from a layout: a white vertical column with a
 * title and one button. No arguments or listener are involved.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Tells the user that applying for the activity failed; 确定 closes it.
 */
class AlertFailDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = inflater.context
        // This converts 16 dp to pixels by the screen density, truncated by toInt; for example,
        // density 2.0 gives 32 px on each side.
        val padding = (16 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
            addView(TextView(ctx).apply {
                text = "报名失败"
                textSize = 18f
                setTextColor(Color.BLACK)
            })
            addView(Button(ctx).apply {
                text = "确定"
                // Dismissing just closes the dialog. Nothing is passed back to the host, unlike
                // the success dialog.
                setOnClickListener { dismiss() }
            })
        }
    }
}
