/*
 * Shows the user's trip records for one month in a pull-to-refresh list, with a drop-down panel of
 * months that changes the filter. The chosen month is kept only as the text of the filterTime
 * label, and every request to the presenter reads it from there. In each request, true asks for a
 * fresh first page and false asks for the next page. Results return through onDataSuccess, which
 * either resets the list and total count or appends a page. Each row picks its status text by the
 * user's role on that trip and opens the matching detail screen.
 */
package com.rendalix.car.mine

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.decoration.ColorDividerItemDecoration
import com.rendalix.car.common.utils.DateHelper
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.home.DriverOrderActivity
import com.rendalix.car.home.PassengerOrderActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_record.*
import java.util.Date

class OrderRecordActivity : BaseActivity<OrderRecordPresenter>(), OnRefreshListener, OnLoadmoreListener {

    /**
     * Trip rows, filled by onDataSuccess and emptied whenever a new month is picked.
     */
    private lateinit var mAdapter: BaseAdapter<OrderRecordLst>
    /**
     * Month choices for the filter panel, filled once by initTimeData.
     */
    private lateinit var mTimeAdapter: BaseAdapter<TimeBean>

    override fun layoutId(): Int = R.layout.activity_order_record

    override fun setPresenter(): OrderRecordPresenter = OrderRecordPresenter()

    override fun initView() {
        ImmersionBar.with(this) .statusBarColor(R.color.green_2e).init()
        smartRefresh.setOnRefreshListener(this)
        smartRefresh.setOnLoadmoreListener(this)
        // Starts on the current month in yyyy-MM form, and this text is the month sent with the
        // first load, each refresh and each load-more.
        filterTime.text = DateUtil.getCurrentDate("yyyy-MM")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(ColorDividerItemDecoration())
        mAdapter = object : BaseAdapter<OrderRecordLst>(R.layout.item_route_recode, null, recyclerView) {
            override fun bind(holder: ViewHolder, item: OrderRecordLst) {
                holder.setText(R.id.item_start_end, "${item.start_point} - ${item.end_point}")
                // go_time and go_time_range are multiplied by 1000, so they are read as seconds
                // since the epoch and turned into the milliseconds that Date expects.
                holder.setText(R.id.time_start_end, "${DateUtil.getDateFormat(Date(item.go_time * 1000L), "M月d日HH:mm")} - ${DateUtil.getDateFormat(Date(item.go_time_range * 1000L), "M月d日HH:mm")}")
                // Trips where is_driver is 1 get one of four labels for state 0 to 3, and any
                // other state sets no text.
                if (item.is_driver == 1) {
                    when (item.state) {
                        0 -> holder.setText(R.id.item_evaluate_status, "未开始")
                        1 -> holder.setText(R.id.item_evaluate_status, "进行中")
                        2 -> holder.setText(R.id.item_evaluate_status, "已结束")
                        3 -> holder.setText(R.id.item_evaluate_status, "已取消")
                    }
                } else {
                    // Passengers see the evaluation status once the trip has finished
                    if (item.passenger_status == 3) {
                        holder.setText(R.id.item_evaluate_status, "已评价")
                    } else {
                        // A finished trip (state 2) that the passenger has not yet evaluated shows
                        // the not-evaluated label in place of the finished label.
                        if (item.state == 2) {
                            holder.setText(R.id.item_evaluate_status, "未评价")
                        } else {
                            when (item.state) {
                                0 -> holder.setText(R.id.item_evaluate_status, "未开始")
                                1 -> holder.setText(R.id.item_evaluate_status, "进行中")
                                2 -> holder.setText(R.id.item_evaluate_status, "已结束")
                                3 -> holder.setText(R.id.item_evaluate_status, "已取消")
                            }
                        }
                    }
                }
                // Cancelled trips (state 3) open nothing, and any other row opens the driver or
                // passenger order screen with the row's id.
                holder.convertView.setOnClickListener {
                    if (item.is_driver == 1) {
                        if (item.state != 3) {
                            startActivity(Intent(mCurrentActivity, DriverOrderActivity::class.java)
                                    .putExtra(Contacts.INTENT_ROUTE_ID, item.id))
                        }
                    } else {
                        if (item.state != 3) {
                            startActivity(Intent(mCurrentActivity, PassengerOrderActivity::class.java)
                                    .putExtra(Contacts.INTENT_ROUTE_ID, item.id))
                        }
                    }
                }
            }
        }
        timeRecyclerView.layoutManager = LinearLayoutManager(this)
        timeRecyclerView.addItemDecoration(ColorDividerItemDecoration())
        mTimeAdapter = object : BaseAdapter<TimeBean>(R.layout.item_text, null, timeRecyclerView) {
            override fun bind(holder: ViewHolder, item: TimeBean) {
                holder.setText(R.id.item_text, item.time)
                // Picking a month closes the panel and empties the list before the request, so
                // rows from the old month are not shown while the new page loads.
                holder.getView<TextView>(R.id.item_text).setOnClickListener {
                    filterTime.text = item.time
                    filterLayout.visibility = View.GONE
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()
                    // This request sends item.date formatted as yyyy-MM, while the label shows
                    // item.time, and later refreshes and load-mores send the label text.
                    mPresenter.requestData(true, DateUtil.getDateFormat(Date(item.date), "yyyy-MM"))
                }
            }
        }
        initTimeData()
    }

    override fun initData() {
        // The first load sends the default month label, and true asks for a fresh first page.
        mPresenter.requestData(true, filterTime.text.toString())
        toolbar.setLeftButtonOnClickListener(this)
        smartRefresh.setOnRefreshListener(this)
        smartRefresh.setOnLoadmoreListener(this)
        // Tapping the panel's backdrop closes it, while the filterTime label toggles it open and
        // shut.
        filterLayout.setOnClickListener {
            filterLayout.visibility = View.GONE
        }

        filterTime.setOnClickListener {
            if (filterLayout.visibility == View.GONE) {
                filterLayout.visibility = View.VISIBLE
            } else {
                filterLayout.visibility = View.GONE
            }

        }
    }

    /**
     * Ends the load-more animation at once and asks for the next page of the month in the label,
     * which onDataSuccess appends.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        refreshlayout?.finishLoadmore()
        mPresenter.requestData(false, filterTime.text.toString())
    }

    /**
     * Ends the refresh animation at once and reloads the first page of the month shown in the
     * label.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        refreshlayout?.finishRefresh()
        mPresenter.requestData(true, filterTime.text.toString())
    }

    private fun initTimeData() {
        // Builds the month list on an IO thread and hands it to the adapter on the main thread,
        // and an empty list leaves the panel unchanged.
        Observable.create<List<TimeBean>> { e ->
            e.onNext(DateHelper.getDateList())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data ->
                    if (data.isNotEmpty()) {
                        mTimeAdapter.setNewData(data)
                    }
                }
    }

    /**
     * When refresh is true, this replaces the rows and updates the total count text, and when it
     * is false, it appends the page and keeps the earlier total.
     */
    fun onDataSuccess(refresh: Boolean, data: OrderRecordBean) {
        if (refresh) {
            setText(routeSum, "共${data.total}单")
            mAdapter.setNewData(data.lst)
        } else {
            mAdapter.addData(data.lst)
        }
    }
}
