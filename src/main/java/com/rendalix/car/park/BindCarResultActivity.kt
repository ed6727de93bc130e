/*
 * Shows the result of a car binding from the BindCarInfo parcelable in the launching intent,
 * including the formatted plate and the contact actions. initView reads that extra first, and
 * onClick relies on it being set. The phone contact works only inside the binding period. The text
 * contact dials MyApplication.rescueTel, and the message contact asks BindCarResultPresenter to
 * send a park notification.
 */
package com.rendalix.car.park

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.MLog

class BindCarResultActivity : BaseActivity<BindCarResultPresenter>(), View.OnClickListener {
    private var bindCarInfo: BindCarInfo? = null

    override fun layoutId(): Int {
        return R.layout.activity_bind_car_result
    }

    override fun setPresenter(): BindCarResultPresenter {
        return BindCarResultPresenter()

    }

    override fun initView() {
        ImmersionBar.with(this)
                .titleBar(findViewById<ConstraintLayout>(R.id.constTopBindCarResult))
                .init()

        // The onClick listener set later for linLeft replaces this lambda, and both of them finish
        // the activity.
        findViewById<LinearLayout>(R.id.linLeft).setOnClickListener { finish() }

        // Precondition: the intent must carry a BindCarInfo under "BindCarInfo". Otherwise
        // bindCarInfo stays null and the !! on the next read throws NullPointerException.
        bindCarInfo = intent.getParcelableExtra("BindCarInfo")


        val license_no = bindCarInfo!!.info.license_no
        // Plates of six characters or fewer are shown as they are. Example: "AB12345" becomes
        // "AB·12345".
        if (license_no != null && license_no.length > 6) {
            // Separate the two-character prefix from the rest of the plate with a middle dot
            val prefix = license_no.subSequence(0, 2).toString()

            val rest = license_no.subSequence(2, license_no.length).toString()
            findViewById<TextView>(R.id.tvCarNo).text = prefix + "·" + rest

        } else {
            findViewById<TextView>(R.id.tvCarNo).text = license_no
        }


        val begin: Long = bindCarInfo!!.info.begin
        val end: Long = bindCarInfo!!.info.end

        // Phone contact is only enabled while the current time (in seconds) lies within the binding period
        val currentTime = System.currentTimeMillis() / 1000
        MLog.e(currentTime, begin, end)
        // The window runs from begin+1 inclusive to end exclusive. For example, with begin 1000
        // and end 2000, times 1001 to 1999 enable the button, while 1000 and 2000 do not.
        if (((begin + 1) <= currentTime) && (currentTime < end)) {
            findViewById<LinearLayout>(R.id.linRightPhoneContact).setBackgroundResource(R.drawable.shape_bind_car_result_bg2)
            findViewById<LinearLayout>(R.id.linRightPhoneContact).isClickable = true
            findViewById<LinearLayout>(R.id.linRightPhoneContact).setOnClickListener(this)

        } else {
            findViewById<LinearLayout>(R.id.linRightPhoneContact).setBackgroundResource(R.drawable.shape_bind_car_result_bg3)
            // No listener is attached in this branch, so taps on linRightPhoneContact never reach
            // onClick while the binding is outside its period.
            findViewById<LinearLayout>(R.id.linRightPhoneContact).isClickable = false
        }

        findViewById<TextView>(R.id.tvContact).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linLeft).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linLeftMessageContact).setOnClickListener(this)

    }

    override fun initData() {

    }

    override fun onClick(v: View) {

        when (v.id) {

            R.id.linLeft -> finish()
            R.id.tvContact -> {
                // A call is placed only for a non-empty number, so a null or empty rescueTel makes
                // the tap do nothing.
                val rescueTel = MyApplication.rescueTel
                if (rescueTel != null && rescueTel.length > 0) {
                    callPhone(rescueTel)
                }
            }
            R.id.linRightPhoneContact -> {
                val connect_tel = bindCarInfo!!.info.connect_tel
                if (connect_tel != null && connect_tel.length > 0) {
                    callPhone(bindCarInfo!!.info.connect_tel)

                }
            }
            R.id.linLeftMessageContact

            -> {

                // user_id is converted to a string for the request, and union_code is passed
                // exactly as stored in the binding info.
                mPresenter.requestSendMessage(bindCarInfo!!.info.user_id.toString(), bindCarInfo!!.info.union_code, true)

            }
        }
    }

}
