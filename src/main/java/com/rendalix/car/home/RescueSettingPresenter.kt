/*
 * Fetches and deletes the current account's emergency contacts through the API service and reports
 * back to RescueSettingActivity. Each call goes through RxSchedulers.compose() and a BaseObserver.
 * A fetched list is copied into a mutable list before it reaches onDataSuccess. A successful
 * delete starts a fresh fetch, so the screen drops the removed rows.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class RescueSettingPresenter : BasePresenter<RescueSettingActivity>() {
    fun requestData() {
        mApiService.requesEmergencyLst(MyApplication.getAccount()).compose(RxSchedulers.compose()).subscribe(object : BaseObserver<List<ContactBean>>(this) {
            override fun onSuccess(data: List<ContactBean>) {
                mView.onDataSuccess(data.toMutableList())
            }
        })
    }
    fun deleteContacts(ids: String) {
        mApiService.delEmergencyLst(ids).compose(RxSchedulers.compose()).subscribe(object : BaseObserver<Any>(this) {
            override fun onSuccess(data: Any) {
                requestData()
            }

            // Shows the server's message text after the base handling has run.
            override fun _onSuccess(t: Response<Any>) {
                super._onSuccess(t)
                ToastUtil.showLong(t.msg)
            }
        })
    }
}
