/*
 * Builds a navigation bar view with a home icon, title, subtitle, a custom view slot, a row of
 * action items and a popup for the remaining items. One fixed layout is inflated into contextView,
 * and every setter finds its child by id there. A menu listener supplies a NavBarMenu, and
 * initMenu turns its bar items into views in the action row, adding a more button when any item
 * belongs in the popup. Item setters call statusChangedListener, which clears and rebuilds the
 * row. Clicks go back to the listener through onOptionsItemSelected, either directly or through
 * the popup callbacks.
 */
package com.valravia.navigation;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.nav_bar.R;

/**
 * 导航栏
 */
public class NavBarLayout extends FrameLayout implements MenuPresenter.Callback {
	private static final String TAG = NavBarLayout.class.getSimpleName();
	/**
	 * Source of the menu and receiver of item selections; while it is null no action items are
	 * shown.
	 */
	private OnNavBarMenuListener navBarMenuListener;
	/**
	 * Menu currently rendered in the action row; it is null while no listener is set.
	 */
	private NavBarMenu menu;
	/**
	 * Height in pixels for each action item view, read once from nav_size at construction.
	 */
	private int mNavBarItemSize;
	/**
	 * Any status change on a menu item clears the action row and rebuilds it from the current
	 * menu, so an item setter takes effect at once. Once the menu is dropped it does nothing.
	 */
	private NavBarMenuItemStatusChangedListener statusChangedListener = new NavBarMenuItemStatusChangedListener() {

		@Override
		public void onMenuItemStatusChanged() {
			if (menu == null) {
				return;
			}
			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			initMenu();
		}

	};
	/**
	 * Read only when an item view is built, so a change shows only after a rebuild.
	 */
	private boolean itemBgToBlue;
	/**
	 * Colour resource id for item titles; 0 selects nav_black.
	 */
	private int colorResId;

