/*
 * Receives a clicked menu item and returns a boolean result.
 */
package com.valravia.navigation;

/**
 * 菜单项点击事件
 */
public interface OnNavBarMenuItemClickListener {
	public boolean onMenuItemClick(NavBarMenuItem item);
}
