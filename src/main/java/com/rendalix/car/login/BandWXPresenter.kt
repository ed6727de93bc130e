/*
 * Sends the bind screen's two network calls through mApiService and reports the results back to
 * the activity. A code request calls onAuthCodeSuccess with 1001 when the server returns that
 * code, and with the request type otherwise. A successful bind saves the session to SPUtils before
 * calling onLoginSuccess.
 */
package com.rendalix.car.login

import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.bean.LoginBean
import com.rendalix.car.common.utils.ToastUtil

class BandWXPresenter : BasePresenter<BandWXActivity>() {

    fun authCode(mobile: String, type: Int) {
        mApiService
                .getAuthCode(mobile, type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this) {
                    override fun onSuccess(data: Any?) {
                        mView.onAuthCodeSuccess(type)
                    }

                    // Overrides the observer's response handling: the server message is toasted
                    // first, and any non-1001 code is routed into onSuccess, which passes the
                    // request type on.
                    override fun dealNext(t: Response<Any?>) {
                        ToastUtil.showShort(t.msg)
                        if (t.code == 1001) {
                            mView.onAuthCodeSuccess(t.code)
                        } else {
                            onSuccess(t.data)
                        }
                    }
                })
    }

    fun requsetBandWxLogin(mobile: String, pwd: String, authCode: String, mOpenid: String?,
                           mProvince: String?, mCity: String?, mArea: String?) {
        mApiService
                .requestBandWxLogin(mobile, pwd, authCode, mOpenid, mProvince, mCity, mArea)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<LoginBean>(this) {
                    override fun onSuccess(data: LoginBean) {
                        // Token, account id, mobile, nickname and the logged-in flag are all saved
                        // before onLoginSuccess runs, which then starts MainActivity.
                        SPUtils.put(MyApplication.getApplication(), Contacts.SP_TOKEN, data.token)
                        SPUtils.put(MyApplication.getApplication(), Contacts.SP_ACCOUNT_ID, data.id)
                        SPUtils.put(MyApplication.getApplication(), Contacts.SP_PHONE, data.mobile)
                        SPUtils.put(MyApplication.getApplication(), Contacts.SP_IS_LOGIN, true)
                        SPUtils.put(MyApplication.getApplication(), Contacts.SP_NICKNAME, data.nickname)
                        mView.onLoginSuccess()
                    }
                })
    }
}
