/*
 * Sends avatar and nickname changes from the account screen to the API. Each request runs through
 * RxSchedulers.compose and a BaseObserver bound to this presenter. On success it calls back into
 * AccountSecurityActivity, and for a nickname it also writes the value to SPUtils under
 * SP_NICKNAME.
 */
package com.rendalix.car.mine

import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AccountSecurityPresenter : BasePresenter<AccountSecurityActivity>() {


    fun requestUpdateHeadImg(user_id: String, avator: File?) {
        // Builds a multipart form with the image under the key avator, using the file's own name,
        // and user_id as a plain text field.
        val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avator", avator?.name, RequestBody.create(MediaType.parse("image/*"), avator))
                .addFormDataPart("user_id", user_id)
                .build()
        mApiService.updateHeadImg(requestBody)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this) {
                override fun onSuccess(data: Any?) {
                    // Passes the response data on as a string, which the activity uses as the new
                    // avatar image source.
                    mView.onupdateHeadImgSuccess(data.toString())
                }
            })
    }


    fun requestUpdateNickName(user_id: String, nickname: String) {
      mApiService.updateNickName(user_id, nickname).compose(RxSchedulers.compose()).subscribe(object :
          BaseObserver<Any?>(this) {
        override fun onSuccess(data: Any?) {
          // The nickname is stored locally only after the server accepts it, so a failed request
          // leaves the saved value unchanged.
          SPUtils.put(MyApplication.getApplication(), Contacts.SP_NICKNAME, nickname)
          mView.onUpdateNickNameSuccess()
        }
      })
    }

}
