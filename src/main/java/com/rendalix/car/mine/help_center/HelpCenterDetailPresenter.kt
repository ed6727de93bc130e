/*
 * Loads one help article by id and hands it to HelpCenterDetailActivity.helpCenterDetailSuccess;
 * showLoading goes straight to BaseObserver.
 */
package com.rendalix.car.mine.help_center

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class HelpCenterDetailPresenter : BasePresenter<HelpCenterDetailActivity>() {
    /**
     * The id comes from the intent extra, so a missing extra requests id 0.
     */
    fun requestHelpCenterDetail(showLoading: Boolean, id: Int) {
        mApiService.helpCenterDetail(id).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<HelpCenterDetail>(this, showLoading) {
                override fun onSuccess(data: HelpCenterDetail) {
                    mView.helpCenterDetailSuccess(data)
                }
            })
    }
}
