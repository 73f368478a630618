/*
 * Entry screen for degree certification. It shows a loading dialog, asks SchoolManager for the
 * records, and on the "ACTION_SCHOOL_FETCH_LIST" broadcast shows SchoolListFragment with the list,
 * or an empty EditSchoolFragment when there are no records. isExecute lets only the first list
 * result after a request swap the fragment. When a save succeeds while the editor is shown, the
 * flag is cleared and the list is fetched again, so the new record shows in the list. Image-picker
 * results are sent out as "ACTION_SELECT_DEGREE_IMAGE" for the editor.
 */
package com.valravia.education.ui.activitys.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.SchoolManager;
import com.valravia.education.models.SchoolModel;
import com.valravia.education.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 学历认证界面，有学历记录时展示列表，否则展示编辑页
 */
public class GraduationSchoolActivity extends BaseActivity {

    /**
     * The fragment currently placed. It is checked on a save to tell whether the editor is
     * showing.
     */
    private Fragment mFragment;
    /**
     * Set by the first list result handled. Later list broadcasts are ignored until a successful
     * save from the editor clears the flag.
     */
    private boolean isExecute;//是否执行获取学历逻辑

    public static void start(Context context) {
        Intent starter = new Intent(context, GraduationSchoolActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graduation_school;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        requestData();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SCHOOL_FETCH_LIST");
        filter.addAction("ACTION_SCHOOL_SAVE");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if ("ACTION_SCHOOL_FETCH_LIST".equals(action)) {
            if (!isExecute) {
                isExecute = true;
                // 1048580 表示请求成功
                if (code == 1048580) {
                    ArrayList<SchoolModel> list = (ArrayList) bundle.getSerializable("list");
                    // A null or empty list opens the editor with no arguments, so the editor
                    // starts a new record.
                    if (list != null && list.size() > 0) {
                        Bundle b = new Bundle();
                        b.putSerializable("list", list);
                        mFragment = new SchoolListFragment();
                        mFragment.setArguments(b);
                        replaceFragment(R.id.activity_graduation_school_fragment_layout, mFragment);
                    } else {
                        mFragment = new EditSchoolFragment();
                        replaceFragment(R.id.activity_graduation_school_fragment_layout, mFragment);
                    }
                } else {
                    // A failed fetch only shows the message and leaves the current fragment in
                    // place. isExecute is already true, so later list results are skipped.
                    String message = bundle.getString("message");
                    ToastUtils.showShortToast(this, message);
                }
            }
            // The loading dialog is dismissed on every list broadcast, including failed ones and
            // ignored ones.
            dismissLoadingDialog();
        } else if ("ACTION_SCHOOL_SAVE".equals(action)) {
            // Only a save made while the editor is shown triggers a reload here.
            if (code == 1048580 && mFragment instanceof EditSchoolFragment) {
                isExecute = false;
                requestData();
            }
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("学历认证");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片选择页返回结果，转发给编辑Fragment
        if (resultCode == Activity.RESULT_OK && CropImageActivity.REQUEST_CODE == requestCode) {
            CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            String filepath = item.file;
            Bundle bundle = new Bundle();
            bundle.putString("path", filepath);
            AppContext.getBroadcast().sendBroadcast("ACTION_SELECT_DEGREE_IMAGE", 0, bundle);
        }
    }

    private void requestData() {
        showLoadingDialog();
        SchoolManager.getInstance().fetchSchoolList();
    }

}
