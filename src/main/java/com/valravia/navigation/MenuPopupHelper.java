/*
 * Shows the nav bar menu's non-action items as titles in a modal ListPopupWindow anchored to a
 * view. updateMenuView copies the items into mItems and their titles into the adapter, keeping
 * both in the same order. A row click maps its position back to the item and closes the popup
 * before reporting the item to the callback. Any dismissal reports the menu closing.
 */
package com.valravia.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list under the nav bar's more button with the menu items that are not shown on the
 * bar itself.
 */
public class MenuPopupHelper implements MenuPresenter, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private final Context mContext;
    private final ListPopupWindow mPopup;
    private final ArrayAdapter<String> mAdapter;
    /**
     * Indexed by list position in parallel with mAdapter's titles.
     */
    private final List<NavBarMenuItem> mItems = new ArrayList<NavBarMenuItem>();
    private NavBarMenu mMenu;
    private Callback mCallback;

    public MenuPopupHelper(Context context, View anchorView) {
        mContext = context;
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        mPopup = new ListPopupWindow(context);
        mPopup.setAdapter(mAdapter);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(this);
        mPopup.setOnDismissListener(this);
        mPopup.setAnchorView(anchorView);
        // The popup is half the screen width wide.
        mPopup.setContentWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
    }

    public void setAnchorView(View anchorView) {
        mPopup.setAnchorView(anchorView);
    }

    public void setNavBarMenu(NavBarMenu menu) {
        mMenu = menu;
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Lists the menu's visible items that are not on the bar.
     */
    @Override
    public void updateMenuView(boolean cleared) {
        mItems.clear();
        mAdapter.clear();
        if (mMenu != null) {
            for (NavBarMenuItem item : mMenu.getNonActionItems()) {
                mItems.add(item);
                // A nonzero title resource wins over the title text; an empty title becomes "".
                mAdapter.add(item.getTitleRes() != 0 ? mContext.getString(item.getTitleRes())
                        : TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            }
        }
        mAdapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NavBarMenuItem item = mItems.get(position);
        // PopupWindow.dismiss calls onDismiss, so onCloseMenu reaches the callback before
        // onClickMenuItem.
        dismiss();
        // A disabled item still closes the popup, but the item is not reported.
        if (mCallback != null && item.isEnable()) {
            mCallback.onClickMenuItem(mMenu, item);
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every close, whether by a pick or by a touch outside the modal popup.
        if (mCallback != null) {
            mCallback.onCloseMenu(mMenu, true);
        }
    }
}
