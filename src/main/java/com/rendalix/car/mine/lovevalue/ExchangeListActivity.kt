/*
 * Shows one kind of exchange list, chosen by the "type" extra, in a list that supports
 * pull-to-refresh and load-more. initView maps the extra to parentType and wires the refresh
 * layout to this activity. initData, each pull and each load-more ask ExchangeListPresenter for a
 * page of that type, passing whether it is the first page. The presenter calls back
 * loveValueExchangeListSuccess, which either appends the page to the current adapter or builds a
 * new adapter and rebinds the RecyclerView. Tapping a row opens LoveValueExchangeDetailActivity
 * with that row's id and flash-sale flag.
 */
package com.rendalix.car.mine.lovevalue

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_exchange_list.*

class ExchangeListActivity : BaseActivity<ExchangeListPresenter>(), OnRefreshListener,OnLoadmoreListener {
    // Stays 0 until initView maps the extra: 1 for "realThing", 2 for "gift". It is sent as the
    // type of every page request.
    var parentType = 0
    var adapterList:LoveValueExchangeListAdapter?=null
    override fun layoutId(): Int {
        return R.layout.activity_exchange_list
    }
    override fun setPresenter(): ExchangeListPresenter {
        return ExchangeListPresenter()
    }
    override fun initView() {
        // A missing extra, or any value other than the two below, leaves parentType at 0 and the
        // toolbar title unchanged, and 0 is then requested.
        val type = intent.getStringExtra("type")
        //初始化界面
        if(type == "realThing"){
            toolbarExchangeList.setTitle("实物兑换")
            parentType = 1
        }else if(type == "gift"){
            toolbarExchangeList.setTitle("礼券兑换")
            parentType = 2
        }

        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)
            .init()
        toolbarExchangeList.setLeftButtonOnClickListener(this)
        //设置刷新监听
        refreshRealThingGift.setOnRefreshListener(this);
        refreshRealThingGift.setOnLoadmoreListener(this);
        refreshRealThingGift.isEnableRefresh = true//是否启用下拉刷新功能
        refreshRealThingGift.isEnableAutoLoadmore = true//是否启用列表惯性滑动到底部时自动加载更多
        refreshRealThingGift.isEnableLoadmore = true//是否启用上拉加载功能
    }


    override fun initData() {
        // true resets the presenter to page 1, so the first screen always starts from the
        // beginning.
        mPresenter.requestLoveValueExchangeList(true, true, parentType)
    }
    override fun onRefresh(refreshlayout: RefreshLayout) {
        // The refresh indicator is closed at once, before the response arrives, not when the data
        // is shown.
        refreshlayout.finishRefresh()
        mPresenter.requestLoveValueExchangeList(true, true, parentType)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadmore()
        // false keeps the presenter's page counter, which only advances after a successful page.
        mPresenter.requestLoveValueExchangeList(false, true, parentType)
    }

    fun loveValueExchangeListSuccess(data:List<ExchangeList>, refresh:Boolean = true){
        // A load-more page is appended to the rows already shown.
        if (!refresh && adapterList != null) {
            adapterList!!.addData(data)
            return
        }
        // A new adapter is built from each first page, so a refresh shows the latest response.
        adapterList = LoveValueExchangeListAdapter(data)
        recyRealThingGift.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyRealThingGift.setHasFixedSize(true)
        recyRealThingGift.adapter = adapterList
        // position indexes the same list this adapter was built from, which later pages extend.
        adapterList?.setOnItemClickListener { adapter, view, position ->
            var bean = data[position]
            var intent = Intent(this, LoveValueExchangeDetailActivity::class.java)
            intent.putExtra("id",bean.id)
            // The flash-sale flag is passed under the key "type".
            intent.putExtra("type",bean.is_flash_sale)
            startActivity(intent)
        }
        //实现recycleView的divider
        val divider = HorizontalDividerItemDecoration.Builder(this)
            .margin(0, 0).showLastDivider().size(1).positionInsideItem(true).color(R.color.color_cdcdcd).build()
        recyRealThingGift.addItemDecoration(divider)
    }
}
