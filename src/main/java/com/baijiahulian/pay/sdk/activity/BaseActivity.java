/*
 * Gives the pay SDK screens a shared toolbar, title, back button and right-side menu. onCreate
 * inflates the subclass layout, then finds the toolbar and title views in it and sets up the
 * action bar with the back arrow hidden. The right-side menu is not built directly: setRight and
 * setCustomMenu store items and a listener, setRightState stores an enabled flag, and each one
 * calls invalidateOptionsMenu. onCreateOptionsMenu then rebuilds the menu from that stored state.
 * onDestroy passes the activity to ApiUtils.cancel before the framework teardown.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.listener.IGetTagListener;
import com.baijiahulian.pay.sdk.utils.InputMethodUtils;

/**
 * Activity base class
 */
public abstract class BaseActivity extends AppCompatActivity implements IGetTagListener {

    private final static String TAG = BaseActivity.class.getSimpleName();

    protected Toolbar mToolbar;
    protected ActionBar mActionBar;
    private TextView mTvTitle;
    protected View mTitle;


    // status of right menu
    private static final int RIGHT_STATE_UNSET = -1;
    private static final int RIGHT_STATE_ENABLE = 0;
    private static final int RIGHT_STATE_DISABLE = 1;
    /**
     * -1 means setRightState was never called, so onCreateOptionsMenu leaves each item's enabled
     * flag alone; once set, one flag applies to every custom item.
     */
    private int mRightState = RIGHT_STATE_UNSET;
    // menu items
    private CustomMenuItem[] mCustomMenuItems = null;
    // listener for menu clicked
    private IOnMenuClick mOnMenuClick;
    // listener for left button clicked
    private View.OnClickListener mLeftClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 or less skips setContentView; the lookups below then find no views, and
        // the null checks in later methods handle that.
        int layout = getLayoutResource();
        if (layout > 0) {
            setContentView(layout);
        }

