/*
 * Screen made of just its layout and an empty presenter, since initView and initData do nothing.
 */
package com.rendalix.car.mine

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity

class SettingNickNameActivity : BaseActivity<SettingNickNamePresenter>() {

    override fun setPresenter(): SettingNickNamePresenter {
        return SettingNickNamePresenter()
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_setting_nick_name
    }
}
