/*
 * Scans a QR code with the camera, pulls the union_code value out of it, and asks
 * ScanParkPresenter whether that code is already bound for the current account. The presenter
 * answers by calling bindNot, bindYes, onBindOrNotSuccess or bindSuccess. bindNot then binds
 * directly using three comma-separated values from the "data" intent extra, opens BindCarActivity,
 * or asks for owner verification. The camera starts in onStart only after the CAMERA permission is
 * granted and stops in onStop. bindNum and parames are filled in onScanQRCodeSuccess, so they must
 * be set before the presenter calls bindNot.
 */
package com.rendalix.car.park

import android.Manifest
import android.content.Intent
import android.os.Bundle
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.wellafen.love.utils.SPUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.MLog
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.mine.certification.VerifyDriverActivity
import kotlinx.android.synthetic.main.activity_scan_park.*

class ScanParkActivity : BaseActivity<ScanParkPresenter>(), QRCodeView.Delegate {
    override fun setPresenter(): ScanParkPresenter {
        return ScanParkPresenter()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Only text with a query part containing union_code is accepted; anything else shows an
        // alert and closes the screen.
        if (result!!.contains("?") && result.contains("union_code=")) {
            // union_code=100000008&source=3   截取
            bindNum = getCode(result)
            dataStr = intent.getStringExtra("data") ?: ""
            // With an empty or missing extra, parames stays empty, so bindNot opens BindCarActivity
            // instead of binding directly.
            if (dataStr.isNotEmpty()) {
                parames = dataStr.split(",")
            }
            // The presenter's reply picks the next step: "1000" leads to bindNot, "1001" to
            // bindYes.
            mPresenter.requestBindOrNot(MyApplication.getAccount(), bindNum, true)
        } else {
            // Scanning and the camera are stopped before the alert, so no further results arrive
            // while it is showing.
            ZXingView.stopSpotAndHiddenRect()
            ZXingView.stopCamera()
            val alertView = AlertView("提示", "二维码无法解析", "取消", null, arrayOf("确定"), this, AlertView.Style.Alert, object : OnItemClickListener {
                override fun onItemClick(o: Any, position: Int) {
                    if (position == 0) {
                        finish()
                    }
                }

            })
            alertView.show()
            // Any dismissal of the alert, not only the button, finishes the activity.
            alertView.setOnDismissListener { finish() }
        }
    }

