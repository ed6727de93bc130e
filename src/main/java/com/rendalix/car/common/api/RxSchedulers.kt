/*
 * Supplies transformers for Observable and Flowable streams that subscribe upstream on the io
 * scheduler and deliver results on the Android main thread. The presenter-taking variants also
 * pass each subscription to presenter.add; the no-argument variants skip that. All four call
 * NetWorkUtils.isConnected() at subscription.
 */
package com.rendalix.car.common.api

import com.wellafen.love.utils.NetWorkUtils
import com.rendalix.car.common.base.BasePresenter
import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxSchedulers {

    companion object {

        /**
         * 统一线程处理
         */
        fun <T> compose(presenter: BasePresenter<*>): ObservableTransformer<T, T> {
            // observeOn comes last, so onNext, onError and onComplete reach observers such as
            // BaseObserver on the main thread, where they update UI and show toasts.
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            NetWorkUtils.isConnected()
                            presenter.add(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * Flowable counterpart of compose(presenter); here the value given to presenter.add is the
         * Flowable's Subscription.
         */
        fun <T> transform(presenter: BasePresenter<*>): FlowableTransformer<T, T> {
            return FlowableTransformer { it ->
                it.subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            NetWorkUtils.isConnected()
                            presenter.add(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }


        /**
         * 统一线程处理
         */
        fun <T> compose(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        NetWorkUtils.isConnected()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * Flowable counterpart of compose(), with no presenter registration.
         */
        fun <T> transform(): FlowableTransformer<T, T> {
            return FlowableTransformer { it ->
                it.subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        NetWorkUtils.isConnected()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
