/*
 * Shows one charity project and lets the user bind it, unbind it or start a donation. initView
 * reads the project id from the intent, prepares the tab titles and banner, and asks the presenter
 * for the project detail. The presenter answers through onProjectDetailSuccess, which fills the
 * views and attaches one fragment per tab. Bind clicks go to bindProject, and
 * onBindProjectDetailSuccess updates the button. The two bottom-sheet dialogs pass the chosen
 * amount through the fields isOther and changeMoneyNum.
 */
package com.rendalix.car.public_welfare

import android.content.Intent
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.listener.CustomTabEntity
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.TabEntity
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.GlideImageLoader
import com.rendalix.car.common.utils.ToastUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_project_detail.*

class ProjectDetailActivity : BaseActivity<ProjectDetailPresenter>() {
    // Read from the intent in initView. When true, a successful bind sends a result back to the
    // calling screen and closes this one.
    private var activityFromPublishRouteActivity = false
    override fun setPresenter(): ProjectDetailPresenter = ProjectDetailPresenter()
    // Set from data.isBind == 1 in onProjectDetailSuccess, before the button label is chosen.
    private var driverIsBind = false
    // Holds the organisation id from the detail response, passed as "group_id" when the
    // organisation row is tapped.
    private var orgId = 0
    private lateinit var api: IWXAPI
    // The binding button's label doubles as the bind state. onClick compares the label with this
    // value to pick the bind type, so changing the text here changes both at once.
    private val bindProjectStr = "解绑项目"

    override fun onStop() {
        super.onStop()
        // Auto-play stops when the screen is hidden and is started again in onRestart (or in
        // onProjectDetailSuccess).
        projectDetailBanner.stopAutoPlay()
    }

    // Resumes the banner auto-play that onStop paused.
    override fun onRestart() {
        super.onRestart()
        projectDetailBanner.startAutoPlay()
    }

    override fun initView() {

        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()

        //初始化控件
        projectBindingBtn.setOnClickListener(this)
        projectDetailDonationBtn.setOnClickListener(this)
        projectDetailOrgRight.setOnClickListener(this)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)

        // The extra is read as an Int (0 if missing) but stored as a String. Later comparisons and
        // fragment arguments convert it back with toInt().
        projectDetailId = intent.getIntExtra("project_id", 0).toString()

        activityFromPublishRouteActivity = intent.getBooleanExtra("activityFromPublishRouteActivity", false)

        toolbarProjectDetail.setLeftButtonOnClickListener(this)
        toolbarProjectDetail.setRightButtonOnClickListener(this)


        // Tab titles are paired with mTabFragments by index in setTabData, so their order must
        // match the fragments added in onProjectDetailSuccess.
        mTabEntities = ArrayList()

        val mTabEntity1 = TabEntity("项目详情", 0, 0)
        val mTabEntity2 = TabEntity("项目进展", 0, 0)
        val mTabEntity3 = TabEntity("捐赠动态", 0, 0)

        mTabEntities.add(mTabEntity1)
        mTabEntities.add(mTabEntity2)
        mTabEntities.add(mTabEntity3)

