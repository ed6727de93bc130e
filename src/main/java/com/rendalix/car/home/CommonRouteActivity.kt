/*
 * Lists the account's saved routes in a pull-to-refresh list and lets the user either open one in
 * PublishRouteActivity or tick several and delete them. CommonRoutePresenter fetches the routes on
 * every onResume and on each pull, then hands them back through onDataSuccess, which replaces the
 * adapter data. The checked state of commonRouteSubmit acts as the edit-mode flag: the toolbar's
 * right button toggles it, row checkboxes show only while it is set, row taps navigate only while
 * it is clear, and the same button deletes or adds depending on it. initView must have run before
 * onResume or click, since both use the lateinit adapter and checkbox list.
 */
package com.rendalix.car.home

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.route.PublishRouteActivity
import com.rendalix.car.log.LogUtil
import kotlinx.android.synthetic.main.activity_common_route.*

class CommonRouteActivity : BaseActivity<CommonRoutePresenter>() {

    // Created in initView; the delete action reads the isDel_check flag of each route this adapter
    // holds.
    lateinit var mAdapter: BaseAdapter<CommonRoute>

    override fun setPresenter() = CommonRoutePresenter()

    override fun initData() {
    }

    override fun layoutId() = R.layout.activity_common_route

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // The spinner is stopped at once; the list changes later, when the presenter calls
        // onDataSuccess.
        smartRefresh.setOnRefreshListener {
            it.finishRefresh()
            mPresenter.requsetData()
        }
        smartRefresh.setEnableLoadmore(false)
        viewList = arrayListOf()
        commonRouteRecyclerview.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseAdapter<CommonRoute>(R.layout.item_common_route, null, commonRouteRecyclerview) {
            override fun bind(holder: ViewHolder, it: CommonRoute) {
                holder.setText(R.id.tvRouteTitle, it.route_name)
                holder.setText(R.id.tvCarType, "")
                holder.setText(R.id.tvRouteCargo, "")
                // start_point must hold at least two space-separated parts, or index 1 throws;
                // part 0 is treated as the city and part 1 as the street. The city is prefixed
                // unless the street already contains it, e.g. "A B" shows "AB" while "A AB" stays
                // "AB".
                var tv_point_start = it.start_point.split(" ")[0]
                var tv_street_start = it.start_point.split(" ")[1]
                if (!tv_street_start.contains(tv_point_start)) {
                    tv_street_start = tv_point_start + tv_street_start
                }
                var tv_point_end = it.end_point.split(" ")[0]
                var tv_street_end = it.end_point.split(" ")[1]
                if (!tv_street_end.contains(tv_point_end)) {
                    tv_street_end = tv_point_end + tv_street_end
                }
                holder.setText(R.id.tvRoutePlace, "$tv_street_start - $tv_street_end")
                var cb = holder.getView<CheckBox>(R.id.cbDelete)
                // The listener is attached before isChecked is set below, so on a recycled row the
                // previous route's listener is already replaced and setting the tick cannot write
                // into that other route.
                cb.setOnCheckedChangeListener { compoundButton, b ->
                    it.isDel_check = b
                }
                // A reused row shows this route's own tick, and its checkbox follows edit mode.
                cb.isChecked = it.isDel_check
                cb.visibility = if (commonRouteSubmit.isChecked) View.VISIBLE else View.GONE
                holder.convertView.setOnClickListener { _ ->
                    if (!commonRouteSubmit.isChecked) {
                        // start_lat_lng is stored longitude first: "116.4,39.9" splits so that
                        // index 1 (39.9) becomes the latitude and index 0 (116.4) the longitude of
                        // the LatLonPoint.
                        var start_lat_lng = it.start_lat_lng.split(",")
                        LogUtil.l("item.start_lat_lng=" + it.start_lat_lng)
                        var startLatLonPoint = LatLonPoint(
                                start_lat_lng[1].toDouble()
                                , start_lat_lng[0].toDouble()
                        )
                        LogUtil.l("startLatLon[1]=" + start_lat_lng[1].toDouble() + ",startLatLon[0]=" +
                                start_lat_lng[0].toDouble())
                        var start_point: String = it.start_point
                        LogUtil.l("item.start_point=" + start_point)
                        var start_point_split = start_point.split(" ")
                        LogUtil.l("startCityPoint[1]=" + start_point_split[1])
                        // The street part becomes the POI title and the city part its city name;
                        // end_point below is turned into a POI the same way.
                        var startPoiItem = PoiItem("0", startLatLonPoint, start_point_split[1], "")
                        startPoiItem.setCityName(start_point_split[0])

                        LogUtil.l("item.end_lat_lng=" + it.end_lat_lng)
                        var end_lat_lng = it.end_lat_lng.split(",")
                        LogUtil.l("endLatLon[1]=" + end_lat_lng[1].toDouble() + ",endLatLon[0]=" +
                                end_lat_lng[0].toDouble())
                        var endLatLonPoint = LatLonPoint(
                                end_lat_lng[1].toDouble()
                                , end_lat_lng[0].toDouble()
                        )
                        var end_point: String = it.end_point
                        LogUtil.l("item.end_point=" + end_point)
                        var end_point_split = end_point.split(" ")
                        var endPoiItem = PoiItem("0", endLatLonPoint, end_point_split[1], "")
                        LogUtil.l("cityName=" + end_point_split[0])
                        endPoiItem.setCityName(end_point_split[0])
                        // Both points go to the publish screen and this list is then closed, so
                        // going back from there does not return here.
                        PublishRouteActivity.start(mCurrentActivity, startPoiItem, endPoiItem)
                        finish()
                    }
                }
                mAdapter.setEmptyImg(R.mipmap.icon_null_common_route)

                // Checkboxes are collected so the edit toggle can show or hide rows already bound;
                // rows bound later take their visibility from commonRouteSubmit.isChecked instead.
                viewList.add(holder.getView<CheckBox>(R.id.cbDelete))
            }
        }
        commonRouteToolbar.setLeftButtonOnClickListener(this)
        commonRouteToolbar.setRightButtonOnClickListener(this)
        commonRouteSubmit.setOnClickListener(this)


    }

    lateinit var viewList: ArrayList<View>
    // Reloading on every resume also refreshes the list after coming back from
    // AddCommonRouteActivity.
    override fun onResume() {
        super.onResume()
        //请求常用路线
        mPresenter.requsetData()
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.commonRouteSubmit -> {
                //添加或删除路线
                if (commonRouteSubmit.isChecked) {
                    // Builds a comma-terminated id list, e.g. ticked ids 3 and 7 give "3,7,"; with
                    // nothing ticked it stays empty and the user is asked to pick at least one.
                    var ids = ""
                    mAdapter.data.forEach {
                        if (it.isDel_check) ids += it.id.toString() + ","
                    }
                    if (TextUtils.isEmpty(ids)) {
                        ToastUtil.showLong("请至少选择一个行程")
                        return
                    }
                    mPresenter.deleteRoute(ids)
                } else {
                    // Outside edit mode the same button opens the add-route screen.
                    startActivity(Intent(this, AddCommonRouteActivity::class.java))
                }
            }

            R.id.toolbar_right -> {
                //是否编辑
                if ("编辑" == commonRouteToolbar.mRightButton.text.toString().trim()) {
                    commonRouteToolbar.mRightButton.text = "完成"
                    commonRouteSubmit.text = "删除路线"
                    //显示选择框
                    commonRouteSubmit.isChecked = true
                    viewList.forEach {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    commonRouteToolbar.mRightButton.text = "编辑"
                    commonRouteSubmit.text = "添加路线"
                    commonRouteSubmit.isChecked = false
                    viewList.forEach {
                        it.visibility = View.GONE
                    }
                }
            }
        }

    }

    // Called by CommonRoutePresenter with each fetched list; all rows are replaced by it.
    fun onDataSuccess(data: List<CommonRoute>) {
        mAdapter.setNewData(data)
    }
}
