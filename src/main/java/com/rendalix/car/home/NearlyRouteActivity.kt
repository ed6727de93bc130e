/*
 * Lists nearby trips for the current user, either local or cross-city, and lets them ask to share
 * a ride, call the trip owner, or open a map of both routes. initView reads the mode and the
 * identity, fires the first load through the presenter and builds the list adapter. initData wires
 * the sort menu, the city-filter panel and the city tags. The presenter reports back through
 * onDataSuccess, which fills the list, the count line and the city tags, and stores the
 * shared-ride flag that the adapter reads when binding rows. The sort status and the chosen city
 * stay in fields, so every later reload through requestData reuses them.
 */
package com.rendalix.car.home

import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.home.mapStroke.MapStrokeActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_native_route.*
import java.util.Date

/**
 * 附近行程
 */

class NearlyRouteActivity : BaseActivity<NearlyRoutePresenter>() {
    /**
     * Created in initView after the first requestData call; onDataSuccess and the empty-image
     * setup both use it.
     */
    private lateinit var mAdapter: BaseAdapter<RouteBean>
    /**
     * Holds the cities from the most recent response; the tag click handler indexes it by tag
     * position, so it must match the list handed to the TagAdapter.
     */
    private var mCityList: List<String>? = null
    private var isNativeRoute = true  //true  本地，   false  跨城
    /**
     * Copied from MyApplication.identityType. A value of 1 takes the passenger branch everywhere
     * here (owner count text, owner remark label, seat choice), and any other value takes the
     * driver branch.
     */
    var indentType = 1
    private var mScreenStatus = 1  //页面筛选状态  1  默认   2  离我最近
    /**
     * Overwritten by each response; bind reads it, so rows bound after a response show the match
     * percentage only when it is 1.
     */
    var isPub: Int? = 0  //用于判断  是否拼车状态    0 不拼车 1 合乘
    /**
     * Sent only in cross-city requests; it keeps the last tapped city until another tag is chosen.
     */
    private var mFilterCity: String = ""   //用于筛选跨城

