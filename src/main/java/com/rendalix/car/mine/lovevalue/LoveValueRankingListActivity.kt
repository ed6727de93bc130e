/*
 * Shows a paged love-value ranking in either a national or a local mode. The presenter fetches one
 * page at a time and calls back onLoveValueRankingListSuccess or
 * onLoveValueRankingListSuccessNoData. Page 1 fills the header and the list, and later pages are
 * appended. The page counter, the city and the mode flag are shared by the tab clicks, the
 * load-more listener and the location callback. Each tab click resets the page to 1 before it
 * requests. Local mode reads the city from shared preferences, and when none is stored it requests
 * only after a location fix arrives.
 */
package com.rendalix.car.mine.lovevalue

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.CircleImageView
import com.rendalix.car.common.view.ToolBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_love_value_ranking_list.*

class LoveValueRankingListActivity : BaseActivity<LoveValueRankingListPresenter>() {

    val TAG = "LoveValueRankingListActivity"

    // Page number sent with every request. It starts at 1, rises by one per load-more and returns
    // to 1 on each tab click, and its value decides whether a result fills the header.
    private var page = 1

    // Stays empty until local mode reads a stored city, so the first request from initData sends
    // an empty city, the same one national mode sends.
    private var city = ""

    override fun setPresenter(): LoveValueRankingListPresenter {
        return LoveValueRankingListPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_love_value_ranking_list
    }

    private lateinit var adapter: LoveValueRankingListAdapter

    // The same list instance is handed to the adapter, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private val listData: MutableList<LoveValueRanking> = mutableListOf()

    // Chooses the city sent on load-more: true sends an empty city and false re-reads the stored
    // one. It is set only by configRanking.
    private var isNational = true

    // Page 1 fills the header with its first three entries and the list with the rest, if any.
    // Every later page is appended to the list.
    fun onLoveValueRankingListSuccess(data: MutableList<LoveValueRanking>) {
        when (page) {
            1 -> {
                // The first three entries are shown in the header
                configTopThree(data)
                listData.clear()
                // Example: 10 entries put ranks 1 to 3 in the header and 7 in the list, which the
                // adapter numbers 4 to 10; 3 or fewer entries leave the list empty.
                if (data.size > 3) listData.addAll(data.subList(3, data.size))
                adapter.notifyDataSetChanged()
            }
            else -> {
                refreshLoveValueRanking.finishLoadMore()
                listData.addAll(data)
                adapter.notifyDataSetChanged()
            }
        }
    }

    // The presenter calls this for every failed request, not only for an empty later page, so the
    // load-more spinner is ended in each case.
    fun onLoveValueRankingListSuccessNoData() {
        refreshLoveValueRanking.finishLoadMore()
        ToastUtil.showShort("最后一页了!")
    }

    private fun configTopThree(data: MutableList<LoveValueRanking>?) {
        // With fewer than three entries the places left over are emptied, so no earlier ranking
        // stays in them.
        if (data != null) {
            val first = data.getOrNull(0)
            val second = data.getOrNull(1)
            val third = data.getOrNull(2)
            ImageUtil.setImage(first?.avator, ivFirst)
            tvFirstNickName.text = first?.nickname
            tvFirstLoveValue.text = first?.heart_val

            ImageUtil.setImage(second?.avator, ivSecond)
            tvSecondNickName.text = second?.nickname
            tvSecondLoveValue.text = second?.heart_val

            ImageUtil.setImage(third?.avator, ivThird)
            tvThirdNickName.text = third?.nickname
            tvThirdLoveValue.text = third?.heart_val
        }
    }

    // adapter is lateinit and first assigned here, and both success paths use it, so no presenter
    // callback may arrive before this runs.
    override fun initView() {
        conMainLoveValueRanking.setBackgroundResource(R.drawable.shape_love_value_top)
        toolbarLoveValueRanking.setBackgroundColor(resources.getColor(R.color.transparent))
        toolbarLoveValueRanking.setTitleLineColor(resources.getColor(R.color.transparent))
        toolbarLoveValueRanking.setLeftButtonOnClickListener(this)
        constNational.setOnClickListener(this)
        constLocal.setOnClickListener(this)

        recyclerViewRankingList.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerViewRankingList.layoutManager = LinearLayoutManager(this)
        adapter = LoveValueRankingListAdapter(listData)

        recyclerViewRankingList.adapter = adapter

        // Only manual pull-up loading is on: there is no auto load at the bottom and no
        // pull-to-refresh, so new pages arrive only through onLoadMore.
        refreshLoveValueRanking.setEnableLoadMore(true)
        refreshLoveValueRanking.setEnableAutoLoadMore(false)
        refreshLoveValueRanking.setEnableRefresh(false)
        refreshLoveValueRanking.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The counter rises before the request, so the page sent is the next one after the
                // last page loaded.
                page += 1
                when {
                    isNational -> {
                        requestLoveValue("", page.toString())
                    }
                    else -> {
                        // Local mode re-reads the stored city each time, so it picks up a city
                        // saved by onLocationChanged.
                        city = SPUtils.get(this@LoveValueRankingListActivity,
                                Contacts.SP_LOCATION_CITY, "") as String
                        requestLoveValue(city, page.toString())
                    }
                }

            }

        })
    }

    private fun requestLoveValue(cityT: String, pageT: String) {
        // Always asks the presenter to show a loading indicator.
        mPresenter.requestLoveValueRankingList(true, cityT, pageT)
    }

    override fun initData() {
        requestLoveValue(city, page.toString())
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.constNational -> {
                configRanking(true)
                // Clearing the list and resetting page to 1 sends the coming result through the
                // page-1 branch, which also redraws the header.
                listData.clear();adapter.notifyDataSetChanged()
                page = 1

                requestLoveValue("", page.toString())
            }
            R.id.constLocal -> {
                configRanking(false)
                listData.clear();adapter.notifyDataSetChanged()
                page = 1

                city = SPUtils.get(this, Contacts.SP_LOCATION_CITY, "") as String
                when {
                    // With no stored city the request waits for onLocationChanged, which sends it
                    // with the located city.
                    city.isNotEmpty() -> requestLoveValue(city, page.toString())
                    else -> startLocation(true)
                }
            }
        }
    }

    // Moves the underline and the bold text to the chosen tab and sets isNational, which load-more
    // reads.
    private fun configRanking(isNationalT: Boolean) {
        when {
            isNationalT -> {
                isNational = true
                lineNational.visibility = View.VISIBLE
                tvNational.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                lineLocal.visibility = View.GONE
                tvLocal.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            else -> {
                isNational = false
                lineNational.visibility = View.GONE
                tvNational.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                lineLocal.visibility = View.VISIBLE
                tvLocal.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        // In the AMap location SDK, errorCode 0 marks a successful fix; on any other code nothing
        // is stored or requested.
        if (location!!.errorCode == 0) {
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            SPUtils.put(this, Contacts.SP_LOCATION_CITY, location.city)
            SPUtils.put(this, Contacts.SP_LOCATION_PROV, location.province)
            SPUtils.put(this, Contacts.SP_LOCATION_ADCODE, location.adCode)
            // The district is kept only when its name contains 市 or 县; otherwise an empty string
            // replaces any earlier value.
            if (location.district.contains("市") || location.district.contains("县")) {
                SPUtils.put(this, Contacts.SP_LOCATION_District, location.district)
            } else {
                SPUtils.put(this, Contacts.SP_LOCATION_District, "")
            }
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)

            // Uses the current page, which a constLocal click has just set to 1, so the result
            // fills the header.
            requestLoveValue(location.city, page.toString())
        }
    }
}
