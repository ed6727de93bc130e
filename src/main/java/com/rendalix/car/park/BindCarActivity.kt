/*
 * Screen where a user enters a car plate, a phone number and a verification code sent to that
 * phone, then binds the car. The caller's "from" extra sets the main button's label, and onClick
 * branches on that label: 绑定 asks the presenter to bind directly with codeResult, while 扫码绑定
 * forwards the entered values to ScanParkActivity and closes. The plate field drives a lazily
 * created KeyboardUtil instead of the system keyboard, and the other fields and the back key hide
 * it again.
 */
package com.rendalix.car.park

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import com.allen.library.SuperButton
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.CountDownTimerUtils
import com.rendalix.car.common.utils.MobileUtil
import com.rendalix.car.common.utils.ToastUtil

class BindCarActivity : BaseActivity<BindCarPresenter>(), View.OnClickListener {

    override fun setPresenter(): BindCarPresenter {
        return BindCarPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_bind_car
    }

    /**
     * Created on the first touch of the plate field and reused after that; the other listeners and
     * onKeyDown check for null because it may never have been created.
     */
    var keyboardUtil: KeyboardUtil? = null
    private var codeResult = ""
    private var from = "scan"
    private var carNum = ""
    private var verifyCode = ""
    private var mobile = ""

    override fun initView() {
        ImmersionBar.with(this).titleBar(findViewById<ConstraintLayout>(R.id.constTopBindCar)).init()
        findViewById<LinearLayout>(R.id.linLeft).setOnClickListener {
            finish()
        }
        // Both "codeResult" and "from" extras are expected from the caller; "codeResult" is only
        // needed on the direct bind path, and a caller without it leaves it "".
        codeResult = intent.getStringExtra("codeResult") ?: ""
        from = intent.getStringExtra("from")
        // The label set here is the value onClick reads back to choose its branch, so changing
        // either string means changing the comparisons in onClick too; any other "from" value
        // leaves the label as the layout sets it.
        if ("scan" == from) {
            findViewById<SuperButton>(R.id.superBtnScanCode).text = "绑定"
        } else if ("setting" == from) {
            findViewById<SuperButton>(R.id.superBtnScanCode).text = "扫码绑定"
        }
        findViewById<SuperButton>(R.id.superBtnScanCode).setOnClickListener(this)
        findViewById<SuperButton>(R.id.superBtnVerifyCode).setOnClickListener(this)
        // Returning false lets the EditText still handle the touch itself (focus, cursor) after
        // the custom keyboard is asked to show.
        findViewById<EditText>(R.id.editTextCarNo).setOnTouchListener { view, motionEvent ->
            if (keyboardUtil == null) {
                keyboardUtil = KeyboardUtil(this@BindCarActivity, findViewById<EditText>(R.id.editTextCarNo))
                keyboardUtil!!.showKeyboard()
            } else {
                keyboardUtil!!.showKeyboard()
            }
            // The system input method window is hidden on every touch, after KeyboardUtil is told
            // to show.
            keyboardUtil!!.hideSoftInputMethod()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.editTextCarNo).windowToken, 0)
            false
        }
        // Touching the phone or code field hides the custom keyboard if it is showing, which
        // leaves those fields to the system keyboard.
        findViewById<EditText>(R.id.editTextPhoneNo).setOnTouchListener { view, motionEvent ->
            if (keyboardUtil != null && keyboardUtil!!.isShow) {
                keyboardUtil!!.hideKeyboard()
            }
            false
        }
        findViewById<EditText>(R.id.editTextVerificationCode).setOnTouchListener { view, motionEvent ->
            if (keyboardUtil != null && keyboardUtil!!.isShow) {
                keyboardUtil!!.hideKeyboard()
            }
            false
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the custom keyboard; only when it isn't showing does back finish
            // the activity. The method returns false for every key.
            if (keyboardUtil != null && keyboardUtil!!.isShow) {
                keyboardUtil!!.hideKeyboard()
            } else {
                finish()
            }
        }
        return false
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        val id = v.id
        val scanText = findViewById<SuperButton>(R.id.superBtnScanCode).text.toString()
        // Runs 60000 ms in total with a 1000 ms tick; a new timer is built on every click, but it
        // is only started on the verify-code path.
        val mCountDownTimerUtils = CountDownTimerUtils(findViewById<SuperButton>(R.id.superBtnVerifyCode), 60000, 1000)
        val account = MyApplication.getAccount()
        when (id) {
            R.id.superBtnScanCode -> {
                carNum = findViewById<EditText>(R.id.editTextCarNo).text.toString()
                mobile = findViewById<EditText>(R.id.editTextPhoneNo).text.toString()
                verifyCode = findViewById<EditText>(R.id.editTextVerificationCode).text.toString()
                // Both branches check in the same order (plate not empty, valid phone, code not
                // empty) and stop at the first failure with a toast.
                if ("绑定" == scanText) {
                    if (carNum.isEmpty()) {
                        ToastUtil.showLong("请输入车牌号")
                        return
                    }
                    if (!MobileUtil.isMobile(mobile)) {
                        ToastUtil.showLong("请输入正确的手机号")
                        return
                    }
                    if (verifyCode.isEmpty()) {
                        ToastUtil.showLong("请输入验证码")
                        return
                    }
                    mPresenter.requestBindCode(carNum, mobile, account, verifyCode, codeResult, true)
                } else if ("扫码绑定" == scanText) {
                    if (carNum.isEmpty()) {
                        ToastUtil.showLong("请输入车牌号")
                        return
                    }
                    if (!MobileUtil.isMobile(mobile)) {
                        ToastUtil.showLong("请输入正确的手机号")
                        return
                    }
                    if (verifyCode.isEmpty()) {
                        ToastUtil.showLong("请输入验证码")
                        return
                    }
                    var intent = Intent(this, ScanParkActivity::class.java)
                    // The three values travel as one comma-joined string, e.g. plate "P1", phone
                    // "M" and code "1234" give "P1,M,1234".
                    intent.putExtra("data", carNum + "," + mobile + "," + verifyCode)
                    startActivity(intent)
                    finish()
                }
            }
            R.id.superBtnVerifyCode -> {
                mobile = findViewById<EditText>(R.id.editTextPhoneNo).text.toString()
                if (MobileUtil.isMobile(mobile)) {
                    // Goes on only while the button is clickable, and starts the countdown before
                    // sending the request.
                    if (findViewById<SuperButton>(R.id.superBtnVerifyCode).isClickable) {
                        mCountDownTimerUtils.start()
                        mPresenter.requestSendCode(mobile, "7", true)
                    }
                } else {
                    // An invalid number sets the button enabled and clickable again, so the user
                    // can correct the number and tap again.
                    findViewById<SuperButton>(R.id.superBtnVerifyCode).isEnabled = true
                    findViewById<SuperButton>(R.id.superBtnVerifyCode).isClickable = true
                    ToastUtil.showLong("请输入正确的手机号")
                }
            }
        }
    }

    /**
     * Public entry point for a successful bind: it shows a toast and closes the screen.
     */
    fun bindSuccess() {
        ToastUtil.showLong("绑定成功!")
        finish()
    }

}
