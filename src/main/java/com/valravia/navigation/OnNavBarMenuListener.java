/*
 * Supplies the bar's menu and is told just before the popup opens.
 */
package com.valravia.navigation;

/**
 * 菜单监听器
 */
public interface OnNavBarMenuListener extends MenuItemListener {
	public NavBarMenu onCreateOptionsMenu();
	public void onPrepareOptionsMenu(NavBarMenu menu);
	
}
