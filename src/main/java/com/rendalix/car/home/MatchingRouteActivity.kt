/*
 * Shows the routes matched to one of the user's trips, with paging, a four-way filter, a title
 * menu for sharing or cancelling the trip, and a tap-through to a map of both paths. initView
 * reads the trip from the launching intent, fills the header and asks MatchingRoutePresenter for
 * the first page. onDataSuccess takes a page of results and a refresh flag: it replaces the rows
 * when the flag is set and appends them otherwise. routeId and mScreenStatus are shared state that
 * every list request sends, whether it comes from the first load, pull-to-refresh, load-more or a
 * filter choice, so paging keeps the current filter. Labels switch between car-owner and passenger
 * wording according to identityType.
 */
package com.rendalix.car.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.mapStroke.MapStrokeActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_matching_route.*

import java.util.Date

/**
 * Implements both refresh-layout listeners itself, so pull-down and pull-up gestures arrive in
 * onRefresh and onLoadmore below.
 */
class MatchingRouteActivity : BaseActivity<MatchingRoutePresenter>(), OnRefreshListener, OnLoadmoreListener {

    override fun setPresenter(): MatchingRoutePresenter = MatchingRoutePresenter()

    /**
     * Built in initView; onDataSuccess and the row click handler use it, so they depend on
     * initView having run first.
     */
    private lateinit var mAdapter: BaseAdapter<RouteBean>

