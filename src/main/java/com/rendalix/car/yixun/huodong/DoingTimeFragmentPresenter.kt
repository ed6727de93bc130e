/*
 * Presenter for DoingTimeFragment that adds nothing to BasePresenter's behaviour.
 */
package com.rendalix.car.yixun.huodong

import com.rendalix.car.common.base.BasePresenter

class DoingTimeFragmentPresenter : BasePresenter<DoingTimeFragment>(){
}
