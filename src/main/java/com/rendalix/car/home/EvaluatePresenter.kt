/*
 * Sends this screen's server calls and reacts to their results. requestEvaluate posts the
 * evaluation together with the current account and identity type from MyApplication. Its result is
 * shown as a toast of the server message, and on success the screen closes and MainActivity opens.
 * sendRescueMsg notifies the server for the current account and ignores the outcome.
 */
package com.rendalix.car.home

import android.content.Intent
import com.rendalix.car.MainActivity
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class EvaluatePresenter:BasePresenter<EvaluateActivity>() {
    fun requestEvaluate(toUserId:String,content:String,score:Float,routeId:String){
        mApiService.evaluate(MyApplication.account,MyApplication.identityType,toUserId,content,score,routeId)
            .compose(RxSchedulers.compose())
            .subscribe(object :BaseObserver<Any>(this){
                override fun onSuccess(data: Any) {
                    // The evaluate screen is finished before MainActivity is started from it.
                    mView.finish()
                    mView.startActivity(Intent(mView,MainActivity::class.java))
                }

                override fun _onSuccess(t: Response<Any>) {
                    // The base handling runs first, then the server's message is shown whatever
                    // its content.
                    super._onSuccess(t)
                    ToastUtil.showShort(t.msg)
                }
            })
    }
    fun sendRescueMsg(){
        mApiService.msgEmergencyLst(MyApplication.account)
            .compose(RxSchedulers.compose())
            .subscribe(object :BaseObserver<Any>(this){
                // Success and failure are both empty here, so the rescue call gives the user no
                // feedback.
                override fun onSuccess(data: Any) = Unit

                override fun onFailed(t: Response<Any>) = Unit

                override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                }
            })
    }
}
