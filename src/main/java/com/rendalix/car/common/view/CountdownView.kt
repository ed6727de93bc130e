package com.rendalix.car.common.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

/**
 * Counts down once a second and then runs the finish action. start() is the 3-second "跳过 Ns"
 * button of the ad screen; start(seconds) shows the time left as HH:mm:ss.
 */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var seconds = 0L
    private var skipButton = true
    private var finishAction: (() -> Unit)? = null

    private val tick = object : Runnable {
        override fun run() {
            seconds--
            if (seconds > 0) {
                showSeconds()
                postDelayed(this, 1000)
            } else {
                finishAction?.invoke()
            }
        }
    }

    init {
        gravity = Gravity.CENTER
    }

    /** Starts the skip button's 3-second countdown, again from the top if it was running. */
    fun start() {
        start(3, true)
    }

    /** Counts down the given number of seconds. */
    fun start(seconds: Long) {
        start(seconds, false)
    }

    private fun start(seconds: Long, skipButton: Boolean) {
        removeCallbacks(tick)
        this.seconds = seconds
        this.skipButton = skipButton
        showSeconds()
        postDelayed(tick, 1000)
    }

    fun setOnFinishAction(action: () -> Unit) {
        finishAction = action
    }

    fun setOnCountdownEndListener(action: () -> Unit) {
        setOnFinishAction(action)
    }

    private fun showSeconds() {
        text = if (skipButton) "跳过 ${seconds}s"
        else String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
