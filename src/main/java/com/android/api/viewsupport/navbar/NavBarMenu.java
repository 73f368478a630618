/*
 * Keeps an ordered list of menu entries shared by the bar and its popup. It offers filtered views
 * of them by type and visibility, and holds a status listener that items report changes to.
 */
package com.android.api.viewsupport.navbar;

import java.util.ArrayList;
import java.util.List;

public class NavBarMenu {

	private List<NavBarMenuItem> mList;
	/**
	 * Given to items at creation and pushed onto existing items by setStatusListener; null until
	 * something sets it.
	 */
	private NavBarMenuItemStatusChangedListener statusListener = null;

	/**
	 * Overwrites the listener on every current item, including those added with their own
	 * listener.
	 */
	public void setStatusListener(
			NavBarMenuItemStatusChangedListener statusListener) {

		this.statusListener = statusListener;
		for (int i = 0; i < mList.size(); i++) {
			NavBarMenuItem menuItem = mList.get(i);
			menuItem.statusListener = statusListener;
		}
	}

	public NavBarMenu() {

		mList = new ArrayList<NavBarMenuItem>();
	}

	public NavBarMenuItem addItem(int itemId, int drawableId, int titleId,
			int showItemType) {
		// The style follows the resources: an icon gives DISPLAY_ICON even when a title exists, a
		// title alone gives DISPLAY_TITLE, and neither gives DISPLAY_AUTO. New items start enabled
		// and visible, since 0 equals View.VISIBLE.
		int displayStyle = NavBarMenuItem.DISPLAY_AUTO;
		if (drawableId > 0)
			displayStyle = NavBarMenuItem.DISPLAY_ICON;
		else if (titleId > 0)
			displayStyle = NavBarMenuItem.DISPLAY_TITLE;
		NavBarMenuItem item = new NavBarMenuItem(itemId, drawableId, titleId,
				displayStyle, showItemType, true, 0, 0, statusListener);
		mList.add(item);
		return item;
	}

	public NavBarMenuItem addItem(int itemId, int drawableId, int titleId,
			int displayStyle, int showItemType) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, drawableId, titleId,
				displayStyle, showItemType, true, 0, 0, statusListener);
		mList.add(item);
		return item;
	}

	public NavBarMenuItem addItem(int itemId, int drawableId, int titleId,
			int displayStyle, int showItemType, int color) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, drawableId, titleId,
				displayStyle, showItemType, true, 0, color, statusListener);
		mList.add(item);
		return item;
	}

	public NavBarMenuItem addItem(int itemId, int drawableId, int titleId,
			int displayStyle, int showItemType, int color,
			NavBarMenuItemStatusChangedListener statusListener) {
		// Uses the given listener instead of the menu's one until setStatusListener is next
		// called.
		NavBarMenuItem item = new NavBarMenuItem(itemId, drawableId, titleId,
				displayStyle, showItemType, true, 0, color, statusListener);
		mList.add(item);
		return item;
	}

	public List<NavBarMenuItem> getNavBarMenuItemList() {
		// Returns the live list, so edits made through it do not trigger the status listener.
		return mList;
	}

	public NavBarMenuItem getMenuItem(int itemId) {
		// Returns the first item with a matching id, or null.
		for (NavBarMenuItem item : mList) {
			if (item.getItemId() == itemId)
				return item;
		}
		return null;
	}

	public List<NavBarMenuItem> getNonActionItems() {
		// Builds a fresh list of the visible list-type items, in menu order; the popup is built
		// from this.
		List<NavBarMenuItem> items = new ArrayList<NavBarMenuItem>();
		for (int j = 0; j < mList.size(); j++) {
			NavBarMenuItem item = mList.get(j);
			if (item.isVisible()) {
				switch (item.getItemType()) {
				case NavBarMenuItem.TYPE_LIST_ITEM:
					items.add(item);
					break;
				}
			}
		}
		return items;
	}

	public List<NavBarMenuItem> getNavBarItems() {
		List<NavBarMenuItem> list = new ArrayList<NavBarMenuItem>();
		for (int j = 0; j < mList.size(); j++) {
			NavBarMenuItem item = mList.get(j);
			if (item.isVisible()
					&& item.getItemType() == NavBarMenuItem.TYPE_NAV_BAR)
				list.add(item);
		}
		return list;
	}

	public List<NavBarMenuItem> getNavTabItems() {
		List<NavBarMenuItem> list = new ArrayList<NavBarMenuItem>();
		for (int j = 0; j < mList.size(); j++) {
			NavBarMenuItem item = mList.get(j);
			if (item.isVisible()
					&& item.getItemType() == NavBarMenuItem.TYPE_TAB_ITEM)
				list.add(item);
		}
		return list;
	}

	public int size() {
		// Counts every item, whatever its type or visibility.
		return mList.size();
	}
}
