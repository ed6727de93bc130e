/*
 * Runs keyword place searches for SelectAddressActivity. Each searchPoi call replaces mQuery and
 * starts an asynchronous search with this presenter as the listener. onPoiSearched clears the
 * loading state and passes results on only when their query equals the latest mQuery.
 */
package com.rendalix.car.home

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class SelectAddressPresenter : BasePresenter<SelectAddressActivity>(), PoiSearch.OnPoiSearchListener {

    lateinit var mQuery: PoiSearch.Query

    fun searchPoi(city: String, keyWord: String, limitCity: Boolean) {
        mView.onHttpStart()
        mQuery = PoiSearch.Query(keyWord, "", city)
        mQuery.cityLimit = limitCity
        // Asks for the first page of up to 30 places, with an empty type filter.
        mQuery.pageSize = 30
        mQuery.pageNum = 0
        val poiSearch = PoiSearch(mView, mQuery)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        mView.onHttpComplete()
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result?.query != null) {
                // A result from an older query fails this check and is dropped.
                if (result.query == mQuery) {
                    mView.onSearchSuccess(result.pois)
                }
            } else {
                // This toast covers a success code with no query attached; other codes are dropped
                // with no message.
                ToastUtil.showShort("未搜索到结果")
            }
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

}
