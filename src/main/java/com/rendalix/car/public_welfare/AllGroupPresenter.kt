/*
 * Declares the presenter type for AllGroupActivity and adds no members to BasePresenter.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.base.BasePresenter

class AllGroupPresenter : BasePresenter<AllGroupActivity>()
