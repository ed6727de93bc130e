/*
 * Shows one activity's details and lets the user sign up, show their QR code, dial the contact
 * number, open the organising group or scan another user's code. initData requests the detail.
 * doingDetailSuccess then fills the banner, tabs and buttons, and stores the ids, phone number and
 * QR content that the click handlers read later. Drawing a QR code goes through myHandler: a
 * worker thread encodes the bitmap, and a result message back on the handler's thread shows
 * AlertSuccessDialogFragment. The hint of btnRegisterNow works as a mode flag, "create" before
 * sign-up and "show" after, and it decides what a tap does and how the finished code is shown.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.api.Api
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.GlideImageLoader
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.TabItem
import com.rendalix.car.log.LogUtil
import com.rendalix.car.public_welfare.GroupHomePageActivity
import kotlinx.android.synthetic.main.activity_doing_detail.*

import java.lang.ref.WeakReference

/**
 * Implements the success dialog's listener so the dialog can switch the register button into
 * QR-code mode once it reports back.
 */
class DoingDetailActivity : BaseActivity<DoingDetailPresenter>() , AlertSuccessDialogFragment.OnFragmentInteractionListener{
    private lateinit var fragments: MutableList<Fragment>
    /**
     * Tab titles. Index 0 pairs with the detail fragment and index 1 with the time fragment added
     * in doingDetailSuccess, and MyPagerAdapter takes its page titles from here.
     */
    private val mTitles = arrayOf("活动详情", "活动时间")
    private var intentId = -1
    override fun setPresenter(): DoingDetailPresenter {
        return DoingDetailPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        doingDetailToolbar.setTitle("活动详情")
        btnContactNumber.setOnClickListener(this)
        btnRegisterNow.setOnClickListener(this)
        doingAgencyNameStv.setOnClickListener(this)
        ivScanning.setOnClickListener(this)
        intentId = intent.getIntExtra("activeId", -1)

        doingBanner.setImageLoader(GlideImageLoader())
        //设置自动轮播
        doingBanner.isAutoPlay(true)
        //设置轮播时间
        doingBanner.setDelayTime(4000)
    }

    override fun onResume() {
        super.onResume()
        // Auto-play starts here and stops in onStop, so the banner does not keep cycling while the
        // screen is hidden.
        doingBanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        doingBanner.stopAutoPlay()
    }


    override fun initData() {
        // doingDetailSuccess fills the screen from this detail and adds to fragments, so fragments
        // must already be assigned when that call runs.
        mPresenter.requestActiveDetail(intentId, MyApplication.account, true)
        doingDetailToolbar.setLeftButtonOnClickListener(this)
        fragments = ArrayList()

    }

