/*
 * Previews a chosen cover image above the user's avatar, name and short introduction, and saves it
 * as the cover when the user confirms. It is started either with a BackGroundImageItem from the
 * server list or with a local file path from cropping, and each actionStart overload also
 * registers the calling activity with BackGroundManager. save shows a loading dialog and starts
 * the matching BackGroundManager request, whose result arrives as an ACTION_BACK_GROUND_SAVE
 * broadcast. onReceive dismisses the dialog, toasts the outcome, forwards it as
 * ACTION_CHANGE_PHOTO and closes the screen only on success, while onDestroy cancels any request
 * held in mSaveCall.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.api.appcompat.IAppContext;
import com.android.api.broadcast.DataBroadcast;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.RequestCall;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.BackGroundManager;
import com.valravia.education.models.BackGroundImageItem;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;

public class BackGroundPreviewActivity extends BaseActivity implements View.OnClickListener, DataBroadcast.DataBroadcasterListener {

    /**
     * The two overloads differ only in the extra they set, "item" here and "path" below; initData
     * checks "item" first.
     */
    public static void actionStart(BaseActivity activity, BackGroundImageItem item) {
        Intent intent = new Intent(activity, BackGroundPreviewActivity.class);
        intent.putExtra("item", item);
        activity.startActivityWithStandTransition(intent);
        BackGroundManager.getInstance().addActivity(activity);
    }

    public static void actionStart(BaseActivity activity, String filePath) {
        Intent intent = new Intent(activity, BackGroundPreviewActivity.class);
        intent.putExtra("path", filePath);
        activity.startActivityWithStandTransition(intent);
        BackGroundManager.getInstance().addActivity(activity);
    }

    private NetworkImageView mIv_bg;
    private NetworkImageView mIv_avatar;
    private TextView mTv_name;
    private TextView mTv_info;
    private BackGroundImageItem mItem;
    private LoadingDialog mLoadingDialog;
    /**
     * Kept so onDestroy can cancel the save if the screen closes before the broadcast arrives.
     */
    private RequestCall mSaveCall;
    /**
     * Set only when no item was passed; save then uploads from this path instead of using an item
     * id.
     */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_preview);
        initNavigationbar(this);
        mNavigationbar.setCenterString(getString(R.string.back_ground_preview));
        setBack();
        initView();
        initData();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    private void initView() {
        mIv_bg = (NetworkImageView) findViewById(R.id.iv_bg);
        mIv_bg.setAspectRatio(1.2f);
        mIv_avatar = (NetworkImageView) findViewById(R.id.iv_avatar);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_info = (TextView) findViewById(R.id.tv_info);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void initData() {
        mItem = (BackGroundImageItem) getIntent().getSerializableExtra("item");
        // A passed item takes precedence; the path extra is read only when no item is present.
        if (mItem != null) {
            mIv_bg.setAliyunImageUrl(mItem.url);
        } else {
            //用自选背景图
            mPath = getIntent().getStringExtra("path");
            mIv_bg.setImageFile(new File(mPath));
        }
        // Profile fields come from the AppContext user account, so the preview shows the cover
        // with the current user's details.
        mIv_avatar.setAliyunImageUrl(AppContext.getInstance().userAccount.avatar);
        mTv_name.setText(AppContext.getInstance().userAccount.display_name);
        mTv_info.setText(AppContext.getInstance().userAccount.short_introduce);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                save();
                break;
            case R.id.btn_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    private void save() {
        // The dialog is shown before the request starts. It is dismissed when the save
        // broadcast arrives.
        mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
        mLoadingDialog.setLoadingText(getString(R.string.isLoading));
        mLoadingDialog.show();
        // Same branch as in initData: an item is saved by its id, and a local file by its path.
        if (mItem != null) {
            mSaveCall = BackGroundManager.getInstance().saveBackGround(mItem.id);
        } else {
            mSaveCall = BackGroundManager.getInstance().saveBackGroundFromFile(mPath);
        }
    }

    // BroadcastReceiver
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_BACK_GROUND_SAVE");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_BACK_GROUND_SAVE")) {
            // Both branches dismiss the dialog and re-broadcast ACTION_CHANGE_PHOTO with a success
            // or failure type. Only success finishes the screen, so after a failure the user can
            // try again.
            if (type == 1048580) { //成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BJToast.makeToastAndShow(this, "设置成功");
                getDataBroadcast().sendBroadcast("ACTION_CHANGE_PHOTO", 1048580);
                finish();
            } else {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The failure toast uses the "message" string from the broadcast bundle.
                BJToast.makeToastAndShow(this, bundle.getString("message")); //toast错误原因
                getDataBroadcast().sendBroadcast("ACTION_CHANGE_PHOTO", 1048581);
            }
        }
    }

    /**
     * Protected so a subclass can supply a DataBroadcast other than the one from IAppContext.
     */
    protected DataBroadcast getDataBroadcast() {
        return IAppContext.getBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last save request started here, if there is one.
        if (mSaveCall != null) {
            mSaveCall.cancel();
        }
    }
}