    /**
     * Reports the outcome of the share sheet opened from the title menu as short toasts for
     * success, cancel and failure; nothing is shown when sharing starts.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            ToastUtil.showShort("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtil.showShort("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ToastUtil.showShort("分享失败")
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }
    }

    override fun initView() {

        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)
            .init()

        // The launching intent has to carry the trip under Contacts.INTENT_ROUTE_INFO. Its id and
        // type are kept for later requests, and the first page is requested with refresh set and
        // the default filter 1.
        val bean = intent.getSerializableExtra(Contacts.INTENT_ROUTE_INFO) as RouteBean
        routeId = bean.id
        type = bean.type
        mPresenter.requestMatchingRoute(bean.id, true, mScreenStatus)
        // This trip's go_time is passed straight to Date as milliseconds, so it is divided by 1000
        // here. That matches the row binding, which passes seconds to getDataString and multiplies
        // by 1000 for Date.
        setText(matchingRouteDate, getDataString(bean.go_time / 1000))
        val startTime = DateUtil.getDateFormat(Date(bean.go_time), "HH:mm")
        val endTime = DateUtil.getDateFormat(Date(bean.go_time_range), "HH:mm")
        setText(matchingRouteTime, "$startTime - $endTime  ${bean.seat}人")
        setText(matchingRouteDesc, "${bean.start_point} - ${bean.end_point}")
        // Built after matchingRouteDate is filled because it reads that view's text; it becomes
        // the description of the shared link.
        shareDesc = "${matchingRouteDate.text} 乘客 ${bean.start_point} - ${bean.end_point}"
        identityType = MyApplication.getIdentityType()

        // Until the first response arrives, the count shows "0". Identity type 1 uses the
        // car-owner word and any other value uses the passenger word; onDataSuccess repeats this
        // with the real total.
        if (identityType == 1) {
            setText(matchingRouteNumHint, String.format(resources.getString(R.string.route_count), "0", "车主"))
        } else {
            setText(matchingRouteNumHint, String.format(resources.getString(R.string.route_count), "0", "乘客"))
        }

        smartRefresh.setOnRefreshListener(this)
        smartRefresh.setOnLoadmoreListener(this)
        matchingRouteRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets no initial data; its rows come only from onDataSuccess.
        mAdapter = object : BaseAdapter<RouteBean>(R.layout.item_matching_route, null, matchingRouteRecyclerView) {
            override fun bind(holder: ViewHolder, item: RouteBean) {
                var headImg = holder.getView(R.id.item_matching_avatar) as ImageView
                ImageUtil.setImage(item.avator, headImg)
                if (item.sex == 1) {
                    holder.setImageResource(R.id.item_matching_sex, R.mipmap.icon_man_white)
                } else {
                    holder.setImageResource(R.id.item_matching_sex, R.mipmap.icon_woman_white)
                }
                holder.setText(R.id.item_matching_route_date, getDataString(item.go_time))
                // Row times are in seconds, unlike the header trip, so they are multiplied by 1000
                // before becoming Date values.
                holder.setText(R.id.item_matching_route_time, DateUtil.getDateFormat(Date(item.go_time * 1000), "HH:mm") + " - " +
                        DateUtil.getDateFormat(Date(item.go_time_range * 1000), "HH:mm"))
                val startP = item.start_point
                val endP = item.end_point
                // 区名不含市名时在前面补上市名
                val startC = startP.split(" ")[0]
                var startD = startP.split(" ")[1]
                // Each point is split on a space into city and district. For "南京 鼓楼" the district
                // becomes "南京鼓楼", while "南京 南京南站" stays as it is because it already contains the
                // city.
                if (!startD.contains(startC)) {
                    startD = startC + startD
                }
                val endC = endP.split(" ")[0]
                var endD = endP.split(" ")[1]
                if (!endD.contains(endC)) {
                    endD = endC + endD
                }
                holder.setText(R.id.item_matching_route_start, startD)
                holder.setText(R.id.item_matching_route_end, endD)
                // For identity type 1, the seat count uses the format_surplus_seat resource and
                // the remark label names the car owner. Otherwise the count is shown as a plain
                // number of people and the label names the passenger.
                if (identityType == 1) {
                    holder.setText(R.id.item_matching_route_surplus, String.format(this@MatchingRouteActivity.getString(R.string.format_surplus_seat), item.left_seat))
                    holder.setText(R.id.item_remark_key, String.format("车主备注"))
                } else {
                    holder.setText(R.id.item_remark_key, String.format("乘客备注"))
                    holder.setText(R.id.item_matching_route_surplus, String.format("%d人", item.left_seat))
                }
                holder.setText(R.id.item_matching_route_desc, item.remark)
                holder.setText(R.id.item_matching_route_distance, String.format("距您%skm", item.dis))
                holder.setText(R.id.item_matching_route_similar, String.format(this@MatchingRouteActivity.getString(R.string.format_percentum), item.percentum))
                holder.setText(R.id.item_matching_route_donate_value, String.format("爱心值%d", item.heart_val))
                holder.setText(R.id.item_matching_name, item.nickname)
                // ACTION_DIAL only opens the dialer with the number filled in; placing the call is
                // left to the user.
                holder.getView<View>(R.id.item_matching_route_phone)
                        .setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile))) }
                holder.getView<View>(R.id.item_matching_together)
                        .setOnClickListener {
                            // Rapid repeat taps are dropped so that one tap sends a single
                            // request, carrying the row's id and its seat count as text.
                            if (!SingleClickUtils.isFastDoubleClick()) {
                                mPresenter.requestTogether(item.id, item.seat.toString())
                            }
                        }
            }
        }
        mAdapter.setEmptyImg(R.mipmap.icon_null_matching)

        // getStringExtra gives null when the extra is absent, and null never equals the marker, so
        // the publish dialog appears only when this screen is opened with that value.
        var fromPublish = intent.getStringExtra("from_publish")
        if (fromPublish == "fromPublish") {
            DialogUtil.showPublishRouteDialog(this, object : OnItemClickListener {
                override fun onItemClick(o: Any?, p1: Int) {

                }
            })
        }
    }

    override fun initData() {
        // The back button starts MainActivity and finishes this screen rather than just closing
        // it.
        toolbar.setLeftButtonOnClickListener(View.OnClickListener {
            var intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        })
        // The activity itself is the listener for the title menu, the filter panel and their
        // entries; all of those taps are handled in click.
        toolbar.setRightButtonOnClickListener(this)
        titleDialogLayout.setOnClickListener(this)
        titleDialog_share.setOnClickListener(this)
        titleDialog_cancel.setOnClickListener(this)
        titleDialog_edit.setOnClickListener(this)

        screenDialogLayout.setOnClickListener(this)
        matchingRouteScreen.setOnClickListener(this)
        screenDialog_item_a.setOnClickListener(this)
        screenDialog_item_b.setOnClickListener(this)
        screenDialog_item_c.setOnClickListener(this)
        screenDialog_item_d.setOnClickListener(this)

    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // The loading indicator closes at once, before the request returns. Passing refresh as
        // false makes the next page append to the rows already shown.
        refreshlayout.finishLoadmore()
        mPresenter.requestMatchingRoute(routeId, false, mScreenStatus)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // Passing refresh as true reloads from the first page and replaces every row, keeping the
        // filter stored in mScreenStatus.
        refreshlayout.finishRefresh()
        mPresenter.requestMatchingRoute(routeId, true, mScreenStatus)
    }

    fun onDataSuccess(data: MatchingBean, refresh: Boolean) {
        // A refresh replaces all rows and a load-more appends to them. Either way, the header
        // count below is updated from data.total in the response.
        if (refresh) {
            mAdapter.setNewData(data.lst)
        } else {
            mAdapter.addData(data.lst)
        }

        if (identityType == 1) {
            setText(matchingRouteNumHint, String.format(resources.getString(R.string.route_count), data.total, "车主"))
        } else {
            setText(matchingRouteNumHint, String.format(resources.getString(R.string.route_count), data.total, "乘客"))
        }
        // The listener is set again on every response, so it always reads the latest data.my path;
        // the tapped row is read from the adapter, which holds every page loaded. Each path is only
        // added when it is non-empty.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(this@MatchingRouteActivity, MapStrokeActivity::class.java)
            if (data.my._path.size > 0) {
                intent.putExtra("listMy", data.my._path.toTypedArray())
            }
            if (mAdapter.data[position]._path.size > 0) {
                intent.putExtra("listNotMy", mAdapter.data[position]._path.toTypedArray())
            }
            // On the map screen, row type 2 is labelled as a car owner and any other type as a
            // passenger.
            if (mAdapter.data[position].type == 2) {
                intent.putExtra("nickName", "车主${mAdapter.data[position].nickname}")
            } else {
                intent.putExtra("nickName", "乘客${mAdapter.data[position].nickname}")
            }
            startActivity(intent)
        }
    }

    /**
     * Filled in initView and used only as the description of the shared link.
     */
    private var shareDesc = ""
    /**
     * Stays -1 until initView copies the trip id; sharing is skipped while it is still -1.
     */
    var routeId: Int = -1
    var identityType = 1

