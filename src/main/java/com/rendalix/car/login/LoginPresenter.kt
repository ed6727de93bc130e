/*
 * Runs the login screen's network calls. Each method sends one request through mApiService,
 * applies RxSchedulers.compose(), and handles the result in a BaseObserver bound to this
 * presenter. Password login, registration and WeChat login store the session (token, account id,
 * phone, login flag, nickname) through SPUtils before calling mView.onLoginSuccess. The
 * verification, auth-code, password-reset and profile calls store nothing and only report to
 * LoginActivity through its callbacks. Errors get BaseObserver's default handling unless a method
 * overrides onFailed or dealNext.
 */
package com.rendalix.car.login

import android.text.TextUtils
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.bean.LoginBean
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.UserInfoBean
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class LoginPresenter : BasePresenter<LoginActivity>() {

    fun requestLogin(phone: String, pwd: String, code: String, type: Int) {
        mApiService.login(
            phone,
            pwd,
            code,
            type
        ).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<LoginBean>(this) {
                override fun onSuccess(data: LoginBean) {
                    // Stores each session value under its Contacts key. The phone stored here is
                    // the number the user typed, not a value returned by the server.
                    SPUtils.put(MyApplication.application, Contacts.SP_TOKEN, data.token)
                    SPUtils.put(MyApplication.application, Contacts.SP_ACCOUNT_ID, data.id)
                    SPUtils.put(MyApplication.application, Contacts.SP_PHONE, phone)
                    SPUtils.put(MyApplication.application, Contacts.SP_IS_LOGIN, true)
                    SPUtils.put(MyApplication.application, Contacts.SP_NICKNAME, data.nickname)
                    // Identity type 1 counts as passenger. For account id 42 that sets the tag
                    // "passengerId42" and the driver flag to false. Any other identity type sets
                    // "driverId42" and true.
                    if (MyApplication.getIdentityType() == 1) {
                        MyApplication.application.setTag("passengerId" + data.id)
                        SPUtils.put(MyApplication.application, Contacts.SP_IS_DRIVER, false)
                    } else {
                        MyApplication.application.setTag("driverId" + data.id)
                        SPUtils.put(MyApplication.application, Contacts.SP_IS_DRIVER, true)
                    }
                    // Only sex 1 stores the first label. 0, 2 or any other value stores the
                    // second.
                    if (data.sex == 1) {
                        SPUtils.put(MyApplication.application, Contacts.SP_SEX, "男")
                    } else {
                        SPUtils.put(MyApplication.application, Contacts.SP_SEX, "女")
                    }
                    // The view is told only after every value above is written, so it can read the
                    // saved session at once.
                    mView.onLoginSuccess()
                }
            })
    }




    /**
     * Calls verifyAccount with mode 1. The view callback gets false when the call succeeds and
     * true when BaseObserver reports a failure, and gets the phone back in both cases.
     */
    fun verifyMobile(phone: String, code: String) {
        mApiService.verifyAccount(phone, code, 1).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onSuccess(data: Any) {
                    mView.onVerifyMobileSuccess(false, phone)
                }

                override fun onFailed(t: Response<Any>) {
                    mView.onVerifyMobileSuccess(true, phone)
                }

            })
    }

    /**
     * Calls the same endpoint with mode 2. Only success reaches the view; a failure gets
     * BaseObserver's default handling.
     */
    fun verifyAuthCode(phone: String, code: String, from: Int) {
        mApiService.verifyAccount(phone, code, 2).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onSuccess(data: Any) {
                    mView.onVerifyAuthCodeSuccess()
                }

            })
    }

    fun authCode(mobile: String, type: Int) {
        mApiService.getAuthCode(mobile, type)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this) {
                override fun onSuccess(data: Any?) {
                    // type is passed back so the view can tell which request the code was sent
                    // for.
                    mView.onAuthCodeSuccess(type)
                }

                // Keeps the base success handling, then also shows the server's message text as a
                // toast.
                override fun _onSuccess(t: Response<Any?>) {
                    super._onSuccess(t)
                    ToastUtil.showShort(t.msg)
                }

                override fun onFailed(t: Response<Any?>) {
                    super.onFailed(t)
                }

            })
    }

    fun requestRegister(
        mobile: String,
        pwd: String,
        authCode: String,
        nickName: String,
        mProvince: String?,
        mCity: String?,
        mArea: String?,
        avator: File?,
        sexStatus: String
    ) {
        // Builds a form with the avatar as an image part named "avator" and the rest as text
        // fields. province, city and area may be null.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("avator", avator?.name, RequestBody.create(MediaType.parse("image/*"), avator))
            .addFormDataPart("mobile", mobile)
            .addFormDataPart("pwd", pwd)
            .addFormDataPart("code", authCode)
            .addFormDataPart("nickname", nickName)
            .addFormDataPart("province",mProvince)
            .addFormDataPart("city", mCity)
            .addFormDataPart("area", mArea)
            .addFormDataPart("sex", sexStatus)
            .build()

        mApiService.register(body)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<LoginBean>(this) {
                // Writes the same session keys as requestLogin. It sets no driver flag, sex or
                // tag.
                override fun onSuccess(data: LoginBean) {
                    SPUtils.put(MyApplication.application, Contacts.SP_TOKEN, data.token)
                    SPUtils.put(MyApplication.application, Contacts.SP_ACCOUNT_ID, data.id)
                    SPUtils.put(MyApplication.application, Contacts.SP_PHONE, mobile)
                    SPUtils.put(MyApplication.application, Contacts.SP_IS_LOGIN, true)
                    SPUtils.put(MyApplication.application, Contacts.SP_NICKNAME, data.nickname)
                    mView.onLoginSuccess()
                }

            })
    }

    fun forgetPwd(mobile: String, newPwd: String, authCode: String) {
        mApiService.forgetPwd(mobile, newPwd, authCode).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                // Only success reaches the view, and nothing is stored locally.
                override fun onSuccess(data: Any) {
                    mView.onForgetPwdSuccess()
                }
            })
    }

    fun requestWxLogin(map: Map<String, String>) {
        // Reads the WeChat profile from map. A key that is absent yields null.
        val openid = map["openid"]
        val unionid = map["unionid"]
        val name = map["name"]
        val gender = map["gender"]
        val iconurl = map["iconurl"]
        // An empty or absent country, province or city falls back to a fixed default name.
        val country = if (TextUtils.isEmpty(map["country"])) "中国" else map["country"]
        val province = if (TextUtils.isEmpty(map["province"])) "北京" else map["province"]
        val city = if (TextUtils.isEmpty(map["city"])) "北京" else map["city"]
        // A gender of exactly "男" maps to 1. Any other value, null included, maps to 2.
        val type = if (gender == "男") 1 else 2
        mApiService.requestWxLogin(openid, unionid, name, type, iconurl, country, province, city)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<LoginBean>(this) {
                override fun onSuccess(data: LoginBean) {
                    SPUtils.put(MyApplication.application, Contacts.SP_TOKEN, data.token)
                    SPUtils.put(MyApplication.application, Contacts.SP_ACCOUNT_ID, data.id)
                    // No number is typed on this path, so the phone comes from the server's mobile
                    // field.
                    SPUtils.put(MyApplication.application, Contacts.SP_PHONE, data.mobile)
                    SPUtils.put(MyApplication.application, Contacts.SP_IS_LOGIN, true)
                    SPUtils.put(MyApplication.application, Contacts.SP_NICKNAME, data.nickname)
                    mView.onLoginSuccess()
                }

                // 1000: the WeChat account is not yet bound to a platform account
                override fun dealNext(t: Response<LoginBean>) {
                    // Code 1 shows a toast and then runs onSuccess above, which saves the session.
                    // Every code other than 1000 and 1 goes to onFailed.
                    if (t.code == 1000) {
                        ToastUtil.showShort("未绑定平台账号")
                        mView.onCheckWxSuccess(t.data.openid)
                    } else if (t.code == 1) {
                        ToastUtil.showShort("登录成功")
                        onSuccess(t.data)
                    } else {
                        onFailed(t)
                    }
                }
            })
    }



    fun requestUserInfo(showLoading: Boolean) {
        // Fetches the profile for the account MyApplication holds. showLoading is handed to
        // BaseObserver unchanged.
        mApiService.userInfo(MyApplication.getAccount())
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<UserInfoBean>(this, showLoading) {
                override fun onSuccess(data: UserInfoBean) {
                    mView.onUserInfoSuccess(data)
                }
            })
    }

}
