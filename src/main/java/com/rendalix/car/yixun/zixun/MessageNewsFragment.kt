/*
 * Shows a news feed and a notice banner inside a parent MessageMainFragment, with pull-to-refresh
 * and paging handed to MessageNewsPresenter, whose results arrive in newsListSuccess and
 * onNoticeListSuccess. News items are put in top-first order, wrapped as image, video or text rows
 * and appended to multiDataList, the one list that both the adapter and the click handler read by
 * position. A refresh, a location result or the no-argument newsListSuccess clears that list
 * before new rows come in. EventBus registration runs from initView to onDestroy and delivers
 * full-screen video events and location results, and the district saved in SPUtils narrows each
 * news request.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsItem
import com.rendalix.car.public_welfare_message.public_welfare_message_news.MyJzvdStd
import com.rendalix.car.public_welfare_message.public_welfare_message_news.FullScreenEvent
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.jzvd.Jzvd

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
import com.rendalix.car.yixun.MessageMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageNewsFragment : BaseFragment<MessageNewsPresenter>(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Backing list shared by the adapter and the click listener; it is changed in place and never
     * replaced, so both keep seeing the same entries.
     */
    private val multiDataList = mutableListOf<NewsItemMultiple>()
    /**
     * Assigned in newsListSuccess(data) only while the list view has no adapter; every later use
     * reads that same instance.
     */
    private lateinit var newsadapterMulti: BaseMultiItemQuickAdapter<NewsItemMultiple, BaseViewHolder>
    companion object {

        /**
         * 创建Fragment实例对象
         */
        fun newInstance(): MessageNewsFragment {
            return MessageNewsFragment()
        }
    }

    /**
     * Green status bar with dark icons; fullScreen sets up this same bar again when a type 2 event
     * arrives.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.green_2e)    //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true, 0.2f)
                .init() //必须调用方可应用以上所配置的参数
    }
    /**
     * 将一些与UI相关的东西放在这里
     */
    override fun initView() {
        // Needed for the FullScreenEvent and location subscribers below; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // Banner clicks go to onClick, which opens NoticeActivity.
        view!!.findViewById<ConstraintLayout>(R.id.constTop).setOnClickListener(this)
        // Pull-down and load-more gestures call onRefresh and onLoadMore of this fragment.
        view!!.findViewById<SmartRefreshLayout>(R.id.findNewsRefresh).setOnRefreshListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.findNewsRefresh).setOnLoadMoreListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.findNewsRefresh).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.findNewsRefresh).setEnableAutoLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.findNewsRefresh).setEnableLoadMore(true)

        view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).layoutManager = LinearLayoutManager(activity)
    }

    /**
     * 将一些与UI无关的初始化操作放在这里，如：事件监听，数据初始化等
     */
    override fun initData() {
        // Only the notice list is asked for here; news requests are sent from onRefresh,
        // onLoadMore and onLocationMessage.
        mPresenter.requestNoticeList("1")
    }

    override fun setPresenter(): MessageNewsPresenter {
        return MessageNewsPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_public_welfare_message_news
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Unlike onRefresh, this passes false as the first flag and leaves multiDataList intact, so
     * the rows from the response are appended after the current ones.
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadMore()
        // District saved by onLocationMessage; when none is stored, an empty string goes to the
        // request.
        val location = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
        if (location.length > 0){
            mPresenter.requestNewsList(false,true,MyApplication.locationCity,location)
        }else{
            mPresenter.requestNewsList(false,true,MyApplication.locationCity,"")
        }
    }

    /**
     * Clears the rows before asking for the first page (flag true), because newsListSuccess only
     * appends; the notice banner is reloaded too.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshlayout.finishRefresh()
        val location = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
        if (multiDataList != null){
            if (multiDataList.size > 0){
                multiDataList.clear()
                if (newsadapterMulti != null){
                    click(newsadapterMulti, multiDataList)
                    newsadapterMulti.notifyDataSetChanged()
                    // Drops row views still attached to the list so no stale row stays on screen
                    // after the clear.
                    view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).removeAllViews()
                }
            }
        }
        if (location.length > 0){
            mPresenter.requestNewsList(true,true,MyApplication.locationCity,location)
        }else{
            mPresenter.requestNewsList(true,true,MyApplication.locationCity,"")
        }
        mPresenter.requestNoticeList("1")
    }

    /**
     * 获取到新闻列表
     */
    fun newsListSuccess(data:ArrayList<NewsItem>){
        // orderBy gives the top items first, each group kept in sort order.
        val mlist = orderBy(data)
        for (item in mlist){
            // Type 0 becomes an IMAGE row, 1 a VIDEO row and 2 a TEXT row; any other value adds
            // nothing, so fewer rows than data.size can be added.
            when(item.news_type){
                0->{
                    multiDataList.add(NewsItemMultiple(NewsItemMultiple.IMAGE,item))
                }
                1->{
                    multiDataList.add(NewsItemMultiple(NewsItemMultiple.VIDEO,item))
                }
                2->{
                    multiDataList.add(NewsItemMultiple(NewsItemMultiple.TEXT,item))
                }
            }
        }
        // The adapter is built over the backing list once per list view; later responses only
        // notify it, so a load-more page keeps the list where it was.
        if (view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).adapter == null) {
            newsadapterMulti  = NewsItemMultipleQuickAdapter(multiDataList)
            // The listener resolves positions in multiDataList, the same list the adapter shows.
            click(newsadapterMulti,multiDataList)
            view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).adapter = newsadapterMulti
        }
        // Replaces the listener of an earlier response, so one detach resets once.
        view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).clearOnChildAttachStateChangeListeners()
        view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }
            // 播放中的视频移出屏幕时重置（全屏播放除外）
            override fun onChildViewDetachedFromWindow(view: View) {
                // Image and text rows have no player, so this is null and the row is ignored.
                val jzvd = view.findViewById<MyJzvdStd>(R.id.jzvdStd)
                // Only the row of the player that is playing (CURRENT_JZVD) resets playback.
                if (jzvd != null && jzvd.jzDataSource != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
                    val currentJzvd = Jzvd.CURRENT_JZVD
                    // In full screen the video keeps playing when its row leaves the screen;
                    // otherwise every player is reset.
                    if (currentJzvd != null && currentJzvd.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.resetAllVideos()
                    }
                }
            }
        })
        // Shows the appended rows, whether the adapter was just created or already existed.
        newsadapterMulti.notifyDataSetChanged()
    }


    /**
     * 获取到公告列表
     */
    fun onNoticeListSuccess(data:List<NoticeItem>){
        // Collects the titles of the notices valid now, in the order they arrived.
        val mlist = mutableListOf<String>()
            for (i in data.indices){
                // Both bounds are inclusive and compared in seconds; for example, valid_start 100
                // and valid_end 200 match at 100 and at 200, but not at 201.
                if (System.currentTimeMillis() / 1000 >= data[i].valid_start && System.currentTimeMillis() / 1000 <= data[i].valid_end){
                    mlist.add(data[i].title)
                }
            }
        // Only the first valid title is shown; with none, the whole banner is hidden, and nothing
        // in this fragment shows it again.
        if (mlist.size > 0){
                view!!.findViewById<TextView>(R.id.tvTitle).text = mlist[0]
            }else{
                view!!.findViewById<ConstraintLayout>(R.id.constTop).setVisibility(View.GONE)
            }
    }
    /**
     * 清空新闻列表
     */
    fun newsListSuccess(){
        // Empties the news rows and redraws the list without sending a request; when the list is
        // already empty it does nothing.
        if (multiDataList != null){
            if (multiDataList.size > 0){
                multiDataList.clear()
                // Binds the click listener again, to the now empty list.
                click(newsadapterMulti,multiDataList)
                newsadapterMulti.notifyDataSetChanged()
                view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).removeAllViews()
            }
        }
    }
    /**
     * Only the notice banner is handled here; every click also reaches the base class first.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.constTop ->{
                startActivity(Intent (activity, NoticeActivity::class.java))
            }
        }
    }

    /**
     * Type 1 hides the system bars and starts an automatic refresh of the news list; type 2 brings
     * back the bar setup of initImmersionBar; any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fullScreen(fullScreenEvent:FullScreenEvent){
        if (fullScreenEvent.type == 1){
            ImmersionBar.with(this)
                    .reset()
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init()
            view!!.findViewById<SmartRefreshLayout>(R.id.findNewsRefresh).autoRefresh()
        }else if (fullScreenEvent.type == 2){
            ImmersionBar.with(this)
                    .reset()
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.green_2e)    //状态栏颜色，不写默认透明色
                    .statusBarDarkFont(true, 0.2f)
                    .init() //必须调用方可应用以上所配置的参数
        }
    }

    /**
     * The empty body means a LocationEvent has no effect here.
     */
    @Subscribe
    fun handleSomethingElse(event: LocationEvent) {}

    /**
     * 定位结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationMessage(locationMessageEvent: LocationMessageEvent) {
        // A message containing 失败 counts as a failed fix and only shows a toast.
        val message = locationMessageEvent.message
        if (!message.contains("失败")) {
            // The cast needs this fragment to be hosted by MessageMainFragment; the reload below
            // runs only while findFragmentIsShow is true.
            val messageMainFragment: MessageMainFragment = parentFragment as MessageMainFragment
            if (messageMainFragment.findFragmentIsShow) {
                if (locationMessageEvent.location != null){
                    val city = locationMessageEvent.location.city
                    val district = locationMessageEvent.location.district
                    SPUtils.put(MyApplication.application, "SP_LOCATION_CITY", city)
                    // The district is stored only when it contains 市 or 县; otherwise any earlier
                    // stored value stays and is used by the request below.
                    if (district.contains("市") || district.contains("县")){
                        SPUtils.put(MyApplication.application, Contacts.SP_LOCATION_District, district)
                    }
                }else{
                    // Without a location object, the message text itself is saved under the city
                    // key.
                    SPUtils.put(MyApplication.application, "SP_LOCATION_CITY", locationMessageEvent.message)
                }
                if (multiDataList != null){
                    if (multiDataList.size > 0){
                        multiDataList.clear()
                        if (newsadapterMulti != null){
                            click(newsadapterMulti,multiDataList)
                            newsadapterMulti.notifyDataSetChanged()
                            view!!.findViewById<RecyclerView>(R.id.recyclerViewFindNews).removeAllViews()
                        }
                    }
                }
                // Read back so the request uses the district just stored, or the earlier one.
                val location = SPUtils.get(MyApplication.application, Contacts.SP_LOCATION_District, "") as String
                if (location.length > 0){
                    // The city argument comes from MyApplication.locationCity, not from the value
                    // written to SPUtils above.
                    mPresenter.requestNewsList(true,true,MyApplication.locationCity,location)
                }else{
                    mPresenter.requestNewsList(true,true,MyApplication.locationCity,"")
                }
            }
        } else {
            ToastUtil.showShort("定位失败!")
        }
    }
    /**
     * IMAGE and TEXT rows open NewsImageTextDetailActivity with the news id as a string, and VIDEO
     * rows do nothing on click. The position indexes the list passed in, so that list must be the
     * adapter's own backing list.
     */
    fun click(newsadapterMulti: BaseMultiItemQuickAdapter<NewsItemMultiple, BaseViewHolder>, multiDataList: MutableList<NewsItemMultiple>) {
        newsadapterMulti.setOnItemClickListener { adapter, view, position ->
            when(multiDataList[position].itemType){
                NewsItemMultiple.IMAGE->{
                    val intent = Intent(view.context, NewsImageTextDetailActivity::class.java)
                    intent.putExtra(Contacts.INTENT_NEWS_ID, multiDataList[position].newsLstBean.id.toString())
                    view.context.startActivity(intent)
                }
                NewsItemMultiple.VIDEO->{

                }
                NewsItemMultiple.TEXT->{
                    val intent = Intent(view.context, NewsImageTextDetailActivity::class.java)
                    intent.putExtra(Contacts.INTENT_NEWS_ID, multiDataList[position].newsLstBean.id.toString())
                    view.context.startActivity(intent)
                }
            }
        }
    }
    /**
     * Unregisters first, matching the register call in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Returns true for every back press.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The home button closes the hosting activity.
            android.R.id.home -> activity!!.finish() //close this activity and return to preview activity (if there is any)
        }
        return super.onOptionsItemSelected(item)
    }
    // 按sort排序，置顶的新闻排在前面
    private fun orderBy(data:List<NewsItem>):List<NewsItem>{
        // sortedBy is stable, so items with equal sort keep their input order, and items whose top
        // is neither 0 nor 1 are left out of the result.
        val sortedNews = data.sortedBy { it.sort }
        val myToplist = mutableListOf<NewsItem>()
        sortedNews.forEach {
            if ((it.top) == 1){
                myToplist.add(it)
            }
        }
        // Top items come first, then the rest, each keeping sort order; for example, sorted [A(top
        // 0), B(top 1), C(top 0)] returns [B, A, C].
        myToplist.addAll(sortedNews.filter {it.top == 0 }.asIterable())
        return myToplist
    }
}
