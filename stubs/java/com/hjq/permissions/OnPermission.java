// Stand-in for com.hjq.permissions.OnPermission of the XXPermissions library (old 5.x/6.x API),
// which cannot be had here.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all permissions were granted; isAll when every requested one was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were denied; quick when one of them was denied for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
