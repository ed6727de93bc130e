/*
 * Shows a pager of welfare-news pages under a city label, and keeps that label, the saved city and
 * the city picker in step with location fixes and manual picks. initView wires the label click,
 * the page listener and EventBus registration, which onDestroy undoes. initData fills the pager
 * with one MessageNewsFragment and binds the tab strip to it. LocationEvents arriving on the main
 * thread update the label, preferences and picker, then are re-posted as LocationMessageEvent for
 * other subscribers. Page switches pause or reset the current video player.
 */
package com.rendalix.car.public_welfare_message

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.inputmethod.InputMethodManager

import cn.jzvd.Jzvd

import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.public_welfare_message.public_welfare_message_news.MessageNewsFragment
import com.rendalix.car.receiver.StopLocationEvent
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
     * True only after onHiddenChanged reports the fragment shown; it starts false, so located
     * results arriving before the first onHiddenChanged(false) are dropped without updating
     * anything or re-posting.
     */
    var findFragmentIsShow=false
    /**
     * Pages and their tab titles are handed together to ContentPagerAdapter in initData; each
     * currently holds one entry.
     */
    private val findNewsFragments = ArrayList<Fragment>()
    private val mTitles = arrayOf("公益资讯")
    /**
     * Set in initView; the label's click handler reads it, so a click before initView would throw
     * on the uninitialised lateinit.
     */
    private lateinit var mainActivity: MainActivity


    companion object {
        fun newInstance(): MessageMainFragment {
            return MessageMainFragment()
        }
    }



    /**
     * Colors the status bar green_2e with dark icons and fits content to the system windows.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(R.color.green_2e).statusBarDarkFont(true,0.2f).init()
    }


    /**
     * Always returns false, whatever page is current.
     */
    override fun onBackPressed(): Boolean {
        val adapter = findViewPager.adapter as ContentPagerAdapter
        val currentItem = adapter.instantiateItem(findViewPager, findViewPager.currentItem)
        return false
    }


    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * If there is no current Jzvd player, nothing happens. Otherwise, STATE_PLAYING goes through
     * goOnPlayOnPause and any other state resets all videos.
     */
    override fun onPageSelected(position: Int) {
        val jzvd = Jzvd.CURRENT_JZVD
        jzvd?.apply {
            if (state == Jzvd.STATE_PLAYING) {
                Jzvd.goOnPlayOnPause()
            } else {
                Jzvd.resetAllVideos()
            }
        }
    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun layoutId(): Int {
        return R.layout.fragment_message_main
    }

    override fun setPresenter(): MessageMainPresenter {
        return MessageMainPresenter()
    }

    override fun initView() {
        // Throws ClassCastException under any host other than MainActivity. The EventBus
        // registration is paired with unregister in onDestroy, so the subscriber methods below
        // only receive events between the two.
        mainActivity = activity as MainActivity
        EventBus.getDefault().register(this)
        findNewTextCity.setOnClickListener(this)
        findViewPager.addOnPageChangeListener(this)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Runs on the main thread, so it may touch findNewTextCity directly. A null location posts a
     * failure LocationMessageEvent whatever the visibility; a non-null one is applied only while
     * findFragmentIsShow is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationEvent) {
        if (locationEvent.location != null) {
            if (findFragmentIsShow){
                val city = locationEvent.location!!.city
                // The city is saved under the same key twice, once through the activity's context
                // and once through the application's.
                SPUtils.put(activity!!, "SP_LOCATION_CITY", city)
                SPUtils.put(MyApplication.getApplication(), "SP_LOCATION_CITY", locationEvent.location!!.city)
                val district = locationEvent.location!!.district
                // Only a district containing 市 or 县 is saved and shown; any other district leaves
                // the label showing the event's message instead.
                if (district.contains("市") || district.contains("县") ) {
                    SPUtils.put(MyApplication.getApplication(), Contacts.SP_LOCATION_District, district)
                    var shownDistrict = if (district.contains("市", true) ||
                        district.contains("县", true)
                    ) {
                        // Drops the last character when the name is longer than two, wherever 市 or
                        // 县 sits: a three-character name ending in 市 shows as its first two
                        // characters, while a two-character one is shown whole.
                        if (district.length > 2) {
                            district.substring(0, district.length - 1)
                        } else {
                            district
                        }
                    } else district
                    findNewTextCity.text = shownDistrict
                } else {
                    findNewTextCity.text = locationEvent.message
                }
            // Hands the located city, province and adCode to the city picker so its located entry
            // reflects this fix.
            CityPicker.from(this@MessageMainFragment).locateComplete(
                LocatedCity(
                    locationEvent.location!!.city,
                    locationEvent.location!!.province,
                    locationEvent.location!!.adCode
                ), 132
            )
                // Re-broadcasts the message and location only after the label and preferences are
                // updated.
                EventBus.getDefault().post(LocationMessageEvent(locationEvent.message, locationEvent.location))
            }
        } else {
            EventBus.getDefault().post(LocationMessageEvent("定位失败", null))
        }
    }


    /**
     * Forwards a StopLocationEvent to MainActivity.stopLocation; like initView it assumes the host
     * is MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopLocation(stopLocation: StopLocationEvent) {
        (activity as MainActivity).stopLocation()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Shown means not hidden; this is the only place findFragmentIsShow changes.
        findFragmentIsShow = !hidden
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.findNewTextCity -> {
                // Opens the city list through MainActivity with this fragment as host; only onPick
                // acts, while locate and cancel do nothing.
                mainActivity.startCityList(this, object : OnPickListener {
                    override fun onPick(position: Int, data: City?) {
                        // A null pick or a pick without a name is ignored. Otherwise the label
                        // ends up with the bare name, that name replaces the saved
                        // SP_LOCATION_CITY, and a LocationMessageEvent with a null location tells
                        // listeners the city was chosen by hand.
                        if (data?.name != null) {
                            if (data.name.contains("市")) {
                                setText(findNewTextCity, data.name)
                            } else {
                                setText(findNewTextCity, data.name + "市")
                            }
                            findNewTextCity.text = data.name
                            SPUtils.put(MyApplication.getApplication(), "SP_LOCATION_CITY", data.name)
                            EventBus.getDefault().post(LocationMessageEvent(data.name, null))
                        }
                    }

                    override fun onLocate() {

                    }

                    override fun onCancel() {

                    }
                })
            }
        }
    }

    override fun initData() {
        findNewsFragments.add(MessageNewsFragment.newInstance())
        val myAdapter = ContentPagerAdapter(childFragmentManager, findNewsFragments,mTitles)
        // The adapter is set before findTabLayout is attached, since the tab strip builds its tabs
        // from the pager's adapter.
        findViewPager.adapter = myAdapter
        findTabLayout.setViewPager(findViewPager)
        findViewPager.addOnPageChangeListener(this)
        findTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

            }

            override fun onTabReselect(position: Int) {

            }
        })
    }


    override fun onResume() {
        super.onResume()
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive){

        }
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
