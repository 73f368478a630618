/*
 * Receives a clicked menu item and returns a boolean result.
 */
package com.android.api.viewsupport.navbar;

public interface OnNavBarMenuItemClickListener {
	boolean onMenuItemClick(NavBarMenuItem item);
}
