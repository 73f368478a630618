/*
 * Shows a PopupMenu in a PopupWindow that fills its parent, placed at the top of a given view, and
 * lists the items through an inner adapter. A PopupMenuListener supplies the menu: onCreateMenu is
 * called in the constructor, again while the window is built, and again on every showMenu, where
 * onPrepareMenu can adjust the menu before the adapter is refilled. Item taps go to
 * onMenuItemSelected. Taps on the background dismiss the window. The cancel button goes to the
 * optional cancel listener, or dismisses when none is set.
 */
package com.valravia.social.ui.viewsupport.popup_menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.social.R;
import com.valravia.social.ui.activity.AbstractAdapter;

public class PopupMenuUtils {

    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * Menu from the constructor's onCreateMenu call; it is only passed to the cancel listener,
     * while the rows shown come from later onCreateMenu calls.
     */
    private PopupMenu mMenu;
    private ListView mListView;
    private TextView mCancelTextView;

    private PopupMenuListener mMenuListener;
    private PopupMenuAdapter mAdapter;
    private PopupMenuCancelListener mMenuCancelListener;

    public static PopupMenuUtils newInstance(Context context, PopupMenuListener listener) {
        PopupMenuUtils utils = new PopupMenuUtils(context, listener);
        return utils;
    }

    private PopupMenuUtils(Context context, PopupMenuListener listener) {
        super();
        this.mContext = context;
        this.mMenuListener = listener;

        // With a null listener the menu stays null and no items are ever handed to the adapter.
        if (mMenuListener != null) {
            mMenu = mMenuListener.onCreateMenu();
        }

        initPopupWindow();
    }

    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popupWindowView = inflater.inflate(R.layout.layout_popup_menu_layout, null);

        mCancelTextView = (TextView) popupWindowView.findViewById(R.id.menu_cancel_tv);
        mListView = (ListView) popupWindowView.findViewById(R.id.menu_listView);

        mAdapter = new PopupMenuAdapter(mContext);

        if (mMenuListener != null) {
            PopupMenu popMenu = mMenuListener.onCreateMenu();
            if (popMenu != null) {
                mAdapter.setData(popMenu.getItemList());
            }
        }
        mListView.setAdapter(mAdapter);

        // Because the window matches its parent in both directions, the root view's click handler
        // below acts as a tap-outside-to-close area.
        mPopupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        // A non-null background is what lets the PopupWindow react to outside touches and the back
        // key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popupAnimation);

        popupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a cancel listener is set, it alone handles the tap and has to dismiss the
                // window itself if that is wanted.
                if (mMenuCancelListener != null) {
                    mMenuCancelListener.onCancel(mMenu);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置取消按钮的监听器
     */
    public void setCancelListener(PopupMenuCancelListener cancleListener) {
        mMenuCancelListener = cancleListener;
    }

    /**
     * 取消弹出(如果显示）
     */
    public void dismiss() {
        // Exceptions from dismissing are caught and printed, so callers never see a failure from
        // this method.
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isShowing() {
        // Unlike dismiss, this does no null check; it relies on the window having been created in
        // the constructor.
        return mPopupWindow.isShowing();
    }

    /**
     * 显示菜单
     */
    public void showMenu(View rootView) {
        try {
            // Closing first lets a repeated call rebuild the list and show the window again.
            dismiss();
            if (rootView != null) {
                if (mMenuListener != null) {
                    // A new menu is requested on every show, so the items can change between
                    // shows; a null menu leaves the previous adapter data in place.
                    PopupMenu popMenu = mMenuListener.onCreateMenu();
                    if (popMenu != null) {
                        mMenuListener.onPrepareMenu(popMenu);
                        mAdapter.setData(popMenu.getItemList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // A null rootView skips showing entirely; otherwise Gravity.TOP with zero offsets
                // places the window at the top of the window that holds rootView.
                mPopupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PopupMenuAdapter extends AbstractAdapter<PopupMenuItem> {

        private View.OnClickListener mItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuItem item = (PopupMenuItem) v.getTag();

                // Selecting an item does not close the window here; the listener decides, and the
                // tap dismisses only when there is no listener.
                if (mMenuListener != null) {
                    mMenuListener.onMenuItemSelected(item);
                } else {
                    dismiss();
                }
            }
        };

        public PopupMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.layout_popup_menu_item;
        }

        @Override
        public void initView(int position, View convertView, PopupMenuItem item) {
            ImageView itemIconImageView = (ImageView) convertView.findViewById(R.id.popup_menu_item_imageView);
            TextView itemTextView = (TextView) convertView.findViewById(R.id.popup_menu_item_textView);

            // Visibility is set in both branches so a reused row cannot keep another item's icon.
            if (item.itemIconBmp != null) {
                itemIconImageView.setImageBitmap(item.itemIconBmp);
                itemIconImageView.setVisibility(View.VISIBLE);
            } else {
                itemIconImageView.setVisibility(View.GONE);
            }

            itemTextView.setText(item.itemText);
            convertView.setOnClickListener(mItemListener);
        }
    }
}
