package com.rendalix.car.mine.certification

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uploads the replacement licence photo as a multipart form with the user's account id. When the
 * request succeeds, it shows the server message and closes the change screen.
 */
class VerifyResultChangePresenter : BasePresenter<VerifyResultChangeActivity>(){

    fun verifyChangeRunLicence(params:HashMap<String,File>){
        var body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("run_license", params["photo_c.jpg"]!!.name, RequestBody.create(MediaType.parse("image/*"), params["photo_c.jpg"]!!))
                .addFormDataPart("user_id",MyApplication.account)
                .build()
        mApiService.changeRunLicence(body)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        // Closing the screen returns the user to VerifyResultActivity, whose
                        // onResume requests the user info again.
                        mView.finish()
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })

    }
}