        // Only logged-in users with identityStatus 1 see the binding button and send their
        // account. Everyone else requests the detail with an empty account.
        if (MyApplication.isLogin() && MyApplication.identityStatus == 1) {
            projectBindingBtn.visibility = View.VISIBLE
            mPresenter.requestProjectDetail(projectDetailId, MyApplication.account, true)
        } else {
            mPresenter.requestProjectDetail(projectDetailId, "", true)
        }
        // The banner is configured here, but its images only arrive in onProjectDetailSuccess. It
        // switches slides every 4000 ms.
        projectDetailBanner.run {
            isAutoPlay(true)
            setDelayTime(4000)
            setImageLoader(GlideImageLoader())
        }

    }

    // Presenter callback for a successful detail request. It fills the header views and builds the
    // three tab fragments.
    fun onProjectDetailSuccess(data: ProjectDetailBean) {
        //设置控件信息
        driverIsBind = data.isBind == 1

        // The unbind label appears only when the server says the user is bound and bindId equals
        // this project's id. A user bound to a different project keeps the default label.
        if (MyApplication.isLogin() && MyApplication.identityStatus == 1 && driverIsBind
                && data.bindId == projectDetailId.toInt()) {
            projectBindingBtn.visibility = View.VISIBLE
            projectBindingBtn.text = bindProjectStr
        }

        //初始化控件
        orgId = data.orgId

        // The images are set and the banner started before auto-play is restarted.
        projectDetailBanner.setImages(data.img).start()
        projectDetailBanner.startAutoPlay()
        projectDetailAimsNum.text = "目标" + data.targetAmount + "元"
        projectDetailCurrentNum.text = data.donateSum
        projectDetailBindingNumber.text = data.bindSum.toString()
        projectDetailProjectProgress.text = data.process
        projectDetailName.text = data.orgName
        projectDetailBrief.text = data.intro
        projectDetailOrganizationName.text = data.name
        // Progress is donateSum / targetAmount scaled to the bar's max. For example, 250 of 1000
        // with max 100 gives 25. A target of 0 makes the float division infinite or NaN before
        // toInt().
        projectDetailPb.setProgress((data.donateSum.toFloat() / data.targetAmount.toFloat() * projectDetailPb.max).toInt())

        // One fragment is added per tab, in tab order, each given the same content and project id.
        // The list is appended to, not cleared.
        mTabFragments.add(ProjectDetailItemFragment.newsInstance(data.cont, projectDetailId.toInt()))
        mTabFragments.add(ProjectDetailItemFragment.newsInstance(data.cont, projectDetailId.toInt()))
        mTabFragments.add(ProjectDetailItemFragment.newsInstance(data.cont, projectDetailId.toInt()))
        project_detail_tablayout.setTabData(mTabEntities, this, R.id.projectDetail_tab_content, mTabFragments)
        project_detail_tablayout.currentTab = 0

    }

    // super.onClick runs first, then the view id picks the action.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.toolbar_right -> ToastUtil.showShort("分享捐赠信息")
            R.id.projectDetailOrgRight -> {
                val intent = Intent(this, GroupHomePageActivity::class.java)
                intent.putExtra("group_id", orgId)
                startActivity(intent)
            }
            R.id.projectBindingBtn -> {
                if (MyApplication.isLogin()) {
                    // Bind type "2" is sent while the button shows the unbind label, otherwise
                    // "1". After a successful bind the label becomes bindProjectStr, so the next
                    // click sends "2".
                    val bind_type = if (projectBindingBtn.text == bindProjectStr) {
                        "2"
                    } else
                        "1"

                    mPresenter.bindProject(MyApplication.account, bind_type, projectDetailId, true)
                }
            }
            R.id.projectDetailDonationBtn -> {
                ToastUtil.showShort("暂未开通!")
            }

            else -> {
            }
        }
    }

    // Success is decided by an exact match on the server message. Any other message resets the
    // label to the bind text.
    fun onBindProjectDetailSuccess(t: Response<Any>) {
        if (t.msg == "绑定项目成功") {
            projectBindingBtn.text = bindProjectStr
            if (activityFromPublishRouteActivity) {
                val intent = Intent()
                intent.putExtra("request", "我是从第三个界面返回的内容")
                // The caller receives result code 0x01 with a "request" extra, and this activity
                // finishes.
                setResult(0x01, intent)
                finish()
            }

        } else
            projectBindingBtn.text = "绑定项目"

    }

    override fun initData() {


    }

    override fun layoutId(): Int = R.layout.activity_project_detail

    // Stays "0" until initView reads the intent extra.
    private var projectDetailId: String = "0"
    private lateinit var mTabEntities: ArrayList<CustomTabEntity>
    private val mTabFragments = ArrayList<Fragment>()


    // Builds the amount sheet. The confirm button requires the agreement checkbox, copies the
    // selected option into isOther and changeMoneyNum, then opens showPayWayDialog.
    private fun showPayNumDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_money, null)
        val tvFive = view.findViewById<TextView>(R.id.tvFive)
        val tvTen = view.findViewById<TextView>(R.id.tvTen)
        val tvTwenty = view.findViewById<TextView>(R.id.tvTwenty)
        val tvOther = view.findViewById<TextView>(R.id.tvOther)
        val box = view.findViewById<CheckBox>(R.id.checkBox)
        val button = view.findViewById<Button>(R.id.checkPayWay)
        // Tapping confirm without the box checked only shows a toast and leaves the sheet open.
        button.setOnClickListener {
            //同意支持协议
            if (!box.isChecked) {
                ToastUtil.showShort("同意协议才能进行捐赠!")
            } else {
                if (tvFive.isSelected) {
                    isOther = false
                    changeMoneyNum = "5"
                }

                if (tvTen.isSelected) {
                    isOther = false
                    changeMoneyNum = "10"
                }
                if (tvTwenty.isSelected) {
                    isOther = false
                    changeMoneyNum = "20"
                }
                if (tvOther.isSelected) {
                    isOther = true
                    changeMoneyNum = "请输入捐赠金额"
                }

                showPayWayDialog()
            }

        }
        // Each option selects itself and clears the other three, so exactly one amount stays
        // selected.
        tvFive.setOnClickListener {
            tvFive.isSelected = true
            if (tvFive.isSelected) {
                tvTen.isSelected = false
                tvTwenty.isSelected = false
                tvOther.isSelected = false
            }
        }
        // Ten is preselected, so confirming without tapping an option still yields "10".
        tvTen.isSelected = true
        tvTen.setOnClickListener {
            tvTen.isSelected = true
            if (tvTen.isSelected) {
                tvFive.isSelected = false
                tvTwenty.isSelected = false
                tvOther.isSelected = false
            }
        }
        tvTwenty.setOnClickListener {
            tvTwenty.isSelected = true
            if (tvTwenty.isSelected) {
                tvFive.isSelected = false
                tvTen.isSelected = false
                tvOther.isSelected = false
            }
        }
        tvOther.setOnClickListener {
            tvOther.isSelected = true
            if (tvOther.isSelected) {
                tvFive.isSelected = false
                tvTen.isSelected = false
                tvTwenty.isSelected = false
            }
        }


        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()

    }

    // Depends on isOther and changeMoneyNum being set first by the amount sheet. A fixed amount is
    // prefilled as text, while the other option shows its prompt as a hint over an empty field.
    private fun showPayWayDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_money_list, null)
        val moneyEditText = view.findViewById<EditText>(R.id.moneyEt)
        val aliPayIv = view.findViewById<ImageView>(R.id.aliPayIv)
        val weChatPayIv = view.findViewById<ImageView>(R.id.weChatPayIv)

        if (!isOther) {
            moneyEditText.setText(changeMoneyNum, TextView.BufferType.EDITABLE)
        } else {
            customHint(moneyEditText, changeMoneyNum)
            moneyEditText.setText("", TextView.BufferType.EDITABLE)
        }

        //支付宝支付
        aliPayIv.setOnClickListener {
            // Both payment icons only show a toast.
            ToastUtil.showShort("支付宝支付!")

        }

        //微信支付
        weChatPayIv.setOnClickListener {
            ToastUtil.showShort("微信支付")
        }


        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }


    /**
     * 设置EditText的Hint，修改它的字体大小
     */
    private fun customHint(editText: EditText, hintString: String) {
        // The size span covers the whole hint, at 20 sp because the second AbsoluteSizeSpan
        // argument is true.
        val ss = SpannableString(hintString)//定义hint的值
        val ass = AbsoluteSizeSpan(20, true)//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(ss)
    }

    // These fields carry the chosen amount from the amount sheet to the payment sheet.
    var isOther = false
    var changeMoneyNum = ""
    // Share callbacks. Only onError reacts, showing a toast when the error text contains the
    // not-installed phrase. Calling toString on a null Throwable yields "null", so that check
    // cannot throw.
    var listener: UMShareListener = object : UMShareListener {
        override fun onError(arg0: SHARE_MEDIA?, arg1: Throwable?) {
            if (arg1.toString().contains("没有安装应用")) {
                ToastUtil.showShort("没有安装微信")
            }
        }

        override fun onCancel(arg0: SHARE_MEDIA?) {
        }

        override fun onResult(arg0: SHARE_MEDIA?) {

        }

        override fun onStart(arg0: SHARE_MEDIA?) {
        }
    }


}
