/*
 * Fetches one page of the benefit index through mApiService, on the schedulers from
 * RxSchedulers.compose(), and passes the decoded BenefitIndexBean to the ProjectFragment view's
 * onBenefitIndexSuccess.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class ProjectPresenter : BasePresenter<ProjectFragment>() {

    fun requestBenefitIndex(page: String,
        showLoading: Boolean) {
        mApiService.getBenefitIndex(page)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<BenefitIndexBean>(this, showLoading) {
                override fun onSuccess(data: BenefitIndexBean) {
                    mView.onBenefitIndexSuccess(data)
                }

            })

    }
}
