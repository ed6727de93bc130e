/*
 * Shows the account's bound vehicles in a list and lets the user edit each vehicle's contact time
 * range and call-in phone number. The list is requested from BindCarSettingPresenter in initView
 * and again in onRestart. The presenter answers through onBindCarSuccess, which stores the list in
 * dataToNext and builds a new BindCarAdapter on that same list object. Item taps open either a
 * start/end time picker pair that sends the finished range to the server, or a dialog that asks
 * for a verification code and submits a new number. The presenter calls back the
 * onBindCarModifyTel* methods, and a successful change is written back into dataToNext before the
 * adapter is redrawn.
 */
package com.rendalix.car.park

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.allen.library.SuperButton
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bulong.rudeness.RudenessScreenHelper
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.CountDownTimerUtils
import com.rendalix.car.common.utils.MobileUtil
import com.rendalix.car.common.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 绑定车辆界面
 */
class BindCarSettingActivity : BaseActivity<BindCarSettingPresenter>() {

    /**
     * Rebuilt on every list response and null until the first one arrives;
     * onBindCarModifyTelSuccess relies on it being set by then.
     */
    private var adapterItem: BindCarAdapter? = null
    /**
     * Holds the most recently shown phone-change dialog so the presenter callbacks can dismiss it;
     * each showChangePhoneDialog call replaces it.
     */
    private var dialogPhoneChange: Dialog? = null
    /**
     * Latest list from the server, the same object the adapter was given; it is sent as an array
     * to the unbind screen and edited in place when a number changes.
     */
    private var dataToNext: MutableList<BindCarInfoDetail>? = mutableListOf()
    override fun layoutId(): Int = R.layout.activity_bind_car_setting

    override fun setPresenter(): BindCarSettingPresenter = BindCarSettingPresenter()

    /**
     * Nothing is loaded here; the list request is made at the end of initView, once the views
     * exist.
     */
    override fun initData() {

    }

    override fun initView() {
        // Lets ImmersionBar fit the status bar around the top bar view.
        ImmersionBar.with(this)
                .titleBar(findViewById<ConstraintLayout>(R.id.constTopBindCar))
                .init()
        findViewById<LinearLayout>(R.id.linLeft).setOnClickListener { finish() }

        //添加绑定监听事件
        findViewById<LinearLayout>(R.id.linBottom).setOnClickListener(this)
        //解绑监听事件
        findViewById<LinearLayout>(R.id.linTopRight).setOnClickListener(this)

        val recyclerViewBindCarList = findViewById<RecyclerView>(R.id.recyclerViewBindCarList)
        val layoutManager = LinearLayoutManager(this)
        recyclerViewBindCarList.layoutManager = layoutManager

        // The result arrives in onBindCarSuccess, and true is passed on as the showLoading flag.
        mPresenter.requestBindList(MyApplication.account, true)

    }

    fun onBindCarSuccess(data: MutableList<BindCarInfoDetail>) {
        // An empty list hides the unbind entry with INVISIBLE rather than GONE, so it keeps its
        // place in the top bar.
        if (data.size > 0) {
            //可以解绑
            findViewById<LinearLayout>(R.id.linTopRight).visibility = View.VISIBLE
        } else {
            //不可以解绑
            findViewById<LinearLayout>(R.id.linTopRight).visibility = View.INVISIBLE
        }
        dataToNext = data
        adapterItem = BindCarAdapter(R.layout.item_bind_car, data)
        findViewById<RecyclerView>(R.id.recyclerViewBindCarList).adapter = adapterItem
        // Child clicks are routed by view id, and the clicked entry is read from the adapter's own
        // data at that position.
        adapterItem?.setOnItemChildClickListener { adapter, view, position ->
            val viewId = view.id
            val info = adapter.data[position] as BindCarInfoDetail
            when (viewId) {
                // The start picker opens first, and its callback opens the end picker.
                R.id.tvParkTime -> {
                    //设置用的时间
                    getTimePickerView(view as TextView, info).show()
                }
                R.id.tvPhoneNoBind -> {
                    //呼入的手机号
                    showChangePhoneDialog(info, position)
                }
            }
        }
    }

