/*
 * Shows the user's messages in a pull-to-refresh, paged list and lets them open one or mark every
 * loaded unread message as read. The initial load and both swipe gestures call
 * MessageCenterPresenter.requestMsgList, which tracks the page number and hands each page back
 * through onDataSuccess. The refresh flag then decides whether that page replaces or extends the
 * adapter data. Tapping a row marks it read locally, tells the server, and opens MsgDetailActivity
 * with the message fields as extras.
 */
package com.rendalix.car.home

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.decoration.ColorDividerItemDecoration
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.view.ToolBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.Date

class MessageCenterActivity : BaseActivity<MessageCenterPresenter>(), OnRefreshListener, OnLoadmoreListener {
    /**
     * Assigned in initView. Reading it before then throws, because it is lateinit.
     */
    lateinit var mAdapter: BaseAdapter<MsgListBean>

    /**
     * The footer spinner closes at once, not when data arrives. The presenter's page counter
     * decides which page is fetched next.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        refreshlayout?.finishLoadmore()
        mPresenter.requestMsgList(false)
    }

    /**
     * Passing true makes the presenter reset to page 1, and the result replaces the whole list.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        refreshlayout?.finishRefresh()
        mPresenter.requestMsgList(true)
    }

    override fun setPresenter(): MessageCenterPresenter {
        return MessageCenterPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_message_center
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener(this)
        var toolbarLayout = findViewById<ToolBarLayout>(R.id.toolbar)
        toolbarLayout.setLeftButtonOnClickListener(this)
        toolbarLayout.setRightButtonOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ColorDividerItemDecoration())

        // The adapter starts with null data. Rows arrive later through onDataSuccess.
        mAdapter = object : BaseAdapter<MsgListBean>(R.layout.item_msg, null, findViewById<RecyclerView>(R.id.recyclerView)) {
            override fun bind(holder: ViewHolder, item: MsgListBean) {
                holder.setText(R.id.item_msg_content, item.content)
                // add_time holds seconds, so it is multiplied by 1000 for Date. For example,
                // 1500000000 becomes 1500000000000 ms.
                holder.setText(R.id.msg_time, DateUtil.getDateFormat(Date(item.add_time * 1000), "yyyy年MM月dd日 HH:mm"))
                // The status icon stays enabled while the message is unread and is disabled once
                // is_read is 1.
                holder.getView<ImageView>(R.id.msg_status).isEnabled = item.is_read != 1
                holder.convertView.setOnClickListener {
                    // The row is flagged read and redrawn right away, without waiting for the
                    // server. readAll's success then reloads page 1 anyway.
                    item.is_read = 1
                    mPresenter.readAll(item.id.toString(), false)
                    notifyItemChanged(holder.adapterPosition)
                    startActivity(Intent(mCurrentActivity, MsgDetailActivity::class.java)
                        .putExtra(Contacts.INTENT_MSG_CONTENT, item.content)
                        .putExtra(Contacts.INTENT_MSG_STATUS, item.status)
                        .putExtra(Contacts.INTENT_MSG_TIME, item.add_time)
                        .putExtra(Contacts.INTENT_MSG_ID, item.id)
                    )
                }
            }
        }
        mAdapter.setEmptyImg(R.mipmap.icon_null_msg)
    }

    override fun initData() {
        mPresenter.requestMsgList(true)
    }

    /**
     * When refresh is true the page replaces the adapter data; otherwise it is appended as a
     * further page.
     */
    fun onDataSuccess(data: List<MsgListBean>, refresh: Boolean) {
        if (refresh) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.toolbar_right -> {
                // Collects the ids of loaded rows that are still unread as a comma-led string. For
                // example, unread ids 3 and 7 give ",3,7", which becomes "3,7" once the leading
                // comma is cut. Only rows already paged in are included.
                var ids = ""
                mAdapter.data.forEach {
                    if (it.is_read != 1) ids += "," + it.id
                }
                // With no unread rows, nothing is sent.
                if (TextUtils.isEmpty(ids) || ids == ",")
                    return
                else ids = ids.substring(1, ids.length)
                mPresenter.readAll(ids, true)
            }
        }
    }
}
