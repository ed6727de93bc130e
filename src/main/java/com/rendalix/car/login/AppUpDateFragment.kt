/*
 * Supplies the update library's dialog base class with the fragment_app_update layout and leaves
 * the view setup, download start and progress hooks empty, so this class shows no version data or
 * progress itself.
 */
package com.rendalix.car.login

import android.view.View

import com.rendalix.car.R

import sskj.lee.appupdatelibrary.BaseUpdateDialogFragment
import sskj.lee.appupdatelibrary.BaseVersion

/**
 *@description 自定义升级弹窗布局
 *
 */
class AppUpDateFragment : BaseUpdateDialogFragment() {

    companion object {

        fun newInstance(): AppUpDateFragment {
            return AppUpDateFragment()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_update
    }

    override fun initView(view: View, versionData: BaseVersion) {

    }

    override fun onDownLoadUpdate(progress: Int) {

    }

    override fun onDownLoadStart() {

    }

}
