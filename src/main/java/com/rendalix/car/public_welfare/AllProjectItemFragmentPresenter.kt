/*
 * Loads one page of projects for AllProjectItemFragment. The request goes through
 * RxSchedulers.compose(), and a successful ProjectBean is handed to the fragment's
 * onRequestProjectList.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class AllProjectItemFragmentPresenter : BasePresenter<AllProjectItemFragment>() {

    /**
     * The arguments go to getProjectLst unchanged and in order, and showLoading is passed on to
     * BaseObserver.
     */
    fun requestProjectList(page: String, city: String, keyword: String, benefit_type: String, showLoading: Boolean) {
        mApiService.getProjectLst(page, city, keyword, benefit_type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<ProjectBean>(this, showLoading) {
                    override fun onSuccess(data: ProjectBean) {
                        mView.onRequestProjectList(data)
                    }
                })
    }
}
