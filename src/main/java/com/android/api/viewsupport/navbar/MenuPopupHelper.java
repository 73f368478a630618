/*
 * Shows the menu's non-action items as a modal list popup anchored to a view, and reports picks
 * and closes to the presenter's Callback. setNavBarMenu must come before updateMenuView, which
 * takes a snapshot of the items and rebuilds the title rows. Clicks look up that snapshot by
 * position, so rows and items stay aligned until the next update.
 */
package com.android.api.viewsupport.navbar;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

/**
 * The nav bar's overflow: a drop-down under the "more" item listing the menu's list items by
 * title. Picking a disabled item only closes it.
 */
public class MenuPopupHelper implements MenuPresenter {
	private final Context mContext;
	private final ListPopupWindow mPopup;
	private final ArrayAdapter<String> mTitles;
	private NavBarMenu mMenu;
	private List<NavBarMenuItem> mShown;
	private Callback mCallback;

	public MenuPopupHelper(Context context, View anchorView) {
		mContext = context;
		mTitles = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		mPopup = new ListPopupWindow(context);
		mPopup.setAdapter(mTitles);
		mPopup.setModal(true);
		mPopup.setAnchorView(anchorView);
		// The default width is half the screen's pixel width; setPopupWidth overrides it.
		mPopup.setContentWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mShown is null until updateMenuView has run, and its order matches the title
				// rows.
				NavBarMenuItem item = mShown.get(position);
				mPopup.dismiss();
				// The popup closes on every pick, but a disabled item is not reported to the
				// callback.
				if (mCallback != null && item.isEnable()) {
					mCallback.onClickMenuItem(mMenu, item);
				}
			}
		});
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// onCloseMenu fires for every dismissal, whether it comes from a pick, a touch
				// outside the popup, or dismiss().
				if (mCallback != null) {
					mCallback.onCloseMenu(mMenu, true);
				}
			}
		});
	}

	public void setAnchorView(View anchorView) {
		mPopup.setAnchorView(anchorView);
	}

	public void setPopupWidth(int width) {
		mPopup.setContentWidth(width);
	}

	public void setNavBarMenu(NavBarMenu menu) {
		mMenu = menu;
	}

	@Override
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	public void updateMenuView(boolean cleared) {
		mShown = mMenu.getNonActionItems();
		mTitles.clear();
		for (NavBarMenuItem item : mShown) {
			// An item whose title id is 0 still gets a row, shown blank, so positions stay aligned
			// with mShown.
			mTitles.add(item.getTitle() != 0 ? mContext.getString(item.getTitle()) : "");
		}
	}

	public void show() {
		mPopup.show();
	}

	public void dismiss() {
		mPopup.dismiss();
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}
}
