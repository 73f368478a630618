/*
 * Plain mutable holder for one menu entry: its id, display text and optional icon bitmap.
 */
package com.valravia.social.ui.viewsupport.popup_menu;

import android.graphics.Bitmap;

public class PopupMenuItem {
    public int itemId;
    public String itemText;
    public Bitmap itemIconBmp;

    public PopupMenuItem() {
        super();
    }
}
