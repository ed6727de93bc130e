/*
 * Lists help articles. initData requests them, and when they arrive helpCenterListSuccess builds a
 * RecyclerView adapter over the returned list and wires row taps to open HelpCenterDetailActivity
 * with that row's id.
 */
package com.rendalix.car.mine.help_center

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout

class HelpCenterListActivity : BaseActivity<HelpCenterListPresenter>() {
    override fun setPresenter(): HelpCenterListPresenter {
        return HelpCenterListPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_help_center_list
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        findViewById<ToolBarLayout>(R.id.toolbar).setLeftButtonOnClickListener(this)
    }

    override fun initData() {
        mPresenter.requestHelpCenterList(true)
    }


    fun helpCenterListSuccess(data: HelpCenter) {
        // The layout manager and adapter are built afresh on every successful response, replacing
        // any earlier ones.
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyHelpCenter).layoutManager = manager
        val adapter = HelpCenterListAdapter(R.layout.item_help_center_list, data.lst)
        findViewById<RecyclerView>(R.id.recyHelpCenter).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyHelpCenter).adapter = adapter
        adapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(this@HelpCenterListActivity, HelpCenterDetailActivity::class.java)
            // Position i indexes data.lst directly because the adapter was created over that same
            // list; the key must match what HelpCenterDetailActivity reads.
            intent.putExtra("help_center_id", data.lst[i].id)
            startActivity(intent)
        }
    }
}
