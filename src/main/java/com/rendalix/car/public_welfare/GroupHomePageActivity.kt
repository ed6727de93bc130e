/*
 * Shows one group's home page: the id comes from the launching Intent, initData asks
 * GroupHomePagePresenter for the detail, and onGroupHomeSuccess fills the header, counters and
 * project list. The join button toggles membership through the presenter, and its current text
 * decides which join type is sent. The presenter calls back onJoinGroupDetailSuccess, which
 * rewrites that text from the reply message, so the label is the only state kept between taps.
 * Logged-out users get a login dialog instead of a join request.
 */
package com.rendalix.car.public_welfare

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil

class GroupHomePageActivity : BaseActivity<GroupHomePagePresenter>() {

    /**
     * Kept as a String because both presenter requests take the id as text; it must be set before
     * initData or a join request reads it.
     */
    var groupId : String = "";
    private val joinGroupStr = "退出组织"

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .fullScreen(true)
                .titleBar(R.id.groupHomeTopView)
                .statusBarDarkFont(true,0.2f)
                .init()
    }

    override fun setPresenter(): GroupHomePagePresenter = GroupHomePagePresenter()

    override fun initView() {
        // The extra is read as an Int with default 0, so a missing extra yields "0" rather than
        // failing.
        groupId = intent!!.getIntExtra("group_id",0).toString()
        findViewById<ImageView>(R.id.groupHomeLeftBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.groupHomeRight).setOnClickListener(this)
        findViewById<TextView>(R.id.groupIntroTv).setOnClickListener(this)
        findViewById<TextView>(R.id.groupJoinTv).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.group_home_item_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.group_home_item_rv).isNestedScrollingEnabled = false;
    }

    override fun layoutId(): Int = R.layout.activity_group_home_page
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.groupHomeLeftBack -> finish()
            R.id.groupHomeRight -> ToastUtil.showShort("分享组织信息")
            R.id.groupIntroTv -> ToastUtil.showShort("组织简介")
            R.id.groupJoinTv -> {
                if (MyApplication.isLogin()!!) {
                    // The label doubles as membership state: when it equals joinGroupStr the
                    // request uses join type "2", otherwise "1".
                    if (findViewById<TextView>(R.id.groupJoinTv).text == joinGroupStr) {
                        mPresenter.joinGroup(MyApplication.getAccount()!!, "2", groupId, true)
                    } else {
                        mPresenter.joinGroup(MyApplication.getAccount()!!, "1", groupId, true)
                    }
                }else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }

        }
    }

    override fun initData() {
        if (MyApplication.isLogin()!!) {
            // A logged-out visitor still loads the page, with an empty user id; the page argument
            // is always "1".
            mPresenter.requestGroupDetail(groupId, MyApplication.getAccount()!!,"1",true)
        }else {
            mPresenter.requestGroupDetail(groupId, "","1",true)
        }
    }

    /**
     * 加入或退出组织
     */
    fun onJoinGroupDetailSuccess(t: Response<Any?>) {
        // Only the exact message "加入组织成功" sets the label to joinGroupStr; any other reply message
        // resets it to "加入组织".
        if (t.msg == "加入组织成功") {
            findViewById<TextView>(R.id.groupJoinTv).text = joinGroupStr
        }else {
            findViewById<TextView>(R.id.groupJoinTv).text = "加入组织"
        }
    }
    /**
     * 组织首页
     */
    fun onGroupHomeSuccess(data: GroupDetailBean) {
        ImageUtil.setImage(data.info.logo, findViewById<ImageView>(R.id.groupHomeTop))
        setText(findViewById<TextView>(R.id.groupHomeTitle), data.info.orgName)
        setText(findViewById<TextView>(R.id.groupHomeCity), data.info.orgCityCode)
        setText(findViewById<TextView>(R.id.groupHomeDeclaration), data.info.orgIntro)
        setText(findViewById<TextView>(R.id.projectNum), data.count.toString())
        setText(findViewById<TextView>(R.id.groupNum), data.info.numStaff)
        setText(findViewById<TextView>(R.id.enterDay), data.info.settledDays.toString())
        setText(findViewById<TextView>(R.id.fundraisingNum), data.amount.toString())


        // Any other isJoin value leaves the label as the layout set it.
        if (data.info.isJoin == 1) {
            setText(findViewById<TextView>(R.id.groupJoinTv), joinGroupStr)
        }

        // A new adapter is built on each detail response, replacing the previous list.
        val mAdapter = PubProjectItemAdapter(R.layout.item_published_project, data.lst)
        findViewById<RecyclerView>(R.id.group_home_item_rv).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
        }
    }
}
