package com.rendalix.car.yixun.huodong

import android.os.Bundle

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_doing_detail_time.*

/**
 * A simple [Fragment] subclass.
 * Use the [DoingTimeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DoingTimeFragment : BaseFragment<DoingTimeFragmentPresenter>() {
    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun initImmersionBar() {
        super.immersionBarEnabled()
    }

    override fun initView() {

    }

    override fun setPresenter(): DoingTimeFragmentPresenter {
        return DoingTimeFragmentPresenter()
    }


    override fun layoutId(): Int {
        return R.layout.fragment_doing_detail_time
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    // mParam1 fills the start-time view and mParam2 the end-time view. Both are null if the
    // fragment was built without newInstance.
    override fun initData() {
        startTimeTv.setLeftBottomString(mParam1)
        endTimeTv.setLeftBottomString(mParam2)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DoingTimeFragment.
         */
        fun newInstance(param1: String, param2: String) =
                DoingTimeFragment().apply {
                    // Values go into arguments rather than fields, so they come back when the
                    // system recreates the fragment.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    // Arguments are read here, before initData uses them. A missing Bundle leaves both params
    // null.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

}
