/*
 * Handles JPush broadcasts and turns notification payloads into screen changes for driver and
 * passenger orders. The extra JSON is parsed into a JPushBean first, and then the intent action
 * picks the branch. For received notifications, is_driver splits handling into a driver side and a
 * passenger side, each dispatching on status. A status may open an order or message screen, clear
 * the saved deal string under SP_DEAL_UID, or post a StopLocationEvent on EventBus. Opened
 * notifications are re-read with JSONObject, and some statuses open the message center.
 */
package com.rendalix.car.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.PopupWindow
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.common.Contacts.INTENT_JPUSH
import com.rendalix.car.common.Contacts.INTENT_MSG_CONTENT
import com.rendalix.car.common.Contacts.INTENT_MSG_STATUS
import com.rendalix.car.common.Contacts.INTENT_ROUTE_ID
import com.rendalix.car.common.Contacts.INTENT_ROUTE_STATE
import com.rendalix.car.common.Contacts.SP_DEAL_UID
import com.rendalix.car.common.manager.AppManager
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.CommonOrderActivity
import com.rendalix.car.home.DriverOrderActivity
import com.rendalix.car.home.MessageCenterActivity
import com.rendalix.car.home.MsgDetailActivity
import com.rendalix.car.home.PassengerOrderActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class myReceiver : BroadcastReceiver() {
    val TAG = "myReceiver"
    /**
     * Set at the start of each onReceive; the branches that use it with !! rely on that assignment
     * having happened first.
     */
    private var mContext: Context? = null


    override fun onReceive(context: Context, intent: Intent) {
        try {
            mContext = context
            // intent.extras must be non-null here; the !! throws otherwise.
            val bundle = intent.extras!!
            val json = bundle.getString("cn.jpush.android.EXTRA")
            // Broadcasts without the JPush extra string end here whatever their action, so every
            // branch below has a parsed jPushBean.
            if (json == null) {
                return
            }
            val jPushBean = Gson().fromJson(json, JPushBean::class.java)

            if (intent.action == JPushInterface.ACTION_REGISTRATION_ID) {
            } else if (intent.action == JPushInterface.ACTION_MESSAGE_RECEIVED) {
                val json = bundle.getString(JPushInterface.EXTRA_MESSAGE)
                val json2 = bundle.getString(JPushInterface.EXTRA_EXTRA)
                val is_driver = Gson().fromJson(json2, JPushBean::class.java).is_driver
            } else if (intent.action == JPushInterface.ACTION_NOTIFICATION_RECEIVED) {

                // is_driver equal to 1 selects the driver branch; any other value falls through to
                // the passenger statuses.
                if (jPushBean.is_driver == 1) {

                    if (jPushBean.status == 1) {
                        // If the saved deal string already contains this passenger_id, the
                        // notification is ignored and CommonOrderActivity is not opened again.
                        val orderId = SPUtils.get(context, SP_DEAL_UID, "").toString()
                        if(orderId.contains(jPushBean.passenger_id))
                            return
                        val intent = Intent(context, CommonOrderActivity::class.java)
                        intent.putExtra(INTENT_JPUSH, jPushBean)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                        context.startActivity(intent)
                    } else if (jPushBean.status == 2) {
                        val intent = Intent(context, DriverOrderActivity::class.java)
                        intent.putExtra(INTENT_ROUTE_ID, jPushBean.route_id)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                        context.startActivity(intent)
                    } else if (jPushBean.status == 3) {
                        val intent = Intent(context, MsgDetailActivity::class.java)
                        intent.putExtra(INTENT_MSG_STATUS, jPushBean.status)
                        intent.putExtra(INTENT_MSG_CONTENT, jPushBean.content)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                        context.startActivity(intent)
                    } else if (jPushBean.status == 4) {

                        // Clearing the saved deal string here means a later status 1 naming the
                        // same passenger is no longer suppressed.
                        SPUtils.put(context, SP_DEAL_UID, "")

                        val intent = Intent(context, DriverOrderActivity::class.java)
                        val bundle = Bundle()
                        // The route id goes in through an explicit Bundle under the same
                        // INTENT_ROUTE_ID key that the other branches set with putExtra.
                        bundle.putInt(INTENT_ROUTE_ID, jPushBean.route_id)
                        intent.putExtras(bundle)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                        context.startActivity(intent)

                    }else if (jPushBean.status == 7){

                    }else if (jPushBean.status == 8){
                        //车主终点的定位需要断开

                        EventBus.getDefault().post((StopLocationEvent()))

                    }else if (jPushBean.status == 9){

                        // Driver status 9 also clears the saved deal string, and passes the status
                        // under INTENT_ROUTE_STATE alongside the route id.
                        SPUtils.put(context, SP_DEAL_UID, "")

                        val intent = Intent(context, DriverOrderActivity::class.java)
                        intent.putExtra(INTENT_ROUTE_ID, jPushBean.route_id)
                        intent.putExtra(INTENT_ROUTE_STATE, jPushBean.status)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                        context.startActivity(intent)
                    }

                } else if (1 == jPushBean.status) {
                    //sp保取过的订单
                    val orderId = SPUtils.get(context, SP_DEAL_UID, "").toString()
                    // The passenger side checks driver_id against the saved deal string, mirroring
                    // the passenger_id check on the driver side.
                    if (orderId.contains(jPushBean.driver_id))
                        return
                    val intentCom = Intent(context, CommonOrderActivity::class.java)
                    intentCom.putExtra(INTENT_JPUSH, jPushBean)
                    intentCom.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                    context.startActivity(intentCom)

                }else if (2 == jPushBean.status) { //乘客收到同意乘车信息

                    // The app-level ISSUEORDER broadcast goes out before the toast and before the
                    // passenger order screen opens with from set to driver_agree.
                    mContext!!.sendBroadcast(Intent("ISSUEORDER"))

                    ToastUtil.showLong("车主同意了该笔订单，请遵守约定时间")

                    //跳页面
                    val passenger_intent = Intent(mContext, PassengerOrderActivity::class.java)
                    passenger_intent.putExtra(INTENT_ROUTE_ID, jPushBean.route_id)
                    passenger_intent.putExtra("from", "driver_agree")
                    passenger_intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                    mContext!!.startActivity(passenger_intent)

                } else if (3 == jPushBean.status) {

                    // Passenger statuses 3 and 4 both just open the message center.
                    context.startActivity(Intent(context, MessageCenterActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })

                } else if (4 == jPushBean.status) {

                    context.startActivity(Intent(context, MessageCenterActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })

                } else if (5 == jPushBean.status) {


                    val intentCom = Intent(mContext, PassengerOrderActivity::class.java)
                    intentCom.putExtra(INTENT_ROUTE_ID, jPushBean.route_id)
                    intentCom.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                    mContext!!.startActivity(intentCom)

                } else if (6 == jPushBean.status) {

                    // MainActivity is opened only when the current activity's local class name
                    // contains PassengerOrderActivity. In every case the saved deal string is then
                    // cleared and location tracking is stopped through StopLocationEvent.
                    val currentActivity = AppManager.getAppManager().currentActivity()
                    val className = currentActivity.localClassName

                    if (className.contains("PassengerOrderActivity")) {
                        val intent = Intent(context, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                        context.startActivity(intent)
                    }

                    SPUtils.put(context, SP_DEAL_UID, "")
                    EventBus.getDefault().post((StopLocationEvent()))

                }else if (jPushBean.status == 9){

                    // Passenger status 9 clears the saved deal string and reopens the passenger
                    // order for the route.
                    SPUtils.put(context, SP_DEAL_UID, "")

                    val intentCom = Intent(mContext, PassengerOrderActivity::class.java)
                    intentCom.putExtra(INTENT_ROUTE_ID, jPushBean.route_id)
                    intentCom.flags = Intent.FLAG_ACTIVITY_NEW_TASK //后台时打开新界面，需要这个代码
                    mContext!!.startActivity(intentCom)

                }

            } else if (intent.action == JPushInterface.ACTION_NOTIFICATION_OPENED) {
                // This branch reads EXTRA_EXTRA again instead of using jPushBean, and only its
                // status field is used.
                val json = bundle.getString(JPushInterface.EXTRA_EXTRA)

                // Malformed JSON or a missing status raises JSONException, which is caught here
                // and only logged.
                try {
                    val jsonObject = JSONObject(json)
                    val status = jsonObject.getInt("status")
                    // Statuses 1, 2 and 27 open the message center; FLAG_ACTIVITY_CLEAR_TOP brings
                    // an existing instance forward by finishing the activities above it.
                    if (status == 1 || status == 2 || status == 27) {
                        val intent = Intent(context, MessageCenterActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        context.startActivity(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    internal var popupWindow: PopupWindow? = null

}
