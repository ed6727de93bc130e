// Stand-in for XXPermissions (com.hjq.permissions, the OnPermission API), written for this app: only the members the app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all (isAll) of the requested permissions are granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were refused; quick means at least one was refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
