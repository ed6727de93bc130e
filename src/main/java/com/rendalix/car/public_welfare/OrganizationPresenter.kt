/*
 * Presenter bound to OrganizationActivity that adds nothing beyond BasePresenter.
 */
package com.rendalix.car.public_welfare

import com.rendalix.car.common.base.BasePresenter

class OrganizationPresenter :BasePresenter<OrganizationActivity>(){

}
