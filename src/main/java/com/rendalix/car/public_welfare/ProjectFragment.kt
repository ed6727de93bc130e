/*
 * Shows the public welfare landing screen: a donation total, a top image and a list of groups,
 * plus buttons that open the project, group and organization screens. Creating the presenter marks
 * the fragment as ready, and after that, each time the fragment becomes visible it asks
 * ProjectPresenter for page one. The reply comes back through onBenefitIndexSuccess, which fills
 * in the total, restyles it and installs a new list adapter.
 */
package com.rendalix.car.public_welfare

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.common.utils.ImageUtil

class ProjectFragment : BaseFragment<ProjectPresenter>() {


    /**
     * Stays false until setPresenter runs, so visibility changes that happen before the presenter
     * exists send no request.
     */
    private var hasInit: Boolean = false

    override fun initImmersionBar() {
        super.immersionBarEnabled()
        ImmersionBar.with(this)
            .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
            .statusBarColor(R.color.green_2e)
            .statusBarDarkFont(true, 0.2f) //透明度
            .init()
    }

    override fun onBackPressed(): Boolean =false

    override fun layoutId(): Int = R.layout.fragment_project

    override fun setPresenter(): ProjectPresenter {
        hasInit = true
        return ProjectPresenter()
    }

    override fun initView() {
        view!!.findViewById<ImageView>(R.id.all_project_iv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.all_group_iv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.group_iv).setOnClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.projectRecyclerView).isNestedScrollingEnabled = false
    }

    override fun initData() {
        view!!.findViewById<RecyclerView>(R.id.projectRecyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.projectRecyclerView).addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, 20, activity!!.resources.getColor(
            R.color.bg_white)))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Fires on every switch to visible, not just the first, so the data reloads and a fresh
        // adapter is set each time.
        if (isVisibleToUser && hasInit) {
            mPresenter.requestBenefitIndex("1",true)
        }
    }

    // Puts a space after every character and highlights each character's background
    private fun changeMoneyText() {
        var value = ""

        val sumText = view!!.findViewById<TextView>(R.id.welfareMoney)
            .text

        sumText.forEach {
            value += it.toString() + " "
        }

        val builder = SpannableString(value)

        // Even indexes hold the original characters and odd indexes hold the added spaces, so for
        // "12" the built text is "1 2 " and the spans cover indexes 0 and 2, the digits, leaving
        // the spaces plain.
        value.forEachIndexed { index, c ->
            if (index % 2 == 0) {
                val span = BackgroundColorSpan(
                    activity!!.resources.getColor(
                        R.color.green_50
                    )
                )
                builder.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        view!!.findViewById<TextView>(R.id.welfareMoney).text = builder

    }


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id){
            R.id.all_project_iv->startActivity(Intent(context, AllProjectActivity::class.java))
            R.id.all_group_iv->startActivity(Intent(context, AllGroupActivity::class.java))
            R.id.group_iv->startActivity(Intent(context, OrganizationActivity::class.java))
        }
    }

    fun onBenefitIndexSuccess(data:BenefitIndexBean) {

        // The amount must be written before changeMoneyText runs, because that method reads it
        // back from the same TextView.
        view!!.findViewById<TextView>(R.id.welfareMoney).text=data.amount.toString()
        changeMoneyText()
        // Only the first entry of data.img.img is shown, so that list is expected to be non-empty.
        ImageUtil.setImage(data.img.img[0].img,view!!.findViewById(R.id.welfareTopImage))

        val adapter = GroupItemAdapter(R.layout.item_group, data.lst)
        view!!.findViewById<RecyclerView>(R.id.projectRecyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, GroupHomePageActivity::class.java)
            // The position is looked up in data.lst from this same response, which is the list the
            // adapter was built from, and that item's id is passed as the "group_id" extra.
            intent.putExtra("group_id", data.lst[position].id)
            activity!!.startActivity(intent)
        }


    }

    companion object {
        fun newInstance(): ProjectFragment {
            return ProjectFragment()
        }
    }

}
