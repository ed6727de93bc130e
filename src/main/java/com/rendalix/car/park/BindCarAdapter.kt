/*
 * Fills one list row for each BindCarInfoDetail: the formatted plate, a begin-end time range and
 * the contact phone, and registers the phone and time views for BaseQuickAdapter child-click
 * callbacks.
 */
package com.rendalix.car.park

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R

class BindCarAdapter(layoutResId: Int, data: List<BindCarInfoDetail>) : BaseQuickAdapter<BindCarInfoDetail, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BindCarInfoDetail) {
        val car_no = item.license_no
        // Plates longer than 6 characters get a dot after the first two, e.g. "京A12345" →
        // "京A·12345"; shorter ones are shown as they are.
        if (car_no.length > 6) {
            helper.setText(R.id.tvCarNum, car_no.subSequence(0, 2).toString() + "·" + car_no.subSequence(2, car_no.length).toString())
        } else {
            helper.setText(R.id.tvCarNum, car_no)
        }
        val begin_time = item.begin_time
        val end_time = item.end_time

        // Each empty time falls back to "0:00", so begin "" and end "18:00" show "0:00-18:00".
        helper.setText(R.id.tvParkTime, (if (begin_time.isEmpty()) "0:00" else begin_time) + "-" + if (end_time.isEmpty()) "0:00" else end_time)
        helper.setText(R.id.tvPhoneNoBind, item.connect_tel)
        helper.addOnClickListener(R.id.tvPhoneNoBind)
        helper.addOnClickListener(R.id.tvParkTime)
    }
}