	/**
	 * Replacing the listener always clears the action row before building, because initMenu only
	 * appends; without the clear, the old item views would stay beside the new ones. The new menu
	 * gets the status listener so that later item changes rebuild the row.
	 */
	public void setNavBarMenuListener(OnNavBarMenuListener navBarMenuListener) {
		this.navBarMenuListener = navBarMenuListener;
		if (navBarMenuListener == null) {
			menu = null;
            ((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
		} else {
			menu = navBarMenuListener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
            ((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}
	}

	/**
	 * Returns null when no menu is held or no item has that id.
	 */
	public NavBarMenuItem getMenuItem(int menuId) {
		return menu != null ? menu.getMenuItem(menuId) : null;
	}

	/**
	 * Clears the menu, title, subtitle, home icon with its click handler, and custom views;
	 * background, colours and sizes are left as they are.
	 */
	public void resetLayout() {
		setNavBarMenuListener(null);
		setTitle(0);
		setSubTitle(0);
		setHomeIcon(0, null);
		removeCustomView();
	}

	/**
	 * Root of the inflated nav_layout; every child lookup in this class goes through it.
	 */
	private View contextView;

	public NavBarLayout(Context context) {
		this(context, null);
	}

	public NavBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, so the root's XML layout attributes are dropped and addView
		// gives it FrameLayout's default params; the home icon starts hidden.
		contextView = LayoutInflater.from(context).inflate(R.layout.nav_layout, null);
		hideHomeButton();
		addView(contextView);
		mNavBarItemSize = getResources().getDimensionPixelSize(R.dimen.nav_size);
	}

	public void setNavBarBackgroundResource(int resDrawableId) {
		contextView.setBackgroundResource(resDrawableId);
	}

	public void setNavBarBackgroundDrawable(int color) {
		contextView.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Sets the same pixel height on the title area and the action row; action item views keep
	 * their own nav_size height.
	 */
	public void setHight(int hight) {
		ViewGroup.LayoutParams layoutParams = contextView.findViewById(R.id.layout_nav_bar_title_area).getLayoutParams();
		layoutParams.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_title_area).setLayoutParams(layoutParams);
		layoutParams = contextView.findViewById(R.id.layout_nav_bar_action).getLayoutParams();
		layoutParams.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(layoutParams);
	}

	public void showHomeButton() {
		contextView.findViewById(R.id.nav_bar_icon).setVisibility(View.VISIBLE);
	}

	public void hideHomeButton() {
		contextView.findViewById(R.id.nav_bar_icon).setVisibility(View.GONE);
	}

	/**
	 * Shows the orange back icon; a tap finishes the given activity.
	 */
	public void setHomeAsUp(final Activity context) {
		setHomeIcon(R.drawable.nav_icon_back_orange, new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	public void setHomeBackListener(OnClickListener backListener) {
		setHomeIcon(R.drawable.nav_icon_back, backListener);
		contextView.findViewById(R.id.nav_bar_icon).setOnClickListener(backListener);
	}

	/**
	 * A non-zero id shows the icon, stores the id as its tag and sets the image, keeping any click
	 * handler already set. Zero hides the icon and drops its handler but leaves the old image.
	 */
	public void setHomeIcon(int iconResId) {
		if (iconResId != 0) {
			showHomeButton();
		} else {
			hideHomeButton();
			contextView.findViewById(R.id.nav_bar_icon).setOnClickListener(null);
		}
		if (iconResId != 0) {
			((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setTag(iconResId);
			((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setImageResource(iconResId);
		}
	}

	public void setTitleGravity(int gravity) {
		LinearLayout linearLayout = ((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_title_area));
		linearLayout.setGravity(gravity);
	}

	/**
	 * Same as the one-argument form, but it also sets the click handler when the id is non-zero.
	 */
	public void setHomeIcon(int iconResId, OnClickListener clickListener) {
		if (iconResId != 0) {
			showHomeButton();
			contextView.findViewById(R.id.nav_bar_icon).setOnClickListener(clickListener);
		} else {
			hideHomeButton();
			contextView.findViewById(R.id.nav_bar_icon).setOnClickListener(null);
		}
		if (iconResId != 0) {
			((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setTag(iconResId);
			((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setImageResource(iconResId);
		}
	}

	public void setTitle(int titleResId) {
		// 0 clears the title
		setTitle(titleResId != 0 ? contextView.getResources().getString(titleResId) : null);
	}

	public void setTitleListener(OnClickListener clickListener) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setOnClickListener(clickListener);
	}

	/**
	 * Null or empty text clears the title but, unlike the subtitle, keeps the view visible.
	 */
	public void setTitle(String title) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setText(title);
		if (TextUtils.isEmpty(title)) {
		}
	}

	public void setTitleColor(int color) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setTextColor(color);
	}

	/**
	 * 设置导航栏按钮字体颜色
	 */
	public void setNavBarItemTextColor(int color) {
		// The value is later passed to getResources().getColor, so it is a colour resource id, not
		// a colour value; it applies to item views built at the next rebuild.
		this.colorResId = color;
	}

	/**
	 * The size is in pixels, not scaled sp.
	 */
	public void setTitleSize(float size) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}


	/**
	 * 设置标题距离导航栏顶部距离
	 *
	 * @param topMargin 后距离顶部的margin
	 */
	public void setTitleTop(int topMargin) {
		// The cast requires the title view to sit in a RelativeLayout within nav_layout.
		TextView titleView = ((TextView) contextView.findViewById(R.id.nav_bar_title));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		layoutParams.topMargin = topMargin;
		titleView.setLayoutParams(layoutParams);
	}

	public void setSubTitle(int subTitleResId) {
		// 0 hides the subtitle
		setSubTitle(subTitleResId != 0 ? contextView.getResources().getString(subTitleResId) : null);
	}

	/**
	 * Null or empty text hides the subtitle view; any other text shows it.
	 */
	public void setSubTitle(String subTitle) {
		TextView textView = ((TextView) contextView.findViewById(R.id.nav_bar_subtitle));
		if (TextUtils.isEmpty(subTitle)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(subTitle);
		}
	}

	/**
	 * Converts dp to pixels, rounded to the nearest pixel; at density 1.5, 8dp gives 8*1.5+0.5 =
	 * 12.5, truncated to 12.
	 */
	static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public void setSubTitleColor(int color) {
		((TextView) contextView.findViewById(R.id.nav_bar_subtitle)).setTextColor(color);
	}

	/**
	 * Views are appended to the custom slot; removeCustomView drops all of them at once.
	 */
	public void addCustomView(View view) {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom)).addView(view);
	}

	public void addCustomView(View view, LinearLayout.LayoutParams params) {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom)).addView(view, params);
	}
	public void removeCustomView() {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom)).removeAllViews();
	}

	/**
	 * If a listener is set but no menu is held, the menu is built here with the same
	 * clear-then-init steps as setNavBarMenuListener.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (navBarMenuListener != null && menu == null) {
			menu = navBarMenuListener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}
	}

	/**
	 * Affects only item views built afterwards.
	 */
	public void setItemBackgroundToBlue(boolean flag) {
		itemBgToBlue = flag;
	}

	/**
	 * Builds one action view for an item shown in the bar and appends it to the action row at
	 * wrap-content width and nav_size height; popup items are skipped.
	 */
	private void addItem(NavBarMenuItem item) {

		if (item.isShowAsNavBar()) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_layout_active_item, null);
			if (itemBgToBlue) {
				view.setBackgroundResource(R.drawable.nav_bar_item_background_for_blue);
			}
			ImageView button = (ImageView) view.findViewById(R.id.nav_bar_action_visiable_item);
			// The icon is hidden when there is no icon id or the item shows its title only.
			if (item.getIcon() <= 0 || item.getDisplayStyle() == NavBarMenuItem.DISPLAY_TITLE) {
				button.setVisibility(View.GONE);
			}
			TextView text = (TextView) view.findViewById(R.id.nav_bar_action_visiable_item_text);
			// Text is shown only when a title resource or string exists and the style is not icon
			// only.
			if ((item.getTitleRes() != 0 || !TextUtils.isEmpty(item.getTitle()))
					&& item.getDisplayStyle() != NavBarMenuItem.DISPLAY_ICON) {
				text.setText(item.getTitle());
				// Without an icon the text gets 8dp of padding on both sides; beside an icon it
				// gets 8dp on the right only.
				if (button.getVisibility() == View.GONE) {
					text.setPadding(dip2px(getContext(), 8), 0, dip2px(getContext(), 8), 0);
				} else {
					text.setPadding(0, 0, dip2px(getContext(), 8), 0);
				}
				if (colorResId != 0) {
					text.setTextColor(getResources().getColor(colorResId));
				} else {
					text.setTextColor(getResources().getColor(R.color.nav_black));
				}
			} else {
				text.setText(null);
				text.setVisibility(View.GONE);
			}
			// Disabled items get no click handler and show a recoloured bitmap of the icon, built
			// with the light grey colour.
			if (item.isEnable()) {
				view.setOnClickListener(clickListener);
				button.setImageResource(item.getIcon());
			} else {
				int color = button.getContext().getResources().getColor(R.color.nav_grey_light);
				Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(), item.getIcon(), 0xffffff, color, getResources().getColor(R.color.nav_theme_title_transparent_color));
				view.setOnClickListener(null);
				button.setImageBitmap(bitmap);
			}

			// TIP_FLAG shows only the flag view; any other tip type shows the tip text.
			if (item.isTip()) {
				View layout = view.findViewById(R.id.nav_bar_action_tip_layout);
				TextView text2 = (TextView) view.findViewById(R.id.nav_bar_action_tip_text);
				View tipView = view.findViewById(R.id.nav_bar_action_tip_flag);
				layout.setVisibility(View.VISIBLE);
				if (item.getTipType() == NavBarMenuItem.TIP_FLAG) {
					text2.setVisibility(View.GONE);
					tipView.setVisibility(View.VISIBLE);
				} else {
					text2.setVisibility(View.VISIBLE);
					tipView.setVisibility(View.GONE);
					text2.setText(item.getTipText());
				}
			} else {
				view.findViewById(R.id.nav_bar_action_tip_layout).setVisibility(View.GONE);
			}

			// Both views carry the item, so the click and long-click listeners can read it back
			// from the tag.
			view.setTag(item);
			button.setTag(item);
			view.setOnLongClickListener(longClickListener);
			// The popup is created once, on the first more button, and its anchor moves to each
			// rebuilt more button.
			if (item.getItemId() == R.id.nav_more_id) {
				initPopupMenu(view);
				if (mPopup != null)
					mPopup.setAnchorView(view);
			}

			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).addView(view, -2, mNavBarItemSize);

		}
	}

	/**
	 * Shows the item title as a toast, preferring the resource over the string; it returns true
	 * even when no title exists, so a long press is always consumed.
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			NavBarMenuItem item = (NavBarMenuItem) v.getTag();
			if (item != null) {
				if (item.getTitleRes() != 0) {
					Toast.makeText(getContext(),
							getContext().getResources().getString(item.getTitleRes()), Toast.LENGTH_SHORT)
							.show();
				} else if (!TextUtils.isEmpty(item.getTitle())) {
					Toast.makeText(getContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
	};

	/**
	 * Attached only to enabled items. The more button opens the popup; any other item goes to the
	 * menu listener.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NavBarMenuItem item = (NavBarMenuItem) v.getTag();
			if (item.getItemId() == R.id.nav_more_id) {
				showPopupMenu();
			} else {
				if (navBarMenuListener != null)
					navBarMenuListener.onOptionsItemSelected(item);
			}
		}

	};
	/**
	 * Told when the popup menu closes, through onCloseMenu.
	 */
	private OnDismissListener mDismissListener;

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
	 * Appends views for visible bar items in list order, then the more button if any item is a
	 * popup item. Example: A in the bar, B hidden in the bar and C in the popup give A, then more.
	 * Callers clear the row first.
	 */
	private void initMenu() {
		boolean showMore = existListMenu();
		for (NavBarMenuItem item : menu.getNavBarMenuItemList()) {
			if (item.isShowAsNavBar() && item.isVisible()) {
				addItem(item);
			}
		}
		if (showMore) {
			// The more item is created anew on each rebuild with the status listener, so it is
			// never part of the menu list.
			NavBarMenuItem item = new NavBarMenuItem(R.id.nav_more_id, R.drawable.nav_icon_more_menu,
					0, NavBarMenuItem.DISPLAY_AUTO, true, true, 0, statusChangedListener);
			addItem(item);
		}
	}

	/**
	 * True when at least one item is meant for the popup, visible or not. With only hidden popup
	 * items, the more button opens nothing, because showPopupMenu requires visible ones.
	 */
	private boolean existListMenu() {
		boolean back = false;
		for (NavBarMenuItem item : menu.getNavBarMenuItemList()) {
			if (!item.isShowAsNavBar()) {
				back = true;
				break;
			}
		}
		return back;
	}


	/**
	 * Closing the popup is forwarded to the dismiss listener.
	 */
	@Override
	public void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing) {
		if (mDismissListener != null) {
			mDismissListener.onDismiss(this);
		}
	}

	/**
	 * A popup item choice reaches the menu listener the same way as a bar click.
	 */
	@Override
	public void onClickMenuItem(NavBarMenu menu, NavBarMenuItem item) {
		if (navBarMenuListener != null)
			navBarMenuListener.onOptionsItemSelected(item);

	}
	/**
	 * mPopup exists only after a more button has been built, so call this only after that.
	 */
	public void dismiss() {
		mPopup.dismiss();
	}

	/**
	 * False until a more button has created the popup.
	 */
	public boolean isShowing() {
		return mPopup == null ? false : mPopup.isShowing();
	}

	private MenuPopupHelper mPopup;

	public void initPopupMenu(View anchorView) {
		if (mPopup == null) {
			mPopup = new MenuPopupHelper(getContext(), anchorView);
			mPopup.setCallback(this);
		}
	}

	/**
	 * Opens only when a popup exists, a menu is held and at least one visible popup item exists.
	 * The menu is handed over and its view updated before the listener's onPrepareOptionsMenu
	 * runs, and then the popup is shown.
	 */
	public void showPopupMenu() {
		if (mPopup != null && menu != null && menu.getNonActionItems().size() > 0) {
			mPopup.setNavBarMenu(menu);
			mPopup.updateMenuView(true);
			if (navBarMenuListener != null)
				navBarMenuListener.onPrepareOptionsMenu(menu);
			mPopup.show();
		}
	}
}
