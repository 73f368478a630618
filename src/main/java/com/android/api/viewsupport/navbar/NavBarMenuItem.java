/*
 * Holds one menu entry's resource ids, style, type and flags. Most setters notify the status
 * listener so the bar rebuilds; setDisplayStyle, setItemId and setColor only store the value.
 */
package com.android.api.viewsupport.navbar;

import android.view.View;

public class NavBarMenuItem {

	/**
	 * Display styles use the codes 0 to 2 and item types use 3 to 5.
	 */
	public static final int DISPLAY_ICON = 0, DISPLAY_TITLE = 1,
			DISPLAY_AUTO = 2;
	public static final int TYPE_NAV_BAR = 3, TYPE_LIST_ITEM = 4, TYPE_TAB_ITEM = 5;
	/**
	 * Package-private so NavBarMenu can replace it on existing items. When it is null, setters
	 * only store their value.
	 */
	NavBarMenuItemStatusChangedListener statusListener;
	private int itemId;
	/**
	 * String resource id; the bar treats 0 as no title.
	 */
	private int title;
	private int icon;
	private int displayStyle = DISPLAY_AUTO;
	private int itemType = TYPE_NAV_BAR;
	private boolean enable = true, checked = false;
	/**
	 * Holds a View visibility constant. Only View.VISIBLE counts as visible, so INVISIBLE and GONE
	 * both hide the item.
	 */
	private int visible = View.VISIBLE;
	private int color;

	/**
	 * Protected, so items come from NavBarMenu.addItem or the bar's own more item.
	 */
	protected NavBarMenuItem(
			int id,
			int icon,
			int title,
			int displayStyle,
			int itemType,
			boolean enable,
			int visible,
			int color,
			NavBarMenuItemStatusChangedListener statusListener) {
		super();
		this.itemId = id;
		this.icon = icon;
		this.title = title;
		this.displayStyle = displayStyle;
		this.itemType = itemType;
		this.enable = enable;
		this.visible = visible;
		this.color = color;
		this.statusListener = statusListener;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
		if (statusListener != null)
			statusListener.onMenuItemStatusChanged();
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int iconId) {
		this.icon = iconId;
		if (statusListener != null)
			statusListener.onMenuItemStatusChanged();
	}

	public int getDisplayStyle() {
		return displayStyle;
	}

	/**
	 * Does not notify, so the bar reflects the change only on its next rebuild.
	 */
	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;

	}

	public int getItemType() {
		return itemType;
	}

	public void setItemShowType(int itemType) {
		this.itemType = itemType;
		if (statusListener != null)
			statusListener.onMenuItemStatusChanged();
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		if (statusListener != null)
			statusListener.onMenuItemStatusChanged();
	}

	public boolean isVisible() {
		return visible == View.VISIBLE;
	}

	public void setVisible(int visible) {
		this.visible = visible;
		if (statusListener != null)
			statusListener.onMenuItemStatusChanged();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setCheckable(boolean checked) {
		// Sets the flag that isChecked reads and triggers a rebuild.
		this.checked = checked;
		if (statusListener != null)
			statusListener.onMenuItemStatusChanged();
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
