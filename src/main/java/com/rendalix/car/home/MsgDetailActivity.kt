/*
 * Shows a single message. When the status extra is 1, the screen asks MsgDetailPresenter for the
 * detail and, once it arrives, opens CommonOrderActivity with it. For any other status, it shows
 * the content and time passed in by MessageCenterActivity.
 */
package com.rendalix.car.home

import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.receiver.JPushBean
import java.util.Date
import android.widget.TextView

/**
 * 消息中心 -- 消息详情
 */
class MsgDetailActivity : BaseActivity<MsgDetailPresenter>() {
    override fun setPresenter(): MsgDetailPresenter {
        return MsgDetailPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_msg_detail
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // Defaults apply when an extra is missing: id and status become -1, and the time falls
        // back to the current time in seconds.
        val msgId = intent.getIntExtra(Contacts.INTENT_MSG_ID, -1)
        val msgStatus = intent.getIntExtra(Contacts.INTENT_MSG_STATUS, -1)
        val msgContent = intent.getStringExtra(Contacts.INTENT_MSG_CONTENT)
        val msgTime = intent.getLongExtra(Contacts.INTENT_MSG_TIME, System.currentTimeMillis() / 1000)
        if (msgStatus == 1) {
            // In this branch, the content and time views are not filled by this activity.
            mPresenter.requestMsgDetail(msgId)
        } else {
            setText(findViewById<TextView>(R.id.msgContent), msgContent)
            // The time extra is in seconds, so it is scaled to milliseconds for Date.
            setText(findViewById<TextView>(R.id.msgTime), DateUtil.getDateFormat(Date(msgTime * 1000), "yyyy年MM月dd日 HH:mm"))
        }
    }

    override fun initData() {
        // Routes taps on the left toolbar button to this activity as the click listener.
        findViewById<ToolBarLayout>(R.id.toolbar).setLeftButtonOnClickListener(this)
    }

    fun onDataSuccess(data: JPushBean) {
        // The fetched detail is passed to CommonOrderActivity under the INTENT_JPUSH key.
        startActivity(
            Intent(this, CommonOrderActivity::class.java)
                .putExtra(Contacts.INTENT_JPUSH, data)
        )
    }
}
