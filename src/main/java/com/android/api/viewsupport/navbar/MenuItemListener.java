/*
 * Callback invoked with a selected NavBarMenuItem, returning a boolean to its caller.
 */
package com.android.api.viewsupport.navbar;

public interface MenuItemListener {
    public boolean onOptionsItemSelected(NavBarMenuItem item);
}
