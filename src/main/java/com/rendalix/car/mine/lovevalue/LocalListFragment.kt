/*
 * Defines a screen that inflates fragment_local_list and is paired with LocalListPresenter through
 * BaseFragment's type parameter. Its data, view, click and immersion-bar hooks have empty bodies.
 */
package com.rendalix.car.mine.lovevalue

import android.view.View

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment

/**
 *
 * @ Name:  本地榜单
 */

class LocalListFragment : BaseFragment<LocalListPresenter>() {

    companion object {
        /**
         * Each call returns a new fragment with no arguments set.
         */
        fun newInstance(): LocalListFragment {
            return LocalListFragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_local_list
    }

    override fun initData() {
    }

    /**
     * Supplies the presenter instance, typed to match LocalListPresenter's own generic parameter.
     */
    override fun setPresenter(): LocalListPresenter {
        return LocalListPresenter()
    }

    override fun initView() {
    }

    override fun click(v: View) {
        super.click(v)

        when (v.id) {

        }
    }

    override fun initImmersionBar() {
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

}
