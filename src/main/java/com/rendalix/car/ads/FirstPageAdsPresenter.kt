/*
 * Requests the banner list with the fixed argument 2 and passes each outcome to
 * FirstPageAdsActivity. Success hands over the data, a failed Response calls onBannerFailed and a
 * thrown error calls onBannerError.
 */
package com.rendalix.car.ads

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.BannerBean

class FirstPageAdsPresenter:BasePresenter<FirstPageAdsActivity>() {
    fun requestBanner(showLoading: Boolean) {
        mApiService.banner(2)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<BannerBean>(this, showLoading) {
                override fun onSuccess(data: BannerBean) {
                    mView.onBannerSuccess(data)
                }

                override fun onError(e: Throwable) {
                    mView.onBannerError()
                }

                override fun onFailed(t: Response<BannerBean>) {
                    mView.onBannerFailed()
                }
            })
    }


}
