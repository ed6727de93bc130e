/*
 * Sends the group detail and join requests through mApiService with RxSchedulers.compose and hands
 * each result back to GroupHomePageActivity.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class GroupHomePagePresenter : BasePresenter<GroupHomePageActivity>() {
    fun requestGroupDetail(id: String, user_id: String, page: String, showLoading: Boolean) {
        mApiService.getGroupDetail(id, user_id, page)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<GroupDetailBean>(this, showLoading) {
                    // Passes the parsed detail straight to the view, which fills the whole page
                    // from it.
                    override fun onSuccess(data: GroupDetailBean) {
                        mView.onGroupHomeSuccess(data)
                    }
                })
    }

    fun joinGroup(user_id: String, join_type: String, id: String, showLoading: Boolean) {
        mApiService.joinGroupDetail(user_id, join_type, id)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this, showLoading) {
                    // Overrides _onSuccess so the view gets the whole Response, whose msg sets the
                    // join button text; onSuccess is left empty.
                    override fun _onSuccess(t: Response<Any?>) {
                        mView.onJoinGroupDetailSuccess(t)
                    }
                    override fun onSuccess(data: Any?) {
                    }
                })
    }
}
