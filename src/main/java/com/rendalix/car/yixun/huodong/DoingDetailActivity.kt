/*
 * Shows one activity's details and lets the user share it, sign up, show their sign-up QR code or
 * scan others' codes. `initData` asks the presenter for details, and the presenter's callbacks
 * (`doingDetailSuccess`, `doingApplySuccess`, the scan and error callbacks) fill the screen. The
 * register button's hint holds the state: "create" means not yet signed up and "show" means signed
 * up. QR creation goes through `MyHandler`: `msgCreate2` starts a worker thread that runs
 * `createLogo`, which fills `bitmap2` and posts `msgCreate2Result`. That result message then opens
 * `AlertSuccessDialogFragment`, whose close callback switches the button to "show".
 */
package com.rendalix.car.yixun.huodong

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.Api
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.GlideImageLoader
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.TabItem
import com.rendalix.car.public_welfare.GroupHomePageActivity
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.AlertFailDialogFragment
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.AlertSuccessDialogFragment
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.CustomPager
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingApplySuccess
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingDetailBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_doing_detail.*
import java.lang.ref.WeakReference
import java.util.ArrayList

class DoingDetailActivity : BaseActivity<DoingDetailPresenter>(), AlertSuccessDialogFragment.OnFragmentInteractionListener {

    /**
     * Runs when the success dialog closes. It moves the button to the "show" state so the next tap
     * displays the QR code instead of signing up again.
     */
    override fun onFragmentInteraction(filePath: String?) {//弹框关闭
        btnRegisterNow.setText("我的二维码")
        btnRegisterNow.hint = "show"
    }


    /**
     * Assigned at the end of `initData`. `doingDetailSuccess` appends the two tab pages to it, so
     * it must be assigned before that callback runs, and each detail callback adds two more pages.
     */
    private lateinit var fragments: MutableList<Fragment>
    /**
     * Stays -1 when the launching intent has no "activeId" extra; that -1 is then sent in the
     * detail request and the share URL.
     */
    private var intentId = -1

    override fun setPresenter(): DoingDetailPresenter {
        return DoingDetailPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()
        doingDetailToolbar.setTitle("活动详情")
        btnContactNumber.setOnClickListener(this)
        btnRegisterNow.setOnClickListener(this)
        doingAgencyNameStv.setOnClickListener(this)
        ivScanning.setOnClickListener(this)
        intentId = intent.getIntExtra("activeId", -1)

        doingBanner.setImageLoader(GlideImageLoader())//图片
        doingBanner.isAutoPlay(true)//是否自动轮播
        doingBanner.setDelayTime(4000)
    }

    override fun onResume() {
        super.onResume()
        // Autoplay starts on each resume and stops in `onStop`, so the banner does not cycle while
        // the screen is hidden.
        doingBanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        doingBanner.stopAutoPlay()
    }

