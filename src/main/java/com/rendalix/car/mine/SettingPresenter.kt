/*
 * A BasePresenter typed to SettingActivity, adding no members of its own.
 */
package com.rendalix.car.mine

import com.rendalix.car.common.base.BasePresenter

class SettingPresenter : BasePresenter<SettingActivity>()
