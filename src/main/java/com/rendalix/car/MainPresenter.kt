/*
 * Makes three server calls for MainActivity: version info, a rescue message send and a rescue
 * phone lookup. Each call goes through mApiService, applies RxSchedulers.compose and subscribes a
 * BaseObserver. Only the version and phone calls forward their results to mView.
 */
package com.rendalix.car

import android.util.Log

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.DeviceUtils
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.home.TelBean

class MainPresenter : BasePresenter<MainActivity>() {

    /**
     * 获取版本信息
     */
    fun getVersionInfo() {
        mApiService.getVersionInfo(DeviceUtils.getVerName(MyApplication.application), 1)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<VersionBean?>() {
                override fun onSuccess(data: VersionBean?) {
                    // data!! throws on a null body, so a null response never reaches
                    // onVersionDataSuccess.
                    Log.e("版本更新", data!!.version)

                    mView.onVersionDataSuccess(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.e("版本更新", "" + e.localizedMessage)
                }
            })
    }

    /**
     * Sends MyApplication.account; the success and failure handlers are empty, so the caller gets
     * no result either way.
     */
    fun sendRescueMsg() {
        mApiService.msgEmergencyLst(MyApplication.account).compose(RxSchedulers.compose()).subscribe(object :
            BaseObserver<Any>(
                this
            ) {
            override fun _onSuccess(t: Response<Any>) {
                super._onSuccess(t)
            }

            override fun onSuccess(data: Any) {

            }

            override fun onFailed(t: Response<Any>) {

            }
        })
    }

    /**
     * 获取救援电话
     */

    fun requestRescueTel(prov: String, city: String, area: String) {
        // The province, city and area strings go to the server unchanged.
        mApiService.rescueTel(prov, city, area).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<TelBean>(this) {
                public override fun onSuccess(data: TelBean) {
                    // Only the tel field of the response reaches the view.
                    mView.onRescueTelSuccess(data.tel)
                }
            })
    }
}
