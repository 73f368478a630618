/*
 * Called by a menu item after one of its state setters stores a value.
 */
package com.valravia.navigation;

/**
 * 菜单项状态改变监听器
 */
public interface NavBarMenuItemStatusChangedListener {
	public void onMenuItemStatusChanged();
}
