/*
 * Fetches one page of the ranking through the shared API service and hands the result to the
 * activity. A successful response goes to onLoveValueRankingListSuccess. Any error first ends the
 * HTTP call, then calls onLoveValueRankingListSuccessNoData, then shows a message chosen by the
 * error type. The city and the page are passed as strings, exactly as the activity built them.
 */
package com.rendalix.car.mine.lovevalue

import android.accounts.NetworkErrorException

import com.google.gson.JsonSyntaxException
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.ReLoginException
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.TokenException
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.event.ReLoginEvent
import com.rendalix.car.common.utils.ToastUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import org.greenrobot.eventbus.EventBus

class LoveValueRankingListPresenter : BasePresenter<LoveValueRankingListActivity>() {

    fun requestLoveValueRankingList(showLoading: Boolean, city: String, page: String) {

        mApiService.loveValueRankingList(city, page).compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<MutableList<LoveValueRanking>>(this, showLoading) {
                    override fun onSuccess(data: MutableList<LoveValueRanking>) {
                        mView.onLoveValueRankingListSuccess(data)
                    }

                    override fun onError(e: Throwable) {
                        onHttpComplete()
                        // Called for every error type, so the load-more spinner is ended whichever
                        // branch follows.
                        mView.onLoveValueRankingListSuccessNoData()
                        when (e) {
                            is NetworkErrorException -> {
                                ToastUtil.showShort("网络连接失败")
                            }
                            is JsonSyntaxException -> {
                                // A parse failure on page 2 or later counts as the end of the
                                // list, while on page 1 the user is told there is no data. The
                                // page number is parsed back from the string the activity passed.
                                when {
                                    page.toInt() > 1 -> {
                                        mView.onLoveValueRankingListSuccessNoData()
                                    }
                                    else -> {
                                        ToastUtil.showShort("暂无数据")
                                    }
                                }
                            }
                            is SocketTimeoutException -> {
                                ToastUtil.showShort("网络连接超时")
                            }
                            is TimeoutException -> {
                                ToastUtil.showShort("网络连接超时")
                            }
                            is ConnectException -> {
                                ToastUtil.showShort("网络连接失败")
                            }
                            is ReLoginException -> {
                                // A re-login error is posted on the default EventBus and also
                                // passed to reLogin on the presenter's context, and then its
                                // message is shown.
                                EventBus.getDefault().post(ReLoginEvent())
                                ToastUtil.showShort(e.message!!)
                                presenter?.mContext?.reLogin(ReLoginEvent())
                            }
                            is TokenException -> {
                                ToastUtil.showShort(e.message!!)
                            }
                            is UnknownHostException -> {
                                // Only an unresolved host shows the check-network message; any
                                // other UnknownHostException message shows nothing.
                                if (e.message!!.contains("Unable to resolve host")) {
                                    ToastUtil.showShort("请检查你的网络连接！")
                                }
                            }
                            else -> {
                                // Any error type not matched above shows the server-error message.
                                ToastUtil.showShort("服务器异常")
                            }
                        }
                    }
                })
    }
}
