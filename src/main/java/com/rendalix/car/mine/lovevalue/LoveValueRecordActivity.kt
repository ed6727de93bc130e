/*
 * Shows the love value balance passed in the intent and a paged list of records fetched through
 * LoveValuePresenter. initData relies on initView having already read isExChange, which picks the
 * typed request with type "3" or the plain one. The first page's success callback creates the
 * adapter and wires loadMore to the RecyclerView. Later pages come back through onLoadMoreSuccess
 * into setData, which appends them and decides whether more can follow, while onLoadMoreFailed
 * ends load-more. The adapter field stays null until the first page succeeds, and every load-more
 * callback dereferences it with !!.
 */
package com.rendalix.car.mine.lovevalue

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_love_value_record.*

class LoveValueRecordActivity: BaseActivity<LoveValuePresenter>() {

    var adapter: LoveValueRecordAdapter? = null
    private var canUseLoveValue = 0
    private var totalLoveValue = 0
    // When true, both the first-page and the load-more requests use the typed endpoint with type
    // "3".
    private var isExChange = false
    // Page number sent to the server. It starts at 1, the first page's success moves it to 2, and
    // setData advances it by one per load-more success, including empty ones.
    private var page = 1 // 滚动加载用的 page

    override fun setPresenter(): LoveValuePresenter {
        return LoveValuePresenter()
    }

    // Page 1 has just arrived, so the next request must ask for page 2. Each call builds a new
    // adapter around this data and hooks loadMore to scrolling.
    fun onLoveValueRecordSuccess(data: List<LoveValueRecordBean>) {
        page = 2
        adapter = LoveValueRecordAdapter(data)
        adapter!!.setOnLoadMoreListener({ loadMore() }, recyclerViewLoveValueRecord)
        val ctx = this
        recyclerViewLoveValueRecord.apply {
            layoutManager = LinearLayoutManager(ctx)
            setHasFixedSize(true)
            adapter = this@LoveValueRecordActivity.adapter
        }
        val horizontalDecoration = HorizontalDividerItemDecoration.Builder(ctx)
            .margin(60, 60)
            .showLastDivider()
            .size(1)
            .color(R.color.color_dbd7d7)
            .build()
        recyclerViewLoveValueRecord.addItemDecoration(horizontalDecoration)
    }

    override fun layoutId(): Int {
        return R.layout.activity_love_value_record
    }

    override fun initView() {
        conMain.setBackgroundResource(R.drawable.shape_love_value_top)
        toolbarLoveValueRecord.setBackgroundColor(resources.getColor(R.color.transparent))
        toolbarLoveValueRecord.setTitleLineColor(resources.getColor(R.color.transparent))
        toolbarLoveValueRecord.setLeftButtonOnClickListener(this)
        tvGoRedeem.setOnClickListener(this)
        tvWhatLoveValue.setOnClickListener(this)
        totalLoveValue = intent.getIntExtra("totalLoveValue", 0)
        tvCurrentHaveNum.text = totalLoveValue.toString()
        canUseLoveValue = intent.getIntExtra("canUseLoveValue", 0)
        isExChange = intent.getBooleanExtra("LoveValueExchange", false)
        // The count is put in front of the layout's existing label text, so "12" and a label of
        // "x" show as "12x".
        tvUseLoveValue.text = canUseLoveValue.toString() + tvUseLoveValue.text
    }

    override fun initData() {
        if(isExChange) mPresenter.requestLoveValueRecordType(true, MyApplication.account, page.toString(), "3")
        else mPresenter.requestLoveValueRecord(true, MyApplication.account, page.toString())
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.tvGoRedeem -> {
                val intent = Intent(this, LoveValueExchangeActivity::class.java)
                // Balances are sent on as strings, unlike the integer extras this screen received.
                intent.putExtra("LoveValueCanUse", canUseLoveValue.toString())
                intent.putExtra("LoveValueAll", totalLoveValue.toString())
                startActivity(intent)
            }
            R.id.tvWhatLoveValue -> {
                startActivity(Intent(this, WhatLoveValueActivity::class.java))
            }
        }
    }

    /**
     * 加载更多
     * */
    private fun loadMore() {
        if(isExChange) mPresenter.requestLoveValueRecordMoreType(true, MyApplication.account, page.toString(), "3")
        else mPresenter.requestLoveValueRecordMore(true, MyApplication.account, page.toString())
    }

    /**
     * 加载更多成功
     * */
    fun onLoadMoreSuccess(data: List<LoveValueRecordBean>) {
        // page is past 1 once the first page has loaded, so every load-more appends.
        val isRefresh = page == 1
        setData(isRefresh, data)
    }

    /**
     * 加载更多失败
     * */
    fun onLoadMoreFailed() {
        // Uses adapter!!, so it must only run after onLoveValueRecordSuccess has created the
        // adapter.
        adapter!!.loadMoreEnd()
    }

    /**
     * 设置数据
     * */
    private fun setData(isRefresh: Boolean, data: List<LoveValueRecordBean>?) {
        // The page advances before anything else, so even an empty or short result moves the
        // counter; for example, page 2 returning 3 records leaves page at 3.
        page++
        val size: Int = data?.size ?: 0
        if (isRefresh) {
            adapter!!.setNewData(data)
        } else {
            // On append, an empty or null result adds nothing.
            if (size > 0) adapter!!.addData(data!!)
        }
        // Fewer than 7 records is taken as the last page. For example, 5 records ends load-more,
        // while 7 or more marks this load complete so the next scroll can request another page.
        if (size < 7) {
            adapter!!.loadMoreEnd(isRefresh)
        } else {
            adapter!!.loadMoreComplete()
        }
    }
}
