/*
 * Notified when a menu item changes, so the views can rebuild.
 */
package com.android.api.viewsupport.navbar;

public interface NavBarMenuItemStatusChangedListener {
	void onMenuItemStatusChanged();
}
