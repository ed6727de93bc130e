/*
 * Presenter for DoingDetailFragment; it adds nothing to BasePresenter.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import com.rendalix.car.common.base.BasePresenter

class DoingDetailFragmentPresenter : BasePresenter<DoingDetailFragment>() {

}
