/*
 * Requests the full help center list and forwards a successful result to
 * HelpCenterListActivity.helpCenterListSuccess; its only parameter, showLoading, goes to
 * BaseObserver.
 */
package com.rendalix.car.mine.help_center

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class HelpCenterListPresenter : BasePresenter<HelpCenterListActivity>() {
    fun requestHelpCenterList(showLoading: Boolean) {
        mApiService.helpCenterList().compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<HelpCenter>(this, showLoading) {
                override fun onSuccess(data: HelpCenter) {
                    mView.helpCenterListSuccess(data)
                }
            })
    }
}
