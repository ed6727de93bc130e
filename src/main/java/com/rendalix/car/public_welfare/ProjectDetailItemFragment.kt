/*
 * Renders one block of rich text into a TextView inside a fragment. newsInstance stores the text
 * and an id in the arguments Bundle, initView copies both into fields, and initData renders the
 * stored text, so it needs initView to have run first.
 */
package com.rendalix.car.public_welfare

import android.os.Bundle
import android.widget.TextView

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import com.zzhoujay.richtext.RichText

class ProjectDetailItemFragment : BaseFragment<ProjectDetailItemFragmentPresenter>() {

    companion object {
        /**
         * Build instances through this factory so the Bundle holds both keys; initView reads them
         * through arguments!!, which throws on a fragment created without arguments.
         */
        fun newsInstance(
            mContent: String,
            mId: Int
        ): ProjectDetailItemFragment {
            val fragment = ProjectDetailItemFragment()
            val bundle = Bundle()
            bundle.putString(projectDetailItemFragmentKey, mContent)
            bundle.putInt(projectDetailItemFragmentIdKey, mId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * These keys are var, so reassigning one after newsInstance makes initView look up a key
         * that was never put.
         */
        var projectDetailItemFragmentKey = "Project_Detail_Item_Fragment"
        var projectDetailItemFragmentIdKey = "Project_Detail_Item_Fragment_Id"
    }

    var projectDetailItemFragmentStr = ""
    var projectDetailItemFragmentIdInt = 0
    override fun initImmersionBar() {
        super.immersionBarEnabled()
    }

    override fun setPresenter(): ProjectDetailItemFragmentPresenter {
        return ProjectDetailItemFragmentPresenter()
    }

    override fun initView() {
        projectDetailItemFragmentStr = arguments!!.getString(projectDetailItemFragmentKey)
        projectDetailItemFragmentIdInt = arguments!!.getInt(projectDetailItemFragmentIdKey)
    }

    override fun initData() {
        // Points RichText's image cache at the host activity before rendering starts.
        RichText.initCacheDir(activity)
        RichText.from(projectDetailItemFragmentStr)
            // image clicks are ignored
            .imageClick { _, _ -> }
            .resetSize(true)
            .into(view!!.findViewById<TextView>(R.id.project_detail_item_tv))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_detail_item
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
