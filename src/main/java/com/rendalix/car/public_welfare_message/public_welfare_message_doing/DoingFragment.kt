/*
 * Shows a paged list of activities inside a MessageMainFragment, with pull-to-refresh and
 * load-more. Three things clear the shown rows and ask DoingPresenter for a new list: a refresh,
 * the page becoming visible, and a location event without the failure text. Load-more keeps the
 * rows and asks again. The presenter answers through doingListSuccess, which either appends a page
 * or rebuilds the adapter around the new list. The location handler saves the city, and for some
 * names the district, in SPUtils before reloading. EventBus registration in initView is paired
 * with unregistration in onDestroy.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.content.Intent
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
import com.rendalix.car.public_welfare_message.MessageMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_information_doings.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoingFragment : BaseFragment<DoingPresenter>(), OnRefreshListener, OnLoadmoreListener {
    /**
     * Assigned only in doingListSuccess. The clear paths touch it only when multiDataList is
     * non-empty, and that happens only after this assignment.
     */
    private lateinit var doingItemAdapter: DoingAdapter
    /**
     * Starts empty and is replaced by each refreshed response's list. It is nullable, so every
     * clear goes through ?.apply.
     */
    private var multiDataList: MutableList<DoingItem>? = ArrayList()
    /**
     * Holds the last visibility hint; onLocationMessage reloads only while it is true.
     */
    private var hasVisible:Boolean=false

    /**
     * The spinner is stopped at once, before any data comes back.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshlayout.finishRefresh()
        val district = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
        // Clearing the list the adapter wraps and then notifying it empties the screen at once.
        // removeAllViews also drops the RecyclerView's current child views.
        multiDataList?.apply {
            if (this.size > 0) {
                this.clear()
                doingItemAdapter.notifyDataSetChanged()
                recyclerViewDoing.removeAllViews()
            }
        }
        val city = MyApplication.getLocationCity()
        if (district.isNotEmpty()) {
            mPresenter.requestDoingList(true, true,city)
        } else {
            mPresenter.requestDoingList(true, true, city)
        }
    }

    /**
     * Unlike onRefresh, the shown rows are kept, so the next page can be added after them.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadmore()
        val district = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
        val city = MyApplication.getLocationCity()
        if (district.isNotEmpty()) {
            mPresenter.requestDoingList(false,true,city)
        } else {
            mPresenter.requestDoingList(false, true,city)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.green_2e)
                .statusBarDarkFont(true, 0.2f)
                .init()
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun layoutId(): Int {
        return R.layout.fragment_information_doings
    }

    override fun setPresenter(): DoingPresenter {
        return DoingPresenter()
    }

    override fun initView() {
        // Registering here, before any location event is posted to this fragment, lets
        // onLocationMessage receive it.
        EventBus.getDefault().register(this)
        doingRefresh.setOnRefreshListener(this)
        doingRefresh.setOnLoadmoreListener(this)
        doingRefresh.setEnableRefresh(true)
        doingRefresh.setEnableAutoLoadmore(true)
        doingRefresh.setEnableLoadmore(true)
        // A RecyclerView with no layout manager lays out no rows, so this must be set before
        // doingListSuccess attaches an adapter.
        recyclerViewDoing.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Recorded before the early return, so onLocationMessage sees the latest hint even when
        // nothing loads here.
        hasVisible=isVisibleToUser
        if (isVisibleToUser) {
            // Nothing loads while the pager marks the page visible before it is attached to its
            // MessageMainFragment.
            val mainFragment = parentFragment as? MessageMainFragment ?: return
            val city = MyApplication.getLocationCity()
            val district = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
            val findFragmentIsShow = mainFragment.findFragmentIsShow
            // The page reloads only while MessageMainFragment reports findFragmentIsShow;
            // otherwise a visible hint changes nothing but hasVisible.
            if (findFragmentIsShow) {
                multiDataList?.apply {
                    if (this.size > 0) {
                        this.clear()
                        doingItemAdapter.notifyDataSetChanged()
                        recyclerViewDoing.removeAllViews()
                    }
                }
                // the presenter may not be attached yet when the hint arrives early
                if (mPresenter != null) {
                    mPresenter.requestDoingList(true, true, city)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    fun doingListSuccess(data: DoingItemBean, refresh: Boolean) {
        // A load-more page is appended to the rows already shown. A refresh rebuilds the adapter
        // around this same list instance, so a later clear() on multiDataList also empties the
        // adapter's data.
        if (!refresh && recyclerViewDoing.adapter != null) {
            doingItemAdapter.addData(data.lst)
            return
        }
        multiDataList = data.lst
        // Example: a refresh returning 10 rows and then a load-more returning 10 give one shared
        // list of 20. A click at position 15 then reads its sixteenth row.
        doingItemAdapter = DoingAdapter(R.layout.item_doing, multiDataList)
        recyclerViewDoing.adapter = doingItemAdapter
        doingItemAdapter.setOnItemClickListener { _, view, position ->
            if (MyApplication.isLogin()) {
                val intent = Intent(view.context, DoingDetailActivity::class.java)
                // The position indexes data.lst, the list captured from this response and
                // extended by later pages.
                intent.putExtra("activeId", data.lst[position].id)
                view.context.startActivity(intent)
            } else {
                DialogUtil.showLoginHintDialog(this)
            }
        }
    }

    /**
     * Each row shows a DoingItem's name, addTime, orgName and first thumbnail. The !! calls and
     * get(0) require a non-null holder and item, and a thumb list with at least one entry.
     */
    inner class DoingAdapter(layoutResId: Int, data: MutableList<DoingItem>?) : BaseQuickAdapter<DoingItem, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: DoingItem?) {
            helper!!.run {
                setText(R.id.itemDoingTitle, item!!.name)
                setText(R.id.itemDoingDate, item.addTime)
                setText(R.id.itemDoingAuthor, item.orgName)
                ImageUtil.setImage(item.thumb.get(0), getView(R.id.itemDoingIv))
            }
        }
    }

    fun doingListSuccess() {

    }

    override fun onDestroy() {
        // Matches the register in initView, so no event is delivered after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it changes the adapter and views. A message containing the
     * checked text only shows a toast. Any other message, while findFragmentIsShow is true, saves
     * the location, clears the rows and may reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationMessage(locationMessageEvent: LocationMessageEvent) {
        val message = locationMessageEvent.message
        if (!message.contains("失败")) {
            // This is a hard cast, unlike the safe cast in setUserVisibleHint, so the fragment
            // must be a child of MessageMainFragment whenever a location event arrives.
            val mainFragment = parentFragment as MessageMainFragment
            val findFragmentIsShow = mainFragment.findFragmentIsShow
            if (findFragmentIsShow) {
                if (locationMessageEvent.location != null) {
                    val cityValue = locationMessageEvent.location.getCity()
                    val countyValue = locationMessageEvent.location.district
                    SPUtils.put(MyApplication.application, "SP_LOCATION_CITY", cityValue)
                    // The district is saved only when its name contains one of the two checked
                    // characters; otherwise the previously saved district stays.
                    if (countyValue.contains("市") || countyValue.contains("县")) {
                        SPUtils.put(MyApplication.application, Contacts.SP_LOCATION_District, countyValue)
                    }
                } else {
                    // Without a location object, the message text itself is saved under the city
                    // key.
                    SPUtils.put(MyApplication.application, "SP_LOCATION_CITY", locationMessageEvent.message)
                }
                multiDataList?.apply {
                    if (this.size > 0) {
                        this.clear()
                        doingItemAdapter.notifyDataSetChanged()
                        recyclerViewDoing.removeAllViews()
                    }
                }
                val district = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
                // When the page is hidden, the rows are still cleared and the location saved, but
                // the reload waits for the next visible hint in setUserVisibleHint.
                if (hasVisible){
                    if (district.isNotEmpty()) {
                        mPresenter.requestDoingList(true, true, MyApplication.getLocationCity())
                    } else {
                        mPresenter.requestDoingList(true, true, MyApplication.getLocationCity())
                    }
                }
            }
        } else {
            ToastUtil.showShort("定位失败!")
        }
    }
}
