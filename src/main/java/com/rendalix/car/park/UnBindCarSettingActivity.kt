/*
 * Lists bound-car entries passed in through the launching intent and lets the user unbind them one
 * at a time. Tapping a child view of a row opens a confirmation dialog. Confirming asks the
 * presenter to call the unbind endpoint, and on success the presenter calls onUnBindCarSuccess
 * back, which drops that entry from the list and refreshes the adapter. Two chained hour-minute
 * pickers build a time range string of the form start-end in a TextView and submit it through the
 * presenter once the end time is chosen.
 */
package com.rendalix.car.park

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_un_bind_car_setting.*
import java.text.SimpleDateFormat
import java.util.Date

class UnBindCarSettingActivity : BaseActivity<UnBindCarSettingPresenter>() {
    /**
     * Entries shown on screen; this same list object is handed to the adapter in initView and
     * later edited by onUnBindCarSuccess.
     */
    private var dataToNext:MutableList<BindCarInfoDetail> = mutableListOf()
    private var adapterUnBind:UnBindCarAdapter? = null

    override fun setPresenter(): UnBindCarSettingPresenter {
        return UnBindCarSettingPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_un_bind_car_setting
    }

    override fun initView() {
        ImmersionBar.with(this)
                .titleBar(constTopBindCar)
                .init()
        linLeft.setOnClickListener {
            finish()
        }
        linTopRight.setOnClickListener {
            finish()
        }
        // The launching intent must carry a Parcelable array under the key dataToNext whose
        // elements are BindCarInfoDetail; the cast on the next line is unchecked, so an element of
        // another type fails only when it is later read as BindCarInfoDetail.
        val data = intent.getParcelableArrayExtra("dataToNext")
        dataToNext = data.toMutableList() as MutableList<BindCarInfoDetail>
        recyclerViewUnBindCarList.layoutManager = LinearLayoutManager(this)
        adapterUnBind = UnBindCarAdapter(R.layout.item_un_bind_car,dataToNext)
        recyclerViewUnBindCarList.adapter = adapterUnBind
        adapterUnBind!!.notifyDataSetChanged()
        // Index i is the adapter position of the row whose child view was clicked, and the entry
        // is read from the adapter's own data at that position.
        adapterUnBind!!.setOnItemChildClickListener { adapter, _, i ->
            val dataItem = (adapter.data as MutableList<BindCarInfoDetail>)[i]
            showDeleteDialog(dataItem)
        }
    }

    private fun showDeleteDialog(dataItem :BindCarInfoDetail){
        val alertView = AlertView("提示", "确定要解除绑定吗？",
                "取消", null, arrayOf("确定"),
                this, AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any, position: Int) {
                        // Position 0 is the first and only entry of the others array, the confirm
                        // button; any other position leaves the binding as it is. The entry itself
                        // is passed along so the success callback can remove exactly this item.
                        if (position==0) {
                            mPresenter.requestUnBindCar(dataItem,"${dataItem.user_id}",dataItem.union_code,true)
                        }
                    }
                })
        alertView.show()
    }

    /**
     * Called by the presenter only after the unbind request succeeds; remove drops the first entry
     * equal to dataItem and does nothing if none matches, and the full refresh then redraws the
     * list.
     */
    fun onUnBindCarSuccess(dataItem :BindCarInfoDetail){
        dataToNext.remove(dataItem)
        adapterUnBind!!.notifyDataSetChanged()
    }

    /**
     * Builds the start-time picker, with only the hour and minute wheels shown per setType; on
     * submit it overwrites the TextView with the chosen start and a trailing dash, for example
     * 08:30-, then opens the end picker for the same entry.
     */
    private fun getTimePickerView(tvParkTime: TextView, info : BindCarInfoDetail) : TimePickerView{
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            tvParkTime.text = getTime(date)+ "-"
            getTimePickerViewEnd(tvParkTime,info).show()
        })
                /*年月日时分秒 的显示与否，不设置则默认全部显示*/
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("联系时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setContentTextSize(18)//滚轮文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(Color.parseColor("#FFFFFF"))//标题背景颜色 Night mode
                .setBgColor(Color.parseColor("#FFFFFF"))//滚轮背景颜色 Night mode
                .setLabel("年", "月", "日", "时", "分", "秒")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //设置是否显示单位
                .isDialog(true)//是否显示为对话框样式
                .build()
        /*Dialog 模式下,设置 Dialog 的 Window 属性*/
        pvTime.dialog?.let {
            // Stretches the picker content across the dialog width with zero side margins and pins
            // it to the bottom, so it slides up like a bottom sheet.
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            it.window?.let {
                it.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                it.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
        return pvTime
    }

    /**
     * On submit appends the end time to the text left by the start picker, so choosing 08:30 then
     * 17:45 yields 08:30-17:45, and sends that string as the time for this entry's user_id and
     * union_code. If this picker is cancelled nothing is sent and the text keeps its trailing
     * dash.
     */
    private fun getTimePickerViewEnd(tvParkTime: TextView, info : BindCarInfoDetail) : TimePickerView{
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            tvParkTime.text = tvParkTime.text.toString()+getTime(date)
            mPresenter.requestBindCarSetTime("${info.user_id}",info.union_code,tvParkTime.text.toString(), true)
        })
                /*年月日时分秒 的显示与否，不设置则默认全部显示*/
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("联系时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(Color.parseColor("#FFFFFF"))//标题背景颜色 Night mode
                .setBgColor(Color.parseColor("#FFFFFF"))//滚轮背景颜色 Night mode
                .setLabel("年", "月", "日", "时", "分", "秒")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //设置是否显示单位
                .isDialog(true)//是否显示为对话框样式
                .build()
        /*Dialog 模式下,设置 Dialog 的 Window 属性*/
        pvTime.dialog?.let {
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            it.window?.let {
                it.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                it.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
        return pvTime
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // HH gives 24-hour time, so 2:05 pm formats as 14:05, using the device's default time
        // zone.
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

    override fun initData() {

    }

}