    /**
     * The bottom bar and the top-right bar both register the activity as their listener in
     * initView, so their taps are handled here.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            //添加绑定车辆
            R.id.linBottom -> {
                val intentToScan = Intent(this, BindCarActivity::class.java)
                // No scan result is passed here, and the from extra marks this settings screen as
                // the source.
                intentToScan.putExtra("codeResult", "")
                intentToScan.putExtra("from", "setting")
                startActivity(intentToScan)

            }
            //解绑车辆
            R.id.linTopRight -> {
                val intentToUnbind = Intent(this, UnBindCarSettingActivity::class.java)
                // toTypedArray sends a copy of the current list; this entry can only be tapped
                // while that list is non-empty.
                intentToUnbind.putExtra("dataToNext", dataToNext!!.toTypedArray())
                startActivity(intentToUnbind)

            }

        }
    }

    /**
     * 获取时间控件
     */
    private fun getTimePickerView(tvParkTime: TextView, info: BindCarInfoDetail): TimePickerView {
        //        创建时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date: Date?, v: View? ->
            //选中事件回调

            val shown = tvParkTime.text.toString()
            tvParkTime.text = getTime(date!!) + "-"
            // The range is picked in two steps. The start callback leaves "08:30-" in the TextView
            // and opens the end picker, which appends the end time; closing that picker without
            // an end time puts back the range shown before.
            getTimePickerViewEnd(tvParkTime, info).apply {
                // Once the end time has been written, the text no longer ends with a dash, so a
                // confirmed range is left alone.
                dialog?.setOnDismissListener { if (tvParkTime.text.endsWith("-")) tvParkTime.text = shown }
            }.show()

        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("联系时间")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示

                .isCyclic(true)//是否循环滚动

                .setContentTextSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTitleBgColor(Color.parseColor("#FFFFFF"))
                .setBgColor(Color.parseColor("#FFFFFF"))
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false)
                .isDialog(true) //是否显示为对话框样式
                .build()
        // Only dialog-style pickers have a dialog; its content is stretched to full width, pinned
        // to the bottom and given a slide animation.
        val dialog: Dialog? = pvTime.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow: Window? = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        return pvTime

    }

    /**
     * 获取时间控件结束
     */
    private fun getTimePickerViewEnd(tvParkTime: TextView, info: BindCarInfoDetail): TimePickerView {
//        创建时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date: Date?, v: View? ->
            //选中事件回调
            val parkTimeStart = tvParkTime.text.toString()
            // Appends the end time to the start text left by the first picker, e.g. "08:30-" plus
            // 17:45 gives "08:30-17:45", and that whole string is sent as the time.
            tvParkTime.text = parkTimeStart + getTime(date!!)
            // The presenter reports the result only by toast, so the TextView keeps the new range
            // even if the request fails.
            mPresenter.requestBindCarSetTime(info.user_id.toString(), info.union_code, tvParkTime.text.toString(), true)

        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("联系时间")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示

                .isCyclic(true)//是否循环滚动

                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTitleBgColor(Color.parseColor("#FFFFFF"))
                .setBgColor(Color.parseColor("#FFFFFF"))
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false)
                .isDialog(true) //是否显示为对话框样式
                .build()
        // Same full-width bottom layout and animation as the start picker.
        val dialog: Dialog? = pvTime.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow: Window? = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) // 修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) // 改成Bottom,底部显示
            }
        }
        return pvTime
    }

    /*
    截取时间里面的时间
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Formats as 24-hour hours and minutes, e.g. 5:07 pm gives "17:07"; a new formatter is
        // made on each call.
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }


    /*
    修改联系人的弹窗
     */
    private fun showChangePhoneDialog(info: BindCarInfoDetail, position: Int) {
        val context = this
        lateinit var dlgView: LinearLayout
        // Inflated without a parent, so the layout params come from setContentView below.
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_change_park_car_phone, null)
        dlgView = dialogView.findViewById(R.id.dialog_change_park_car_phone_view)
        // Each call builds a new dialog and overwrites dialogPhoneChange, so the presenter
        // callbacks dismiss only the latest one.
        dialogPhoneChange = Dialog(context, R.style.MyDialogStyle)
        dialogPhoneChange?.setCancelable(true)
        dialogPhoneChange?.setCancelable(true) //用户可以点击后退键关闭Dialog
        dialogPhoneChange?.setCanceledOnTouchOutside(false) //用户不可以点击外部来取消Dialog
        dialogPhoneChange?.setContentView(dlgView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        val window = dialogPhoneChange?.window!!
        val lp = window.attributes
        // Size is given in pt, 700 by 352, and converted to pixels by RudenessScreenHelper.
        lp.width = RudenessScreenHelper.pt2px(context, 700F).toInt()
        lp.height = RudenessScreenHelper.pt2px(context, 352F).toInt()
        window.setGravity(Gravity.CENTER)
        window.attributes = lp

        val btnComplete = dialogView.findViewById<SuperButton>(R.id.superBtnComplete)

        val btnGetCode = dialogView.findViewById<SuperButton>(R.id.superGetCodeDialog)
        val etPhone = dialogView.findViewById<EditText>(R.id.editTextConnectPhone)
        val etCode = dialogView.findViewById<EditText>(R.id.editTextCode)
        btnComplete.setOnClickListener {
            // Number and code are checked in the presenter, which reports bad input without
            // closing the dialog; info and position go along so the success callback can update
            // that row.
            mPresenter.requestBindCarModifyTel(etPhone.text.toString(), info.user_id.toString(), etCode.text.toString(), info.union_code, info, position, true)
        }
        // Counts down 60 seconds in one-second ticks on the code button.
        val downUtil = CountDownTimerUtils(btnGetCode, 60000, 1000)

        btnGetCode.setOnClickListener {
            val phone = etPhone.text.toString()
            // The button is disabled only for a number that passes MobileUtil.isMobile, so a
            // rejected number leaves it usable for another try.
            if (MobileUtil.isMobile(phone)) {
                downUtil.start()
                btnGetCode.setClickable(false)
                btnGetCode.setEnabled(false)
                //获取验证码
                mPresenter.requestSendCode(phone, "8", true)
            } else {
                btnGetCode.setClickable(true)
                btnGetCode.setEnabled(true)
                Log.e("123", phone.length.toString() + "==" + phone)
                ToastUtil.showLong("请输入正确的手机号")
            }

        }

        // 显示
        dialogPhoneChange?.show()


    }

    /*
        返回界面时刷新绑定列表
         */
    override fun onRestart() {
        super.onRestart()
        // Runs when the activity comes back from being stopped, e.g. after the bind or unbind
        // screens, and reloads the list so changes made there show up.
        mPresenter.requestBindList(MyApplication.account, true)
    }

    /**
     * 修改来电号码成功
     */
    fun onBindCarModifyTelSuccess(info: BindCarInfoDetail, position: Int, mobile: String) {
        ToastUtil.showLong("修改电话成功!")
        dialogPhoneChange!!.dismiss()
        // Removes the entry and re-inserts the same object at position after setting connect_tel,
        // which keeps the list order; position is the one captured when the dialog opened.
        dataToNext!!.removeAt(position)
        info.connect_tel = mobile
        dataToNext!!.add(position, info)

        //刷新界面
        adapterItem!!.notifyDataSetChanged()


    }

    /**
     * 手机号格式不正确
     */
    fun onBindCarModifyTelNoTel() {
        ToastUtil.showLong("请输入正确的手机号！")

    }

    /**
     * 验证码为空
     */
    fun onBindCarModifyTelNoCode() {
        ToastUtil.showLong("请输入验证码！")

    }

    /**
     * 修改来电号码失败
     */
    fun onBindCarModifyTelError() {
        ToastUtil.showLong("修改电话失败！")
        // The dialog also closes on failure, so the user must open it again to retry.
        dialogPhoneChange!!.dismiss()


    }


}
