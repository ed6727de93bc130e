/*
 * Issues the park screen's network calls through mApiService, each wrapped by RxSchedulers.compose
 * and observed by a BaseObserver that receives this presenter and the showLoading flag. Only the
 * unbind call reports back to the activity; the time-setting and phone-change calls end in success
 * or failure toasts, and the code-sending call does nothing with its result.
 */
package com.rendalix.car.park

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.MLog
import com.rendalix.car.common.utils.ToastUtil

class UnBindCarSettingPresenter:BasePresenter<UnBindCarSettingActivity>() {

    /**
     * dataItem is not sent to the server; it is held only to hand back to the view on success so
     * the activity can remove that exact entry.
     */
    fun requestUnBindCar(dataItem :BindCarInfoDetail,user_id: String,union_code: String,showLoading: Boolean){
        mApiService.unBindCar(user_id,union_code)
                .compose(RxSchedulers.compose())
                .subscribe(object :BaseObserver<Any>(this,showLoading){
                    // Failures fall to BaseObserver's default handling, so the activity's list
                    // stays unchanged when unbinding fails.
                    override fun onSuccess(data: Any) {
                        MLog.e(data.toString())
                        mView.onUnBindCarSuccess(dataItem)
                    }
                })
    }

    fun requestBindCarSetTime(user_id: String,union_code: String,time: String,showLoading: Boolean){
        mApiService.bindCarSetTime(user_id,union_code,time)
                .compose(RxSchedulers.compose())
                .subscribe(object :BaseObserver<Any>(this,showLoading){
                    override fun onSuccess(data: Any) {
                        ToastUtil.showLong("设置时间成功!")
                    }

                    // super runs first so the base error handling still happens before the failure
                    // toast; onError receives a Throwable and onFailed a Response the base
                    // observer treated as a failure, and both show the same message.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.showLong("设置时间失败!")
                    }

                    override fun onFailed(t: Response<Any>) {
                        super.onFailed(t)
                        ToastUtil.showLong("设置时间失败!")
                    }
                })
    }

    /**
     * Sends the new mobile with the code and union_code; the outcome is shown only as a toast and
     * nothing is passed back to the view.
     */
    fun requestBindCarModifyTel(mobile: String, user_id: String, code:String,union_code: String,showLoading: Boolean){
        mApiService.bindCarModifyTel(mobile, user_id,code,union_code)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this, showLoading) {
                    override fun onSuccess(data: Any) {
                        ToastUtil.showLong("修改电话成功!")

                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.showLong("修改电话失败!")
                    }
                    override fun onFailed(t: Response<Any>) {
                        super.onFailed(t)
                        ToastUtil.showLong("修改电话失败!")
                    }
                })
    }

    /**
     * An empty onSuccess means a successful send has no visible effect here, while failures go to
     * BaseObserver's default handling.
     */
    fun requestSendCode(mobile:String,type:String,showLoading: Boolean){
        mApiService.sendCode(mobile,type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this, showLoading) {
                    override fun onSuccess(data: Any) {

                    }
                })
    }
}