    var type: Int = 1
    /**
     * The current filter, from 1 to 4, set by the four filter entries and sent with every list
     * request.
     */
    private var mScreenStatus = 1
    private fun showDeleteRouteDialog() {
        AlertView("提示", "确认要取消行程么？", "取消", null, arrayOf("确定"),
                this, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any, position: Int) {
                // The confirm button is the only entry in the others array, so it arrives as
                // position 0; only then is deleting the trip requested.
                if (position == 0) {
                    mPresenter.requestDeleteRouten(routeId)
                }
            }
        }).show()
    }

    override fun click(v: View) {
        // Base handling runs first; the cases below handle only this screen's views.
        super.click(v)
        when (v.id) {
            // 删除行程
            R.id.titleDialog_cancel -> {
                showDeleteRouteDialog()
            }
            // Tapping either backdrop closes both panels.
            R.id.titleDialogLayout -> {
                titleDialogLayout.visibility = View.GONE
                screenDialogLayout.visibility = View.GONE
            }
            R.id.screenDialogLayout -> {
                titleDialogLayout.visibility = View.GONE
                screenDialogLayout.visibility = View.GONE
            }
            // The toolbar's right button and the filter button each toggle their own panel and
            // always hide the other, so at most one panel is visible at a time.
            R.id.toolbar_right -> {
                if (titleDialogLayout.visibility == View.GONE) {
                    titleDialogLayout.visibility = View.VISIBLE
                    screenDialogLayout.visibility = View.GONE
                } else {
                    titleDialogLayout.visibility = View.GONE
                    screenDialogLayout.visibility = View.GONE
                }
            }
            R.id.matchingRouteScreen -> {
                if (screenDialogLayout.visibility == View.GONE) {
                    screenDialogLayout.visibility = View.VISIBLE
                    titleDialogLayout.visibility = View.GONE
                } else {
                    titleDialogLayout.visibility = View.GONE
                    screenDialogLayout.visibility = View.GONE
                }
            }
            // Each filter entry closes the panels, stores its number from 1 to 4 and reloads from
            // the first page with that filter.
            R.id.screenDialog_item_a -> {
                titleDialogLayout.visibility = View.GONE
                screenDialogLayout.visibility = View.GONE
                mScreenStatus = 1
                mPresenter.requestMatchingRoute(routeId, true, mScreenStatus)
            }
            R.id.screenDialog_item_b -> {
                mScreenStatus = 2
                titleDialogLayout.visibility = View.GONE
                screenDialogLayout.visibility = View.GONE
                mPresenter.requestMatchingRoute(routeId, true, mScreenStatus)
            }
            R.id.screenDialog_item_c -> {
                titleDialogLayout.visibility = View.GONE
                screenDialogLayout.visibility = View.GONE
                mScreenStatus = 3
                mPresenter.requestMatchingRoute(routeId, true, mScreenStatus)
            }
            R.id.screenDialog_item_d -> {
                titleDialogLayout.visibility = View.GONE
                screenDialogLayout.visibility = View.GONE
                mScreenStatus = 4
                mPresenter.requestMatchingRoute(routeId, true, mScreenStatus)
            }
            R.id.titleDialog_share -> {
                // Identity status 0 becomes 1 in the link, and any other status becomes 2.
                var idStatus = 1
                if (MyApplication.getIdentityStatus() != 0) {
                    idStatus = 2
                }
                if (routeId == -1) {
                    return
                } else {
                    // The link is filled from Contacts.URL_SHARE with the identity status, the
                    // account and routeId, in that order. It is titled, given the launcher icon as
                    // a thumbnail and shareDesc as its description, then offered for WeChat and
                    // WeChat Moments, with umShareListener reporting the result.
                    val url = String.format(Contacts.URL_SHARE, idStatus, MyApplication.getAccount(), routeId)
                    val web = UMWeb(url)
                    web.title = "车讯连接你我，免费互助出行！"
                    var thumb = BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher)
                    val image = UMImage(this, thumb)
                    web.setThumb(image)
                    web.setDescription(shareDesc)
                    ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open()
                }
            }
        }
    }

    /**
     * Layout inflated by the base activity for this screen; the synthetic view references used
     * above come from it.
     */
    override fun layoutId(): Int = R.layout.activity_matching_route
}
