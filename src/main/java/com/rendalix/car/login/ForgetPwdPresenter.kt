package com.rendalix.car.login

import com.rendalix.car.common.base.BasePresenter

class ForgetPwdPresenter : BasePresenter<ForgetPwdActivity>() {

    fun requestAuthCode(mobile: String) {
    }

    /**
     * Called only after checkInput passes, with trimmed inputs; piccode is not checked.
     */
    fun forgetPwd(mobile: String, authCode: String, newPwd: String, againPwd: String, piccode: String) {
    }
}
