/*
 * Wires the address picker. initView reads the intent, builds a list adapter whose rows call pick,
 * and starts a new place search on every text change. onPoiSearched fills the list only with the
 * answer to the latest query. The picked place then either goes out on the EventBus or, when a
 * start place came in, opens the route screen; both paths close this screen.
 */
package com.rendalix.car.map

import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.view.View
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.SimpleTextWatcher
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.route.PublishRouteActivity
import kotlinx.android.synthetic.main.activity_select_address.*
import org.greenrobot.eventbus.EventBus

/**
 * Keyword place search in the city given as "fromCity", on the address-picker layout. Without
 * "fromEnd" the picked place becomes the start address (posted as MapLocationEvent); with it the
 * start comes in under RESULT_INTENT_END_DATA and the picked place is the end, which opens the
 * route screen.
 */
class MapSearchActivity : BaseActivity<MapSearchPresenter>(), PoiSearch.OnPoiSearchListener {

    /**
     * Stays null unless the screen was opened with "fromEnd"; pick tells the two modes apart by
     * it.
     */
    private var startPoi: PoiItem? = null

    private var city = ""

    private var mQuery: PoiSearch.Query? = null

    lateinit var mAdapter: BaseAdapter<PoiItem>

    override fun layoutId(): Int {
        return R.layout.activity_select_address
    }

    override fun setPresenter(): MapSearchPresenter {
        return MapSearchPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        if (intent.getStringExtra("fromEnd") == "fromEnd") {
            startPoi = intent.getParcelableExtra(Contacts.RESULT_INTENT_END_DATA)
        }
        // A missing extra becomes an empty string, and that string is passed as the city of every
        // query.
        city = intent.getStringExtra("fromCity") ?: ""
        setText(selectAddressCity, city)
        selectAddressRecyclerview.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseAdapter<PoiItem>(R.layout.item_poi, ArrayList(), selectAddressRecyclerview) {
            override fun bind(holder: ViewHolder, item: PoiItem) {
                holder.setText(R.id.itemPoiName, item.title)
                holder.setText(R.id.itemPoiAddress, item.snippet)
                holder.getView<View>(R.id.itemPoiLayout).setOnClickListener {
                    // Taps that SingleClickUtils reports as a fast double click are ignored, so a
                    // quick second tap is not handled as another pick.
                    if (!SingleClickUtils.isFastDoubleClick()) {
                        pick(item)
                    }
                }
            }
        }
        selectAddressCancel.setOnClickListener {
            finish()
        }
        selsectAddressInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Runs on every edit, including clearing the field, so typing "abc" sends three
                // searches.
                searchPoi(s.toString())
            }
        })
    }

    override fun initData() {
    }

    private fun pick(item: PoiItem) {
        val start = startPoi
        if (start == null) {
            EventBus.getDefault().post(MapLocationEvent("MapSearchActivity", item))
            finish()
        } else if (start != item) {
            PublishRouteActivity.start(mCurrentActivity, start, item)
            finish()
        } else {
            ToastUtil.showShort(R.string.error_address_is_identical)
        }
    }

    /**
     * Each search replaces mQuery, so answers to older queries are dropped.
     */
    private fun searchPoi(keyWord: String) {
        // No category is given. Results are limited to the city, 30 per page, with page number 0
        // asked for.
        val query = PoiSearch.Query(keyWord, "", city)
        query.cityLimit = true
        query.pageSize = 30
        query.pageNum = 0
        // Stored before the search starts so that onPoiSearched can check that an answer belongs
        // to this query.
        mQuery = query
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // If "ab" is answered after "abc" was sent, its query no longer equals mQuery and the
        // answer is dropped; failed answers also leave the list as it was.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.query == mQuery) {
            mAdapter.setNewData(result.pois)
        }
    }

    /**
     * This screen makes no single-item lookups, so there is nothing to handle here.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
    }
}
