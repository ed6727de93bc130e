/*
 * Shows a news feed with a notice banner above it, asking MessageNewsPresenter for data and
 * receiving the results through the public success callbacks. News requests send the located city
 * and the district stored in preferences. Each response is sorted, turned into image, video or
 * text items and appended to multiDataList, the one list the adapter is built over.
 * Pull-to-refresh and a successful location event clear that list before asking again, while
 * load-more only appends. EventBus registration in initView is paired with unregistration in
 * onDestroy, and EventBus events switch the system bars for fullscreen video.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.MenuItem
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.NoticeItem
import com.rendalix.car.public_welfare_message.LocationEvent
import com.rendalix.car.public_welfare_message.LocationMessageEvent
import com.rendalix.car.public_welfare_message.MessageMainFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import cn.jzvd.Jzvd

import kotlinx.android.synthetic.main.fragment_public_welfare_message_news.*

class MessageNewsFragment : BaseFragment<MessageNewsPresenter>(),
    OnRefreshListener,OnLoadmoreListener {
    companion object {
        fun newInstance(): MessageNewsFragment {
            return MessageNewsFragment()
        }
    }
    // Assigned only in newsListSuccess, when the RecyclerView has no adapter yet. The clearing
    // blocks touch it only when multiDataList is non-empty, which can only happen after
    // newsListSuccess has run and assigned it.
    private lateinit var newsadapterMulti: BaseMultiItemQuickAdapter<NewsItemMultiple, BaseViewHolder>
    // Shared by the adapter, the click listener and every clearing path, so it must be changed in
    // place and never replaced by a new list.
    private val  multiDataList =mutableListOf<NewsItemMultiple>()


    override fun onBackPressed(): Boolean {
        return true
    }

    override fun immersionBarEnabled() = true
    // fullScreen type 2 reapplies these same settings after a fullscreen session.
    override fun initImmersionBar() {

        ImmersionBar.with(this)
            .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
            .statusBarColor(R.color.green_2e)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun layoutId() = R.layout.fragment_public_welfare_message_news

    override fun setPresenter() = MessageNewsPresenter()

    /*注册监听事件*/
    override fun initView() {
        // Paired with unregister in onDestroy, so the subscriber methods below only receive events
        // between the two.
        EventBus.getDefault().register(this);
        constTop.setOnClickListener(this)
        findNewsRefresh.setOnRefreshListener(this)
        findNewsRefresh.setOnLoadmoreListener(this)
        //打开自动加载
        findNewsRefresh.setEnableRefresh(true)
        findNewsRefresh.setEnableAutoLoadmore(true)
        findNewsRefresh.setEnableLoadmore(true)
        recyclerViewFindNews.layoutManager = LinearLayoutManager(activity)

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.constTop -> {
                startActivity(Intent(activity, NoticeActivity::class.java))
            }
        }
    }

    // Only notices are fetched here; the first news page comes from onRefresh, onLoadmore or
    // onLocationMessage.
    override fun initData() {
        mPresenter.requestNoticeList("1")

    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {

        // The load-more indicator is closed at once, not when the response arrives.
        refreshlayout.finishLoadmore(  )
        var location = SPUtils.get(MyApplication.application,Contacts.SP_LOCATION_District,"") as String
        if(location.isNotEmpty()){
            // Either branch sends the stored district, or an empty string when none is stored. The
            // false first argument marks a follow-up page, unlike the true sent on the clearing
            // paths.
            mPresenter.requestNewsList(false, showLoading = true,MyApplication.getLocationCity(),location)
        }else{
            mPresenter.requestNewsList(false, showLoading = true,MyApplication.getLocationCity(),"")
        }

    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // The old rows are cleared before the new request, so the first-page response starts from
        // an empty list rather than being appended.
        refreshlayout.finishRefresh(  )
        var location = SPUtils.get(MyApplication.application,Contacts.SP_LOCATION_District,"") as String
        if (multiDataList.size > 0) {
            multiDataList.clear()
            // Re-registers the click listener over the same shared list before the views are
            // dropped.
            click(newsadapterMulti, multiDataList)
            newsadapterMulti.notifyDataSetChanged()
            recyclerViewFindNews.removeAllViews()

        }
        if(location.isNotEmpty()){
            mPresenter.requestNewsList(true, showLoading = true,MyApplication.getLocationCity(),location)
        }else{
            mPresenter.requestNewsList(true, showLoading = true,MyApplication.getLocationCity(),"")
        }


        // The notice banner is refreshed along with the news list.
        mPresenter.requestNoticeList("1")

    }

    /**新闻列表请求成功*/
    fun newsListSuccess(data: ArrayList<NewsItem>) {
        // For example, items (sort 3, top 0), (sort 1, top 1) and (sort 2, top 0) come out as sort
        // 1, sort 2, sort 3, with the pinned item first.
        var   newsData=orderBy(data)
        for (i in 0 until newsData.size) {
            Log.e("类型",newsData[i].news_type.toString())
            // Types 0, 1 and 2 map to IMAGE, VIDEO and TEXT; any other news_type is left out of
            // the list.
            if (newsData[i].news_type==0)
            {

                multiDataList.add(NewsItemMultiple(NewsItemMultiple.IMAGE,newsData[i]))
            }
            else  if (newsData[i].news_type==1)
            {
                multiDataList.add(NewsItemMultiple(NewsItemMultiple.VIDEO,newsData[i]))
            }
            else  if (newsData[i].news_type==2)
            {
                multiDataList.add(NewsItemMultiple(NewsItemMultiple.TEXT,newsData[i]))
            }

        }
        // The adapter is built over multiDataList once per list view; later responses only notify
        // it, so a load-more page keeps the list where it was.
        if (recyclerViewFindNews.adapter == null) {
            newsadapterMulti = NewsItemMultipleQuickAdapter(multiDataList)
            click(newsadapterMulti, multiDataList)

            recyclerViewFindNews.adapter = newsadapterMulti
        }

        // Replaces the listener of an earlier response, so one detach resets once.
        recyclerViewFindNews.clearOnChildAttachStateChangeListeners()
        recyclerViewFindNews.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            // When the row of the playing video scrolls off screen, it is reset unless it is
            // fullscreen.
            override fun onChildViewDetachedFromWindow(view: View) {
                // 列表中播放的视频滑出屏幕时释放播放器，全屏播放时除外
                val jzvdStd = view.findViewById<MyJzvdStd>(R.id.jzvdStd)
                if (jzvdStd != null && jzvdStd.jzDataSource != null && Jzvd.CURRENT_JZVD != null && jzvdStd.jzDataSource
                        .containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)
                ) {
                    val currentJzvd = Jzvd.CURRENT_JZVD
                    if (currentJzvd != null && currentJzvd.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.resetAllVideos()
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {

            }
        })

        // Needed on every response, because rows are appended to the list the adapter already
        // holds.
        newsadapterMulti.notifyDataSetChanged()

    }

    // A notice is current when the time in seconds lies within valid_start to valid_end, both ends
    // included. For example, at 1000 a notice with range 900 to 1000 counts.
    fun onNoticeListSuccess(data: List<NoticeItem>) {
        //获取到所有符合条件的公告
        var allTitleList = mutableListOf<String>()
        for (i  in  data.indices) {
            if (System.currentTimeMillis()/1000 >=data[i].valid_start && System.currentTimeMillis()/1000 <=data[i].valid_end)
            {
                allTitleList.add(data[i].title)
            }
        }

        if (allTitleList.size>0)
        {
            // Only the first current notice is shown, even when several match.
            tvTitle.setText (allTitleList[0])

        }else {

            // With no current notice, the whole banner row is hidden.
            constTop.visibility=View.GONE
        }

    }

    // Does the same clearing as onRefresh, for when the presenter reports a new list without
    // passing data.
    fun newsListSuccess() {
        if (multiDataList.size > 0) {
            multiDataList.clear()
            click(newsadapterMulti, multiDataList)
            newsadapterMulti.notifyDataSetChanged()
            recyclerViewFindNews.removeAllViews()

        }
    }

    // Type 1 hides the status and navigation bars and starts a refresh; type 2 restores the bars
    // from initImmersionBar. Other types change nothing.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fullScreen(fullScreenEvent: FullScreenEvent) {
        if (fullScreenEvent.type == 1) {
            ImmersionBar.with(this)
                .reset()
                .hideBar(BarHide.FLAG_HIDE_BAR)  //隐藏状态栏和导航栏
                .init()
            findNewsRefresh.autoRefresh()



        } else if (fullScreenEvent.type == 2) {
            ImmersionBar.with(this)
                .reset()
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.green_2e)
                .statusBarDarkFont(true, 0.2f)
                .init()


        }

    }

    /**
     * 定位接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationMessage(locationMessageEvent: LocationMessageEvent) {
        var text = locationMessageEvent.message
        // Any message containing the failure word only shows a toast and leaves the stored
        // location and the list untouched.
        if (text.contains("失败")  ) {
        //定位失败
            ToastUtil.showShort("定位失败!")

        }else {
            // The parent fragment's flag gates the reload, so a location result is ignored while
            // the flag is false.
            if ((parentFragment as  MessageMainFragment).findFragmentIsShow) {
                if (locationMessageEvent.location != null) {
                    var city = locationMessageEvent.location.city
                    var district = locationMessageEvent.location.district
                    SPUtils.put(MyApplication.application, "SP_LOCATION_CITY", city)
                    // A district is stored only when it contains 市 or 县; otherwise the district
                    // saved earlier stays and is sent with the next request.
                    if (district.contains("市") || district.contains("县")) {
                        SPUtils.put(MyApplication.application, Contacts.SP_LOCATION_District, district)
                    }
                } else {
                    // Without a location object, the message text itself is stored as the city.
                    SPUtils.put(MyApplication.application, "SP_LOCATION_CITY", text)
                }
                if (multiDataList.size > 0) {
                    multiDataList.clear()
                    click(newsadapterMulti, multiDataList)
                    newsadapterMulti.notifyDataSetChanged()
                    recyclerViewFindNews.removeAllViews()

                }

                var location = SPUtils.get(MyApplication.application,Contacts.SP_LOCATION_District,"") as String
                if(location.isNotEmpty()){
                    mPresenter.requestNewsList(true, showLoading = true,MyApplication.getLocationCity(),location)
                }else{
                    mPresenter.requestNewsList(true, showLoading = true,MyApplication.getLocationCity(),"")
                }

            }



        }
    }

    // The click position indexes straight into the list passed in, so that list must be the one
    // backing the adapter.
    fun click(newsadapterMulti: BaseMultiItemQuickAdapter<NewsItemMultiple, BaseViewHolder>,
        multiDataList: MutableList<NewsItemMultiple>
    ) {
        /**点击事件*/
        newsadapterMulti.setOnItemClickListener { _, view, i ->
            run {
                val multipleItem = multiDataList[i]
                when (multipleItem.itemType) {
                    NewsItemMultiple.IMAGE -> {
                        var intent = Intent(view.context, NewsImageTextDetailActivity::class.java)
                        intent.putExtra(Contacts.INTENT_NEWS_ID, multipleItem.newsLstBean.id.toString())
                        ( view.context).startActivity(intent)




                    }
                    // VIDEO items have no branch here, so tapping one does nothing through this
                    // listener.
                    NewsItemMultiple.TEXT -> {

                        var intent = Intent(view.context, NewsImageTextDetailActivity::class.java)
                        intent.putExtra(Contacts.INTENT_NEWS_ID, multipleItem.newsLstBean.id.toString())
                        ( view.context).startActivity(intent)

                        
                    }

                }
            }

        }
    }

    // Unregistered before the base class tears down, so no EventBus event reaches a destroyed
    // view.
    override fun onDestroy() {
        EventBus.getDefault().unregister(this);//解注册
        super.onDestroy()
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button finishes the host activity, and the call still falls through to the
            // base handler.
            android.R.id.home -> activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }




    @Subscribe
    fun handleSomethingElse(event: LocationEvent) {
    }

    /**
     * 列表排序顺
     */
    private fun orderBy(data: List<NewsItem>): List<NewsItem> {
        // sortedBy keeps the original order among items with an equal sort value. The two filters
        // then keep that order within the pinned and unpinned groups, and drop items whose top is
        // neither 0 nor 1.
        val sortedNews = data.sortedBy { it.sort }  //升序
        val topNews = sortedNews.filter { it.top == 1 }  //置顶
        val otherNews = sortedNews.filter { it.top == 0 }  //非置顶

        return topNews + otherNews //置顶+非置顶
    }


}
