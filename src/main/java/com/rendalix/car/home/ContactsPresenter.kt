/*
 * Sends a new emergency contact for MyApplication.account to the server, closes
 * ContactsAddActivity on success and toasts the response message.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class ContactsPresenter : BasePresenter<ContactsAddActivity>() {
    fun addContacts(name: String, phone: String) {
        // The API takes phone before name, the reverse of this method's parameter order.
        mApiService.addEmergencyLst(MyApplication.account, phone, name)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        mView.finish()
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        // Shows the response's msg briefly.
                        ToastUtil.showShort(t.msg)
                    }
                })
    }
}
