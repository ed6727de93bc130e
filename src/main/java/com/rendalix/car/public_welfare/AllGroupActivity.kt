/*
 * Shows charity groups in tabs filtered by the user's city, with a search box that posts
 * SearchEvent over EventBus. initView starts location. onLocationChanged saves each good fix with
 * SPUtils and, on the first one, builds one AllGroupItemFragment per title and attaches
 * GroupPagerAdapter to the ViewPager and SlidingTabLayout. cityStr and hasLocation are shared by
 * all three search paths (magnifier icon, close button, keyboard submit), which post nothing until
 * a fix has arrived. Picking a city only changes cityStr and the label; choosing relocate from the
 * picker starts location again.
 */
package com.rendalix.car.public_welfare

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class AllGroupActivity : BaseActivity<AllGroupPresenter>() {
    /**
     * City sent with every SearchEvent; empty until the first good fix or a pick.
     */
    var cityStr = ""
    /**
     * Gates all searches; only a fix with error code 0 sets it, so picking a city before any fix
     * still leaves searching off.
     */
    var hasLocation = false
    lateinit var myPagerAdapter: GroupPagerAdapter
    /**
     * Index i of each title is passed to its fragment, and getPageTitle reads titles by pager
     * position, so this array and groupFragments must stay the same length and order.
     */
    var groupTitles = arrayOf("全部", "疾病救助", "扶贫救灾", "教育助学", "自然保护")
    /**
     * Empty until the first good fix; the adapter's page count follows its size.
     */
    var groupFragments: MutableList<AllGroupItemFragment> = ArrayList()

    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        // Any non-zero error code leaves the label, stored values and pages unchanged.
        if (location!!.errorCode == 0) {
            cityStr = location.city
            findViewById<TextView>(R.id.all_group_location_tv).text =location.city
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            SPUtils.put(this, Contacts.SP_LOCATION_CITY, location.city)
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)
            // One page per group title, filtered by the first located city; a later fix (relocate)
            // keeps the pages and only changes cityStr for searches.
            if (groupFragments.isEmpty()) {
                for (i in groupTitles.indices) {
                   groupFragments.add(i, AllGroupItemFragment.newsInstance(groupTitles[i], i, location.city))
                }
                val adapter = GroupPagerAdapter(supportFragmentManager)
                findViewById<ViewPager>(R.id.all_group_vp).adapter = adapter
                findViewById<SlidingTabLayout>(R.id.all_group_tablayout).setViewPager(findViewById<ViewPager>(R.id.all_group_vp), groupTitles)
            }
            // Set after the pages exist, so searches can post from here on.
            hasLocation = true
        }
    }


    override fun setPresenter() = AllGroupPresenter()

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        removeUnderline(findViewById(R.id.all_group_searview))
        findViewById<ImageView>(R.id.all_group_leftBackIv).setOnClickListener(this)
        findViewById<SearchView>(R.id.all_group_searview).clearFocus()
        findViewById<TextView>(R.id.all_group_location_tv).setOnClickListener(this)
        startLocation()
    }

    /**
     * Besides clearing the plate and submit backgrounds, it swaps the magnifier image and turns
     * the magnifier and close button into search triggers.
     */
    private fun removeUnderline(searchView: SearchView) {
        val magImage = searchView.findViewById<ImageView>(R.id.search_mag_icon)
        magImage.setImageResource(R.mipmap.search)
        magImage.setOnClickListener {
            if (hasLocation){
                EventBus.getDefault().post(SearchEvent().apply {
                    this.city = cityStr
                    this.keyWord=searchView.query.toString()
                    this.page =1
                })
            }
        }
        searchView.findViewById<View>(R.id.search_plate).run {
            background = null
        }
        searchView.findViewById<View>(R.id.submit_area).run {
            background = null
        }
        // Posts page 1 with no keyWord, resetting results to the city alone, then empties the text
        // with submit false so onQueryTextSubmit does not post a second event.
        searchView.findViewById<ImageView>(R.id.search_close_btn).setOnClickListener {
            if (hasLocation){
                EventBus.getDefault().post(SearchEvent().apply {
                    this.city = cityStr
                    this.page=1
                })
            }
            searchView.setQuery("", false)
        }
    }

    override fun initData() {
        findViewById<SearchView>(R.id.all_group_searview).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves the submit to SearchView's default handling while no
                // location exists.
                if (!hasLocation)return false
                EventBus.getDefault().post(SearchEvent().apply {
                    this.city = cityStr
                    this.keyWord=findViewById<SearchView>(R.id.all_group_searview).query.toString()
                    this.page =1
                })
                return true
            }

            // Typing never searches; only submit, the magnifier or the close button post events.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.all_group_leftBackIv -> {
                finish()
            }
            R.id.all_group_location_tv -> {
                startCityList(this, object : OnPickListener {
                    override fun onPick(position: Int, data: City?) {
                        if (data?.name != null) {
                            setText(findViewById<TextView>(R.id.all_group_location_tv), data.name)
                            val name: String = data.name
                            // Adds the 市 suffix when it is missing, e.g. "杭州" becomes "杭州市".
                            // The pages keep the located city; later searches use the picked one.
                            if (!name.contains("市")) {
                                setText(findViewById<TextView>(R.id.all_group_location_tv), "${data.name}市")
                            } else {
                                setText(findViewById<TextView>(R.id.all_group_location_tv), data.name)
                            }
                            // Read back from the label so cityStr carries the 市 suffix added
                            // above.
                            cityStr = findViewById<TextView>(R.id.all_group_location_tv).text.toString()
                        }
                    }

                    override fun onCancel() {}
                    override fun onLocate() {
                        // The new fix comes back through onLocationChanged, which updates cityStr
                        // and the label but keeps the pages already built.
                        startLocation(true)
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any old query on every return and gives focus to the root layout, so the
        // SearchView does not keep focus.
        findViewById<SearchView>(R.id.all_group_searview).setQuery("", false)
        findViewById<ConstraintLayout>(R.id.all_group_root).requestFocus()
    }

    override fun layoutId() = R.layout.activity_all_group

    /**
     * Reads groupFragments on each call, so pages appear only once the first fix has filled the
     * list.
     */
    inner class GroupPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return groupFragments[position]
        }

        override fun getCount(): Int {
            return groupFragments.size
        }

        /**
         * Position indexes groupTitles directly; this holds because the fragments were built from
         * the same indices.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return groupTitles[position]
        }
    }
}
