package com.valravia.social.ui.viewsupport.popup_menu;

/**
 * onCreateMenu is called again on every show, not just once.
 */
public interface PopupMenuListener {
    /**
     * 创建菜单
     */
    PopupMenu onCreateMenu();

    /**
     * 准备要显示的菜单
     *
     * @param menu 要显示的菜单
     */
    void onPrepareMenu(PopupMenu menu);

    /**
     * 选中了菜单项
     *
     * @param item 菜单项
     */
    void onMenuItemSelected(PopupMenuItem item);
}
