/*
 * Handles the Response envelope of RxJava network calls on behalf of a presenter. When
 * mShowLoading is set, onSubscribe starts the loading state on the presenter's mContext and onNext
 * ends it. onNext then routes by code to _onSuccess and onSuccess, or to onFailed. onError always
 * ends loading, then maps the exception type to a toast or a relogin event. Subclasses only supply
 * onSuccess.
 */
package com.rendalix.car.common.api

import android.accounts.NetworkErrorException
import com.google.gson.JsonSyntaxException
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.event.ReLoginEvent
import com.rendalix.car.common.utils.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import org.greenrobot.eventbus.EventBus

abstract class BaseObserver<T> : Observer<Response<T>> {

    val TAG = "BaseObserver"
    /**
     * Optional; when null, every call on mContext (start, complete, reLogin) is skipped.
     */
    var presenter: BasePresenter<*>? = null
    /**
     * Defaults to true; false skips both the start call and the complete call in onNext, but
     * onError still calls onHttpComplete.
     */
    var mShowLoading = true

    constructor() : super()

    constructor(presenter: BasePresenter<*>) : super() {
        this.presenter = presenter
    }

    constructor(presenter: BasePresenter<*>, showLoading: Boolean) : super() {
        mShowLoading = showLoading
        this.presenter = presenter
    }

    override fun onComplete() {

    }

    /**
     * Loading starts as soon as the subscription exists, before any response arrives.
     */
    override fun onSubscribe(d: Disposable) {
        if (mShowLoading) {
            onHttpStart()
        }
    }

    private fun onHttpStart() {
        if (presenter != null) {
            presenter?.mContext?.onHttpStart()
        }
    }

    open fun onHttpComplete() {
        presenter?.mContext?.onHttpComplete()
    }

    override fun onNext(t: Response<T>) {
        if (mShowLoading) {
            onHttpComplete()
        }
        dealNext(t)
    }

    /**
     * Codes 1 and 1001 both count as success: _onSuccess sees the whole Response first, then
     * onSuccess gets only data; any other code, e.g. 0, goes to onFailed.
     */
    open fun dealNext(t: Response<T>) {
        if (t.code == 1 || t.code == 1001) {
            _onSuccess(t)
            onSuccess(t.data)
        } else {
            onFailed(t)
        }
    }

    abstract fun onSuccess(data: T)

    /**
     * 用户定制需求
     * @param t
     */
    open fun _onSuccess(t: Response<T>) {

    }

    /*** 错误码返回至ui层处理  */
    open fun onFailed(t: Response<T>) {
        ToastUtil.showLong(t.msg)
        if (t.code == 404) {
            EventBus.getDefault().post(ReLoginEvent())
        }
    }

    /**
     * Checks run in order and the first match returns. JsonSyntaxException shows nothing,
     * UnknownHostException toasts only when its message contains the resolve phrase, and any
     * unmatched type falls through to the generic server-error toast.
     */
    override fun onError(e: Throwable) {
        onHttpComplete()
        if (e is NetworkErrorException) {
            ToastUtil.showShort("网络连接失败")
            return
        }
        if (e is JsonSyntaxException) {
            return
        }
        if (e is SocketTimeoutException) {
            ToastUtil.showShort("网络连接超时")
            return
        }
        if (e is TimeoutException) {
            ToastUtil.showShort("网络连接超时")
            return
        }
        if (e is ConnectException) {
            ToastUtil.showShort("网络连接失败")
            return
        }

        // 重新登录
        if (e is ReLoginException) {
            // Posts the event, shows the exception's message, and also asks the presenter's
            // context to relogin directly.
            EventBus.getDefault().post(ReLoginEvent())
            ToastUtil.showShort(e.message!!)
            presenter?.mContext?.reLogin(ReLoginEvent())
            return
        }

        if (e is TokenException) {
            ToastUtil.showShort(e.message!!)
            return
        }

        if (e is UnknownHostException) {
            if (e.message!!.contains("Unable to resolve host")) {
                ToastUtil.showShort("请检查你的网络连接！")
            }
            return
        }


        ToastUtil.showShort("服务器异常")
    }


}
