/*
 * Fetches user info for MyApplication.account and passes a successful result to
 * VerifyResultActivity.onUserInfoSuccess.
 */
package com.rendalix.car.mine.certification

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.UserInfoBean

class VerifyResultPresenter : BasePresenter<VerifyResultActivity>() {
    /**
     * 请求个人信息
     */
    fun requestUserInfo(showLoading: Boolean) {
        mApiService.userInfo(MyApplication.account).compose(RxSchedulers.compose()).subscribe(object : BaseObserver<UserInfoBean>(this, showLoading) {
            override fun onSuccess(data: UserInfoBean) {
                // Only the success path is overridden here; any other outcome is left to
                // BaseObserver.
                mView.onUserInfoSuccess(data)
            }

        })
    }
}
