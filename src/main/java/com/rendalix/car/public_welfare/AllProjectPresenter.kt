/*
 * Issues the same project-list request for AllProjectActivity as the fragment's presenter does.
 * Because onSuccess is empty, the activity gets no list from this call.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class AllProjectPresenter : BasePresenter<AllProjectActivity>() {

    /**
     * page, city, keyword and benefit_type go to getProjectLst unchanged, and showLoading goes to
     * BaseObserver.
     */
    fun requestProjectList(page: String, city: String, keyword: String, benefit_type: String, showLoading: Boolean) {
        mApiService.getProjectLst(page, city, keyword, benefit_type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<ProjectBean>(this, showLoading) {
                    override fun onSuccess(data: ProjectBean) {
                        // Result is not used here
                    }
                })
    }
}
