package com.rendalix.car.yixun.huodong

import android.os.Bundle
import android.widget.TextView
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

/**
 * Shows the rich-text detail of an activity.
 * Use the [DoingDetailFragment.Companion.newInstance] factory method to
 * create an instance of this fragment.
 */
class DoingDetailFragment : BaseFragment<DoingDetailFragmentPresenter>() {
    /**
     * Holds the rich text given to newInstance. It stays null when the fragment has no arguments.
     */
    private var mParam1: String? = null

    override fun initImmersionBar() {
        super.immersionBarEnabled()
    }

    override fun setPresenter(): DoingDetailFragmentPresenter {
        return DoingDetailFragmentPresenter()
    }


    override fun initView() {

    }

    override fun initData() {
        // The cache directory is set up before RichText starts parsing.
        RichText.initCacheDir(activity)
        // The view must already exist here. view!! throws before onCreateView or after the view is
        // destroyed.
        RichText
            .from(mParam1)
            .imageClick(object : OnImageClickListener {
                override fun imageClicked(imageUrls: MutableList<String>?, clickIndex: Int) {
                    // Image clicks are ignored
                }
            })
            .scaleType(ImageHolder.ScaleType.center_inside)
            .into(view!!.findViewById<TextView>(R.id.doingDetailTv))
    }

    override fun layoutId(): Int {
        return R.layout.fragment_doing_detail
    }

    override fun onBackPressed(): Boolean {
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
        }


    }



    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment DoingDetailFragment.
         */
        fun newInstance(param1: String) =
            DoingDetailFragment().apply {
                // Kept in arguments rather than a field so the text survives fragment recreation.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)

                }
            }
    }
}
