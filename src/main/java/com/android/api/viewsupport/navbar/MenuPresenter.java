package com.android.api.viewsupport.navbar;

/**
 * Shows the list items of a NavBarMenu and tells its callback what was picked and when it closed.
 */
public interface MenuPresenter {

	interface Callback {
		void onCloseMenu(NavBarMenu navMenu, boolean allMenusAreClosing);

		void onClickMenuItem(NavBarMenu navMenu, NavBarMenuItem item);
	}

	void setCallback(Callback callback);

	void updateMenuView(boolean cleared);
}
