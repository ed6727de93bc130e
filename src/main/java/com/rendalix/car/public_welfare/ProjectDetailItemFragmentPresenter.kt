/*
 * Empty presenter that only ties BasePresenter to ProjectDetailItemFragment.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.base.BasePresenter

class ProjectDetailItemFragmentPresenter : BasePresenter<ProjectDetailItemFragment>() {
}