        // These lookups must follow setContentView, or they return null.
        mTitle = findViewById(R.id.layout_pay_sdk_title);
        mToolbar = (Toolbar) findViewById(R.id.layout_pay_sdk_title_tb);
        if (mToolbar != null) {
            // If there is no toolbar, getSupportActionBar may still return the theme's bar or
            // null.
            setSupportActionBar(mToolbar);
        }
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // The back arrow starts hidden and setBack shows it; the bar's own title stays empty
            // because mTvTitle shows the title.
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle("");
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_finance_black_back);
        }

        mTvTitle = (TextView) findViewById(R.id.layout_pay_sdk_title_tv_title);
    }

    @Override
    protected void onDestroy() {
        // ApiUtils.cancel is called with this activity before super.onDestroy runs.
        ApiUtils.cancel(this);
        super.onDestroy();
    }

    /**
     * 设置left按钮的图标
     *
     * @param resId 要设置的图标
     */
    protected void setBackIcon(int resId) {
        if (mActionBar != null) {
            mActionBar.setHomeAsUpIndicator(resId);
        }
    }

    /**
     * 创建子类的contentView
     */
    protected abstract int getLayoutResource();

    /**
     * 设置返回按钮
     */
    protected void setBack() {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (mToolbar != null) {
            // Kept in mLeftClickListener so onLeftButtonClick can run the same action from code.
            mLeftClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            mToolbar.setNavigationOnClickListener(mLeftClickListener);
        }
    }

    /**
     * 设置返回按钮
     *
     * @param click 事件监听
     */
    protected void setBack(View.OnClickListener click) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (mToolbar != null) {
            mLeftClickListener = click;
            mToolbar.setNavigationOnClickListener(mLeftClickListener);
        }

    }

    /**
     * 设置标题
     *
     * @param s 标题
     */
    public void setTitle(String s) {
        // Only the custom TextView gets the text; if the layout has no such view, the title is
        // silently dropped.
        if (mTvTitle != null) {
            mTvTitle.setText(s);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(this.getString(resId));
    }

    /**
     * The values equal MenuItem's SHOW_AS_ACTION constants and go straight to setShowAsAction, so
     * they can be OR-ed, e.g. IF_ROOM|WITH_TEXT = 1|4 = 5.
     */
    public class CustomMenuShowType {
        public static final int TYPE_UNDEFINED = -1;
        public static final int TYPE_NEVER = 0;
        public static final int TYPE_IF_ROOM = 1;
        public static final int TYPE_ALWAYS = 2;
        public static final int TYPE_WITH_TEXT = 4;
    }

    public class CustomMenuItem {
        public String text;
        public int icon;
        public int id;
        public Object param;
        public int showType; // see CustomMenuShowType

        public CustomMenuItem() {
        }
    }

    public interface IOnMenuClick {
        void onMenuClick(int id, Object param);
    }

    /**
     * 设置Right 按钮
     *
     * @param text     右按钮文本
     * @param listener 回调
     */
    public void setRight(String text, final View.OnClickListener listener) {
        // The single item keeps id 0 and a null param; the wrapper ignores both and passes the
        // toolbar as the clicked view. With a null listener the item still shows, but clicking it
        // does nothing.
        CustomMenuItem[] arrayItem = new CustomMenuItem[1];
        arrayItem[0] = new CustomMenuItem();
        arrayItem[0].text = text;
        arrayItem[0].showType = CustomMenuShowType.TYPE_ALWAYS;

        IOnMenuClick onMenuClick = null;
        if (null != listener) {
            onMenuClick = new IOnMenuClick() {
                @Override
                public void onMenuClick(int id, Object param) {
                    listener.onClick(mToolbar);
                }
            };
        }
        BaseActivity.this.setCustomMenu(arrayItem, onMenuClick);
    }

    /**
     * 设置Right 图片
     *
     * @param iconId   右图片资源
     * @param listener 回调
     */
    public void setRight(int iconId, final View.OnClickListener listener) {
        CustomMenuItem[] arrayItem = new CustomMenuItem[1];
        arrayItem[0] = new CustomMenuItem();
        // Empty text, so only the icon shows, kept on the toolbar by TYPE_ALWAYS.
        arrayItem[0].text = "";
        arrayItem[0].icon = iconId;
        arrayItem[0].showType = CustomMenuShowType.TYPE_ALWAYS;

        IOnMenuClick onMenuClick = null;
        if (null != listener) {
            onMenuClick = new IOnMenuClick() {
                @Override
                public void onMenuClick(int id, Object param) {
                    listener.onClick(mToolbar);
                }
            };
        }

        BaseActivity.this.setCustomMenu(arrayItem, onMenuClick);
    }

    /**
     * 设置自定义 menu
     *
     * @param items      菜单项
     * @param onMenuItem 回调
     */
    public void setCustomMenu(CustomMenuItem[] items, IOnMenuClick onMenuItem) {
        Log.v(TAG, "setCustomMenu items");
        mCustomMenuItems = items;
        mOnMenuClick = onMenuItem;

        // This makes the framework call onCreateOptionsMenu again, which turns the stored items
        // into menu entries. Each call replaces the whole menu, not just one item.
        invalidateOptionsMenu();
    }

    /**
     * 设置menu 是否可用
     *
     * @param isEnable true:可用
     */
    public void setRightState(boolean isEnable) {
        Log.v(TAG, "setRightState, will set enable:" + isEnable);
        mRightState = (isEnable == true) ? RIGHT_STATE_ENABLE : RIGHT_STATE_DISABLE;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.v(TAG, "onCreateOptionsMenu");
        // Without clearing, each rebuild would add the items again and duplicate them.
        menu.clear();
        if (null != mCustomMenuItems && mCustomMenuItems.length > 0) {
            for (final CustomMenuItem item : mCustomMenuItems) {
                // The captured final copy lets each listener report its own item's id and param.
                final CustomMenuItem cItem = item;
                MenuItem menuItem = menu.add(cItem.text);
                if (cItem.icon > 0) {
                    menuItem.setIcon(cItem.icon);
                }
                // setShowAsAction exists only from API 11.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (cItem.showType != CustomMenuShowType.TYPE_UNDEFINED) {
                        menuItem.setShowAsAction(cItem.showType);
                    }
                }

                if (RIGHT_STATE_UNSET != mRightState) {
                    menuItem.setEnabled(mRightState == RIGHT_STATE_ENABLE);
                }

                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem p1) {
                        // mOnMenuClick is read at click time, so a later setCustomMenu changes
                        // what existing items call.
                        if (mOnMenuClick != null) {
                            mOnMenuClick.onMenuClick(cItem.id, cItem.param);
                        }
                        // Returning true consumes the click, so onOptionsItemSelected is not
                        // called for these items.
                        return true;
                    }
                });
            }
        }

        // Returning true shows the menu even when it has no items.
        return true;
    }

    /**
     * 触发左边按钮的点击事件
     */
    public void onLeftButtonClick() {
        // This does nothing until setBack has stored a listener.
        if (mLeftClickListener != null)
            mLeftClickListener.onClick(mToolbar);
    }


    public static void hideInputMethod(Activity activity) {
        InputMethodUtils.hideSoftInput(activity);
    }

    public static void showInputMethod(View view) {
        // A null view is ignored.
        if (view != null) {
            InputMethodUtils.showSoftInput(view);
        }
    }
}
