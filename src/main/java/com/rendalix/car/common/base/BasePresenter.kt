/*
 * Base presenter that keeps a weak reference to its view and collects RxJava disposables and
 * reactive-streams subscriptions, so that detachView can cancel them together. attachView must run
 * before getView, isViewAttached or detachView, because all three read the lateinit reference.
 */
package com.rendalix.car.common.base

import com.rendalix.car.common.api.Api
import com.rendalix.car.common.api.ApiService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import org.reactivestreams.Subscription

open class BasePresenter<V : BaseView> : IPresenter<V> {
    var mApiService: ApiService = Api.getInstance()
    protected lateinit var mView: V
    lateinit var mViewRef: WeakReference<V>
    var apiManager: CompositeDisposable? = null
    var subscriptions = ArrayList<Subscription>()
    open lateinit var mContext: BaseActivity<*>

    override fun attachView(view: Any?) {
        mView = view as V
        mViewRef = WeakReference(mView)
    }
    protected fun getView(): V? {
        return mViewRef.get()
    }

    val isViewAttached: Boolean
        get() = mViewRef.get() != null

    override fun detachView() {
        cancel()
        mViewRef.clear()
    }

    open fun setContext(activity: BaseActivity<*>) {
        this.mContext = activity
    }

    open fun add(subscription: Disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // made after a previous dispose.
        if (apiManager == null || apiManager!!.isDisposed) {
            apiManager = CompositeDisposable()
        }
        apiManager?.add(subscription)
    }

    /**
     * 方法描述：RXjava2 方式
     */
    open fun add(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    /**
     * 方法描述：取消所有单链接请求方式
     */
    private fun cancel() {
        // clear disposes every held Disposable but leaves the composite usable for later add
        // calls.
        apiManager?.clear()
        for (item in subscriptions) {
            item.cancel()
        }
    }
}
