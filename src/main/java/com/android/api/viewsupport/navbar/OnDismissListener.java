/*
 * Told when the bar's popup menu closes; receives that bar.
 */
package com.android.api.viewsupport.navbar;

public interface OnDismissListener {

	void onDismiss(NavBarLayout navBarLayout);
}
