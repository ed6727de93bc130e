/*
 * The fragment list alone sets the page count, and each title is looked up at the same position.
 * So titles needs at least as many entries as fragments, or getPageTitle throws for the positions
 * it lacks.
 */
package com.rendalix.car.public_welfare_message

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages over the given fragments; titles are paired with them by index.
 */
class ContentPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter reuses a fragment it has already added for the position, so getItem
        // is asked only when the manager has none.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
