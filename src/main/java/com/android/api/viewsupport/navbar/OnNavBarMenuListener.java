/*
 * Supplies the bar's menu and can adjust it before the popup shows.
 */
package com.android.api.viewsupport.navbar;

public interface OnNavBarMenuListener extends MenuItemListener {

	/**
	 * Must not return null: the bar calls setStatusListener on the result straight away.
	 */
	public abstract NavBarMenu onCreateOptionsMenu();

	public abstract void onPrepareOptionsMenu(NavBarMenu menu);
}
