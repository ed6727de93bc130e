/*
 * Shows a searchable list of places for choosing a route's start or end point. The start and end
 * extras set the mode: with no start, the tapped place goes back as the start; with a start, it
 * becomes the end and is either returned or handed to PublishRouteActivity. Typing and city
 * changes call SelectAddressPresenter.searchPoi, which answers through onSearchSuccess to refill
 * mAdapter. The header row opens MapSearchActivity, and the city label opens a city picker. The
 * picker's relocate action leads to onLocationChanged, which saves the fix to preferences and
 * reports it back to the picker.
 */
package com.rendalix.car.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.SimpleTextWatcher
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.CustomDecoration
import com.rendalix.car.home.route.PublishRouteActivity
import com.rendalix.car.map.MapSearchActivity
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity
import kotlinx.android.synthetic.main.activity_select_address.*

/**
 * 选择地址
 */
class SelectAddressActivity : BaseActivity<SelectAddressPresenter>(), AMapLocationListener {

    // Start point from the launching intent; null means this screen is choosing a start, otherwise
    // it is choosing an end.
    var startPoi: PoiItem? = null

    // End point from the launching intent, used only to refuse a start that equals it.
    var endPoi: PoiItem? = null

    // Assigned in initView, so onSearchSuccess arriving before that would throw
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: BaseAdapter<PoiItem>

    // With a start present, true returns the chosen end through setResult instead of opening
    // PublishRouteActivity.
    var mIsCallBack = false

    // Before returning the layout, a logged-in user gets the application tag and the SP_IS_DRIVER
    // flag set. identityType 1 gives "passengerId" plus the account and false; any other value
    // gives "driverId" plus the account and true, so account 42 with type 2 becomes "driverId42".
    // When logged out, neither is touched.
    override fun layoutId(): Int {
        if (MyApplication.isLogin()) {
            if (MyApplication.identityType == 1) {
                MyApplication.getApplication().tag = "passengerId" + MyApplication.account
                SPUtils.put(this, Contacts.SP_IS_DRIVER, false)
            } else {
                MyApplication.getApplication().tag = "driverId" + MyApplication.account
                SPUtils.put(this, Contacts.SP_IS_DRIVER, true)
            }
        }
        return R.layout.activity_select_address
    }

