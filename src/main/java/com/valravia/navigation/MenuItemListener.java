/*
 * Callback for a selected NavBarMenuItem, returning a boolean result.
 */
package com.valravia.navigation;

public interface MenuItemListener {
    public boolean onOptionsItemSelected(NavBarMenuItem bottom);
}