    override fun setPresenter(): NearlyRoutePresenter {
        return NearlyRoutePresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // Defaults to false when the extra is absent, which opens cross-city mode.
        isNativeRoute = intent.getBooleanExtra(Contacts.INTENT_TYPE, false)
        indentType = MyApplication.identityType
        toolBar.setLeftButtonOnClickListener(this)

        // Issued before the adapter below exists; it also sets the title and the filter button's
        // visibility for the mode.
        requestData()

        if (indentType == 1) {
            MyApplication.application.setTag("passengerId" + MyApplication.account)
            // Starts the count at 0; onDataSuccess replaces it with the server total.
            setText(countHint, String.format("附近有%d位车主出行", 0))
        } else {
            MyApplication.application.setTag("driverId" + MyApplication.account)
            setText(countHint, String.format("附近有%d位乘客出行", 0))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)

        mAdapter = object : BaseAdapter<RouteBean>(R.layout.item_matching_route, null, recyclerView) {
            override fun bind(holder: ViewHolder, itemBean: RouteBean) {
                ImageUtil.setImage(itemBean.avator, holder.getView<ImageView>(R.id.item_matching_route_headImg))
                if (itemBean.sex == 1) {
                    holder.setImageResource(R.id.item_matching_sex, R.mipmap.icon_man_white)
                } else {
                    holder.setImageResource(R.id.item_matching_sex, R.mipmap.icon_woman_white)
                }
                holder.setText(R.id.item_matching_startTime, getDataString(itemBean.go_time))

                // go_time and go_time_range are treated as seconds and scaled to milliseconds for
                // Date, so the row shows a window such as 08:00 - 08:30.
                val endDate = String.format("%s - %s", DateUtil.getDateFormat(Date(itemBean.go_time * 1000), "HH:mm"), DateUtil.getDateFormat(Date(itemBean.go_time_range * 1000), "HH:mm"))

                holder.setText(R.id.item_matching_endDate, endDate)

                // Each point string must hold at least a province and a city separated by a space,
                // because index 1 is read with no guard.
                val localString = (itemBean.start_point).split(" ")
                val lastLocalString = (itemBean.end_point).split(" ")
                val startProvince = localString[0]  //省
                var localCity = localString[1] //市
                val endProvince = lastLocalString[0]  //省
                var lastLocalCity = lastLocalString[1] //市
                // Prefixes the province unless the city already contains it: "浙江 杭州" becomes
                // "浙江杭州", while "北京 北京市" stays "北京市".
                if (!localCity.contains(startProvince)) {  //判断  市级是否包含省 级名字   这里用城市是否包含省级字段判断  如果市级是 "" 或者与 省级不同，则拼接
                    localCity = startProvince + localCity
                }
                if (!lastLocalCity.contains(endProvince)) {
                    lastLocalCity = endProvince + lastLocalCity
                }

                holder.setText(R.id.item_matching_upAddress, localCity)
                holder.setText(R.id.item_matching_downAddress, lastLocalCity)
                holder.setText(R.id.item_matching_comment, itemBean.remark)
                val disStr = String.format("距您%skm", itemBean.dis)
                holder.setText(R.id.item_matching_route_distance, disStr)
                // isPub comes from the list response, not from the row, so the whole list shows or
                // hides the value together.
                if (isPub != null && isPub == 1) {
                    val percentumStr = String.format("顺路值%s", itemBean.percentum)
                    holder.setText(R.id.item_matching_route_similar, percentumStr)
                } else {
                    holder.setText(R.id.item_matching_route_similar, "")
                }

                val valueStr = String.format("爱心值%d", itemBean.heart_val)
                holder.setText(R.id.item_matching_route_donate_value, valueStr)
                holder.setText(R.id.item_matching_nickName, itemBean.nickname)
                // Passengers see the owner's remaining seats through a format resource; drivers
                // see how many people the passenger brings.
                if (indentType == 1) {
                    val key = String.format("车主备注")
                    holder.setText(R.id.item_remark_key, key)
                    val seatStr = String.format(getString(R.string.format_surplus_seat), itemBean.left_seat)
                    holder.setText(R.id.item_matching_route_surplus, seatStr)
                } else {
                    val key = String.format("乘客备注")
                    holder.setText(R.id.item_remark_key, key)
                    val seatStr = String.format("%s人", itemBean.left_seat) //显示乘客人数
                    holder.setText(R.id.item_matching_route_surplus, seatStr)
                }
                holder.getView<View>(R.id.item_matching_btn).setOnClickListener {
                    // Ignores a repeat tap within the guard's interval, so a quick double tap
                    // sends one request.
                    if (!SingleClickUtils.isFastDoubleClick()) {
                        if (indentType == 1) {
                            // A passenger joining a shared trip sends no seat count, and otherwise
                            // the seat dialog collects one first; a driver always sends "1".
                            if (itemBean.is_pub == 1) {   //0 不拼车 1 合乘
                                mPresenter.requestTogether(itemBean.id, "")
                            } else {
                                showSeatSwitchDialog(itemBean.id)
                            }
                        } else {
                            mPresenter.requestTogether(itemBean.id, "1")
                        }
                    }
                }

                holder.getView<View>(R.id.item_matching_route_callPhone).setOnClickListener {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${itemBean.mobile}")))
                }
            }
        }

        // The empty-state picture depends on the mode fixed at launch.
        if (isNativeRoute) {
            mAdapter.setEmptyImg(R.mipmap.icon_null_nearby)
        } else {
            mAdapter.setEmptyImg(R.mipmap.icon_null_city_nearby)
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_native_route
    }

    override fun initData() {
        sortDialogLayout.setOnClickListener(this)
        nativeSort.setOnClickListener(this)
        sortDialog_item_a.setOnClickListener(this)
        sortDialog_item_c.setOnClickListener(this)
        sortDialog_item_d.setOnClickListener(this)
        filterCityLayout.setOnClickListener(this)
        nativeScreen.setOnClickListener(this)

        // Picking a city closes the panel and reloads with that city; returning true marks the tap
        // as handled. Nothing happens until the first response fills mCityList.
        flowLayout.setOnTagClickListener { view, position, parent ->
            if (mCityList != null) {
                filterCityLayout.visibility = View.GONE
                mFilterCity = mCityList!![position]
                requestData()
            }
            true
        }
    }

    /**
     * When refresh is true the rows are replaced; when it is false they are appended as a further
     * page.
     */
    fun onDataSuccess(data: NearlyBean, refresh: Boolean) {
        if (refresh) {
            mAdapter.setNewData(data.lst)
        } else {
            mAdapter.addData(data.lst)
        }

        this.isPub = data.is_pub
        if (indentType == 1) {
            setText(countHint, String.format("附近有%s位车主出行", data.total))
        } else {
            setText(countHint, String.format("附近有%s位乘客出行", data.total))
        }
        mCityList = data.cityLst  // 城市筛选列表 用于跨城
        // A new TagAdapter is built on each response so the tags mirror the latest city list.
        flowLayout.adapter = object : TagAdapter<String>(data.cityLst) {
            override fun getView(parent: FlowLayout, position: Int, str: String): View {
                val textView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.item_flow_text, flowLayout, false) as TextView
                setText(textView, str)
                return textView
            }
        }

        // The listener is reattached on each response and closes over that response's data, so a
        // tapped position indexes data.lst from it. Each path is passed only when it is non-empty,
        // and the name is prefixed by role from the row's type, where 2 gets the owner label.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val mapIntent = Intent(this, MapStrokeActivity::class.java)
            if (data.my._path.size > 0) {
                mapIntent.putExtra("listMy", data.my._path.toTypedArray())
            }
            if (data.lst[position]._path.size > 0) {
                mapIntent.putExtra("listNotMy", (data.lst[position]._path).toTypedArray())
            }
            if (data.lst[position].type == 2) {
                mapIntent.putExtra("nickName", "车主" + data.lst[position].nickname)
            } else {
                mapIntent.putExtra("nickName", "乘客" + data.lst[position].nickname)
            }
            startActivity(mapIntent)
        }
    }


    /**
     * Used when a passenger asks to join a trip that is not shared; the checked radio button's
     * label is sent as the seat value.
     */
    fun showSeatSwitchDialog(route_id: Int) {  // 展示dialog选择坐位

        val mDialog = BottomSheetDialog(this)
        val view = View.inflate(this, R.layout.dialog_select_reat, null)
        val radioGroup = view.findViewById<RadioGroup>(R.id.reatSelectRadioGroup)
        val submitText = view.findViewById<TextView>(R.id.dialogCancel)
        setText(submitText, "请求合乘")
        submitText.setOnClickListener {
            val checkedId = radioGroup.checkedRadioButtonId
            // Expects one radio button to be checked when submit is tapped.
            val checkText = radioGroup.findViewById<RadioButton>(checkedId).text.toString()
            mPresenter.requestTogether(route_id, checkText)
            mDialog.dismiss()
        }

        mDialog.setContentView(view)
        mDialog.show()
    }

    /**
     * Asks for local trips as type 1 with no city, or cross-city trips as type 2 with mFilterCity;
     * both pass the current sort status. The city-filter button is shown only in cross-city mode.
     */
    private fun requestData() {
        if (isNativeRoute) {
            toolBar.setTitle("附近行程")
            nativeScreen.visibility = View.GONE
            mPresenter.requestData(1, true, mScreenStatus, "")
        } else {
            toolBar.setTitle("跨城行程")
            nativeScreen.visibility = View.VISIBLE
            mPresenter.requestData(2, true, mScreenStatus, mFilterCity) // 请求跨城
        }
    }

    /**
     * The sort menu and the city panel are overlays: opening one always hides the other, and
     * tapping an overlay's grey backdrop closes it.
     */
    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.sortDialogLayout -> {  //点击灰色区域消失弹窗
                sortDialogLayout.visibility = View.GONE
            }

            // Options a and d both reset the sort status to 1 and option c sets it to 2; each
            // closes the menu and reloads.
            R.id.sortDialog_item_a -> {  //默认次序
                sortDialogLayout.visibility = View.GONE
                mScreenStatus = 1
                requestData()
            }
            R.id.nativeSort -> {  //本地
                filterCityLayout.visibility = View.GONE
                if (sortDialogLayout.visibility == View.VISIBLE) {
                    sortDialogLayout.visibility = View.GONE
                } else {
                    sortDialogLayout.visibility = View.VISIBLE
                }
            }
            R.id.nativeScreen -> {  //跨城
                sortDialogLayout.visibility = View.GONE
                if (filterCityLayout.visibility == View.VISIBLE) {
                    filterCityLayout.visibility = View.GONE
                } else {
                    filterCityLayout.visibility = View.VISIBLE
                }
            }
            R.id.sortDialog_item_c -> {  //离我最近
                sortDialogLayout.visibility = View.GONE
                mScreenStatus = 2
                requestData()
            }
            R.id.sortDialog_item_d -> {
                //默认正序
                sortDialogLayout.visibility = View.GONE
                mScreenStatus = 1
                requestData()
            }
            R.id.filterCityLayout -> {  //跨城 点击灰色区域消失弹窗
                filterCityLayout.visibility = View.GONE
            }
        }
    }
}
