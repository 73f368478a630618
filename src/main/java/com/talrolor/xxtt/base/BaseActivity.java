/*
 * Abstract base activity that gives every subclass a shared title bar, image loader, Gson instance
 * and loading dialog, and fixes the order of its setup hooks. onCreate records the page start with
 * TCAgent and registers the activity with ToutiaoApplication, then hands off to the subclass's
 * two-argument onCreate. The subclass's call to setContentView runs init, which builds the helpers
 * and then calls initTitleBar, initView, initialize, initClickListener and initHttpListener in
 * that order. The title-bar flags set in setContentView gate the title setters, and when the bar
 * is disabled its view fields stay null. onDestroy unregisters the activity and records the page
 * end.
 */
package com.talrolor.xxtt.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

public abstract class BaseActivity extends AppCompatActivity {

    public static final String BASE_TAG = "BaseActivity";
    protected RelativeLayout titlebar;
    protected LinearLayout back_layout;
    protected RelativeLayout right_layout;
    protected TextView title, title2;
    protected ImageView right_img;
    protected ImageView back_img;
    /**
     * These three flags are overwritten by every setContentView overload before init runs, so the
     * initializers matter only for calls made before setContentView.
     */
    private boolean enabledTitleBar = true;
    private boolean isShowTitle2 = true;
    private boolean isShowRightImg = true;
    /**
     * Replaced with the runtime class name in init; until then logs carry this placeholder.
     */
    protected String TAG = "TAG is null!";
    protected ImageLoader loader;
    protected Gson gson;
    protected Context mContext;
    /**
     * Holds the Intent built by the latest startIntent or startActivityForResult call; each call
     * replaces it.
     */
    private Intent mIntent = null;
    /**
     * Not assigned in this class, so showPic passes null options unless a subclass sets this.
     */
    protected DisplayImageOptions displayImageOptions;
    private boolean mIsRegisterReceiver = false;
    private ProgressBar mProgressBar;
    /**
     * Created in init, so showLoadingDialog and dismissLoadingDialog need setContentView to have
     * run first.
     */
    private ProgressDialog loadingDialog;
    private ImageView mProgressImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by the concrete class name, the same key onPageEnd uses in onDestroy, so the start
        // and end events pair up.
        TCAgent.onPageStart(this, this.getClass().getName());
        ToutiaoApplication.setContext(this.getApplication());
        // Paired with finishActivity in onDestroy.
        ToutiaoApplication.getInstance().addActivity(this);
        // The subclass hook runs after super.onCreate and registration, with BASE_TAG as the tag;
        // this is where it is expected to call setContentView, which triggers init.
        onCreate(savedInstanceState, BASE_TAG);
    }

    /**
     * setContentView()
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Defaults: title bar enabled, title2 shown, right image hidden.
        setContentView(layoutResID, true, true, false);
    }

    /**
     * setContentView() with isShowTitle2 and isShowRightImg
     *
     * @param layoutResID
     * @param enabledTitleBar
     * @param isShowTitle2
     * @param isShowRightImg
     */
    public void setContentView(int layoutResID, boolean enabledTitleBar, boolean isShowTitle2, boolean isShowRightImg) {
        // The layout must be inflated before init, because initTitleBar and the subclass hooks
        // look up views in it.
        super.setContentView(layoutResID);
        this.enabledTitleBar = enabledTitleBar;
        this.isShowTitle2 = isShowTitle2;
        this.isShowRightImg = isShowRightImg;
        // init runs on every call, so calling setContentView twice repeats all helper creation and
        // every setup hook.
        init();
    }

    /**
     * setContentView() with enabledTitleBar
     *
     * @param layoutResID
     * @param enabledTitleBar
     */
    public void setContentView(int layoutResID, boolean enabledTitleBar) {
        // Keeps title2 shown and the right image hidden; only the title bar itself is configurable
        // here.
        setContentView(layoutResID, enabledTitleBar, true, false);
    }

    /**
     * <p>init something</p>
     */
    protected void init() {
        TAG = this.getClass().getName();
        mContext = this;
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        gson = new GsonBuilder().create();
        loadingDialog = createLoadingDialog(this);

        // The title bar is set up first so initView and initialize can already call setTitleText;
        // HTTP listeners are wired last, after views and click handlers exist.
        initTitleBar();
        initView();
        initialize();
        initClickListener();
        initHttpListener();
    }

    /**
     * set titleLayout visibility
     *
     * @param isShow
     */
    public void setIsShowTitleLayout(boolean isShow) {
        // Acts only when the title bar was enabled in setContentView. Otherwise this is a no-op.
        if (enabledTitleBar) {
            if (isShow) {
                titlebar.setVisibility(View.VISIBLE);
            } else {
                titlebar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * init titleBar
     */
    protected void initTitleBar() {
        // When enabled, the layout must contain views with the ids titlebar, back_layout,
        // right_layout, title, title2, right_img and back. Otherwise the listener setup below
        // dereferences null.
        if (enabledTitleBar) {
            titlebar = (RelativeLayout) findViewById(R.id.titlebar);
            back_layout = (LinearLayout) findViewById(R.id.back_layout);
            right_layout = (RelativeLayout) findViewById(R.id.right_layout);
            title = (TextView) findViewById(R.id.title);
            title2 = (TextView) findViewById(R.id.title2);
            right_img = (ImageView) findViewById(R.id.right_img);
            back_img = (ImageView) findViewById(R.id.back);

            // Back taps go through onClickBack, which finishes the activity unless a subclass
            // overrides it.
            back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBack();
                }
            });

            // setRightLayoutClickListener replaces this listener, so a custom listener bypasses
            // onClickRightLayout.
            right_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRightLayout();
                }
            });

            titlebar.setVisibility(View.VISIBLE);

            if (!isShowTitle2) {
                title2.setVisibility(View.GONE);
            }
            if (!isShowRightImg) {
                right_img.setVisibility(View.GONE);
            }
            // The whole right area is hidden only when both parts are off. With the plain
            // setContentView defaults (title2 on, image off), right_layout stays visible and shows
            // only title2.
            if ((!isShowRightImg) && (!isShowTitle2)) {
                MyLog.i(TAG, "Don't show right layout.");
                right_layout.setVisibility(View.GONE);
                right_img.setVisibility(View.GONE);
            }

            // Only when Constants.MJ is KaoYanTT is the back icon swapped for ic_k_back.
            if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
                back_img.setBackgroundResource(R.drawable.ic_k_back);
            }
        }
        // This check sits outside the enabledTitleBar block, so the divider is restyled even when
        // the title bar is disabled, provided the layout has a view with id line.
        if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
            View viewLine = findViewById(R.id.line);
            if (viewLine != null) {
                ViewGroup.LayoutParams layoutParams = viewLine.getLayoutParams();
                viewLine.setBackgroundResource(R.color.kytt_fengexian);
                // The 3 dp height is converted to pixels with DipToPx before it is applied.
                layoutParams.height = DipToPx.dip2px(3);
                viewLine.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * right layout click listener
     */
    protected abstract void onClickRightLayout();

    /**
     * set title text
     *
     * @param titleText
     */
    public void setTitleText(String titleText) {
        // Ignored when the title bar is disabled, because title was never looked up.
        if (enabledTitleBar) {
            title.setText(titleText);
        }
    }

    /**
     * set title2 text
     *
     * @param title2Text
     */
    public void setTitle2Text(String title2Text) {
        // Also ignored when title2 was hidden in setContentView, so the text is not kept for
        // later.
        if ((enabledTitleBar) && (isShowTitle2)) {
            title2.setText(title2Text);
        }
    }

    /**
     * set right img
     *
     * @param drawable
     */
    protected void setRightImg(int drawable) {
        // The image is set only when the right image was enabled in setContentView.
        if ((enabledTitleBar) && (isShowRightImg)) {
            right_img.setImageResource(drawable);
        }
    }

    protected void onClickBack() {
        finish();
    }

    /**
     * <p>findViewById() with a generic cast</p>
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T findView(@IdRes int id) {
        // Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned,
        // not here.
        return (T) findViewById(id);
    }

    /**
     * <p>init view</p>
     */
    protected abstract void initView();

    /**
     * <p>init something</p>
     */
    protected abstract void initialize();

    /**
     * <p> onCreate()</p>
     */
    protected abstract void onCreate(Bundle savedInstanceState, String tag);

    /**
     * <p>init http listeners</p>
     */
    protected abstract void initHttpListener();

    /**
     * <p>initialize<br />
     * setClickListener</p>
     */
    protected abstract void initClickListener();

    /**
     * <p>start new activity by activity</p>
     *
     * @param to
     */
    public void startIntent(Class<?> to) {
        startIntent(this, to);
    }

    /**
     * <p>start new activity by activity(with bundle)</p>
     *
     * @param to
     * @param bundle
     */
    public void startIntent(Class<?> to, Bundle bundle) {
        startIntent(this, to, bundle);
    }

    /**
     * <p>start new activity by fragment</p>
     *
     * @param fromContext
     * @param to
     */
    public void startIntent(Context fromContext, Class<?> to) {
        startIntent(fromContext, to, null);
    }

    /**
     * <p>start new activity by fragment(with bundle)</p>
     *
     * @param fromContext
     * @param to
     * @param bundle
     */
    public void startIntent(Context fromContext, Class<?> to, Bundle bundle) {
        // The Intent is built and started from fromContext, not from this activity; a null bundle
        // simply adds no extras.
        this.mIntent = new Intent(fromContext, to);
        if (bundle != null) {
            this.mIntent.putExtras(bundle);
        }
        fromContext.startActivity(mIntent);
    }

    /**
     * start new activity for result
     *
     * @param to
     * @param requestCode
     */
    public void startActivityForResult(Class<?> to, int requestCode) {
        this.mIntent = new Intent(this, to);
        // The result comes back to this activity's onActivityResult with the same requestCode.
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * find img by url and show img by displayImageOptions
     *
     * @param imgView
     * @param url
     */
    public void showPic(ImageView imgView, String url) {
        // A blank URL or a null view is skipped without loading anything.
        if (!StringUtils.isBlank(url) && (imgView != null)) {
            loader.displayImage(url, imgView, displayImageOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // create progress bar
    private void createProgressBar() {
        FrameLayout rootFrameLayout = (FrameLayout) findViewById(android.R.id.content);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setLayoutParams(frameParams);
        mProgressBar.setVisibility(View.VISIBLE);
        rootFrameLayout.addView(mProgressBar);
    }

    /**
     * hide right layout
     */
    public void hideRightLayout() {
        // Unlike the title setters, these three right-layout methods do not check enabledTitleBar,
        // so they need right_layout to have been found in initTitleBar.
        right_layout.setVisibility(View.GONE);
    }

    /**
     * show right layout
     */
    public void showRightLayout() {
        right_layout.setVisibility(View.VISIBLE);
    }

    /**
     * set right layout click listener
     *
     * @param listener
     */
    public void setRightLayoutClickListener(View.OnClickListener listener) {
        right_layout.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is unregistered from the application before the analytics page end is
        // recorded.
        ToutiaoApplication.getInstance().finishActivity(this);
        TCAgent.onPageEnd(this, this.getClass().getName());
    }

    /**
     * create Loading Dialog
     *
     * @param context
     * @return
     */
    private ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Default title, kept until showLoadingDialog is given a non-empty one.
        progressDialog.setTitle("加载中...");
        return progressDialog;
    }

    /**
     * show loading dialog
     * @param title
     * @param isFinish
     */
    protected void showLoadingDialog(String title, boolean isFinish) {
        // A null or empty title keeps whatever title the dialog already has, including one set by
        // an earlier call.
        if (!TextUtils.isEmpty(title)) {
            loadingDialog.setTitle(title);
        }
        // With isFinish true, the user can cancel the dialog with the back key.
        loadingDialog.setCancelable(isFinish);
        // Repeated calls only update the title and cancelable flag; they do not show the dialog
        // again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * dissmiss loadingDialog
     */
    protected void dismissLoadingDialog() {
        // Dismisses only a showing dialog, so extra calls do nothing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
