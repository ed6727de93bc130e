/*
 * Shows the notice list with pull-to-refresh and load-more, asking NoticePresenter for data and
 * receiving it through the onNoticeListSuccess callbacks. Refresh empties multiDataList before
 * calling the presenter with true as the first argument, while load-more passes false and the
 * results are appended to the same list. Each successful load keeps only notices valid at the
 * current time and wraps them by notice_type. It then builds a new adapter over the shared list
 * and rewires row taps and the video detach handling. Tapping a row opens NoticeDetailActivity for
 * that notice.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.MyJzvdStd
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.jzvd.Jzvd

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.home.NoticeItem
import com.rendalix.car.home.NoticeItemMultiple
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_notice.*

/*
  公示列表页
 */
class NoticeActivity : BaseActivity<NoticePresenter>(),
    View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    // Assigned only in onNoticeListSuccess(data), and reading it earlier throws. The clearing
    // paths stay safe because they first require a non-empty list, and the list only gains items
    // in that same method.
    private lateinit var noticeAdapterMulti: BaseMultiItemQuickAdapter<NoticeItemMultiple, BaseViewHolder>
    // One list instance is shared by every adapter built here and by the click handler. Clearing
    // or appending it therefore changes what the rows and tap positions refer to.
    private var multiDataList: MutableList<NoticeItemMultiple> = ArrayList<NoticeItemMultiple>()
    override fun onRefresh(refreshlayout: RefreshLayout) {
        // The refresh indicator closes at once, before the new request is sent, not when data
        // arrives.
        refreshlayout?.finishRefresh()
// 刷新数据先清除前面的数据
        if (multiDataList != null) {
            if (multiDataList.size > 0) {
                multiDataList.clear()
                if (noticeAdapterMulti != null) {
                    click(noticeAdapterMulti, multiDataList)
                    noticeAdapterMulti.notifyDataSetChanged()
                    recyclerViewNotice.removeAllViews()
                }
            }
        }
        // The old rows are already gone, so the result of this request replaces them rather than
        // adding to them.
        mPresenter.requestNoticeList(true, true)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        refreshlayout?.finishLoadMore()
        // Load-more does not clear, so the returned notices are appended after the existing ones.
        mPresenter.requestNoticeList(false, true)
    }

    override fun setPresenter(): NoticePresenter {
        return NoticePresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        smartRefreshNotice.setOnRefreshListener(this)
        smartRefreshNotice.setOnLoadMoreListener(this)
        smartRefreshNotice.setEnableRefresh(true) //是否启用下拉刷新功能
        smartRefreshNotice.setEnableAutoLoadMore(true) //是否启用自动加载功能
        smartRefreshNotice.setEnableLoadMore(true) //是否启用上拉加载功能
        recyclerViewNotice.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        toolbarNotice.setLeftButtonOnClickListener(this)
        mPresenter.requestNoticeList(true, true)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.toolbarNotice -> {
            }
        }
    }

    //列表网络请求成功回调
    fun onNoticeListSuccess() {
        // Empties the list and the shown rows without building a new adapter; if nothing has been
        // loaded yet it does nothing.
        if (multiDataList != null) {
            if (multiDataList.size > 0) {
                multiDataList.clear()
                click(noticeAdapterMulti, multiDataList)
                noticeAdapterMulti.notifyDataSetChanged()
                recyclerViewNotice.removeAllViews()
            }
        }
    }

    //列表网络请求成功回调
    fun onNoticeListSuccess(data: MutableList<NoticeItem>) {
        var noticeItemList : MutableList<NoticeItem> = ArrayList<NoticeItem>()
        // 只保留当前时间在有效期内的公示
        for(i in 0..data.size-1){
            // Times are compared in seconds and both ends are inclusive. At now = 1000 s, a notice
            // with valid_start 900 and valid_end 1000 is kept, and one with valid_end 999 is
            // dropped.
            if((System.currentTimeMillis()/1000>=data[i].valid_start)&&(System.currentTimeMillis()/1000<=data[i].valid_end)){
                noticeItemList.add(data[i])
            }
        }
        for (item in noticeItemList) {
            // A notice_type other than 0, 1 or 2 is skipped, so that notice never reaches the
            // list.
            when (item.notice_type) {
                0 -> {
                    multiDataList.add(NoticeItemMultiple(NoticeItemMultiple.IMAGE, item))
                }
                1 -> {
                    multiDataList.add(NoticeItemMultiple(NoticeItemMultiple.VIDEO, item))
                }
                2 -> {
                    multiDataList.add(NoticeItemMultiple(NoticeItemMultiple.TEXT, item))
                }
            }
        }

        // A fresh adapter is built on every load, load-more included, over the same list that now
        // holds both old and new items. That is why the click listener has to be set again right
        // after.
        noticeAdapterMulti =
            NoticeItemMultipleQuickAdapter(multiDataList)//list默认多条mutipleItemView
        click(noticeAdapterMulti, multiDataList)
        recyclerViewNotice.adapter = noticeAdapterMulti
        // Replaces the listener of an earlier load, so one detach resets once.
        recyclerViewNotice.clearOnChildAttachStateChangeListeners()
        recyclerViewNotice.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            @SuppressLint("WrongConstant")
            override fun onChildViewDetachedFromWindow(view: View) {
                // Rows without a jzvdStd view return null here and are skipped, as are players
                // never set up (no data source).
                var std: MyJzvdStd? = view.findViewById(R.id.jzvdStd)
                // The match is against the URL of the globally current player, so detaching any
                // other video row leaves playback alone.
                if (std != null && std.jzDataSource != null && Jzvd.CURRENT_JZVD != null && std.jzDataSource
                        .containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())
                ) {
                    // Stops playback when the playing video's row scrolls away, unless the current
                    // player is full screen.
                    if (Jzvd.CURRENT_JZVD != null &&
                        Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN
                    ) {
                        Jzvd.resetAllVideos()
                    }
                }
            }
        })
        noticeAdapterMulti.notifyDataSetChanged()
    }


    // The position passed to the tap handler indexes the list given here. Every caller passes
    // multiDataList, so the position matches the adapter's data.
    fun click(
        noticeAdapterMulti: BaseMultiItemQuickAdapter<NoticeItemMultiple, BaseViewHolder>,
        multiDataList: MutableList<NoticeItemMultiple>
    ) {
        noticeAdapterMulti.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                i: Int
            ) {
                var multiData: NoticeItemMultiple = multiDataList.get(i)
                // view is force-unwrapped, so this relies on the adapter passing the tapped row's
                // view.
                var intent: Intent = Intent(view!!.context, NoticeDetailActivity::class.java)
                intent.putExtra("notice_id", multiData.noticeItem.id.toString())
                view.context.startActivity(intent)
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_notice
    }
}
