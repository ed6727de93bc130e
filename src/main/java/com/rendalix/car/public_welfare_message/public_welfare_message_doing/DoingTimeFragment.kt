/*
 * Shows two strings as the lower-left text of the startTimeTv and endTimeTv rows of its layout.
 * newInstance stores the strings in the arguments Bundle, onCreate copies them into mParam1 and
 * mParam2, and initData later writes them to the views.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.os.Bundle
import com.allen.library.SuperTextView
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment

class DoingTimeFragment : BaseFragment<DoingTimeFragmentPresenter>() {
    private var mParam1: String? = null
    private var mParam2: String? = null


    override fun setPresenter() = DoingTimeFragmentPresenter()

    override fun layoutId() = R.layout.fragment_doing_detail_time

    override fun initImmersionBar() {
        super.immersionBarEnabled()
    }

    override fun initView() {
    }

    override fun initData() {

        // view!! throws if initData runs before the fragment has a view.
        view!!.findViewById<SuperTextView>(R.id.startTimeTv).setLeftBottomString(mParam1)
        view!!.findViewById<SuperTextView>(R.id.endTimeTv).setLeftBottomString(mParam2)
    }

    override fun onBackPressed() = false

    companion object {

        fun newInstance(param1: String, param2: String) : DoingTimeFragment{
            return DoingTimeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
        }

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive fragment recreation, so the values are read from them here each time
        // rather than kept only in fields.
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

}
