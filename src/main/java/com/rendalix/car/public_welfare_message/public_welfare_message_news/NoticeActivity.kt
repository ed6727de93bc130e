/*
 * Shows a pull-to-refresh list of notices whose validity window holds the current time, as image,
 * video or text rows, and opens a detail screen for a tapped row. initView wires the refresh
 * layout and initData asks the presenter for the first load. The success callback with data
 * filters the items, appends them to multiDataList and builds a new adapter over that list.
 * multiDataList and noticeAdapterMulti are shared by refresh, load-more and both callbacks. The
 * clear paths reach the adapter only when the list is non-empty, which first happens in the data
 * callback, where the adapter is assigned.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.jzvd.Jzvd

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.home.NoticeItem
import com.rendalix.car.home.NoticeItemMultiple
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 公告
 */
class NoticeActivity : BaseActivity<NoticePresenter>(), View.OnClickListener,
        OnRefreshListener, OnLoadmoreListener {



    /**
     * Ends the spinner at once, empties the rows if any are shown, then asks the presenter again
     * with true as the first argument.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).finishRefresh()
        if (multiDataList != null) {
            if (multiDataList.size > 0) {
                multiDataList.clear()
                // Rebinds the item click so taps index the same, now empty, list.
                click(noticeAdapterMulti, multiDataList)
                noticeAdapterMulti.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.recyclerViewNotice).removeAllViews()
            }
        }
        mPresenter.requestNoticeList(true,true)
    }

    /**
     * Passes false as the first argument; new items are appended to the rows already held, since
     * only refresh and the no-argument callback clear the list.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).finishLoadmore()
        mPresenter.requestNoticeList(false,true)
    }


    /**
     * The toolbar's left button is routed here; all handling is done by super.onClick.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        v.id
    }


    /**
     * 创建Presenter
     */
    override fun setPresenter(): NoticePresenter = NoticePresenter()

    /**
     *
     * 布局文件ID
     * @return
     */
    override fun layoutId(): Int = R.layout.activity_notice

    /**
     * 初始化View
     */
    override fun initView() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.green_2e)
                .init()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).setOnLoadmoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).setEnableAutoLoadmore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshNotice).setEnableLoadmore(true)
        findViewById<RecyclerView>(R.id.recyclerViewNotice).layoutManager =
                LinearLayoutManager(this)
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        findViewById<ToolBarLayout>(R.id.toolbarNotice).setLeftButtonOnClickListener(this)
        mPresenter.requestNoticeList(true,true)
    }

    /**
     * Assigned only in onNoticeListSuccess(data); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noticeAdapterMulti: BaseMultiItemQuickAdapter<NoticeItemMultiple, com.chad.library.adapter.base.BaseViewHolder>


    /**
     * 公告列表数据加载成功回调
     */
    fun onNoticeListSuccess() {

        // Clears the shown rows the same way onRefresh does, but sends no new request.
        if (multiDataList != null) {
            if (multiDataList.size > 0) {
                multiDataList.clear()
                click(noticeAdapterMulti, multiDataList)
                noticeAdapterMulti.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.recyclerViewNotice).removeAllViews()
            }
        }
    }


    /**
     * Rows held across loads; each success with data appends to it.
     */
    private val multiDataList: MutableList<NoticeItemMultiple> = mutableListOf()

    /**
     * 公告列表数据加载成功回调
     */
    fun onNoticeListSuccess(data: List<NoticeItem>) {
        val list = mutableListOf<NoticeItem>()
        for (i in 0 until data.size) {
            // The window is inclusive at both ends, in seconds: with valid_start 100 and valid_end
            // 200, a notice is kept at 200 and dropped at 201.
            if (System.currentTimeMillis() / 1000 >= data.get(i).valid_start && System.currentTimeMillis() / 1000 <= data.get(
                            i
                    ).valid_end
            ) {
                list.add(data.get(i))
            }
        }

        for (item: NoticeItem in list) {
            // Types 0, 1 and 2 map to image, video and text rows; any other value is dropped.
            when (item.notice_type) {
                0 -> multiDataList.add(NoticeItemMultiple(NoticeItemMultiple.IMAGE, item))
                1 -> multiDataList.add(NoticeItemMultiple(NoticeItemMultiple.VIDEO, item))
                2 -> multiDataList.add(NoticeItemMultiple(NoticeItemMultiple.TEXT, item))
            }
        }

        // A new adapter is built over the whole list on every load, so after load-more it shows
        // old and new rows.
        noticeAdapterMulti = NoticeItemMultipleQuickAdapter(multiDataList)
        click(noticeAdapterMulti, multiDataList)
        findViewById<RecyclerView>(R.id.recyclerViewNotice).adapter = noticeAdapterMulti
        val onChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                // Rows without a player give null here.
                val std = view.findViewById<MyJzvdStd>(R.id.jzvdStd)
                // A player never set up (no video) has no data source.
                if (std != null && std.jzDataSource != null && Jzvd.CURRENT_JZVD != null && std.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
                    // Stops the playing video when its row scrolls off screen, unless that
                    // player is in full screen, so full-screen playback survives scrolling.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        // Stops every player, not only the one in this row.
                        Jzvd.resetAllVideos();
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
            }
        }

        // Replaces the listener of an earlier load, so one detach resets once.
        findViewById<RecyclerView>(R.id.recyclerViewNotice).clearOnChildAttachStateChangeListeners()
        findViewById<RecyclerView>(R.id.recyclerViewNotice).addOnChildAttachStateChangeListener(onChildAttachStateChangeListener)
        noticeAdapterMulti.notifyDataSetChanged()
    }

    /**
     * The click position indexes the list passed in, so it must be the list the adapter shows, or
     * the wrong notice opens.
     */
    fun click(
            noticeAdapterMulti: BaseMultiItemQuickAdapter<NoticeItemMultiple, com.chad.library.adapter.base.BaseViewHolder>,
            multiDataList: MutableList<NoticeItemMultiple>
    ) {
        noticeAdapterMulti.setOnItemClickListener { adapter, view, i ->
            val multiple = multiDataList.get(i)
            multiple.itemType
            /**
             * 跳转到详情页面
             */
            val intent = Intent(view.context, NoticeDetailActivity::class.java)
            // The detail screen gets the id as a string under "notice_id".
            intent.putExtra("notice_id", multiple.noticeItem.id.toString())
            view.context.startActivity(intent)
        }
    }

}
