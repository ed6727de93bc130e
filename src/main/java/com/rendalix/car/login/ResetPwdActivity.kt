/*
 * Drives a password reset for the mobile number stored in MyApplication. Opening the screen asks
 * ResetPwdPresenter for a verification code of type 2, and the presenter reports back through
 * onAuthCodeSuccess. That method stores the returned code in backCode and starts a 60-second
 * resend countdown on getAuthCode. Once the typed code matches backCode, the code entry is hidden
 * and the password layout is shown. Submitting sends the trimmed password and code through the
 * presenter only if CheckUtil.isPwd accepts the password, and onResetPwdSuccess closes the screen.
 */
package com.rendalix.car.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.CheckUtil
import com.rendalix.car.common.utils.SimpleTextWatcher

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.android.synthetic.main.activity_reset_pwd.*

import java.util.concurrent.TimeUnit

class ResetPwdActivity : BaseActivity<ResetPwdPresenter>() {
    override fun setPresenter(): ResetPwdPresenter {
        return ResetPwdPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)
            .init()

        val mobile = MyApplication.getMobile()
        // Requests a code as soon as the screen opens, so the user does not have to press
        // getAuthCode first.
        mPresenter.authCode(mobile, 2)
    }

    override fun initData() {
        toolbar_left.setOnClickListener(this)
        resetPwdSubmit.setOnClickListener(this)
        getAuthCode.setOnClickListener(this)
        auth_code_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Checked on every edit against the code the server returned; the switch to the
                // password layout is one-way, since nothing here sets the views back.
                if (s.toString() == backCode) {
                    auth_code_layout.visibility = View.GONE
                    pwdLoginLayout.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun startTimeDown() {
        getAuthCode.isEnabled = false
        mTimeDownSubscriber = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long?) {
                // take(60) emits 0 through 59, so the label counts down from 60 to 1: tick 0 shows
                // 60 and tick 59 shows 1.
                var remainTime = 60 - aLong!!
                setText(getAuthCode, String.format("%d秒后重新发送", remainTime))
                getAuthCode.setTextColor(resources.getColor(R.color.hint_color))
            }

            override fun onError(t: Throwable?) {
            }

            // Runs after the 60th tick; it re-enables the button and restores its green color.
            override fun onComplete() {
                getAuthCode.setEnabled(true);
                setText(getAuthCode, "重新获取验证码")
                getAuthCode.setTextColor(resources.getColor(R.color.green_2e))
                if (mTimeDownSubscriber.isDisposed) {
                    mTimeDownSubscriber.dispose()
                }
            }
        }
        // The first tick fires immediately on a new thread, and observeOn moves each result to the
        // main thread before any view is touched.
        Flowable.interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread())
            .take(60)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxSchedulers.transform(mPresenter))
            .subscribe(mTimeDownSubscriber)
    }

    fun onAuthCodeSuccess(data: Any?) {
        backCode = data.toString()
        startTimeDown()
    }

    fun onResetPwdSuccess() {
        finish()
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.resetPwdSubmit -> {
                val authCode =
                    auth_code_input.text.toString().trim()
                val newPwd = reset_input_pwd.text.toString().trim()
                if (CheckUtil.isPwd(newPwd)) {
                    mPresenter.resetPwd(newPwd, authCode)
                }
            }
            R.id.getAuthCode -> {
                val authCodeMobile = MyApplication.getMobile()
                mPresenter.authCode(authCodeMobile, 2)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_reset_pwd
    }

    private lateinit var mTimeDownSubscriber: DisposableSubscriber<Long>
    private var backCode = "";

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ResetPwdActivity::class.java)
            context.startActivity(intent)
        }
    }
}
