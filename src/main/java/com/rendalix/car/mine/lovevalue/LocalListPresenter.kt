/*
 * Presenter tied to LocalListFragment through BasePresenter's type parameter, adding no members.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.base.BasePresenter

class LocalListPresenter : BasePresenter<LocalListFragment>() {
}