    override fun initData() {
        mPresenter.requestActiveDetail(intentId, MyApplication.account, true)

        doingDetailToolbar.setLeftButtonOnClickListener(this)
        doingDetailToolbar.setRightButtonOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The share link is built from the id passed in the intent, not the id returned by
                // the server. The WeChat description is whatever name is on screen when the button
                // is tapped.
                val shareUrl = String.format(Contacts.URL_SHARE_DOING_DETAIL, intentId.toString())
                val web = UMWeb(shareUrl) //链接
                web.title = "车讯连接你我，免费互助出行！"  //标题
                web.setThumb(UMImage(this@DoingDetailActivity, BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher))) //缩略图
                web.description = tvDoingName.text.toString()//描述
                val shareAction = ShareAction(this@DoingDetailActivity)
                shareAction.withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .open()
            }
        })
        fragments = ArrayList<Fragment>()
    }

    //telPhoneNum聊天热线
    private var telPhoneNum = ""
    /**
     * Becomes true only when the server returns a non-empty mobile number; until then the call
     * button does nothing.
     */
    private var hasTel: Boolean = false//是否有联系电话
    /**
     * Holds the organisation id as text and is parsed with `toInt` when the agency row is tapped.
     * It defaults to "0" before details arrive.
     */
    private var groupId = "0"
    /**
     * Empty until `doingDetailSuccess` runs, so a tap on register before details load sends no
     * request.
     */
    private var activeId = ""

    private val umShareListener = object : UMShareListener {
        override fun onResult(share_media: SHARE_MEDIA?) {
            ToastUtil.showShort("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtil.showShort("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ToastUtil.showShort("分享失败")
            // Checks the error's text for the not-installed message, which adds a second toast
            // after the general failure toast.
            if (p1.toString().contains("没有安装应用", false) == true) {
                ToastUtil.showShort("没有安装微信")
            }
        }

        override fun onStart(p0: SHARE_MEDIA?) {
            //分享开始回调
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
        //点击拨打电话
            R.id.btnContactNumber -> {
                // Dialing uses `ACTION_DIAL`, which only fills in the dialer and places no call
                // itself.
                if(hasTel)startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhoneNum)))
            }
        //点击立即登记
            R.id.btnRegisterNow -> {
                //点击按钮.判断按钮状态
                val hint = btnRegisterNow.hint
                //报名
                if (activeId.length > 0 && hint == "create")
                    mPresenter.activeApply(activeId, MyApplication.account, true)
                //二维码出现在屏幕中央
                if (hint == "show")
                    // In the "show" state, the QR code is regenerated from `resultQrCodeContent`
                    // through the handler each time.
                    myHandler.sendEmptyMessage(msgCreate2)
            }
        //点击进入公益机构
            R.id.doingAgencyNameStv -> {
                val intent = Intent(this@DoingDetailActivity, GroupHomePageActivity::class.java)
                intent.putExtra("group_id", groupId.toInt())
                startActivity(intent)
            }
            R.id.ivScanning -> {//扫一扫
                // Request code 100 is the one `onActivityResult` checks before parsing the scanned
                // text.
                startActivityForResult(Intent(this@DoingDetailActivity, ScanActivity::class.java), 100)
            }
        }
    }

    //扫二维码结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null == data) return
        if (requestCode == 100) {
            val scan: String = data.getStringExtra("scan")
            var firstEqual = -1
            var lastEqual = -1
            var end = -1
            // Finds the first '=', the last '=' and the first '&'. For
            // "…scan_join?act_id=12&act_user_id=34", `firstEqual` is the '=' before 12, `end` is
            // the '&', and `lastEqual` is the '=' before 34.
            for ((i, s) in scan.toList().withIndex()) {
                if (firstEqual == -1 && s == '=') {
                    firstEqual = i
                }
            }
            for ((i, s) in scan.toList().reversed().withIndex()) {
                if (lastEqual == -1 && s == '=') {
                    lastEqual = scan.toList().size - 1 - i
                }
            }
            for ((i, s) in scan.toList().withIndex()) {
                if (end == -1 && s == '&') {
                    end = i
                }
            }
            // A code with no '&' after its first '=' is not a sign-in code.
            if (end <= firstEqual) return
            // The text between the first '=' and the first '&' becomes the act id ("12"), and
            // everything after the last '=' becomes the user id ("34").
            val actId = scan.subSequence(firstEqual + 1, end).toString()
            val actUserId = scan.subSequence(lastEqual + 1, scan.length).toString()
            mPresenter.activeScanApply(actId, actUserId, MyApplication.account, true)
        }

    }

    /**
     * Message code that starts QR generation on a worker thread.
     */
    private val msgCreate2 = 0x2
    private fun showEnterNameSuccess(data: ByteArray, path: String, type: String) {
        val successEnterNameAlert = AlertSuccessDialogFragment.newInstance(data, path, type)
        successEnterNameAlert.show(supportFragmentManager, "AlertSuccessDialogFragment")
    }

    private fun showEnterNameFail() {
        val failEnterNameAlert = AlertFailDialogFragment()
        failEnterNameAlert.show(supportFragmentManager, "AlertFailDialogFragment")
    }

    //活动报名失败的情况
    fun doingApplyError() {
        showEnterNameFail()
    }

    //展示活动详情
    fun doingDetailSuccess(data: DoingDetailBean) {
        // The QR content and file name built here match the "show" state for users who already
        // signed up. With activeId 12 and account 34, `imagePath` becomes
        // "orgscan_join?act_id=12&act_user_id=34", because every '/' is removed.
        groupId = data.info.orgId.toString()
        activeId = data.info.id.toString()
        resultQrCodeContent = Api.baseUrl + "api/org/scan_join?act_id=" + activeId + "&act_user_id=" + MyApplication.account
        imagePath = ("org/scan_join?act_id=" + activeId + "&act_user_id=" + MyApplication.account).replace("/", "")
        telPhoneNum = data.info.mobile
        if (telPhoneNum.length > 0) {
            hasTel = true
        }
        tvDoingName.text = data.info.name

        doingBanner.setImages(data.info.thumb)
        doingBanner.start()

        if (data.info.orgName != null && data.info.orgName.length > 0) {
            doingAgencyNameStv.setLeftBottomString(data.info.orgName)
        }
        // The applicant line is filled from the format string with the current count (`hasApply`)
        // and the limit (`info.num`).
        tvNumberOfApplicants.text = String.format(resources.getString(R.string.number_of_applicants), data.hasApply, data.info.num)
        fragments.add(DoingDetailFragment.newInstance(data.info.detail))
        fragments.add(DoingTimeFragment.newInstance(data.info.start, data.info.end))

        val mTabEntities = ArrayList<CustomTabEntity>()
        for (title in mTitles) {
            mTabEntities.add(TabItem(title, 0, 0))
        }

        // A new adapter is attached on every detail callback. The tab bar and the pager each
        // forward selection to the other so both stay on the same page.
        doingViewPager.adapter = MyPagerAdapter(supportFragmentManager)
        doingTabLayout.setTabData(mTabEntities)
        doingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                doingViewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        doingViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                doingTabLayout.setCurrentTab(position)
            }

        })
        doingViewPager.setCurrentItem(0)
        //btn原来的状态
        if (data.isApply == 1) {
            btnRegisterNow.setText("我的二维码")
            btnRegisterNow.hint = "show"
        } else {
            btnRegisterNow.setText("立即报名")
            btnRegisterNow.hint = "create"
        }
        //展示扫一扫
        if (data.info.uLst.contains(MyApplication.account)) {
            ivScanning.visibility = View.VISIBLE
        } else {
            ivScanning.visibility = View.GONE

        }

    }

    private val mTitles = arrayOf("活动详情", "活动时间")
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private var mCurrentPosition = -1

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        // Remeasures the `CustomPager` for the page that has become current. The position is
        // recorded only once the fragment has a view, so a page without a view yet is measured on
        // a later call.
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            if (position != mCurrentPosition) {
                val fragment = obj as Fragment
                val vp = container as CustomPager
                if (fragment.view != null) {
                    mCurrentPosition = position
                    vp.measureCurrentView(fragment.view)
                }
            }
        }
    }

    //报名后显示二维码
    private var imagePath = ""
    private var resultQrCodeContent = ""
    fun doingApplySuccess(data: DoingApplySuccess) {
        // After sign-up, the server-provided path replaces the QR content built in
        // `doingDetailSuccess`. The hint is still "create" at this point, so the dialog opens in
        // "create" mode and no file is saved.
        resultQrCodeContent = Api.baseUrl + "api/" + data.url
        imagePath = data.url.replace("/", "")

        myHandler.sendEmptyMessage(msgCreate2)
    }

    //扫码报名后
    fun doingScanApplySuccess(data: Any) {
        ToastUtil.showShort("扫码确认成功")
    }

    fun doingScanApplyError(data: Response<Any>) {
        ToastUtil.showShort(data.msg)
    }

    /**
     * Message code posted by `createLogo` once `bitmap2` is ready.
     */
    private val msgCreate2Result = 0x4
    /**
     * `Handler()` binds to the looper of the thread that builds the activity, which is the main
     * thread, so result messages return there for dialog work.
     */
    private val myHandler = MyHandler(this)
    private var bitmap2: Bitmap? = null

    private class MyHandler(activity: DoingDetailActivity) : Handler() {
        /**
         * The weak reference lets a destroyed activity be collected; `handleMessage` returns early
         * once it is gone.
         */
        private val mActivity: WeakReference<DoingDetailActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = mActivity.get() ?: return
            when (msg!!.what) {
                activity.msgCreate2 -> Thread(java.lang.Runnable { activity.createLogo() }).start()
                activity.msgCreate2Result -> {
                    val bytes = ImageUtil.bitmapToByte(activity.bitmap2)
                    // In "create" mode the dialog only gets the image bytes. In "show" mode the
                    // bitmap is also written under `imagePath` before the dialog opens.
                    if (activity.btnRegisterNow.hint == "create") {
                        activity.showEnterNameSuccess(bytes, activity.imagePath, "create")
                    }
                    if (activity.btnRegisterNow.hint == "show") {
                        ImageUtil.saveBitmapTofile(activity.bitmap2, activity.imagePath, activity, "show")
                        activity.showEnterNameSuccess(bytes, activity.imagePath, "show")
                    }
                }
            }

        }
    }

    /**
     * Runs on the thread started by `MyHandler` and encodes a 150dp black QR code with the
     * launcher icon as its logo. Once the bitmap is stored, it posts the result message so the
     * dialog is opened on the handler's thread.
     */
    internal fun createLogo() {
        val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher)//二维码logo
        val picWidth = BGAQRCodeUtil.dp2px(this, 150f)//二维码大小
        bitmap2 = QRCodeEncoder.syncEncodeQRCode(resultQrCodeContent, picWidth, Color.parseColor("#000000"), logoBitmap)
        myHandler.sendEmptyMessage(msgCreate2Result)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending create and result messages so no dialog is shown after the activity is
        // destroyed. A worker thread that is still running can still post one.
        myHandler.removeCallbacksAndMessages(null)
    }

    override fun layoutId(): Int {
        return R.layout.activity_doing_detail
    }
}
