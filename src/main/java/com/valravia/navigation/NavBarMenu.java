/*
 * Holds the ordered list of menu items and creates them enabled and visible. The status listener
 * set here is pushed to every existing item and handed to each one added later, so items report
 * changes to the bar that renders them. The filtered getters split items into those shown in the
 * bar and those meant for the popup.
 */
package com.valravia.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单
 */
public class NavBarMenu {

	/**
	 * Insertion order is the order in which items appear in the bar and the popup.
	 */
	private List<NavBarMenuItem> mList = new ArrayList<NavBarMenuItem>();
	private NavBarMenuItemStatusChangedListener statusListener = null;

	/**
	 * Works whether it is called before or after items are added.
	 */
	public void setStatusListener(NavBarMenuItemStatusChangedListener statusListener) {
		this.statusListener = statusListener;
		for (int i = 0; i < mList.size(); i++) {
			NavBarMenuItem item = mList.get(i);
			item.statusListener = statusListener;
		}
	}

	/**
	 * @param showAsNavBar whether to show as navbar item or display in popup
	 */
	public NavBarMenuItem addItem(int itemId, int icon, int title, boolean showAsNavBar) {
		// Adding an item does not call the status listener, so a bar already built shows it only
		// after a later rebuild.
		NavBarMenuItem item = new NavBarMenuItem(itemId, icon, title,
				NavBarMenuItem.DISPLAY_ICON, showAsNavBar, true, 0, statusListener);
		mList.add(item);
		return item;
	}

	/**
	 * @param showAsNavBar whether to show as navbar item or display in popup
	 */
	public NavBarMenuItem addItem(int itemId, int icon, int title, boolean showAsNavBar, int tipType, String tipText) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, icon, title,
				NavBarMenuItem.DISPLAY_ICON, showAsNavBar, true, 0, statusListener);
		item.setTip(tipType, tipText);
		mList.add(item);
		return item;
	}

	/**
	 * displayWhat takes DISPLAY_ICON, DISPLAY_TITLE or DISPLAY_AUTO.
	 */
	public NavBarMenuItem addItem(int itemId, int icon, int title, int displayWhat, boolean showAsNavBar) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, icon, title,
				displayWhat, showAsNavBar, true, 0, statusListener);
		mList.add(item);
		return item;
	}

	public NavBarMenuItem addItem(int itemId, int icon, String title, int displayWhat, boolean showAsNavBar) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, icon, title,
				displayWhat, showAsNavBar, true, 0, statusListener);
		mList.add(item);
		return item;
	}

	public NavBarMenuItem addItem(int itemId, int icon, int title, int displayWhat, boolean showAsNavBar, int tipType, String tipText) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, icon, title,
				displayWhat, showAsNavBar, true, 0, statusListener);
		item.setTip(tipType, tipText);
		mList.add(item);
		return item;
	}

	/**
	 * Returns the live list; changes made through it skip the status listener.
	 */
	public List<NavBarMenuItem> getNavBarMenuItemList() {
		return mList;
	}

	/**
	 * When ids repeat, the first item with the id wins; returns null when none matches.
	 */
	public NavBarMenuItem getMenuItem(int menuItemId) {
		for (NavBarMenuItem item : mList) {
			if (item.getItemId() == menuItemId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 获取非快速显示的未隐藏的item
	 */
	public List<NavBarMenuItem> getNonActionItems() {
		// Builds a new list on each call, so changing the result leaves the menu untouched.
		List<NavBarMenuItem> list = new ArrayList<NavBarMenuItem>();
		for (int i = 0; i < mList.size(); i++) {
			NavBarMenuItem item = mList.get(i);
			if (item.isVisible() && !item.isShowAsNavBar()) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Returns the visible items shown in the bar, in list order, as a new list.
	 */
	public List<NavBarMenuItem> getVisibleItems() {
		List<NavBarMenuItem> list = new ArrayList<NavBarMenuItem>();
		for (int i = 0; i < mList.size(); i++) {
			NavBarMenuItem item = mList.get(i);
			if (item.isVisible() && item.isShowAsNavBar()) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Counts every item, hidden ones included.
	 */
	public int size() {
		return mList.size();
	}
}
