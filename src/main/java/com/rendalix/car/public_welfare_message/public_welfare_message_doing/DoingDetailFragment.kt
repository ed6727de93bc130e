/*
 * Renders one rich-text string into doingDetailTv with the RichText library. newInstance stores
 * the string in the arguments, onCreate reads it back into mParam1, and initData draws it.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.os.Bundle

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.fragment_doing_detail.*

class DoingDetailFragment : BaseFragment<DoingDetailFragmentPresenter>() {
    private var mParam1: String? = null

    override  fun initImmersionBar() {
        super.immersionBarEnabled()
    }
    override fun setPresenter(): DoingDetailFragmentPresenter {
        return DoingDetailFragmentPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_doing_detail

    }

    override fun initView() {

    }

    override fun initData() {
        //设置路径
        RichText.initCacheDir(activity)
        // The cache directory is set before rendering. Image taps are consumed with no action, and
        // images are scaled center_inside.
        RichText.from(mParam1)
            .imageClick { _, _ ->
            }
            .scaleType(ImageHolder.ScaleType.center_inside)
            .into(doingDetailTv)


    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
        }
    }
    override fun onBackPressed(): Boolean {

        return false
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        fun newInstance(param1: String) =
            DoingDetailFragment().apply {
                // The text is kept in the arguments bundle, so a fragment the system recreates
                // gets the same string back in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }
}
