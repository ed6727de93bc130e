/*
 * Uploads the identity card photo for verification. On success it stores verification status 0
 * through SPUtils and closes VerifyIdentityActivity. The server message is toasted briefly on
 * success and at length on failure.
 */
package com.rendalix.car.mine.certification

import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil
import com.wellafen.love.utils.SPUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class VerifyIdentityPresenter : BasePresenter<VerifyIdentityActivity>() {

    fun requestVerify(imageFile: File) {
        // The form filename appends ".jpg" to the file's own name, so identPic.jpg is sent as
        // identPic.jpg.jpg. The user_id field comes from MyApplication.account.
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("img", imageFile.name + ".jpg",
                        RequestBody.create(MediaType.parse("image/*"), imageFile))
                .addFormDataPart("user_id", MyApplication.account)
                .build()
        mApiService.verifyIdent(requestBody)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    // Only the verification status is written here. The identity status that the
                    // driver upload sets to 1 is left unchanged.
                    override fun onSuccess(data: Any) {
                        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_VERIFY_STATUS, 0)
                        mView.finish()
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }

                    override fun onFailed(t: Response<Any>) {
                        super.onFailed(t)
                        ToastUtil.showLong(t.msg)
                    }
                })
    }
}
