/*
 * A fragment whose view is inflated from fragment_national_list and whose lifecycle hooks add
 * nothing to the base class. newInstance only calls the constructor, and onBackPressed returns
 * false.
 */
package com.rendalix.car.mine.lovevalue

import android.view.View

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment

class NationalListFragment : BaseFragment<NationalListPresenter>() {

    companion object {
        /**
         * Takes no arguments, so the fragment has nothing to restore from a bundle.
         */
        fun newInstance(): NationalListFragment {
            return NationalListFragment()
        }
    }

    override fun setPresenter(): NationalListPresenter {
        return NationalListPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_national_list
    }

    override fun initView() {
    }

    override fun initImmersionBar() {

    }

    override fun initData() {
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            else -> {
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

}
