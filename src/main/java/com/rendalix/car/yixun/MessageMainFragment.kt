/*
 * Hosts a two-tab pager (news page and activity page) and keeps the city label in its header up to
 * date. initView registers the fragment with EventBus and adds the page listener. initData builds
 * the pager adapter from the two child fragments and binds the tab layout to the pager. Location
 * results arrive as EventBus events on the main thread; while the fragment is shown, each result
 * is stored in SPUtils, written to the label, handed to CityPicker and re-posted as a
 * LocationMessageEvent. Picking a city by hand stores and posts the name in the same way, but
 * without a location.
 */
package com.rendalix.car.yixun

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import cn.jzvd.Jzvd

import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.public_welfare_message.ContentPagerAdapter
import com.rendalix.car.public_welfare_message.LocationEvent
import com.rendalix.car.public_welfare_message.LocationMessageEvent
import com.rendalix.car.receiver.StopLocationEvent
import com.rendalix.car.yixun.huodong.DoingFragment
import com.rendalix.car.yixun.zixun.MessageNewsFragment
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocatedCity

import kotlinx.android.synthetic.main.fragment_message_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageMainFragment : BaseFragment<MessageMainPresenter>(), ViewPager.OnPageChangeListener {


    /**
     * Child pages in tab order, matched to mTitles by index; initData appends to this list each
     * time it runs.
     */
    private var findNewsFragments: ArrayList<Fragment> = ArrayList()

    companion object {
        fun newInstance() = MessageMainFragment()
    }

    private lateinit var mainActivity: MainActivity
    private val mTitles = arrayOf("公益资讯", "活动")
    /**
     * Gate for onLocationEvent; it is false until onHiddenChanged reports the fragment as shown,
     * so location results that arrive before that, or while the fragment is hidden, are dropped.
     */
    var findFragmentIsShow = false


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(R.color.green_2e)     //顶部状态栏颜色
            .statusBarDarkFont(true, 0.2f)
            .init() // 黑色透明度
    }

    override fun onBackPressed(): Boolean {
        // instantiateItem returns the fragment for the current page; both branches then return
        // false, so the back press is never consumed here.
        val newsFragment = (findViewPager.adapter as ContentPagerAdapter).run {
            instantiateItem(findViewPager, findViewPager.currentItem)
        }
        if (newsFragment is MessageNewsFragment) {
            return false
        }
        return false
    }


    /**
     * On any page switch, a current Jzvd player that is playing is paused so it can resume, and any
     * other current player is reset. Nothing happens if no player is current.
     */
    override fun onPageSelected(position: Int) {
        // CURRENT_JZVD is static player state shared by every page, so a video started on one tab
        // is paused or reset when another tab is selected.
        if (Jzvd.CURRENT_JZVD != null) {
            if (Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING) {
                Jzvd.goOnPlayOnPause()
            } else {
                Jzvd.resetAllVideos()
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun setPresenter(): MessageMainPresenter {
        return MessageMainPresenter()
    }

    override fun initView() {
        // The host must be MainActivity or this cast throws; click later relies on mainActivity to
        // open the city list.
        mainActivity = activity as MainActivity
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this)
        findNewTextCity.setOnClickListener(this)
        findViewPager.addOnPageChangeListener(this@MessageMainFragment)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationEvent) {
        // A null location always posts a failure event, even while the fragment is hidden; a
        // non-null one is used only when findFragmentIsShow is true.
        if (locationEvent.location != null) {
            if (findFragmentIsShow) {
                SPUtils.put(
                    activity!!,
                    "SP_LOCATION_CITY",
                    locationEvent.location.city
                )

                val currentCity = locationEvent.location.city
                var currentDistrict = locationEvent.location.district
                SPUtils.put(
                    MyApplication.application,
                    "SP_LOCATION_CITY",
                    currentCity
                )

                // The district is stored and shown only if it contains 市 or 县; otherwise the label
                // shows the event's message instead.
                if (currentDistrict.contains("市") || currentDistrict.contains("县")) {
                    SPUtils.put(
                        MyApplication.application,
                        Contacts.SP_LOCATION_District,
                        currentDistrict
                    )
                    // 去掉末尾的“市”或“县”
                    if ((currentDistrict.contains("市", true) || currentDistrict.contains("县", true))
                        && currentDistrict.length > 2
                    ) {
                        // The last character is dropped whenever the name contains either marker
                        // and has more than two characters: a three-character name becomes two,
                        // while a two-character name is kept as is.
                        currentDistrict = currentDistrict.substring(0, currentDistrict.length - 1)
                    }
                    findNewTextCity.text = currentDistrict
                } else {
                    findNewTextCity.text = locationEvent.message
                }
                // City, province and adCode go to CityPicker so its list can show the located
                // city; 132 is passed through unchanged.
                val locateComplete: LocatedCity =
                    LocatedCity(
                        locationEvent.location.city,
                        locationEvent.location.province,
                        locationEvent.location.adCode
                    )
                CityPicker.from(this).locateComplete(locateComplete, 132)
                // The original message and location are re-posted so that other subscribers see
                // the same result.
                EventBus.getDefault()
                    .post(LocationMessageEvent(locationEvent.message, locationEvent.location))
            }


        } else {
            EventBus.getDefault().post(LocationMessageEvent("定位失败", null))
        }

    }

    /**
     * Runs on the main thread and hands the stop request to the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopLocation(stopLocation: StopLocationEvent) {
        (activity as MainActivity).stopLocation()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The visibility flag follows show/hide transactions, not setUserVisibleHint.
        findFragmentIsShow = !hidden

    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.findNewTextCity -> {
                mainActivity.startCityList(this@MessageMainFragment, object : OnPickListener {
                    override fun onPick(position: Int, data: City?) {
                        // A pick with a null city or name does nothing; otherwise the raw name is
                        // saved under SP_LOCATION_CITY.
                        if (data?.name != null) {
                            if (!data.name.contains("市")) {
                                setText(findNewTextCity, data.name + "市")
                            } else setText(findNewTextCity, data.name)
                            findNewTextCity.text = data.name
                            SPUtils.put(
                                MyApplication.application,
                                "SP_LOCATION_CITY",
                                data.name
                            )
                            // The posted event carries only the name and a null location, so
                            // subscribers get no coordinates from a manual pick.
                            EventBus.getDefault().post(LocationMessageEvent(data.name, null))
                        }
                    }

                    override fun onLocate() {
                        // A located result comes back later through onLocationEvent, and it is
                        // applied only while the fragment is shown.
                        mainActivity.startLocation(true)
                    }

                    override fun onCancel() {
                    }
                })

            }
        }
    }

    override fun initData() {
        // Insertion order sets tab order, index 0 news and index 1 activity, matching mTitles.
        findNewsFragments.add(MessageNewsFragment.newInstance())
        findNewsFragments.add(DoingFragment())
        val adapter = ContentPagerAdapter(childFragmentManager, findNewsFragments, mTitles)
        findViewPager.adapter = adapter
        // The page listener is added once, in initView.
        findTabLayout.setViewPager(findViewPager)
        // Both callbacks are empty; switching pages on a tab tap is handled by setViewPager.
        findTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
            }
        })
    }


    override fun onResume() {
        super.onResume()
        val imm =
            context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val has = imm.isActive// 是否是激活状态



    }

    override fun immersionBarEnabled() = true

    /**
     * This layout supplies findViewPager, findTabLayout and findNewTextCity through the synthetic
     * view import.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_message_main
    }


}
