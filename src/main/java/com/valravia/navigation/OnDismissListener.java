/*
 * Told which bar's popup menu has closed.
 */
package com.valravia.navigation;

/**
 * 导航栏弹出菜单关闭监听器
 */
public interface OnDismissListener {
	public void onDismiss(NavBarLayout layout);
}
