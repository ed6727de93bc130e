/*
 * Walks the user through attaching a phone number to the openid passed in the intent. It uses
 * three panels shown one at a time: mobile input, verification code and password. Confirming a
 * valid mobile asks the presenter for a type-4 code and, if no province is known yet, starts
 * location so that province, city and district go with the bind request. The presenter's reply
 * chooses the next step through onAuthCodeSuccess: a 1001 reply lets a six-character code submit
 * the bind at once, and any other reply leads to the password panel. A successful bind returns
 * through onLoginSuccess.
 */
package com.rendalix.car.login

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.manager.AppManager
import com.rendalix.car.common.utils.CheckUtil
import com.rendalix.car.common.utils.SimpleTextWatcher

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_band_wx.*

class BandWXActivity : BaseActivity<BandWXPresenter>(), AMapLocationListener {

    // A new subscriber is assigned on each startTimeDown call, and because the field is lateinit
    // it must not be read before the first countdown starts.
    private lateinit var mTimeDownSubscriber: DisposableSubscriber<Long>
    // True only when the code request answered 1001; it decides whether the code alone submits the
    // bind or the password panel is shown.
    private var mIsLogin = false
    private var mOpenid: String? = null
    // These start empty, so the first confirmed mobile triggers location; onLocationChanged fills
    // them and both bind requests send them.
    private var mProvince: String? = ""
    private var mCity: String? = ""
    private var mArea: String? = ""

    override fun setPresenter(): BandWXPresenter = BandWXPresenter()

    override fun initView() {
        mOpenid = intent.getStringExtra(Contacts.INTENT_OPENID)
        input_mobile_layout.visibility = View.VISIBLE
        auth_code_layout.visibility = View.GONE
        pwdInputLayout.visibility = View.GONE
    }

    override fun initData() {
        mobileNext.setOnClickListener(this)
        pwdBand.setOnClickListener(this)
        getAuthCode.setOnClickListener(this)

        auth_code_input.addTextChangedListener(object : SimpleTextWatcher() {
            @SuppressLint("CheckResult")
            override fun afterTextChanged(s: Editable) {
                // Acts only when the length is exactly six, for example on typing the sixth digit;
                // clearing the field on back gives length zero and does nothing.
                if (s.length == 6) {
                    if (mIsLogin) {
                        val bindPhone = bandMobileInput.text.toString().trim()
                        val authCode = auth_code_input.text.toString().trim()
                        // On the 1001 path the bind is sent with an empty password, using only the
                        // mobile and the code.
                        mPresenter.requsetBandWxLogin(bindPhone, "", authCode,
                                mOpenid, mProvince, mCity, mArea)
                    } else {
                        // Without 1001 the code is not sent here; pwdBand reads it again when the
                        // password is submitted.
                        input_mobile_layout.visibility = View.GONE
                        auth_code_layout.visibility = View.GONE
                        pwdInputLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun layoutId(): Int = R.layout.activity_band_wx


    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            // Resend makes the same type-4 request as mobileNext but skips location; an invalid
            // mobile is ignored without feedback.
            R.id.getAuthCode -> {
                val phoneNum = bandMobileInput.text.toString().trim()
                if (CheckUtil.isMobile(phoneNum)) {
                    mPresenter.authCode(phoneNum, 4)
                }
            }
            R.id.pwdBand -> {
                val phoneNum = bandMobileInput.text.toString().trim()
                val pwdInput = band_input_pwd.text.toString().trim()
                val authCode = auth_code_input.text.toString().trim()
                // Only the password is checked here; the mobile and code are the values already
                // entered in the earlier panels.
                if (CheckUtil.isPwd(pwdInput)) {
                    mPresenter.requsetBandWxLogin(phoneNum, pwdInput,
                            authCode, mOpenid, mProvince, mCity, mArea)
                }
            }
            R.id.mobileNext -> {
                val phoneNum = bandMobileInput.text.toString().trim()
                if (CheckUtil.isMobile(phoneNum)) {
                    mPresenter.authCode(phoneNum, 4)
                    // Location starts only while the province is empty, so a later confirm after a
                    // fix skips it; the listener is attached after startLocation.
                    if (TextUtils.isEmpty(mProvince)) {
                        startLocation()
                        mLocationClient.setLocationListener(this)
                    }
                }
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        mProvince = location!!.province
        mCity = location.city
        mArea = location.district
        // Besides the fields used for binding, the coordinates, city and point-of-interest name
        // are written to SPUtils under the Contacts location keys.
        SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
        SPUtils.put(this, Contacts.SP_LOCATION_LON, location.longitude.toString())
        SPUtils.put(this, Contacts.SP_LOCATION_CITY, location.city)
        SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)
    }

    /**
     * 处理发送验证码之后结果
     */
    fun onAuthCodeSuccess(code: Int) {
        // The code is either 1001 from the server or the request type 4 passed through by the
        // presenter, so only 1001 sets the flag.
        mIsLogin = code == 1001
        input_mobile_layout.visibility = View.GONE
        auth_code_layout.visibility = View.VISIBLE
        pwdInputLayout.visibility = View.GONE
        startTimeDown()
    }

    /**
     * 验证码倒计时
     */
    @SuppressLint("CheckResult")
    fun startTimeDown() {
        getAuthCode.isEnabled = false
        mTimeDownSubscriber = object : DisposableSubscriber<Long>() {
            override fun onNext(num: Long?) {
                val remainTime = 60 - num!!
                setText(getAuthCode, String.format("%d秒后重新发送", remainTime))
                getAuthCode.setTextColor(resources.getColor(R.color.hint_color))
            }

            override fun onError(t: Throwable?) {
            }

            override fun onComplete() {
                getAuthCode.isEnabled = true
                setText(getAuthCode, "重新获取验证码")
                getAuthCode.setTextColor(resources.getColor(R.color.green_2e))
                if (mTimeDownSubscriber.isDisposed) {
                    mTimeDownSubscriber.dispose()
                }
            }
        }
        // With zero delay, take(60) emits 0 through 59 once per second, so the label reads 60 down
        // to 1; completion re-enables the button.
        Flowable.interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread())//发射间隔时间
                .take(60)//发射次数
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxSchedulers.transform(mPresenter))
                .subscribe(mTimeDownSubscriber)
    }


    /**
     * 隐藏键盘
     */
    fun hintKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 得到InputMethodManager的实例
        if (imm.isActive && currentFocus != null && currentFocus!!.windowToken != null) {
            // 如果开启
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // 关闭软键盘
        }
    }

    /**
     * 登录成功
     */
    fun onLoginSuccess() {
        // The existing MainActivity is finished through AppManager and a new one is started with
        // -1, then this screen closes.
        hintKeyboard()
        AppManager.getAppManager().finishActivity(MainActivity::class.java)
        MainActivity.start(this, -1)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From the code or password panel, back returns to the mobile panel and clears both
            // inputs; only on the mobile panel does it fall through to the default.
            if (input_mobile_layout.visibility == View.GONE) {
                input_mobile_layout.visibility = View.VISIBLE
                auth_code_layout.visibility = View.GONE
                pwdInputLayout.visibility = View.GONE
                setText(auth_code_input, "")
                setText(band_input_pwd, "")
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
