/*
 * Shows a paged list of past activities for the logged-in account. initData, pull-to-refresh and
 * load-more all ask HistoricalActivePresenter for data with userId; a true first flag means
 * reload, and false means next page. Results arrive in historicalActiveListSuccess, which either
 * rebuilds DoingAdapter or appends a page to it. Tapping an item opens DoingDetailActivity with
 * the item's id, but only when the user is logged in.
 */
package com.rendalix.car.mine

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingDetailActivity
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItem
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItemBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_historical_active.*

import java.util.ArrayList

class HistoricalActiveActivity : BaseActivity<HistoricalActivePresenter>(), OnRefreshListener,
    OnLoadmoreListener {
    /**
     * Read once when the activity is created, so a later account change does not update it.
     */
    private val userId = MyApplication.account
    /**
     * Holds the list that the current adapter was built over.
     */
    private var multiDataList: List<DoingItem?> = ArrayList()

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // The spinner closes right away, before the request is sent, so it does not wait for the
        // data to arrive.
        refreshlayout!!.finishRefresh()
    mPresenter.requestHistoricalActive(true, true, userId)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        refreshlayout!!.finishLoadmore()
    // false asks for the next page rather than a full reload.
    mPresenter.requestHistoricalActive(false, true, userId)
    }


    override fun setPresenter(): HistoricalActivePresenter {
        return HistoricalActivePresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()

    tblHistoricalActiveLs.setLeftButtonOnClickListener(this)
    refHistoricalActive.setOnRefreshListener(this)
    refHistoricalActive.setOnLoadmoreListener(this)
    refHistoricalActive.setEnableRefresh(true)
    // With auto load-more, the next page is fetched as soon as the list is scrolled to its end.
    refHistoricalActive.setEnableAutoLoadmore(true)
    refHistoricalActive.setEnableLoadmore(true)
    rvHistoricalActive.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
    mPresenter.requestHistoricalActive(true, true, userId)
    }

    /**
     * A refresh builds a new adapter over data.lst; a load-more appends its page to that same list,
     * so the click index below refers to the list on screen.
     */
    fun historicalActiveListSuccess(data: DoingItemBean, refresh: Boolean) {
    // A page that arrives before any adapter exists falls through and builds one, just as a
    // refresh would.
    if (!refresh && rvHistoricalActive.adapter != null) {
        (rvHistoricalActive.adapter as DoingAdapter).addData(data.lst)
        return
    }
    multiDataList = data.lst
    val adapter = DoingAdapter(R.layout.item_doing, multiDataList)
    rvHistoricalActive.adapter = adapter
    // Login is checked when an item is tapped, not when the list is loaded.
    adapter.setOnItemClickListener { _, view, i ->
        if (MyApplication.isLogin()) {
            val intent =
                Intent(view.context, DoingDetailActivity::class.java)
            intent.putExtra("activeId", data.lst[i].id)
            view.context.startActivity(intent)
        } else {
            ToastUtil.showShort("请先登录！")
        }
    }
    }

    override fun layoutId(): Int {
        return R.layout.activity_historical_active
    }

    internal inner class DoingAdapter(
        layoutResId: Int,
        data: List<DoingItem?>?
    ) : BaseQuickAdapter<DoingItem?, BaseViewHolder>(
        layoutResId,
        data
    ) {
        override fun convert(
            helper: BaseViewHolder?,
            item: DoingItem?
        ) {
            // Items must not be null; a null entry in the list throws here because of the !!
            // operator.
            helper!!.setText(R.id.itemDoingTitle, item!!.name)
            helper.setText(R.id.itemDoingDate, item.addTime)
            helper.setText(R.id.itemDoingAuthor, item.orgName)
            // Only the first thumbnail is shown, so thumb must have at least one entry or the
            // index throws.
            ImageUtil.setImage(item.thumb[0], helper.getView<ImageView>(R.id.itemDoingIv))
        }
    }
}
