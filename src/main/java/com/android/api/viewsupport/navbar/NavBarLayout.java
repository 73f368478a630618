/*
 * Hosts a navigation bar inflated from a layout, with a home button, a title and subtitle, a
 * custom area holding a row of radio-button tabs, and an action area of icon or text buttons. A
 * listener supplies a NavBarMenu, and initMenu turns its items into views: it empties the tab
 * group and the custom area, then re-adds every visible item by type. Items carry the shared
 * status listener, so changing an item rebuilds the views. List-type items are not drawn in the
 * bar; if any exist, a trailing more button is added that opens a popup built from them. Popup
 * clicks and closing come back through the MenuPresenter.Callback methods.
 */
package com.android.api.viewsupport.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.R;
import com.android.api.utils.DipPixUtil;
import com.android.api.utils.ToastUtils;

/**
 * Implements MenuPresenter.Callback so the popup helper can report item clicks and closing back to
 * this bar.
 */
public class NavBarLayout extends FrameLayout implements MenuPresenter.Callback {
	private static final String TAG = NavBarLayout.class.getSimpleName();
	private OnNavBarMenuListener navBarMenuListener;
	/**
	 * Width in pixels of each tab button. It starts at 220 and initMenu only ever raises it, so
	 * after one wide calculation it never shrinks back.
	 */
	private int mTabItemSize = 220;


	/**
	 * Rebuilds every menu view on any item change, and does nothing once the menu is dropped.
	 * initMenu also clears the custom area, so views added through addCustomView are lost on every
	 * rebuild.
	 */
	private NavBarMenuItemStatusChangedListener statusChangedListener = new NavBarMenuItemStatusChangedListener() {

		@Override
		public void onMenuItemStatusChanged() {
			if (menu == null) {
				return;
			}
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			initMenu();

		}

	};

	/**
	 * Root view inflated from layout_navbar; every lookup of the home, title, action and custom
	 * areas goes through it.
	 */
	private View contextView;