    override fun setPresenter(): SelectAddressPresenter {
        return SelectAddressPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()
        // Either extra may be missing, which leaves the field null and selects the mode used in
        // the item click handler.
        startPoi = intent.getParcelableExtra(Contacts.INTENT_START_DATA)
        endPoi = intent.getParcelableExtra(Contacts.INTENT_END_DATA)
        mIsCallBack = intent.getBooleanExtra(Contacts.INTENT_CALLBACK_TAG, false)
        selectAddressCity.setOnClickListener(this)
        selectAddressRecyclerview.layoutManager = LinearLayoutManager(this)
        selectAddressRecyclerview.addItemDecoration(
                CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recyclerview_dividing_line, 30))
        mAdapter = object : BaseAdapter<PoiItem>(R.layout.item_poi, null, selectAddressRecyclerview) {
            override fun bind(holder: ViewHolder, item: PoiItem) {
                holder.setText(R.id.itemPoiName, item.title)
                holder.setText(R.id.itemPoiAddress, item.snippet)
                holder.getView<View>(R.id.itemPoiLayout).setOnClickListener {
                    // Ignoring rapid repeat taps keeps one choice from calling setResult or finish
                    // twice.
                    if (!SingleClickUtils.isFastDoubleClick()) {
                        // With no start, the item is the start. It is returned under
                        // RESULT_INTENT_START_DATA unless it equals the existing end according to
                        // PoiItem.equals, in which case only the identical-address toast appears.
                        if (startPoi == null) {
                            if (endPoi != null && !endPoi!!.equals(item)) {
                                val intent = Intent()
                                intent.putExtra(Contacts.RESULT_INTENT_START_DATA, item)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else if (endPoi == null) {
                                val intent = Intent()
                                intent.putExtra(Contacts.RESULT_INTENT_START_DATA, item)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                ToastUtil.showShort(R.string.error_address_is_identical)
                            }
                        } else {
                            // With a start, the item is the end and must not equal the start.
                            // mIsCallBack then decides between returning it under
                            // RESULT_INTENT_END_DATA and opening PublishRouteActivity with both
                            // points.
                            if (!startPoi!!.equals(item)) {
                                if (mIsCallBack) {
                                    val intent = Intent()
                                    intent.putExtra(Contacts.RESULT_INTENT_END_DATA, item)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else {
                                    PublishRouteActivity.start(mCurrentActivity, startPoi!!, item)
                                    finish()
                                }
                            } else {
                                ToastUtil.showShort(R.string.error_address_is_identical)
                            }
                        }
                    }
                }
            }

        }
        // Tapping the header always passes the current city label. When a start exists, it also
        // passes the "fromEnd" marker and the start point under the end-data key. This activity
        // finishes, so MapSearchActivity does not return to it.
        val headView = getHeadView { //点击定位栏, 跳转到地图搜索
            val nearBy = Intent(this, MapSearchActivity::class.java)
            if (startPoi != null) {
                nearBy.putExtra("fromEnd", "fromEnd")
                nearBy.putExtra(Contacts.RESULT_INTENT_END_DATA, startPoi)
            }
            nearBy.putExtra("fromCity", selectAddressCity.text.toString())
            startActivity(nearBy)
            finish()
        }
        mAdapter.addHeaderView(headView)
        initListener()
    }

    fun getHeadView(listener: View.OnClickListener): View {
        // The parent is passed so the header's layout params resolve, while attachToRoot stays
        // false because the adapter adds the view itself as a header.
        val headView = layoutInflater.inflate(R.layout.head_location, selectAddressRecyclerview.parent as ViewGroup, false)
        headView.setOnClickListener(listener)
        return headView
    }

    fun initListener() {
        selectAddressCancel.setOnClickListener {
            finish()
        }
        // Every text change starts a new search in the city shown on the label. The presenter
        // keeps only the latest query, so results from earlier keystrokes are dropped.
        selsectAddressInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                mPresenter.searchPoi(selectAddressCity.text.toString(), selsectAddressInput.text.toString(), true)
            }
        })
    }

    override fun initData() {
        // The first search uses the located city as both the city and the keyword.
        mPresenter.searchPoi(MyApplication.getLocationCity(), MyApplication.getLocationCity(), true)
        // With no located city, the label shows a fixed default city name instead.
        setText(selectAddressCity, if (TextUtils.isEmpty(MyApplication.getLocationCity())) "北京市" else MyApplication.getLocationCity())
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.selectAddressCity -> startCityList()
        }
    }

    private fun startCityList() {
        // The hot-city list is rebuilt each time the picker opens.
        val hotCities = ArrayList<HotCity>()
        hotCities.add(HotCity("北京", "北京", "101010100"))
        hotCities.add(HotCity("上海", "上海", "101020100"))
        hotCities.add(HotCity("广州", "广东", "101280101"))
        hotCities.add(HotCity("深圳", "广东", "101280601"))
        hotCities.add(HotCity("杭州", "浙江", "101210101"))

        CityPicker.from(this).enableAnimation(true).setLocatedCity(LocatedCity(MyApplication.getLocationCity(), MyApplication.getLocationCity(), MyApplication.getLocationLat())).setHotCities(hotCities).setOnPickListener(object : OnPickListener {
            override fun onPick(position: Int, data: City?) {
                if (data?.name != null) {
                    // A name without the "市" suffix gets it added, so picking "杭州" shows "杭州市".
                    // The search then uses that label as both city and keyword.
                    if (!data.name.contains("市")) {
                        setText(selectAddressCity, data.name + "市")
                    } else {
                        setText(selectAddressCity, data.name)
                    }
                    mPresenter.searchPoi(selectAddressCity.text.toString(), selectAddressCity.text.toString(), true)
                }
            }

            override fun onCancel() {
            }

            override fun onLocate() { //重新定位, 结果在 onLocationChanged 中回传
                startLocation()
                // The listener is set after startLocation so that this activity's
                // onLocationChanged receives the new fix.
                mLocationClient.setLocationListener(this@SelectAddressActivity)
            }
        }).show()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // The base handler runs first, before anything here touches the location.
        super.onLocationChanged(location)
        // A null location throws here. Only a successful fix (errorCode 0) saves its coordinates,
        // city and POI name to preferences.
        if (location!!.errorCode == 0) {
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            SPUtils.put(this, "SP_LOCATION_CITY", location.city)
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)
        }
        // Sends the fix back to the picker's located-city row: 132 is success, 321 failure.
        CityPicker.from(this).locateComplete(LocatedCity(location.city, location.province, location.adCode), if (location.errorCode == 0) 132 else 321)
    }

    // Replaces the whole list with the latest search results, including with an empty list.
    fun onSearchSuccess(poi: ArrayList<PoiItem>) {
        mAdapter.setNewData(poi)
    }
}
