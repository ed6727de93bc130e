/*
 * Presenter bound to DoingDetailFragment that adds nothing to BasePresenter.
 */
package com.rendalix.car.yixun.huodong

import com.rendalix.car.common.base.BasePresenter

class DoingDetailFragmentPresenter : BasePresenter<DoingDetailFragment>() {

}
