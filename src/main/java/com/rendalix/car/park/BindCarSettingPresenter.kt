/*
 * Sends the bound-vehicle screen's requests through mApiService and reports the results to
 * BindCarSettingActivity. Each request is composed with RxSchedulers.compose() and subscribed with
 * a BaseObserver that receives the showLoading flag. The list request feeds onBindCarSuccess. The
 * phone change checks its input before any network call and reports every outcome to the view. The
 * time request answers only by toast, and the code request does nothing on success.
 */
package com.rendalix.car.park

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.MobileUtil
import com.rendalix.car.common.utils.ToastUtil

class BindCarSettingPresenter : BasePresenter<BindCarSettingActivity>() {
    /**
     * 请求绑定数据
     */
    fun requestBindList(user_id: String, showLoading: Boolean) {
        // The result replaces the whole list on screen; errors are left to BaseObserver's own
        // handling.
        mApiService.bindList(user_id).compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<MutableList<BindCarInfoDetail>>(this, showLoading) {
                    override fun onSuccess(data: MutableList<BindCarInfoDetail>) {
                        mView.onBindCarSuccess(data)
                    }
                })
    }

    /**
     * 设置联系时段
     */
    fun requestBindCarSetTime(user_id: String, union_code: String, time: String, showLoading: Boolean) {
        mApiService.bindCarSetTime(user_id, union_code, time).compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this, showLoading) {
                    // No view callback is made because the TextView already shows the new range
                    // before this request starts.
                    override fun onSuccess(data: Any) {
                        ToastUtil.showLong("设置时间成功!")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.showLong("设置时间失败!")
                    }

                    // Both failure paths run the base handling first and then show the same toast.
                    override fun onFailed(t: Response<Any>) {
                        super.onFailed(t)
                        ToastUtil.showLong("设置时间失败!")
                    }
                })
    }

    /**
     * 停车绑定手机修改
     */
    fun requestBindCarModifyTel(mobile: String, user_id: String, code: String, union_code: String, info: BindCarInfoDetail, position: Int, showLoading: Boolean) {
        // A bad number stops before the code is checked, and neither rejected case sends a
        // request.
        if (!MobileUtil.isMobile(mobile)) {
            mView.onBindCarModifyTelNoTel()
            return
        }
        if (code.isEmpty()) {
            mView.onBindCarModifyTelNoCode()
            return
        }
        mApiService.bindCarModifyTel(mobile, user_id, code, union_code)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this, showLoading) {
                    override fun onSuccess(data: Any) {
                        // The mobile written into the row is the one passed in, not a value read
                        // from the response.
                        mView.onBindCarModifyTelSuccess(info, position, mobile)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView.onBindCarModifyTelError()
                    }

                    override fun onFailed(t: Response<Any>) {
                        super.onFailed(t)
                        mView.onBindCarModifyTelError()
                    }
                })

    }

    /**
     * 发送验证码
     */
    fun requestSendCode(mobile: String, type: String, showLoading: Boolean) {
        mApiService.sendCode(mobile, type).compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this, showLoading) {
                    // Nothing happens on success; the activity started the countdown before making
                    // this request.
                    override fun onSuccess(data: Any) {
                    }
                })
    }
}
