package com.rendalix.car.common.application

import android.app.Activity
import android.app.Application

import com.bulong.rudeness.RudenessScreenHelper
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts

/**
 * The app's Application. Login, identity and location state is read from the preferences where
 * login and location code store it, so it survives a restart; the open screens and the push tag
 * are kept in memory only.
 */
class MyApplication : Application() {

    /**
     * Push alias of the signed-in user: "passengerId" or "driverId" plus the account id, "" when
     * signed out.
     */
    @JvmField
    var tag: String = ""

    fun setTag(tag: String) {
        this.tag = tag
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        // initFirst needs the user's consent, given once in MainActivity's privacy dialog.
        if (SPUtils.get(this, Contacts.HAS_SHOW_PRIVACY, false) as Boolean) {
            initFirst()
        }
    }

    /**
     * Start-up that waits for the privacy consent: screen-density adaptation to the 750 pt design.
     */
    fun initFirst() {
        RudenessScreenHelper.resetDensity(this, 750f)
    }

    companion object {
        lateinit var application: MyApplication

        /** Open BaseActivity screens, oldest first. */
        @JvmField
        val mActivities: MutableList<Activity> = ArrayList()

        private fun <T> sp(key: String, default: T): T {
            @Suppress("UNCHECKED_CAST")
            return SPUtils.get(application, key, default as Any) as T
        }

        val isLogin: Boolean get() = sp(Contacts.SP_IS_LOGIN, false)
        val account: String get() = sp(Contacts.SP_ACCOUNT_ID, "")
        val mobile: String get() = sp(Contacts.SP_PHONE, "")
        val nickName: String get() = sp(Contacts.SP_NICKNAME, "")
        val avatarUrl: String get() = sp(Contacts.SP_AVATAR, "")
        val sex: String get() = sp(Contacts.SP_SEX, "")
        val wxBind: String get() = sp(Contacts.SP_ISBINDWX, "")
        val cookie: Set<String> get() = sp(Contacts.SP_COOKIE, HashSet<String>())
        val rescueTel: String get() = sp(Contacts.SP_RESCUE_TEL, "")

        /** 1 passenger, 2 driver: the role last stored under SP_IS_DRIVER. */
        val identityType: Int get() = if (sp(Contacts.SP_IS_DRIVER, false)) 2 else 1
        /** 1 when the account has a driver record, else 0. */
        val identityStatus: Int get() = sp(Contacts.INTENT_ID_STATUS, 0)
        /** Verification status; -1 when none was ever made. */
        val verifyStatus: Int get() = sp(Contacts.INTENT_ID_VERIFY_STATUS, -1)

        val locationCity: String get() = sp(Contacts.SP_LOCATION_CITY, "")
        val locationLat: String get() = sp(Contacts.SP_LOCATION_LAT, "")
        val locationLon: String get() = sp(Contacts.SP_LOCATION_LON, "")
        val locationPoiname: String get() = sp(Contacts.SP_LOCATION_POINAME, "")

        // Function forms of the same values, for the callers that use them.
        @JvmStatic @JvmName("application_") fun getApplication() = application
        @JvmStatic @JvmName("isLogin_") fun isLogin() = isLogin
        @JvmStatic @JvmName("account_") fun getAccount() = account
        @JvmStatic @JvmName("mobile_") fun getMobile() = mobile
        @JvmStatic @JvmName("rescueTel_") fun getRescueTel() = rescueTel
        @JvmStatic @JvmName("identityType_") fun getIdentityType() = identityType
        @JvmStatic @JvmName("identityStatus_") fun getIdentityStatus() = identityStatus
        @JvmStatic @JvmName("locationCity_") fun getLocationCity() = locationCity
        @JvmStatic @JvmName("locationLat_") fun getLocationLat() = locationLat

        /** Finishes every open screen. */
        @JvmStatic
        fun exitApp() {
            synchronized(mActivities) { ArrayList(mActivities) }.forEach { it.finish() }
        }
    }
}
