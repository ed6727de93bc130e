/*
 * Opens the permission settings for the fragment's host activity when alert item 0 is tapped; any
 * other item does nothing.
 */
package com.rendalix.car.home

import com.bigkoo.alertview.OnItemClickListener
import com.hjq.permissions.XXPermissions

class OwnerHasPermissionItemClickListener(private val fragment:HomeFragment):OnItemClickListener {
    override fun onItemClick(o: Any, position: Int) {
        if (position == 0) {
            XXPermissions.gotoPermissionSettings(fragment.mainActivity)
        }
    }
}
