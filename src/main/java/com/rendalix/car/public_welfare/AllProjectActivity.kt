/*
 * Shows a tabbed list of public-welfare project categories for one city, with a keyword search box
 * above it. The first successful location fix in onLocationChanged creates one page per title,
 * stores the coordinates and place names through SPUtils and sets hasLocation. Searches do nothing
 * until then. After that, each search posts a SearchEvent on the default EventBus with cityStr, an
 * optional keyword and page 1. Tapping the city label opens a picker that replaces cityStr, and a
 * result returned for activityRequestCode is passed back to this screen's caller, which then
 * closes.
 */
package com.rendalix.car.public_welfare

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.ImageView

import com.amap.api.location.AMapLocation
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City

import kotlinx.android.synthetic.main.activity_all_project.*

import org.greenrobot.eventbus.EventBus

class AllProjectActivity : BaseActivity<AllProjectPresenter>(), OnTabSelectListener {


    lateinit var myPagerAdapter: MyPagerAdapter
    /**
     * Array position is both the page index given to each fragment and the tab label, which
     * getPageTitle reads by position.
     */
    var mTitles = arrayOf("全部", "疾病救助", "扶贫救灾", "教育助学", "自然保护")
    var fragments: MutableList<AllProjectItemFragment> = mutableListOf()
    /**
     * This city goes into every SearchEvent. It is set by each successful location fix and by the
     * city picker.
     */
    var cityStr=""
    /**
     * Stays false until the first fix with errorCode 0, and every search handler returns early
     * while it is false.
     */
    var hasLocation=false
    /**
     * onActivityResult compares the incoming request code with this value.
     */
    val activityRequestCode=17
    var activityFrom: String? = null
    /**
     * Passed to each page when it is created, so changing it after the first fix has no effect on
     * existing pages.
     */
    var isFromPublishRouteActivity=false


    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        // Only errorCode 0 counts as a fix. Any other code leaves cityStr, the stored values and
        // the pages unchanged.
        if (location!!.errorCode == 0) {
            cityStr = location.city

            all_project_location_tv.text = location.city

            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            // This key is a plain string while the other keys come from Contacts, so any reader
            // must use the same literal.
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            SPUtils.put(this, Contacts.SP_LOCATION_CITY, location.city)
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)

            // Each page gets its tab title, its index in mTitles and the first located city, so
            // title order and page order must match. A later fix (relocate) keeps the pages.
            if (fragments.isEmpty()) {
                for (i in mTitles.indices) {
                    fragments.add(i, AllProjectItemFragment.newsInstance(mTitles[i], i, location.city, isFromPublishRouteActivity))
                }
                myPagerAdapter = MyPagerAdapter(supportFragmentManager)
                all_project_vp.adapter = myPagerAdapter
                all_project_tablayout.setViewPager(all_project_vp, mTitles)
                all_project_tablayout.setOnTabSelectListener(this)
                all_project_vp.setCurrentItem(0)
            }
            hasLocation=true
        }
    }

    override fun setPresenter(): AllProjectPresenter {
        return AllProjectPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init();

        activityFrom=intent.getStringExtra("publish_route")
        // A missing extra gives null, and null.equals returns false. The comparison is
        // case-sensitive, so "publishroute" leaves the flag false.
        if(activityFrom.equals("publishRoute",ignoreCase = false)){
            isFromPublishRouteActivity=true
        }

        removeUnderline(all_project_searview)
        all_project_leftBackIv.setOnClickListener(this)
        all_project_searview.clearFocus()
        all_project_location_tv.setOnClickListener(this)
        startLocation()
    }

    /**
     * Besides clearing the plate and submit backgrounds, this turns the magnifier icon into a
     * search trigger and the close button into a reset.
     */
    private fun removeUnderline(searchView: SearchView) {

        val ivSearch = searchView.findViewById<ImageView>(R.id.search_mag_icon)
        ivSearch.setImageResource(R.mipmap.search)

        ivSearch.setOnClickListener {
            if(hasLocation){
                var event = SearchEvent()
                event.setCity(cityStr)
                event.setKeyWord(all_project_searview.query.toString())
                event.setPage(1)
                EventBus.getDefault().post(event)
            }
        }

        searchView.findViewById<View>(R.id.search_plate).background = null
        searchView.findViewById<View>(R.id.submit_area).background = null

        // Closing posts an event without a keyword, so the city's unfiltered first page is
        // requested. It then empties the box without submitting, because the second argument is
        // false.
        val imageCloseView = searchView.findViewById<ImageView>(R.id.search_close_btn)
        imageCloseView.setOnClickListener {
            if(hasLocation) {
                var event = SearchEvent()
                event.setCity(cityStr)
                event.setPage(1)
                EventBus.getDefault().post(event)
            }
            searchView.setQuery("", false)
        }

    }

    override fun initData() {


        all_project_searview.setOnSearchClickListener {
        }

        // Returning false when there is no location yet hands the submit back to the SearchView's
        // default handling.
        all_project_searview.setOnQueryTextListener(object:SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                if(!hasLocation)return false
                var event = SearchEvent()
                event.setCity(cityStr)
                event.setKeyWord(all_project_searview.query.toString())
                event.setPage(1)
                EventBus.getDefault().post(event)
                return true
            }

            // Typing triggers no search; only a submit or the icon does.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.all_project_leftBackIv->{
                  finish()
            }
            R.id.all_project_location_tv->{
                startCityList(this,object :OnPickListener{
                    override fun onPick(position: Int, data: City?) {
                        data?.let {
                            if (it.name != null) {
                                setText(all_project_location_tv, it.name)
                                // A picked name without 市 has it appended, for example X becomes
                                // X市, while X市 is kept as is.
                                if(!it.name.contains("市")){
                                    setText(all_project_location_tv, it.name+"市")
                                }else{
                                    setText(all_project_location_tv, it.name)
                                }
                                // Searches from now on use the picked city.
                                cityStr = all_project_location_tv.text.toString()
                            }
                        }
                    }
                    override fun onLocate() {
                        // Relocating later overwrites cityStr and the label, but the pages already
                        // built keep their original city.
                        this@AllProjectActivity.startLocation(true)
                    }
                    override fun onCancel() {
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen starts with an empty query, and focus moves to the root
        // instead of the search box.
        all_project_searview.setQuery("",false)
        all_project_root.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null result for request 17 is forwarded, always with result code 1. The
        // incoming resultCode is ignored.
        if(requestCode==activityRequestCode && data!=null){
            setResult(1,data)
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_all_project
    }
    /**
     * Paging is linked through setViewPager, so tab selection needs no extra handling here.
     */
    override fun onTabSelect(position: Int) {


    }

    override fun onTabReselect(position: Int) {
    }


    /**
     * Serves the shared fragments list directly. The adapter is created only after that list is
     * filled, so getCount never starts at zero.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
