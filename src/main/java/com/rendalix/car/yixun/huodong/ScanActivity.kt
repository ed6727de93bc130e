/*
 * Runs a camera QR scan and returns the decoded text to the calling screen in extra "scan" with
 * result code 100. The camera view from the layout is started in onStart only once camera
 * permission is granted, stopped in onStop and released in onDestroy. The hasGetPermission flag
 * lets later onStart calls skip the permission request. While scanning, the brightness callback
 * adds a low-light hint to the scan box tip text or removes it again.
 */
package com.rendalix.car.yixun.huodong

import android.content.Intent
import android.os.Bundle

import android.support.v7.app.AppCompatActivity

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rendalix.car.R
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.log.LogUtil
import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : AppCompatActivity(), QRCodeView.Delegate {

    // Set only when every requested permission is granted; after a denial it stays false, so each
    // onStart asks again.
    private var hasGetPermission = false

    override fun onScanQRCodeSuccess(result: String?) {
        LogUtil.e(result!!)
        val intent=Intent()
        intent.putExtra("scan",result)
        // The default result is RESULT_CANCELED, so a caller tells a scan from a back press by
        // code 100.
        setResult(100,intent)
        // Detection stops before finish so no further decode callbacks fire while the activity
        // closes.
        ZXingView.stopSpotAndHiddenRect()
        ZXingView.stopCamera()
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // The contains check adds the hint at most once; clearing cuts at its first index, so a
        // tip of "Scan" plus the hint becomes "Scan" again.
        var tipText = ZXingView.scanBoxView.tipText
        if (isDark) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯"))
                ZXingView.scanBoxView.tipText = "$tipText\n环境过暗，请打开闪光灯"

        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯"))
                ZXingView.scanBoxView.tipText = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"))
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        // Shows a message only; the activity stays open with no camera.
        ToastUtil.showShort("打开相机出错")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
    }

    override fun onStart() {
        super.onStart()
        if (!hasGetPermission) {
            // The camera starts here rather than in onCreate so that it restarts after onStop has
            // stopped it.
            XXPermissions.with(this)
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Permission.CAMERA) //不指定权限则自动获取清单中的危险权限
                .request(object : OnPermission {
                    override fun hasPermission(granted: List<String>, isAll: Boolean) {
                        // A partial grant leaves the camera off.
                        if (isAll) {
                            hasGetPermission = true
                            ZXingView.setDelegate(this@ScanActivity)
                            ZXingView.startCamera()
                            ZXingView.startSpotAndShowRect()
                        }
                    }

                    override fun noPermission(denied: List<String>, quick: Boolean) {
                        // Both branches open the app's permission settings; only the message
                        // differs.
                        if (quick) {
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            ToastUtil.showShort("被永久拒绝授权，请手动授予权限,以免无法使用!")
                            XXPermissions.gotoPermissionSettings(this@ScanActivity)
                        } else {
                            ToastUtil.showShort("获取权限失败,请手动授予权限,以免无法使用!")
                            XXPermissions.gotoPermissionSettings(this@ScanActivity)
                        }
                    }
                })
        } else {
            ZXingView.setDelegate(this@ScanActivity)
            ZXingView.startCamera()
            ZXingView.startSpotAndShowRect()
        }
    }

    override fun onStop() {
        ZXingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the scan view's resources before the activity is destroyed.
        ZXingView.onDestroy()
        super.onDestroy()
    }

}