    private fun showDriverDialog() {
        val alertView = AlertView("提示", "请先进行车主身份认证", "暂不认证", null, arrayOf("去认证"), this, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any, position: Int) {
                if (position == 0) {
                    //去认证
                    val verifyStatus = SPUtils[MyApplication.getApplication(), Contacts.PASSGER_VERIFY_STATUS, -1] as Int
                    startActivity(Intent(this@ScanParkActivity, VerifyDriverActivity::class.java).putExtra(Contacts.PASSGER_VERIFY_STATUS, verifyStatus))
                    finish()
                }
            }

        })
        alertView.show()
        alertView.setOnDismissListener { finish() }
    }

    // Set once the CAMERA permission is granted, so later onStart calls skip the request and start
    // the camera directly.
    private var hasGetPermission = false
    override fun layoutId(): Int {
        return R.layout.activity_scan_park
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_park)

    }

    override fun onStart() {
        super.onStart()
        // The scanner is started again on every onStart because onStop stops the camera.
        if (hasGetPermission) {
            ZXingView.setDelegate(this)
            ZXingView.startCamera()
            ZXingView.startSpotAndShowRect()
        } else {
            XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    // If only part of the request is granted, the camera is not started and the
                    // screen stays open.
                    if (isAll) {
                        hasGetPermission = true
                        ZXingView.setDelegate(this@ScanParkActivity)
                        ZXingView.startCamera()
                        ZXingView.startSpotAndShowRect()
                    }
                }

                override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                    val dialog = AlertView("提示", "没有获取拍照权限，是否去获取？", "再等等", null, arrayOf("去获取"), this@ScanParkActivity, AlertView.Style.Alert, object : OnItemClickListener {
                        override fun onItemClick(o: Any, position: Int) {
                            // Position 0 opens the system settings; when the user comes back,
                            // onStart runs again and repeats the permission check.
                            if (position == 0) {
                                XXPermissions.gotoPermissionSettings(this@ScanParkActivity)
                            } else {
                                finish()
                            }
                        }

                    })
                    dialog.show()
                }

            })
        }
    }

    override fun onStop() {
        ZXingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        ZXingView.onDestroy()
        super.onDestroy()
    }

    // Takes the text after the first '?'. If that text contains '&', it returns the first part
    // containing "union_code", with "union_code=" removed. Otherwise it returns what follows the
    // first '='. For example, "x?union_code=100000008&source=3" gives "100000008". Null or empty
    // input gives "".
    private fun getCode(url: String?): String {
        var code = ""
        //判断url是否为空
        if (url != null && !url.isEmpty()) {
            var start: Int = 0
            //开始下标
            for (i in 0 until url.length) {
                val char = url.elementAt(i)
                if ("?" == char.toString()) {
                    start = i + 1
                    break
                }
            }
            //把？后面的字符串按截取出来  例如：union_code=100000001&source=3
            val substring = url.subSequence(start, url.length).toString()
            if (substring.contains("&")) {
                //按&截取
                val split = substring.split("&")
                for (item in split) {
                    if (item.contains("union_code")) {
                        code = item.replace("union_code=", "")
                        break
                    }
                }
            } else {
                // Without '&' the query is read as a single key=value pair, so "union_code=5"
                // gives "5".
                code = substring.split("=")[1]
            }

        }
        return code
    }

    // Appends a flashlight hint to the scan box tip while it is dark and removes it when it gets
    // bright again; the contains checks keep the hint from being added twice.
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText: String = ZXingView.getScanBoxView().getTipText()
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                ZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip)
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Keeps only the tip text before the hint.
                tipText.substring(0, tipText.indexOf(ambientBrightnessTip, 0, false)).apply {
                    ZXingView.getScanBoxView().setTipText(this)
                }
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {

        ToastUtil.showShort("打开相机出错")
    }

    // Called by the presenter when the code is not yet bound. Identity type 2 may bind. With
    // exactly three values from the "data" extra, it binds at once, passing them as license
    // number, mobile and code. Otherwise it hands the scanned code to BindCarActivity.
    fun bindNot() {
        if (MyApplication.getIdentityType() == 2) {
            //跳转到绑定车辆页面
            if (parames.size == 3) {
                //绑定车辆
                mPresenter.requestBindCode(parames[0], parames[1], MyApplication.getAccount(), parames[2], bindNum, true)
                ZXingView.stopSpotAndHiddenRect()
                ZXingView.stopCamera()
            } else {
                startActivity(Intent(this@ScanParkActivity, BindCarActivity::class.java).putExtra("codeResult", bindNum).putExtra("from", "scan"))
                ZXingView.stopSpotAndHiddenRect()
                ZXingView.stopCamera()
                finish()
            }
        } else {
            //跳转到验证车主身份
            ZXingView.stopSpotAndHiddenRect()
            ZXingView.stopCamera()
            showDriverDialog()
        }
    }

    // Opens the result page with the returned car info; the presenter calls onBindOrNotSuccess
    // right after this to close the scanner.
    fun bindYes(t: Response<BindCarInfo>) {
        MLog.e(t.data.info.license_no)
        startActivity(Intent(this@ScanParkActivity, BindCarResultActivity::class.java).putExtra("BindCarInfo", t.data))
    }

    // Runs for "1001" and for every code other than "1000", stopping the scanner and closing the
    // screen.
    fun onBindOrNotSuccess(t: Response<BindCarInfo>) {
        ZXingView.stopSpotAndHiddenRect()
        ZXingView.stopCamera()
        finish()
    }

    // Called by the presenter after requestBindCode succeeds.
    fun bindSuccess() {
        ToastUtil.showLong("绑定成功!")
        finish()
    }

    private var dataStr = ""
    private var bindNum = ""
    // Holds the split "data" extra and stays empty unless that extra is non-empty.
    private var parames = emptyList<String>()
}
