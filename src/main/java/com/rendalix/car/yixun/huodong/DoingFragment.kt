/*
 * Shows a paged list of activity items in a RecyclerView hosted by a MessageMainFragment, fetched
 * through DoingPresenter using the current location city. A full reload starts when the page
 * becomes visible, when a location event arrives over EventBus while the page is visible, or on
 * pull-to-refresh. Each full reload first empties the shown rows. Load-more keeps the shown rows
 * and asks for the next page. Results arrive in doingListSuccess, whose refresh flag decides
 * between rebuilding the adapter and appending to it.
 */
package com.rendalix.car.yixun.huodong

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.public_welfare_message.LocationMessageEvent
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItem
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItemBean
import com.rendalix.car.yixun.MessageMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_information_doings.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoingFragment : BaseFragment<DoingPresenter>(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Rows backing the adapter. It starts as an empty list with no adapter, and a refresh result
     * replaces it with that response's list.
     */
    private var multiDataList: MutableList<DoingItem>? = ArrayList()
    /**
     * Assigned only in doingListSuccess. The clear blocks touch it only when multiDataList is
     * non-empty, which first happens after that assignment.
     */
    private lateinit var doingItemAdapter: DoingAdapter
    /**
     * Last visibility reported by setUserVisibleHint. Location events only trigger a load while
     * this is true.
     */
    private var hasVisible = false

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.green_2e)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun setPresenter(): DoingPresenter = DoingPresenter()

    override fun layoutId(): Int = R.layout.fragment_information_doings

    override fun initData() {

    }

    override fun initView() {
        // Registration here is paired with the unregister in onDestroy, so location events reach
        // onLocationMessage only between those two calls.
        EventBus.getDefault().register(this)
        doingRefresh.setOnRefreshListener(this)
        doingRefresh.setOnLoadMoreListener(this)
        doingRefresh.setEnableRefresh(true)
        doingRefresh.setEnableAutoLoadMore(true)
        doingRefresh.setEnableLoadMore(true)
        recyclerViewDoing.layoutManager = LinearLayoutManager(activity)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        hasVisible = isVisibleToUser
        if (isVisibleToUser) {
            // Nothing loads while the pager marks the page visible before it is attached to its
            // MessageMainFragment.
            val messageMainFragment: MessageMainFragment = parentFragment as? MessageMainFragment ?: return
            val cityStr: String = MyApplication.getLocationCity()
            val locaDistrict = SPUtils.get(MyApplication.getApplication(), Contacts.SP_LOCATION_District, "") as String
            // The parent's findFragmentIsShow flag must be true, otherwise becoming visible loads
            // nothing.
            if (messageMainFragment.findFragmentIsShow) {
                // Clears the data, notifies the adapter and drops the child views, so stale rows
                // vanish before the new request.
                if (multiDataList != null && multiDataList!!.size > 0) {
                    multiDataList!!.clear()
                    doingItemAdapter.notifyDataSetChanged()
                    recyclerViewDoing.removeAllViews()
                }
                if (mPresenter != null) {
                    // The first argument is true for every full reload in this class. onLoadMore
                    // is the only caller that passes false.
                    mPresenter.requestDoingList(true, true, cityStr)
                }
            }
        }
    }

    /**
     * The append path needs an adapter already set on the RecyclerView. For example, a result with
     * refresh false that arrives before any adapter exists still takes the full path and becomes
     * the first page.
     */
    fun doingListSuccess(data: DoingItemBean, refresh: Boolean) {
        // A load-more page is appended to the rows already shown; a refresh replaces both the list
        // and the adapter with the latest response.
        if (!refresh && recyclerViewDoing.adapter != null) {
            doingItemAdapter.addData(data.lst)
            return
        }
        multiDataList = data.lst
        // The adapter holds the same list instance as data.lst and multiDataList.
        doingItemAdapter = DoingAdapter(R.layout.item_doing, multiDataList)
        recyclerViewDoing.adapter = doingItemAdapter
        doingItemAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, itemView, position ->
                if (MyApplication.isLogin) {
                    val intent = Intent(itemView.context, DoingDetailActivity::class.java)
                    // The click reads from data.lst, which is the same list passed to the adapter
                    // and extended by later pages, so position indexes the item that was tapped.
                    intent.putExtra("activeId", data.lst[position].id)
                    itemView.context.startActivity(intent)
                } else {
                    // Without a login, only the hint dialog is shown and no detail screen opens.
                    DialogUtil.showLoginHintDialog(this@DoingFragment)
                }
            }
    }

    fun doingListSuccess() {

    }

    /**
     * Binds each DoingItem to the item_doing row.
     */
    inner class DoingAdapter(layoutResId: Int, data: MutableList<DoingItem>?) :
        BaseQuickAdapter<DoingItem, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: DoingItem) {
            helper.setText(R.id.itemDoingTitle, item.name)
            helper.setText(R.id.itemDoingDate, item.addTime)
            helper.setText(R.id.itemDoingAuthor, item.orgName)
            // Only the first thumbnail of each item is displayed.
            ImageUtil.setImage(item.thumb[0], helper.getView<ImageView>(R.id.itemDoingIv))
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown, matching the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationMessage(locationMessageEvent: LocationMessageEvent) {
        val locationResult = locationMessageEvent.message
        // A result text containing the failure marker only shows a toast, so nothing is stored or
        // loaded.
        if (locationResult.contains("失败")) {
            ToastUtil.showShort("定位失败!")
        } else {
            // The parent must be a MessageMainFragment here. The cast throws a ClassCastException
            // otherwise.
            val messageMainFragment: MessageMainFragment = parentFragment as MessageMainFragment
            if (messageMainFragment.findFragmentIsShow) {
                if (null != locationMessageEvent.location) {
                    val cityStr = locationMessageEvent.location.city
                    val locationDistrict = locationMessageEvent.location.district
                    // The city is stored under the literal key "SP_LOCATION_CITY". The district is
                    // stored only when it contains 市 or 县, so any other district leaves the
                    // previously stored value in place.
                    SPUtils.put(MyApplication.getApplication(), "SP_LOCATION_CITY", cityStr)
                    if (locationDistrict.contains("市") || locationDistrict.contains("县"))
                        SPUtils.put(
                            MyApplication.getApplication(),
                            Contacts.SP_LOCATION_District,
                            locationDistrict
                        )
                } else {
                    // With no location object attached, the raw result text itself is saved as the
                    // city.
                    SPUtils.put(MyApplication.getApplication(), "SP_LOCATION_CITY", locationResult)
                }
                if (multiDataList != null && multiDataList!!.size > 0) {
                    multiDataList!!.clear()
                    doingItemAdapter.notifyDataSetChanged()
                    recyclerViewDoing.removeAllViews()
                }

                val locaDistrict = SPUtils.get(MyApplication.getApplication(), Contacts.SP_LOCATION_District, "") as String
                // A location update while the page is hidden updates storage and clears the rows,
                // but does not request data.
                if (hasVisible) {
                    if (locaDistrict.isNotEmpty()) {
                        // Both branches make the same request, so the stored district does not
                        // change what is loaded.
                        mPresenter.requestDoingList(true, true, MyApplication.getLocationCity())
                    } else {
                        mPresenter.requestDoingList(true, true, MyApplication.getLocationCity())
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean = true

    override fun immersionBarEnabled(): Boolean = true

    /**
     * The refresh indicator is finished right away, before the request runs. The rows are then
     * cleared and a full reload is requested.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshlayout.finishRefresh()
        val locaDistrict = SPUtils.get(MyApplication.getApplication(), Contacts.SP_LOCATION_District, "") as String
        if (multiDataList != null && multiDataList!!.size > 0) {
            multiDataList!!.clear()
            doingItemAdapter.notifyDataSetChanged()
            recyclerViewDoing.removeAllViews()
        }
        if (locaDistrict.isNotEmpty()) {
            mPresenter.requestDoingList(true, true, MyApplication.getLocationCity())
        } else {
            mPresenter.requestDoingList(true, true, MyApplication.getLocationCity())
        }
    }

    /**
     * Load-more keeps the shown rows and requests with false as the first argument. The indicator
     * is finished immediately, as in onRefresh.
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadMore()

        val locaDistrict = SPUtils.get(MyApplication.getApplication(), Contacts.SP_LOCATION_District, "") as String
        if (locaDistrict.isNotEmpty()) {
            mPresenter.requestDoingList(false, true, MyApplication.getLocationCity())
        } else {
            mPresenter.requestDoingList(false, true, MyApplication.getLocationCity())
        }
    }
}
