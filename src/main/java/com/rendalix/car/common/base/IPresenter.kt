/*
 * Contract for attaching an untyped view to a presenter and detaching it.
 */
package com.rendalix.car.common.base

interface IPresenter<V> {

    fun  attachView(view: Any?)

    fun  detachView()
}
