/*
 * Supplies a tab's title and its selected and unselected icon resource ids through the tab
 * layout's CustomTabEntity interface.
 */
package com.rendalix.car.common.view

import com.flyco.tablayout.listener.CustomTabEntity

class TabItem : CustomTabEntity {
    internal var title: String
    internal var selectedIcon: Int = 0
    internal var unSelectedIcon: Int = 0

    constructor(title: String, unSelectedIcon: Int, selectedIcon: Int) {
        this.title = title
        this.unSelectedIcon = unSelectedIcon
        this.selectedIcon = selectedIcon
    }

    /**
     * With only a title, both icon ids stay 0.
     */
    constructor(title: String) {
        this.title = title
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
