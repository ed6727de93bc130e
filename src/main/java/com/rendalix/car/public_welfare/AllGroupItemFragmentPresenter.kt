/*
 * Fetches one page of organisation groups through mApiService and hands a successful GroupBean to
 * the fragment's orgListSuccess.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class AllGroupItemFragmentPresenter : BasePresenter<AllGroupItemFragment>() {

    /**
     * Only onSuccess is overridden here, so every other outcome is left to BaseObserver.
     */
    fun getOrgList(page: String, city: String, keyword: String, benefit_type: String, showLoading: Boolean) {
        mApiService.getOrgList(page, city, keyword, benefit_type)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<GroupBean>(this, showLoading) {
                override fun onSuccess(data: GroupBean) {
                    mView.orgListSuccess(data)
                }
            })
    }
}
