/*
 * Shows the settings screen and sends each tapped row to another screen, the phone dialer, a
 * logout event or a verification prompt. The overridden hooks supply the presenter and layout,
 * initData makes this activity the listener for every row, and click dispatches on the tapped
 * view's id.
 */
package com.rendalix.car.mine

import android.content.Intent
import android.net.Uri
import android.view.View
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.event.ReLoginEvent
import com.rendalix.car.login.ProtocolActivity
import com.rendalix.car.mine.certification.VerifyDriverActivity
import com.rendalix.car.park.BindCarSettingActivity
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity<SettingPresenter>() {

    override fun setPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        setText(versionName,"3.0.34")
    }

    override fun initData() {
        toolbar.setLeftButtonOnClickListener(this)
        logoutBtn.setOnClickListener(this)
        aboutUs.setOnClickListener(this)
        accountSecurity.setOnClickListener(this)
        followingCarProtocol.setOnClickListener(this)
        commonProblem.setOnClickListener(this)
        tvParkCar.setOnClickListener(this)
        customer.setOnClickListener(this)
        aboutUs.setOnClickListener(this)
        followingCarPrvProtocol.setOnClickListener(this)
    }

    /**
     * super.click runs first, then only the ids listed below get extra handling; any other id,
     * such as the toolbar's left button registered in initData, gets nothing more here.
     */
    override fun click(v: View) {
        super.click(v)
        when(v.id){
            R.id.aboutUs->{
                startActivity(Intent(this,AboutUsActivity::class.java))
            }
            // Logging out only posts a ReLoginEvent on the default EventBus; whatever subscribes
            // to that event does the actual work.
            R.id.logoutBtn->{
                EventBus.getDefault().post(ReLoginEvent())
            }
            R.id.accountSecurity->{
                startActivity(Intent(this,AccountSecurityActivity::class.java))
            }
            // ProtocolActivity serves three rows, told apart by INTENT_TYPE: no extra for this
            // one, 1 for commonProblem and 3 for followingCarPrvProtocol.
            R.id.followingCarProtocol->{
                startActivity(Intent(this,ProtocolActivity::class.java))
            }
            R.id.commonProblem->{
                startActivity(Intent(this,ProtocolActivity::class.java).putExtra(Contacts.INTENT_TYPE,1))
            }
            R.id.followingCarPrvProtocol->{
                startActivity(Intent(this,ProtocolActivity::class.java).putExtra(Contacts.INTENT_TYPE,3))
            }
            R.id.tvParkCar->{
               // Only identityType 2 opens car-binding settings; every other identity gets the
               // verification prompt instead.
               if(MyApplication.identityType==2){
                   startActivity(Intent(this, BindCarSettingActivity::class.java))
                }else{
                    showDriverDialog()
                }
            }
            R.id.customer->{
                // ACTION_DIAL opens the dialer with rescueTel filled in but does not place the
                // call, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${MyApplication.rescueTel}"))
                startActivity(intent)
            }
        }
    }

    /**
     * The cancel text is passed on its own and the others array holds one button, so that button
     * arrives as position 0 in onItemClick.
     */
    private fun showDriverDialog() {
        AlertView(
            "提示",
            "请先进行车主身份认证",
            "暂不认证",
            null,
            arrayOf("去认证"),
            this@SettingActivity,
            AlertView.Style.Alert,object :OnItemClickListener{
                override fun onItemClick(o: Any, position: Int) {
                    if(position==0){
                        // The stored passenger status defaults to -1 when none is saved and is
                        // passed on as is; VerifyDriverActivity treats -1 as needing all three
                        // photos.
                        val state= SPUtils.get(MyApplication.application,
                            Contacts.PASSGER_VERIFY_STATUS,
                            -1
                        ) as Int
                        startActivity(Intent(this@SettingActivity, VerifyDriverActivity::class.java).putExtra(Contacts.PASSGER_VERIFY_STATUS,state))
                    }
                }
            }).show()
    }

    override fun layoutId(): Int {
        return R.layout.activity_setting
    }
}
