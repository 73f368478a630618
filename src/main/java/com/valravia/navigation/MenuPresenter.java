package com.valravia.navigation;

/**
 * Shows the items of a {@link NavBarMenu} and reports picks and closing to its callback.
 */
public interface MenuPresenter {

    interface Callback {
        void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing);

        void onClickMenuItem(NavBarMenu menu, NavBarMenuItem item);
    }

    void setCallback(Callback callback);

    void updateMenuView(boolean cleared);
}
