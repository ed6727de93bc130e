/*
 * Shows a full-screen splash, then opens FirstPageAdsActivity and finishes itself so it leaves the
 * back stack. initView goes straight to that page. The permission routine instead asks for the
 * location and storage groups first and moves on only when all of them are granted.
 */
package com.rendalix.car.login

import android.content.Intent
import android.view.Window
import android.view.WindowManager

import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rendalix.car.R
import com.rendalix.car.ads.FirstPageAdsActivity
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class SplashActivity : BaseActivity<BasePresenter<*>>() {

    override fun layoutId(): Int {
        // requestWindowFeature has to run before the content view is set, which is why it is
        // called here while the layout id is being supplied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun setPresenter(): BasePresenter<*> {
        return BasePresenter<SplashActivity>()
    }

    /**
     * 申请定位和存储权限，全部授予后进入首页
     */
    private fun getPermissionsInitView() {

        // This flag skips the request once every permission has been granted in this instance.
        if (hasGetAllPermission) {
            enterHomePage()
        } else {
            XXPermissions.with(this)

                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Permission.Group.LOCATION, Permission.Group.STORAGE)
                .request(object : OnPermission {
                    override fun hasPermission(granted: List<String>, all: Boolean) {
                        if (all) {
                            hasGetAllPermission = true
                            enterHomePage()
                        } else {

                            // When only some permissions are granted, the page stays here and only
                            // a toast is shown.
                            ToastUtil.showShort("获取权限成功，部分权限未正常授予")
                        }
                    }

                    override fun noPermission(denied: List<String>, never: Boolean) {
                        // Both branches open the app's permission settings page; only the toast
                        // text depends on whether the denial is permanent.
                        if (never) {
                            ToastUtil.showShort("被永久拒绝授权，请手动授予权限,以免无法使用!")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(this@SplashActivity)
                        } else {
                            ToastUtil.showShort("获取权限失败,请手动授予权限,以免无法使用!")
                            XXPermissions.gotoPermissionSettings(this@SplashActivity)
                        }
                    }
                })
        }

    }

    var hasGetAllPermission =false



    override fun initView() {

        enterHomePage()
    }

    private fun enterHomePage() {
        startActivity(Intent(this@SplashActivity, FirstPageAdsActivity::class.java))
        finish()
    }

}
