/*
 * Scans a QR code with the camera and returns its text to the caller. onStart asks for camera
 * permission until it is granted, then sets this activity as the ZXingView delegate and starts the
 * camera and the scan box. onStop stops the camera and onDestroy releases it. A successful scan
 * sends result code 100 with the text under the extra "scan" and finishes the activity. Brightness
 * callbacks add or remove a dark-scene warning in the scan box tip.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.rendalix.car.R
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.log.LogUtil

class ScanActivity : AppCompatActivity(), QRCodeView.Delegate {
    /**
     * Set only when every requested permission is granted, which lets later onStart calls skip the
     * request.
     */
    private var hasGetPermission = false


    override fun onScanQRCodeSuccess(result: String?) {

        LogUtil.e(result!!)
        val intent = Intent()
        intent.putExtra("scan", result)
        // Callers must check for result code 100 rather than RESULT_OK.
        setResult(100, intent)

        findViewById<ZXingView>(R.id.ZXingView).stopSpotAndHiddenRect()
        findViewById<ZXingView>(R.id.ZXingView).stopCamera()
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = findViewById<ZXingView>(R.id.ZXingView).getScanBoxView().getTipText()
        if (isDark) {
            // The contains check keeps the warning from being appended again on repeated dark
            // callbacks.
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                findViewById<ZXingView>(R.id.ZXingView).getScanBoxView().setTipText(tipText + "\n环境过暗，请打开闪光灯")
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                // Cuts the tip at the warning's start, so "Scan" plus the warning becomes "Scan"
                // again. Any text after the warning is dropped too.
                val tip = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"))
                findViewById<ZXingView>(R.id.ZXingView).scanBoxView.setTipText(tip)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.showShort( "打开相机出错")
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
    }

    override fun onStart() {
        super.onStart()
        if (hasGetPermission) {
            findViewById<ZXingView>(R.id.ZXingView).setDelegate(this@ScanActivity)
            findViewById<ZXingView>(R.id.ZXingView).startCamera()
            findViewById<ZXingView>(R.id.ZXingView).startSpotAndShowRect()
        } else {
            XXPermissions.with(this)
                .constantRequest()
                .permission(Manifest.permission.CAMERA)
                .request(object : OnPermission {
                    override fun hasPermission(
                        granted: MutableList<String>,
                        all: Boolean
                    ) {
                        if (all) {
                            hasGetPermission = true
                            findViewById<ZXingView>(R.id.ZXingView).setDelegate(this@ScanActivity)
                            findViewById<ZXingView>(R.id.ZXingView).startCamera()
                            findViewById<ZXingView>(R.id.ZXingView).startSpotAndShowRect()
                        }
                    }

                    override fun noPermission(
                        denied: MutableList<String>,
                        never: Boolean
                    ) {
                        // Both outcomes open the app's permission settings, and only the toast
                        // differs between a permanent and a one-time denial.
                        if (never) {
                            ToastUtil.showShort("被永久拒绝授权，请手动授予权限,以免无法使用!")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(this@ScanActivity)

                        } else {
                            ToastUtil.showShort("获取权限失败,请手动授予权限,以免无法使用!")
                            XXPermissions.gotoPermissionSettings(this@ScanActivity)
                        }
                    }
                })
        }

    }

    override fun onStop() {
        // Stopping the camera here and restarting it in onStart lets scanning resume after
        // returning from settings or the background.
        findViewById<ZXingView>(R.id.ZXingView).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.ZXingView).onDestroy()
        super.onDestroy()
    }


}
