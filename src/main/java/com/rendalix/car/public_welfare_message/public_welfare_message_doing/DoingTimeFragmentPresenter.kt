/*
 * Adds no members and only fixes BasePresenter's view type to DoingTimeFragment.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import com.rendalix.car.common.base.BasePresenter

class DoingTimeFragmentPresenter : BasePresenter<DoingTimeFragment>() {
}