	private boolean itemBgToBlue = false;

	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			// A zero title resource means the item has no title, so no toast is shown. Returning
			// true consumes the press in both cases.
			NavBarMenuItem menuItem = (NavBarMenuItem) v.getTag();
			if (menuItem != null && menuItem.getTitle() != 0)
				ToastUtils.showShortToast(getContext(),
						menuItem.getTitle());
			return true;
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// addItem tags every clickable item view with its NavBarMenuItem. The synthetic more
			// item opens the popup instead of reaching the listener.
			NavBarMenuItem menuItem = (NavBarMenuItem) v.getTag();
			if (menuItem.getItemId() == R.id.navbar_more_id) {
				showPopupMenu();
			} else if (navBarMenuListener != null) {
				navBarMenuListener.onOptionsItemSelected(menuItem);
			}
		}
	};

	/**
	 * Replacing the listener rebuilds the bar from scratch. Null drops the menu and empties the
	 * action area but leaves the tab row in the custom area. A non-null listener gets
	 * onCreateOptionsMenu called again, and its items receive the rebuild listener before their
	 * views are created.
	 */
	public void setNavBarMenuListener(OnNavBarMenuListener navBarMenuListener) {
		this.navBarMenuListener = navBarMenuListener;
		if (navBarMenuListener == null) {
			menu = null;
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
		} else {
			menu = navBarMenuListener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			initMenu();
		}
	}

	/**
	 * Returns null while no menu is set or when no item has this id.
	 */
	public NavBarMenuItem getMenuItem(int resId) {
		if (menu != null)
			return menu.getMenuItem(resId);
		return null;
	}

	/**
	 * Clears what the bar shows: the menu, the title, the subtitle, the home button with its click
	 * listener, and the custom area.
	 */
	public void resetLayout() {
		setNavBarMenuListener(null);
		setTitle("");
		setSubTitle("");
		setHomeIcon(0, null);
		removeCustomView();
	}

	public NavBarLayout(Context context) {
		this(context, null);
	}

	public NavBarLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		contextView = LayoutInflater.from(context).inflate(
				R.layout.layout_navbar, null);
		addView(contextView);
		// Read once here. It sets the height of every action item and is subtracted twice in the
		// tab width calculation.
		navBarItemSize = getResources().getDimensionPixelSize(
				R.dimen.navbar_size);
	}

	/**
	 * Menu built by the listener; null while no listener is set. initMenu, existListMenu and
	 * getTabCount all walk it without a null check.
	 */
	private NavBarMenu menu;
	/**
	 * Created on the first rebuild that adds the more item and reused afterwards; later rebuilds
	 * only move its anchor to the new view.
	 */
	private MenuPopupHelper mPopup;
	/**
	 * Popup width in pixels. It is read only when the popup is first created, and a value of 0 or
	 * less leaves the width unset.
	 */
	private int mMenuPopupHelperWidth;
	/**
	 * Resource for the more button; 0 selects icon_navbar_more_menu.
	 */
	private int mMoreIconId;
	private OnDismissListener mDismissListener;
	/**
	 * RadioGroup holding the tab buttons. initMenu inflates it lazily and re-adds it to the custom
	 * area on each rebuild.
	 */
	private RadioGroup mTabGroups;
	private int navBarItemSize;

	public void setNavBarBackgroundResource(int resid) {
		contextView.setBackgroundResource(resid);
	}

	public void setNavBarBackgroundColor(int color) {
		contextView.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Applies the same pixel height to the home, title and action areas. Each view's existing
	 * layout params are edited and then set back so the new size is laid out.
	 */
	public void setHight(int hight) {

		ViewGroup.LayoutParams lp = contextView.findViewById(
				R.id.layout_nav_bar_home).getLayoutParams();
		lp.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_home).setLayoutParams(lp);
		lp = contextView.findViewById(R.id.layout_nav_bar_title_area)
				.getLayoutParams();
		lp.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_title_area).setLayoutParams(
				lp);
		lp = contextView.findViewById(R.id.layout_nav_bar_action)
				.getLayoutParams();
		lp.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(lp);
	}

	public void showHomeButton() {
		contextView.findViewById(R.id.layout_nav_bar_home).setVisibility(
				View.VISIBLE);
		contextView.findViewById(R.id.layout_nav_bar_home)
				.setClickable(true);
	}

	public void hideHomeButton() {
		contextView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.GONE);
		contextView.findViewById(R.id.layout_nav_bar_home)
				.setClickable(false);
	}

	/**
	 * Shows the back icon and finishes the given activity on tap.
	 */
	public void setHomeAsUp(final Activity context) {
		setHomeIcon(R.drawable.icon_navbar_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}

		});
	}

	public void setHomeBackListener(OnClickListener backListener) {
		setHomeIcon(R.drawable.icon_navbar_back, backListener);
	}

	/**
	 * A positive id shows the button and keeps its existing click listener; zero or less hides it
	 * and drops the listener. Any nonzero id is stored as the view's tag and set as its image.
	 */
	public void setHomeIcon(int icon) {
		if (icon > 0) {
			showHomeButton();
		} else {
			hideHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(
					null);
		}
		if (icon != 0) {
			((ImageView) contextView.findViewById(R.id.layout_nav_bar_home)).setTag(icon);
			((ImageView) contextView.findViewById(R.id.layout_nav_bar_home))
					.setImageResource(icon);
		}
	}

	/**
	 * Unlike the one-argument form, the listener is attached and the image loaded only for a
	 * positive id. Passing 0 hides the button and clears its listener, which is how resetLayout
	 * removes it.
	 */
	public void setHomeIcon(int icon, OnClickListener listener) {
		if (icon > 0) {
			showHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(listener);
		} else {
			hideHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(
					null);
		}
		if (icon > 0) {
			((ImageView) contextView.findViewById(R.id.layout_nav_bar_home)).setTag(icon);
			((ImageView) contextView.findViewById(R.id.layout_nav_bar_home))
					.setImageResource(icon);
		}
	}

	public void setTitle(int resid) {
		setTitle(contextView.getResources().getString(resid));
	}

	/**
	 * Makes the title image visible. No other method in this class hides it again.
	 */
	public void setTitle(String title, int icon) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setText(title);
		contextView.findViewById(R.id.nav_bar_title_imageview).setVisibility(View.VISIBLE);
		((ImageView) contextView.findViewById(R.id.nav_bar_title_imageview)).setImageResource(icon);
	}

	public void setTitleListener(OnClickListener l) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setOnClickListener(l);
	}

	public void setTitle(String title) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setText(title);
		// An empty title only clears the text; the title view stays visible.
		if (TextUtils.isEmpty(title)) {
		}
	}

	public void setTitleColor(int color) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setTextColor(color);
	}

	/**
	 * The size is taken as raw pixels, not scaled units.
	 */
	public void setTitleSize(float size) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTitleTop(int size) {
		TextView nav_bar_title =(TextView) contextView.findViewById(R.id.nav_bar_title);
		// The cast assumes the title sits in a RelativeLayout. Only the top margin changes, in
		// pixels.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nav_bar_title.getLayoutParams();
		lp.topMargin = size;
		nav_bar_title.setLayoutParams(lp);
	}

	public void setListItemWidth(int width) {
		mMenuPopupHelperWidth = width;
	}

	public void setMoreIcon(int icon) {
		mMoreIconId = icon;
	}

	public void setSubTitle(int resid) {
		setSubTitle(contextView.getResources().getString(resid));
	}

	public void setSubTitle(String subtitle) {
		TextView tittle = (TextView) contextView.findViewById(R.id.nav_bar_subtitle);
		// A null or empty subtitle hides the view. The text is updated only when the subtitle is
		// shown.
		if (TextUtils.isEmpty(subtitle)) {
			tittle.setVisibility(View.GONE);
		} else {
			tittle.setVisibility(View.VISIBLE);
			tittle.setText(subtitle);
		}
	}

	static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 48dp at density 2.0 gives 96.5, which truncates to 96.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setSubTitleColor(int color) {
		((TextView) contextView.findViewById(R.id.nav_bar_subtitle)).setTextColor(color);
	}

	public void addCustomView(View v) {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom))
				.addView(v);
	}

	public void addCustomView(View v, LinearLayout.LayoutParams params) {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom))
				.addView(v, params);
	}

	/**
	 * This also removes the tab group, which the next initMenu re-adds.
	 */
	public void removeCustomView() {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom))
				.removeAllViews();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// On layout, builds the menu if a listener exists but no menu has been built yet; once a
		// menu exists, later layouts skip this.
		if (navBarMenuListener != null && menu == null) {
			menu = navBarMenuListener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			initMenu();
		}

	}

	/**
	 * Read only when item views are created, so it takes effect from the next rebuild.
	 */
	public void setItemBackgroundToBlue(boolean toBlue) {
		itemBgToBlue = toBlue;
	}

	private void addItem(NavBarMenuItem menuItem) {
		// Bar items go to the action area at height navBarItemSize; tab items become radio buttons
		// in the tab group. Any other type adds nothing.
		if (menuItem.getItemType() == NavBarMenuItem.TYPE_NAV_BAR) {
			View item = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_navbar_active_item, null);
			item.setId(menuItem.getItemId());
			if (itemBgToBlue)
				item.setBackgroundResource(R.drawable.nav_bar_item_background_for_blue);
			final ImageView iconView = (ImageView) item
					.findViewById(R.id.nav_bar_action_visiable_item);
			// The icon view is hidden when there is no icon or the style is title-only. The text
			// view is hidden when there is no title or the style is icon-only. DISPLAY_AUTO with
			// both resources keeps both views.
			if (menuItem.getIcon() <= 0
					|| menuItem.getDisplayStyle() == NavBarMenuItem.DISPLAY_TITLE) {
				iconView.setVisibility(View.GONE);
			}
			TextView textView = (TextView) item
					.findViewById(R.id.nav_bar_action_visiable_item_text);
			if (menuItem.getTitle() <= 0
					|| menuItem.getDisplayStyle() == NavBarMenuItem.DISPLAY_ICON) {
				textView.setText(null);
				textView.setVisibility(View.GONE);
			} else {
				textView.setText(menuItem.getTitle());
				if (menuItem.getColor() != 0)
					textView.setTextColor(menuItem.getColor());
			}
			if (menuItem.isEnable()) {
				item.setOnClickListener(clickListener);
				// The icon image is loaded only for DISPLAY_ICON items whose icon view stayed
				// visible.
				if (menuItem.getIcon() > 0
						&& menuItem.getDisplayStyle() == NavBarMenuItem.DISPLAY_ICON && iconView.getVisibility() == View.VISIBLE)
					iconView.setImageResource(menuItem.getIcon());
			} else {
				item.setOnClickListener(null);
				// disabled items show a greyed-out copy of their icon
				if (menuItem.getIcon() > 0
						&& menuItem.getDisplayStyle() == NavBarMenuItem.DISPLAY_ICON && iconView.getVisibility() == View.VISIBLE) {
					int target_color = iconView.getContext().getResources()
							.getColor(R.color.navbar_grey_light);
					Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(),
							menuItem.getIcon(), 0XFFFFFF, target_color,
							getResources().getColor(R.color.navbar_theme_transparent_color));
					iconView.setImageBitmap(bitmap);
				}
			}
			// Both views carry the item so the click and long-click listeners can read it back
			// from the tag.
			item.setTag(menuItem);
			iconView.setTag(menuItem);
			item.setOnLongClickListener(longClickListener);
			// The more item creates the popup on first use and re-anchors it to the fresh view on
			// every rebuild.
			if (menuItem.getItemId() == R.id.navbar_more_id) {
				initPopupMenu(item);
				if (mPopup != null)
					mPopup.setAnchorView(item);
			}
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action)).addView(item,
					ViewGroup.LayoutParams.WRAP_CONTENT, navBarItemSize);
		}else if(menuItem.getItemType() == NavBarMenuItem.TYPE_TAB_ITEM){
			RadioButton item = (RadioButton) LayoutInflater.from(getContext()).inflate(
					R.layout.item_tab, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(mTabItemSize,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			item.setLayoutParams(params);
			item.setId(menuItem.getItemId());
			item.setText(menuItem.getTitle());
			if(menuItem.getColor()!=0)
				item.setTextColor(menuItem.getColor());
			// Every tab gets the middle-segment background here; initMenu later gives the first
			// and last tabs corner backgrounds.
			item.setBackgroundResource(R.drawable.bg_orange_mid_selector);
			// Tabs share the bar's click listener, so a tab tap reaches onOptionsItemSelected
			// through its tag.
			item.setOnClickListener(clickListener);
			mTabGroups.addView(item);
			item.setTag(menuItem);
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Needs a non-null menu, and callers empty the action area first; this method empties the tab
	 * group and the custom area itself.
	 */
	private void initMenu() {
		if(mTabGroups == null)
			mTabGroups = (RadioGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.layout_tab, null);
		mTabGroups.removeAllViews();
		removeCustomView();
		addCustomView(mTabGroups);
		int tabItemCnt = getTabCount();
		int width = 0;
		// tabs share the width left between the home button and the action area
		if(tabItemCnt>0)
		 width = (DipPixUtil.getWindowDiaplay(getContext()).getWidth()-navBarItemSize*2-DipPixUtil.dip2px(getContext(), 8)*2)/tabItemCnt;
		if(width>mTabItemSize)
			mTabItemSize = width;

		boolean haveListMenu = existListMenu();
		// List items and invisible items are skipped here; list items appear only in the popup.
		for (NavBarMenuItem navBarMenuItem : menu.getNavBarMenuItemList()) {
			if (navBarMenuItem.getItemType() == NavBarMenuItem.TYPE_LIST_ITEM)
				continue;
			if (navBarMenuItem.isVisible())
				addItem(navBarMenuItem);
		}
		// The more item is added last, so it sits at the end of the action area.
		if (haveListMenu) {
			int moreiconId = mMoreIconId != 0 ? mMoreIconId
					: R.drawable.icon_navbar_more_menu;
			NavBarMenuItem more = new NavBarMenuItem(R.id.navbar_more_id,
					moreiconId, 0, NavBarMenuItem.DISPLAY_ICON,
					NavBarMenuItem.TYPE_NAV_BAR, true, 0, 0,
					statusChangedListener);
			addItem(more);
		}
		final int count = mTabGroups.getChildCount();
		// A single tab keeps the middle background.
		if(count>1){
			mTabGroups.getChildAt(0).setBackgroundResource(R.drawable.bg_orange_left_cornor_selector);
			mTabGroups.getChildAt(count-1).setBackgroundResource(R.drawable.bg_orange_right_cornor_selector);
		}
	}

	/**
	 * Counts hidden list items too. If every list item is invisible, a more button still appears,
	 * and showPopupMenu then opens nothing.
	 */
	private boolean existListMenu() {
		for (NavBarMenuItem menuItem : menu.getNavBarMenuItemList())
			if (menuItem.getItemType() == NavBarMenuItem.TYPE_LIST_ITEM)
				return true;
		return false;
	}

	/**
	 * Counts invisible tabs too, so hidden tabs still take a share of the width.
	 */
	private int getTabCount() {
		int i = 0;
		for (NavBarMenuItem menuItem : menu.getNavBarMenuItemList())
			if (menuItem.getItemType() == NavBarMenuItem.TYPE_TAB_ITEM)
				i++;
		return i;
	}
	@Override
	public void onCloseMenu(NavBarMenu navMenu, boolean allMenusAreClosing) {
		// Called when the popup closes; the dismiss listener receives this bar.
		if (mDismissListener != null)
			mDismissListener.onDismiss(this);
	}

	@Override
	public void onClickMenuItem(NavBarMenu navMenu, NavBarMenuItem item) {
		// Popup item clicks reach the same onOptionsItemSelected as bar buttons.
		if (navBarMenuListener != null)
			navBarMenuListener.onOptionsItemSelected(item);
	}

	public void dismiss() {
		if (mPopup != null)
			mPopup.dismiss();
	}

	/**
	 * @return {@link MenuPopupHelper#isShowing()}
	 */
	public boolean isShowing() {
		return mPopup == null ? false : mPopup.isShowing();
	}

	public void initPopupMenu(View actionView) {
		// Acts only the first time; later calls keep the existing popup and its anchor.
		if (mPopup == null) {
			mPopup = new MenuPopupHelper(getContext(), actionView);
			mPopup.setCallback(this);
			if (mMenuPopupHelperWidth > 0)
				mPopup.setPopupWidth(mMenuPopupHelperWidth);
		}
	}

	public void showPopupMenu() {
		// Does nothing until a more item has created the popup, or when no visible list item
		// exists. onPrepareOptionsMenu runs after the popup receives the menu and just before it
		// shows.
		if (mPopup != null && menu != null) {
			if (menu.getNonActionItems().size() > 0) {
				mPopup.setNavBarMenu(menu);
				mPopup.updateMenuView(true);
				if (navBarMenuListener != null)
					navBarMenuListener.onPrepareOptionsMenu(menu);
				mPopup.show();
			}
		}
	}

	public void performClick(int viewid) {
		// Looks up the id only inside the bar's own view tree, such as an item id set by addItem;
		// unknown ids are ignored.
		View v = contextView.findViewById(viewid);
		if (v != null) {
			v.performClick();
		}
	}
}
