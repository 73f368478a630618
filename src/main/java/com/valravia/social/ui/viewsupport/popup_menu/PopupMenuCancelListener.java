/*
 * Callback run when the popup's cancel button is tapped, receiving the menu.
 */
package com.valravia.social.ui.viewsupport.popup_menu;

public interface PopupMenuCancelListener {
    void onCancel(PopupMenu menu);
}
