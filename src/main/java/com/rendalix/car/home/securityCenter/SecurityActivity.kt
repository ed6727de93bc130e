/*
 * Runs the security-center screen: the toolbar's left button and three text buttons all report to
 * click(), which branches on the view id. Every action needs a logged-in user; otherwise a login
 * hint dialog is shown instead. The emergency action opens a dialog, and choosing its first item
 * opens the dialer and asks SecurityPresenter to send a rescue message. The share action builds a
 * web link from the account and last location held in MyApplication. It then opens a share panel
 * offering only WeChat and WeChat Moments, and umShareListener reports the outcome as a toast.
 */
package com.rendalix.car.home.securityCenter

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView
import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.home.RescueSettingActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class SecurityActivity : BaseActivity<SecurityPresenter>() {
    override fun setPresenter(): SecurityPresenter =SecurityPresenter()

    override fun layoutId(): Int =R.layout.activity_security

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)
            .init()
        // The activity is the listener for each control, so all clicks end up in click() below.
        findViewById<ToolBarLayout>(R.id.toolbar).setLeftButtonOnClickListener(this)
        findViewById<TextView>(R.id.securityShare).setOnClickListener(this)
        findViewById<TextView>(R.id.securityPolice).setOnClickListener(this)
        findViewById<TextView>(R.id.securityRescueSetting).setOnClickListener(this)
    }

    /**
     * Nothing is loaded when the screen opens; all work starts from a click.
     */
    override fun initData() {

    }

    override fun click(v: View) {
        // The base class handles the click before the id dispatch below.
        super.click(v)
        when(v.id){
            R.id.securityPolice ->
                if(MyApplication.isLogin())
                    // Only position 0, the dialog's first item, does anything; other items just
                    // close the dialog with no action.
                    DialogUtil.showEmergencyRescueDialog(this, OnItemClickListener { _, position ->
                        if(position == 0){
                            // ACTION_DIAL only fills in the number in the dialer, and the user
                            // must still press call. The rescue message is sent right after the
                            // dialer opens, without waiting for a call to be made.
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${"110"}")))
                            mPresenter.sendRescueMsg()
                        }

                    })
                else DialogUtil.showLoginHintDialog(this)

            R.id.securityRescueSetting ->
                if(MyApplication.isLogin())
                    startActivity(Intent(this,RescueSettingActivity::class.java))//跳转到救援设置界面
                else DialogUtil.showLoginHintDialog(this)

            R.id.securityShare->{
                if(MyApplication.isLogin())
                {
                    // The place name is URL-encoded. Coordinates go longitude first: lon 116.4
                    // and lat 39.9 give lng_lat=116.4,39.9.
                    val shareUrl= "http://share.example/web/location_wap?user_id=" + MyApplication.account +
                            "&point=" + Uri.encode(MyApplication.locationPoiname) + "&lng_lat=" + MyApplication.locationLon +
                            "," + MyApplication.locationLat
                    //创建分享内容对象
                    val web = UMWeb(shareUrl)
                    web.title = "车讯连接你我，免费互助出行！"//标题
                    //自定义图片
                    val thumb = UMImage(this,
                        BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher))
                    // The launcher icon is decoded again on every share and used as the link's
                    // thumbnail.
                    web.setThumb(thumb)
                    web.description = "行程护航"//描述
                    //创建Share对象
                    ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).open()
                }
                else DialogUtil.showLoginHintDialog(this)
            }
        }
    }
    //创建监听器

    private val umShareListener = object : UMShareListener {
        //分享开始的回调
        override fun onStart(p0: SHARE_MEDIA?) {

        }
        //分享成功的回调
        override fun onResult(p0: SHARE_MEDIA?) {
            // The three callbacks below tell the user whether the share succeeded, failed or was
            // cancelled; onStart does nothing.
            ToastUtil.showShort("分享成功")
        }

        //分享失败的回调
        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            // If no throwable is given, the log line reads "null".
            Log.d("测试", p1.toString())
            ToastUtil.showShort("分享失败")
        }
        //分享取消的回调
        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtil.showShort("取消分享")
        }
    }
}
