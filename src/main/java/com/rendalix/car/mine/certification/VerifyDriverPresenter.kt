/*
 * Uploads driver certification photos as a multipart form and records the pending review through
 * SPUtils. Each method takes fixed keys from the caller's file map and builds a form from those
 * images plus the account id. It posts the form through mApiService.verifyDriver, and
 * verifyDriverAll adds the identity card image to the same request. On success both methods store
 * the same two values, toast the server message and close the attached view.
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

class VerifyDriverPresenter : BasePresenter<VerifyDriverActivity>() {

    /**
     * params must hold files under the keys "photo_b.jpg" and "photo_c.jpg". If either key is
     * missing, the !! throws a NullPointerException before any request is sent. The upload
     * filename is the stored File's own name, not the map key.
     */
    fun verifyDriver(params: HashMap<String, File>) {
        // RequestBody.create with a File reads the file when OkHttp writes the request, so the
        // photo must stay on disk until the upload has run.
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                //----第一个文件--------------------------------------------------------------
                .addFormDataPart("drive_license", params["photo_b.jpg"]!!.name, RequestBody.create(MediaType.parse("image/*"), params["photo_b.jpg"]!!))
                //----第二个文件--------------------------------------------------------------
                .addFormDataPart("run_license", params["photo_c.jpg"]!!.name, RequestBody.create(MediaType.parse("image/*"), params["photo_c.jpg"]!!))
                //----添加参数--------------------------------------------------------------
                .addFormDataPart("user_id", MyApplication.account)
                .build()

        mApiService.verifyDriver(requestBody)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this@VerifyDriverPresenter) {
                    // Stores identity status 1 and verification status 0, then closes the screen.
                    // Contacts.INTENT_ID_VERIFY_STATUS is also the intent-extra key
                    // VerifyIdentityActivity reads, where 0 selects the under-review layout.
                    override fun onSuccess(data: Any) {
                        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_STATUS, 1)
                        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_VERIFY_STATUS, 0)
                        mView.finish()
                    }

                    // The server's msg is shown after the base handling runs.
                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })
    }

    /**
     * Sends the same request with the same callbacks as verifyDriver, but also sends "photo_a.jpg"
     * as id_card. All three keys must be present, or the !! throws.
     */
    fun verifyDriverAll(params: HashMap<String, File>) {
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                //----第一个文件--------------------------------------------------------------
                .addFormDataPart("id_card", params["photo_a.jpg"]!!.name, RequestBody.create(MediaType.parse("image/*"), params["photo_a.jpg"]!!))
                //----第二个文件--------------------------------------------------------------
                .addFormDataPart("drive_license", params["photo_b.jpg"]!!.name, RequestBody.create(MediaType.parse("image/*"), params["photo_b.jpg"]!!))
                //----第三个文件--------------------------------------------------------------
                .addFormDataPart("run_license", params["photo_c.jpg"]!!.name, RequestBody.create(MediaType.parse("image/*"), params["photo_c.jpg"]!!))
                //----添加参数--------------------------------------------------------------
                .addFormDataPart("user_id", MyApplication.account)
                .build()

        // Posts to the same verifyDriver endpoint as the two-photo upload; only the form contents
        // differ.
        mApiService.verifyDriver(requestBody)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this@VerifyDriverPresenter) {
                    override fun onSuccess(data: Any) {
                        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_STATUS, 1)
                        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_VERIFY_STATUS, 0)
                        mView.finish()
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })
    }
}
