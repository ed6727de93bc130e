package com.rendalix.car.mine.historical_sharing

import android.support.v7.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_historical_sharing.*

//历史拼车列表
class HistoricalSharingActivity : BaseActivity<HistoricalSharingPresenter>(), OnRefreshListener, OnLoadmoreListener {

    var adapterList: HistoricalSharingAdapter? = null
    // Last loaded first page, with each load-more page appended to its lst; button taps index into
    // it by adapter position, so it must match the adapter's data.
    var dataTemp: HistoricalSharing? = null
    //用户id
    private var userId = MyApplication.account

    //下拉刷新
    override fun onRefresh(refreshlayout: RefreshLayout) {
        // Stops the pull indicator at once; the presenter's loading dialog covers the wait
        // instead.
        refreshlayout.finishRefresh()
        mPresenter.requestHistoricalSharingLs(true, true, userId)
    }

    //上拉加载
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadmore()
        // Passing false keeps the stored page number, so the next page is requested.
        mPresenter.requestHistoricalSharingLs(false, true, userId)
    }

    override fun layoutId(): Int {
        return R.layout.activity_historical_sharing
    }

    override fun setPresenter(): HistoricalSharingPresenter {
        return HistoricalSharingPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()

        tblHistoricalSharingLs.setLeftButtonOnClickListener(this)
        srflHistoricalSharing.setOnRefreshListener(this)
        srflHistoricalSharing.setOnLoadmoreListener(this)
        srflHistoricalSharing.setEnableRefresh(true)
        srflHistoricalSharing.setEnableAutoLoadmore(true)
        srflHistoricalSharing.setEnableLoadmore(true)
    }

    override fun initData() {
        // The first load starts at page 1, as a refresh does.
        mPresenter.requestHistoricalSharingLs(true, true, userId)
    }

    //历史拼车列表返回结果
    fun historicalSharingListSuccess(data: HistoricalSharing, refresh: Boolean) {
        // A load-more page is appended to the rows already shown (the adapter's list is
        // dataTemp's lst).
        if (!refresh && adapterList != null) {
            adapterList!!.addData(data.lst)
            return
        }
        dataTemp = data
        // A new adapter is built from each first page rather than reusing the old one.
        adapterList = HistoricalSharingAdapter(dataTemp!!.lst)
        rvHistoricalSharing.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // 保证高度不影响recyclerView
        rvHistoricalSharing.setHasFixedSize(true)
        rvHistoricalSharing.adapter = adapterList
        adapterList!!.notifyDataSetChanged()
        //拼车历史列表条目点击逻辑--无
        adapterList?.setOnItemClickListener { adapter, view, i -> {} }
        //拼车历史列表按钮点击逻辑：已在黑名单则移出（2），否则加入（1）
        adapterList!!.setOnItemChildClickListener { _, _, i ->
            if (dataTemp!!.lst[i].is_black == 1) {
                mPresenter.requestHistoricalSharingBlack(userId, dataTemp!!.lst[i].id.toString(), 2, true)
            } else {
                mPresenter.requestHistoricalSharingBlack(userId, dataTemp!!.lst[i].id.toString(), 1, true)
            }
        }
    }

    //拉黑成功后刷新列表
    fun historicalSharingBlackSuccess() {
        // Reloads page 1 so each button shows the updated blacklist state.
        mPresenter.requestHsLs(true, userId)
    }

}
