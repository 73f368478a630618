/*
 * Holds one menu item's id, icon, title, display style, placement, enabled and visible state, and
 * an optional tip. Most state setters call statusListener after storing the value, which lets the
 * bar rebuild. setTitle, setDisplayStyle, setItemId and setTip only store the value, so their
 * effect shows at the next rebuild.
 */
package com.valravia.navigation;

/**
 * 菜单项
 */
public class NavBarMenuItem {
	
	/**
	 * Tip kinds: TIP_TEXT shows the tip text, and TIP_FLAG shows only a flag view.
	 */
	public static final int TIP_TEXT=0;
	public static final int TIP_FLAG=TIP_TEXT+1;

	/**
	 * Display styles: icon only, title only, or whichever of the two exists.
	 */
	public static final int DISPLAY_ICON = 0;
	public static final int DISPLAY_TITLE = DISPLAY_ICON + 1;
	public static final int DISPLAY_AUTO = DISPLAY_TITLE + 1;
	
	private int tipType;
	private String tipText;
	private boolean isTip;

	private int icon;
	private int titleRes;
	private String title;
	/**
	 * Both constructors overwrite this default.
	 */
	private int displayStyle = DISPLAY_AUTO;
	private boolean showAsNavBar, enable = true;
	/**
	 * 0 means visible; any other value, for example setVisible(1), hides the item.
	 */
	private int visible = 0;
	private boolean checked = false;
	private int itemId;

	/**
	 * Package-visible so NavBarMenu can set it directly; while it is null, setters only store
	 * their value.
	 */
	NavBarMenuItemStatusChangedListener statusListener;
	

	/**
	 * Takes the title as a string resource id; the other constructor takes the text itself.
	 */
	protected NavBarMenuItem( int id, int icon,
			int title, int displayStyle, boolean showAsNavBar,
			boolean enable, int visible,NavBarMenuItemStatusChangedListener listener) {
		this.itemId = id;
		this.icon = icon;
		this.titleRes = title;
		this.displayStyle = displayStyle;
		this.showAsNavBar = showAsNavBar;
		this.enable = enable;
		this.visible = visible;
		this.statusListener = listener;
	}
	protected NavBarMenuItem( int id, int icon,
			String title, int displayStyle, boolean showAsNavBar,
			boolean enable, int visible,NavBarMenuItemStatusChangedListener listener) {
		this.itemId = id;
		this.icon = icon;
		this.title=title;
		this.displayStyle = displayStyle;
		this.showAsNavBar = showAsNavBar;
		this.enable = enable;
		this.visible = visible;
		this.statusListener = listener;
	}

	public int getTitleRes() {
		return titleRes;
	}
	public void setTitleRes(int title) {
		this.titleRes = title;
		if(statusListener!=null){
			statusListener.onMenuItemStatusChanged();
		}
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Does not notify the listener.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
		if(statusListener!=null){
			statusListener.onMenuItemStatusChanged();
		}
	}
	public int getDisplayStyle() {
		return displayStyle;
	}
	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;
	}
	public boolean isShowAsNavBar() {
		
		return showAsNavBar;
	}
	public void setShowAsNavBar(boolean showAsNavBar) {
		this.showAsNavBar = showAsNavBar;
		if(statusListener!=null){
			statusListener.onMenuItemStatusChanged();
		}
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
		if(statusListener!=null){
			statusListener.onMenuItemStatusChanged();
		}
	}
	public boolean isVisible() {
		return visible == 0;
	}
	public void setVisible(int visible) {
		this.visible = visible;
		if(statusListener!=null){
			statusListener.onMenuItemStatusChanged();
		}
	}
	public boolean isChecked() {
		return checked;
	}
	/**
	 * Stores the value that isChecked returns and notifies the listener.
	 */
	public void setCheckable(boolean checkable) {
		this.checked = checkable;
		if(statusListener!=null){
			statusListener.onMenuItemStatusChanged();
		}
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * No member of this class clears the tip once it is set.
	 */
	public void setTip(int type,String text){
		isTip=true;
		tipType=type;
		tipText=text;
	}
	
	public  int getTipType(){
		return tipType;
	}
	public  String getTipText(){
		return tipText;
	}
	public boolean isTip(){
		return isTip;
	}
}
