package com.rendalix.car.common.manager

import android.app.Activity

import com.rendalix.car.common.application.MyApplication

/**
 * Looks up and closes open screens, using the list that BaseActivity keeps in
 * MyApplication.mActivities.
 */
class AppManager private constructor() {

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }

    /** The screen opened last; there must be one. */
    fun currentActivity(): Activity = synchronized(MyApplication.mActivities) { MyApplication.mActivities.last() }

    /** Finishes every open screen of the given class. */
    fun finishActivity(cls: Class<*>) {
        synchronized(MyApplication.mActivities) { MyApplication.mActivities.filter { it.javaClass == cls } }
            .forEach { it.finish() }
    }
}
