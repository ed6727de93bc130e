/*
 * Builds and shows AlertView alert dialogs. Two of them pass the caller's listener straight
 * through. The two login prompts, one for an activity host and one for a fragment host, open
 * LoginActivity with a loginOrLogIn extra when position 0 is chosen.
 */
package com.rendalix.car.common.utils

import android.content.Context
import android.content.Intent
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.login.LoginActivity

/**
 * 弹框
 */
object DialogUtil {

    fun showEmergencyRescueDialog(context: Context, listener: OnItemClickListener){
        val alertView = AlertView("提示", "是否拨打电话并短信通知紧急联系人？", "取消",
            null, arrayOf("确定"),
            context, AlertView.Style.Alert, listener)
        alertView.show()
    }

    fun showPublishRouteDialog(context: Context, listener: OnItemClickListener){
        // The cancel text is null here, unlike in the other dialogs.
        val alertView = AlertView("发布成功", "请关注短信或App提醒", null,
            null, arrayOf("了解"),
            context, AlertView.Style.Alert, listener)
        alertView.show()
    }

    fun showLoginHintDialog(activity: BaseActivity<*>){
        AlertView("提示", "您还没有登录，是否登录？", "再等等", null,
            arrayOf("去登录"), activity, AlertView.Style.Alert,
            object :OnItemClickListener{
                override fun onItemClick(o: Any?, position: Int) {
                    // Only position 0 leads to LoginActivity, and any other position does nothing
                    // here.
                    if (position == 0){
                        val it = Intent()
                        it.putExtra("loginOrLogIn", "登录")
                        it.setClass(activity,LoginActivity::class.java)
                        activity.startActivity(it)
                    }
                }
            }).show()
    }

    fun showLoginHintDialog(fragment: BaseFragment<*>){
        AlertView("提示", "您还没有登录，是否登录？", "再等等", null,
            arrayOf("去登录"), fragment.activity, AlertView.Style.Alert,
            object :OnItemClickListener{
                override fun onItemClick(o: Any?, position: Int) {
                    if (position == 0){
                        val it = Intent()
                        it.putExtra("loginOrLogIn", "登录")
                        // The fragment's activity is read again at click time, and the !! throws
                        // if the fragment has no activity by then. The intent is started through
                        // the fragment rather than the activity.
                        it.setClass(fragment.activity!!.applicationContext,LoginActivity::class.java)
                        fragment.startActivity(it)
                    }
                }
            }).show()
    }
}
