/*
 * Presenter with no members beyond what BasePresenter provides.
 */
package com.rendalix.car.mine

import com.rendalix.car.common.base.BasePresenter

class SettingNickNamePresenter : BasePresenter<SettingNickNameActivity>() {
}
