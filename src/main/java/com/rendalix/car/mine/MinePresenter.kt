/*
 * Fetches the account's user info and hands a successful result to MineFragment.
 */
package com.rendalix.car.mine

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.UserInfoBean

class MinePresenter : BasePresenter<MineFragment>() {


    /**
     * Requests info for MyApplication.getAccount() on the RxSchedulers threading; showLoading goes
     * to BaseObserver, and only success is forwarded to onUserInfoSuccess.
     */
    fun requestUserInfo(showLoading: Boolean) {
        mApiService.userInfo(MyApplication.getAccount())
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<UserInfoBean>(this, showLoading) {
                    override fun onSuccess(data: UserInfoBean) {
                        mView.onUserInfoSuccess(data)
                    }
                })
    }

}
