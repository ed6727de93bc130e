/*
 * An empty presenter bound to NationalListFragment that adds nothing to BasePresenter.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.base.BasePresenter

class NationalListPresenter : BasePresenter<NationalListFragment>() {
}