    override fun layoutId(): Int = R.layout.activity_doing_detail

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnRegisterNow -> {
                val type = btnRegisterNow.hint
                // Sign-up runs only after doingDetailSuccess has set activeId. Before that, a tap
                // in create mode does nothing.
                if (type=="create"&&activeId.isNotEmpty()) {
                    mPresenter.activeApply(
                        activeId,
                        MyApplication.account,
                        true
                    )
                }
                if (type=="show") {
                    // Already signed up, so the code is redrawn from resultQrCodeContent and shown
                    // again.
                    myHandler.sendEmptyMessage(msgCreate2)
                }
            }
            R.id.btnContactNumber -> {
                // hasTel is set only when the detail carried a non-empty mobile. ACTION_DIAL opens
                // the dialer with the number filled in but places no call.
                if (hasTel) {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telPhoneNum")))
                }
            }
            R.id.doingAgencyNameStv -> {
                //跳转到机构详情
                var intent = Intent(this, GroupHomePageActivity::class.java)
                intent.putExtra("group_id",
                    groupId.toInt()
                )
                startActivity(intent)
            }
            R.id.ivScanning -> {
                // Request code 100 is matched in onActivityResult, which reads the "scan" extra.
                startActivityForResult(
                    Intent(this, ScanActivity::class.java),
                    100
                )
            }
        }
    }

    override fun onFragmentInteraction(filePath: String?) {

        // After the dialog reports back, later taps only show the existing code and do not apply
        // again.
        btnRegisterNow.text = "我的二维码"
        btnRegisterNow.hint="show"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // Back from the scanner without a scan brings no data.
            val str = data?.getStringExtra("scan") ?: return

                // 取第一个'='到第一个'&'之间的值，以及最后一个'='之后的值
                var nameBeginIndex = -1
                var nameEndIndex = -1
                var openBeginIndex = -1
                // The three loops find the first '=', the last '=' and the first '&'. Each index
                // stays -1 if its character is absent.
                for ((index, value) in str.withIndex()) {
                    if (value == '=') {
                        nameBeginIndex = index
                        break
                    }
                }
                for ((index, value) in str.reversed().withIndex()) {
                    if (value == '=') {
                        openBeginIndex = str.length - 1 - index
                        break
                    }
                }
                for ((index, value) in str.withIndex()) {
                    if (value == '&') {
                        nameEndIndex = index
                        break
                    }
                }

                // For "x?a=11&b=22", openid is "11" and qyOpenid is "22". A code with no '&' after
                // its first '=' is not a sign-in code.
                if (nameEndIndex <= nameBeginIndex) return
                val openid = str.subSequence(nameBeginIndex + 1, nameEndIndex).toString()
                val qyOpenid = str.subSequence(openBeginIndex + 1, str.length).toString()

                mPresenter.activeScanApply(
                    openid,
                    qyOpenid,
                    MyApplication.account,
                    true
                )
        }
    }


    /**
     * Serves the fragments list as pages. getCount follows fragments.size while titles come from
     * mTitles, so the two must stay the same length.
     */
    private inner class MyPagerAdapter
    (fm: FragmentManager) : FragmentPagerAdapter(fm) {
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

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // Measures only when the shown page changes. The position is recorded only once the
            // fragment has a view, so a page whose view is not yet created is retried on the next
            // call.
            if (position != mCurrentPosition) {
                val fragment = `object` as Fragment
                // The adapter works only inside a CustomPager; any other container throws
                // ClassCastException here.
                val pager = container as CustomPager
                if (fragment.view != null) {
                    mCurrentPosition = position
                    pager.measureCurrentView(fragment.view)
                }
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive.
     * msgCreate2 starts QR drawing on a new thread. msgCreate2Result turns the drawn bitmap into
     * bytes and shows it according to the register button's mode.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler internal constructor(activity: DoingDetailActivity) : Handler() {
        private val mActivity: WeakReference<DoingDetailActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            when (msg!!.what) {
                activity!!.msgCreate2 -> {
                    //在子线程中生成二维码图片
                    Thread { activity.createLogo() }.start()
                }
                activity.msgCreate2Result -> {
                    val data =
                        ImageUtil.bitmapToByte(activity.bitmap2)
                    // In create mode the dialog gets the bytes and the path. In show mode the
                    // bitmap is first written under imagePath and then shown.
                    if (activity.btnRegisterNow.hint=="create") {
                        activity.showEnterNameSuccess(data, activity.imagePath, "create")
                    }
                    if (activity.btnRegisterNow.hint=="show") {
                        ImageUtil.saveBitmapTofile(activity.bitmap2, activity.imagePath,activity,"show")
                        activity.showEnterNameSuccess(data, activity.imagePath, "show")
                    }

                }
                else -> {
                }
            }
        }
    }
    private val msgCreate2 = 2
    private val msgCreate2Result = 4
    private var bitmap2: Bitmap? = null
    /**
     * Built while the activity is constructed, which Android does on the main thread, so messages
     * are handled there.
     */
    private val myHandler =
        MyHandler(this)

    /**
     * 显示成功弹框
     */
    private fun showEnterNameSuccess(data: ByteArray, picName: String, type: String) {
        AlertSuccessDialogFragment.newInstance(data, picName,type).show(
            supportFragmentManager,
            "AlertSuccessDialogFragment"
        )
    }

    /**
     * 显示失败弹框
     */
    private fun showEnterNameFail() {
        AlertFailDialogFragment().show(supportFragmentManager, "AlertFailDialogFragment")
    }

    fun doingApplyError() {
        showEnterNameFail()
    }
    /**
     * These fields start empty and are filled by doingDetailSuccess; the click handlers and
     * createLogo read them afterwards.
     */
    private var hasTel = false
    private var telPhoneNum = ""
    private var groupId = "0"
    private var activeId = ""
    private var resultQrCodeContent = ""
    private var imagePath = ""
    fun doingDetailSuccess(data: DoingDetailBean) {
        groupId = data.info.orgId.toString()
        LogUtil.l("groupId=$groupId")
        activeId = data.info.id.toString()
        // For act_id 5 and user 7, a device that scans this code reads openid "5" and qyOpenid "7"
        // in onActivityResult.
        resultQrCodeContent =
            Api.baseUrl + "api/org/scan_join?act_id=" + activeId + "&act_user_id=" + MyApplication.account
        // Slashes are stripped so the value can serve as an image name: act 5 and user 7 give
        // "orgscan_join?act_id=5&act_user_id=7".
        imagePath = "org/scan_join?act_id=" + activeId + "&act_user_id=" + MyApplication.account
        imagePath = imagePath.replace("/", "")
        telPhoneNum = data.info.mobile
        // This is the only place hasTel becomes true; an empty mobile leaves the call button
        // inert.
        if (telPhoneNum.isNotEmpty()) {
            hasTel = true
        }
        tvDoingName.setText(data.info.name)
        doingBanner.setImages(data.info.thumb)
        doingBanner.start()

        if (data.info.orgName != null && data.info.orgName.isNotEmpty()) {
            doingAgencyNameStv.setLeftBottomString(data.info.orgName)
        }
        tvNumberOfApplicants.text =
            String.format(resources.getString(R.string.number_of_applicants), data.hasApply, data.info.num)
        // The order must match mTitles so that tab 0 shows the details and tab 1 the start and end
        // times.
        fragments.add(DoingDetailFragment.newInstance(data.info.detail))
        fragments.add(DoingTimeFragment.newInstance(data.info.start, data.info.end))
        val mTabEntitys = ArrayList<CustomTabEntity>()
        for (element in mTitles) {
            mTabEntitys.add(TabItem(element, 0, 0))
        }
        doingViewPager.setAdapter(MyPagerAdapter(supportFragmentManager))
        doingTabLayout.setTabData(mTabEntitys)
        // The tab listener and the pager listener mirror each other, so selecting either one moves
        // the other.
        doingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                doingViewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        doingViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                doingTabLayout.setCurrentTab(p0)
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
        doingViewPager.setCurrentItem(0)

        // isApply 1 means already signed up, so the button shows the QR code; any other value
        // offers sign-up.
        if (data.isApply == 1) {
            btnRegisterNow.text = "我的二维码"
            btnRegisterNow.hint="show"
        }
        else{
            btnRegisterNow.text = "立即报名"
            btnRegisterNow.hint="create"
        }
        // The scan icon appears only for accounts listed in info.uLst.
        if (data.info.uLst.contains(MyApplication.account)) {
            ivScanning.visibility=View.VISIBLE
        }
        else{
            ivScanning.visibility=View.GONE
        }

    }
    /**
     * Replaces the QR content with the URL returned by sign-up and queues the drawing. The button
     * is still in create mode, so the handler opens the dialog with type "create".
     */
    fun doingApplySuccess(data: DoingApplySuccess) {
        resultQrCodeContent =  Api.baseUrl + "api/"+data.url
        imagePath = data.url
        imagePath = imagePath.replace("/", "")
        myHandler.sendEmptyMessage(msgCreate2)
    }
    fun doingScanApplySuccess(data: Any) {
        ToastUtil.showShort("扫码确认成功")

    }
    fun doingScanApplyError(data: Response<Any>) {
        ToastUtil.showShort(data.msg)

    }
    /**
     * 生成二维码
     */
    private fun createLogo() {
        // Runs on the worker thread started by MyHandler. It encodes at 150dp converted to pixels,
        // in black, with the launcher icon passed as the logo, then posts the result so the dialog
        // is shown on the handler's thread.
        val logoBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher)
        bitmap2 = QRCodeEncoder.syncEncodeQRCode(
            resultQrCodeContent,
            BGAQRCodeUtil.dp2px(this, 150f), Color.parseColor("#000000"),
            logoBitmap
        )
        myHandler.sendEmptyMessage(msgCreate2Result)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued QR messages so none reach the handler after the screen is destroyed.
        myHandler.removeCallbacksAndMessages(null)
    }
}
