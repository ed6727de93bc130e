/*
 * Drives a password-reset screen. It checks the phone number and new password the user types,
 * hands requests to ForgetPwdPresenter, and reacts to the presenter's success callbacks. A
 * successful code request starts a 60-second countdown on the code button. That countdown is held
 * in mTimeDownSubscriber until it completes or the activity is destroyed. A successful reset
 * closes the screen.
 */
package com.rendalix.car.login

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.rendalix.car.R
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.MobileUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.ToolBarLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

class ForgetPwdActivity: BaseActivity<ForgetPwdPresenter>() {

    /**
     * Current countdown subscriber. Each startTimeDown call reassigns it, and onDestroy disposes
     * it.
     */
    private var mTimeDownSubscriber: DisposableSubscriber<Long>? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ForgetPwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the interval ticks, so onNext and onComplete cannot touch views after
        // the activity is destroyed.
        mTimeDownSubscriber?.let {
            if(!it.isDisposed) {
                it.dispose()
                mTimeDownSubscriber = null
            }
        }
    }

    override fun setPresenter(): ForgetPwdPresenter {
        return ForgetPwdPresenter()
    }

    override fun initData() {
    }

    override fun initView() {
        // Every listener here is this activity, so all of these taps are dispatched through click.
        findViewById<ToolBarLayout>(R.id.forget_toorbar).apply {
            setLeftButtonOnClickListener(this@ForgetPwdActivity)
        }
        findViewById<TextView>(R.id.forget_pwd_auth_code).setOnClickListener(this@ForgetPwdActivity)
        findViewById<TextView>(R.id.forget_pwd_submit).setOnClickListener(this@ForgetPwdActivity)
        findViewById<ImageView>(R.id.forget_imgcode_btn).setOnClickListener(this@ForgetPwdActivity)
    }

    override fun layoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    fun startTimeDown() {
        // The button stays disabled while counting down, which blocks repeat code requests until
        // onComplete enables it again.
        findViewById<TextView>(R.id.forget_pwd_auth_code).isEnabled = false
        mTimeDownSubscriber = object : DisposableSubscriber<Long>() {
            override fun onError(t: Throwable?) {
            }

            override fun onNext(t: Long) {
                // take(60) lets t run from 0 to 59, so the label counts from 60 down to 1. For
                // example, t = 15 shows 45.
                val remainTime: Long = 60 - t
                setText(findViewById(R.id.forget_pwd_auth_code),
                    String.format("%d秒后重新发送", remainTime))
                findViewById<TextView>(R.id.forget_pwd_auth_code).setTextColor(
                    resources.getColor(
                        R.color.hint_color))

            }

            // Runs after the sixtieth tick and restores the button's label and enabled state.
            override fun onComplete() {
                findViewById<TextView>(R.id.forget_pwd_auth_code).isEnabled = true
                setText(findViewById(R.id.forget_pwd_auth_code), "获取验证码")

                mTimeDownSubscriber?.let {
                    if(it.isDisposed) {
                        mTimeDownSubscriber!!.dispose()
                    }
                }
            }

        }
        // With an initial delay of 0, the first tick and the label 60 appear at once. Ticks are
        // produced on a new thread and moved to the main thread before they touch views.
        Flowable.interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread())
            .take(60)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxSchedulers.transform(mPresenter))
            .subscribe(mTimeDownSubscriber)
    }

    override fun click(v: View) {
        super.click(v)
        when(v.id) {
            R.id.forget_pwd_auth_code -> {
                // This phone value is not trimmed, unlike the one in the submit branch, so any
                // surrounding spaces reach isMobile.
                val mobile = findViewById<EditText>(R.id.forget_pwd_input_phone).text.toString()
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort(getString(R.string.empty_phone))
                    return
                }
                if (!MobileUtil.isMobile(mobile)) {
                    ToastUtil.showShort(getString(R.string.error_phone))
                    return
                }
                // The countdown starts only when the presenter reports success through
                // onSmsSuccess, not on the tap itself.
                mPresenter.requestAuthCode(mobile)
            }
            R.id.forget_pwd_submit -> {
                val mobile = findViewById<EditText>(R.id.forget_pwd_input_phone).text.toString().trim()
                val authCode = findViewById<EditText>(R.id.forget_pwd_input_auth_code).text.toString().trim()
                val newPwd = findViewById<EditText>(R.id.forget_pwd_input_pwd).text.toString().trim()
                val againPwd = findViewById<EditText>(R.id.forget_pwd_input_again).text.toString().trim()
                val piccode = findViewById<EditText>(R.id.forget_input_imgcode).text.toString().trim()
                // Only the four text fields are validated; the image code goes to the presenter as
                // typed.
                if (checkInput(mobile, authCode, newPwd, againPwd)) {
                    mPresenter.forgetPwd(mobile, authCode, newPwd, againPwd, piccode)
                }
            }
        }
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, showing one toast for it.
     * For example, a valid phone with an empty auth code reports empty_auth_code, and the
     * passwords are never checked.
     */
    private fun checkInput(mobile: String, authCode: String, newPwd: String, againPwd: String): Boolean {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(getString(R.string.empty_phone))
            return false
        }
        if (!MobileUtil.isMobile(mobile)) {
            ToastUtil.showShort(getString(R.string.error_phone))
            return false
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.showShort(getString(R.string.empty_auth_code))
            return false
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShort(getString(R.string.empty_new_pwd))
            return false
        }

        if (!MobileUtil.isPwd(newPwd)) {
            ToastUtil.showShort(getString(R.string.error_pwd))
            return false
        }


        // Both values were trimmed by the caller, so trailing spaces alone do not cause a
        // mismatch.
        if (againPwd != newPwd) {
            ToastUtil.showShort(getString(R.string.error_again_pwd))
            return false
        }
        return true
    }

    /**
     * The presenter calls this after the code request succeeds.
     */
    fun onSmsSuccess() {
        startTimeDown()
        ToastUtil.showShort(getString(R.string.succoss_sms))
    }

    fun onForgetPwdSuccess() {
        finish()
        ToastUtil.showShort(getString(R.string.succoss_forget_pwd))
    }

    /**
     * The bitmap goes into the same view whose taps are routed to click.
     */
    fun onImgCodeSuccess(bitmap: Bitmap) {
        findViewById<ImageView>(R.id.forget_imgcode_btn).setImageBitmap(bitmap)
    }
}
