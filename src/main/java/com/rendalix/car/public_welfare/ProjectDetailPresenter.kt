/*
 * Sends project detail and bind requests through mApiService, runs each through
 * RxSchedulers.compose(), and hands the results to the ProjectDetailActivity held as mView. Detail
 * requests deliver the unwrapped ProjectDetailBean, while bind requests pass the whole Response
 * wrapper.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter

class ProjectDetailPresenter : BasePresenter<ProjectDetailActivity>() {

    fun requestProjectDetail(
        id: String,
        user_id: String,
        showLoading: Boolean
    ) {
        mApiService.getProjectDetail(id, user_id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<ProjectDetailBean>(this, showLoading) {
                override fun onSuccess(data: ProjectDetailBean) {
                    mView.onProjectDetailSuccess(data)
                }

            })
    }

    fun bindProject(
        user_id: String,
        bind_type: String,
        id: String,
        showLoading: Boolean
    ) {
        mApiService.bindProjectDetail(user_id, bind_type, id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                // The bind result comes from the full Response rather than the unwrapped data, so
                // the view receives the wrapper; the onSuccess override below is left empty.
                override fun _onSuccess(t: Response<Any>) {

                    mView.onBindProjectDetailSuccess(t)

                }

                override fun onSuccess(data: Any) {
                }

            })
    }

}
