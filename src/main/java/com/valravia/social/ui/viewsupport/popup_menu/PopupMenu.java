/*
 * Builds an ordered list of PopupMenuItem entries for a popup menu. Each addMenuItem overload
 * fills in an id, a text and an optional icon bitmap, then appends the item, so items keep the
 * order they were added in. String and drawable resource ids are resolved through the application
 * context's resources. getItemList returns the backing list itself, so changes made through it
 * alter the menu.
 */
package com.valravia.social.ui.viewsupport.popup_menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valravia.social.application.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {
    private List<PopupMenuItem> mList = new ArrayList<PopupMenuItem>();

    public PopupMenu() {
        super();
    }

    public void addMenuItem(int itemID, int itemTextResId) {
        // Passing -1 as the icon id fails the iconResId > 0 test, so the item gets no icon.
        addMenuItem(itemID, itemTextResId, -1);
    }

    public void addMenuItem(int itemID, String itemText) {
        addMenuItem(itemID, itemText, -1);
    }

    public void addMenuItem(int itemID, int itemTextResId, int iconResId) {
        PopupMenuItem menuItem = new PopupMenuItem();
        menuItem.itemId = itemID;
        // A text resource id of zero or less leaves itemText null instead of looking it up.
        if (itemTextResId > 0) {
            menuItem.itemText = AppContext.getInstance().getString(itemTextResId);
        }
        if (iconResId > 0) {
            // The icon is decoded from resources on every call, so adding the same icon twice
            // yields two separate bitmaps.
            menuItem.itemIconBmp = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), iconResId);
        }
        mList.add(menuItem);
    }

    public void addMenuItem(int itemID, String itemText, int iconResId) {
        PopupMenuItem menuItem = new PopupMenuItem();
        menuItem.itemId = itemID;
        menuItem.itemText = itemText;
        if (iconResId > 0) {
            menuItem.itemIconBmp = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), iconResId);
        }
        mList.add(menuItem);
    }

    public void addMenuItem(int itemID, String itemText, Bitmap iconBmp) {
        PopupMenuItem menuItem = new PopupMenuItem();
        menuItem.itemId = itemID;
        menuItem.itemText = itemText;
        menuItem.itemIconBmp = iconBmp;
        mList.add(menuItem);
    }

    /**
     * Takes a text resource id but an already decoded bitmap, which is stored as given and may be
     * null.
     */
    public void addMenuItem(int itemID, int itemTextResId, Bitmap iconBmp) {
        PopupMenuItem menuItem = new PopupMenuItem();
        menuItem.itemId = itemID;
        if (itemTextResId > 0) {
            menuItem.itemText = AppContext.getInstance().getString(itemTextResId);
        }
        menuItem.itemIconBmp = iconBmp;
        mList.add(menuItem);
    }

    public List<PopupMenuItem> getItemList() {
        return mList;
    }
}
