/*
 * Lets the user pick a new cover from a grid of server-provided images, or take or choose a photo
 * and crop it. onCreate shows the list already stored in userSetting, asks BackGroundManager to
 * fetch a fresh one, and redraws the grid when an ACTION_BACK_GROUND_REFRESH broadcast reports
 * success. Tapping a grid item or finishing a crop opens the preview screen with the item or the
 * cropped file. Either way, the preview's actionStart registers this activity with
 * BackGroundManager.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.BackGroundManager;
import com.valravia.education.models.BackGroundImageItem;
import com.valravia.education.views.MyGridView;
import com.valravia.education.views.dialog.BJToast;

import java.util.List;

public class BackGroundSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Not owned here: refreshView replaces it with whatever userSetting.getBackGround returns,
     * which may be null.
     */
    private List<BackGroundImageItem> mList;
    private MyGridView mGridView;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_select);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("更换封面");
        initView();
        initData();
        // refreshView runs right after requestList, so the grid shows stored data at once instead
        // of waiting for the broadcast.
        refreshView();
    }

    private void initView() {
        mGridView = (MyGridView) findViewById(R.id.gridview);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mAdapter = new MyAdapter();
        mGridView.setAdapter(mAdapter);
    }

    private void initData() {
        BackGroundManager.getInstance().requestList();
    }

    private void refreshView() {
        mList = AppContext.getInstance().userSetting.getBackGround();
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list yields zero cells, so the grid does not ask getItem or getView
            // for positions before data exists.
            return mList == null || mList.size() == 0 ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only the image URL is reset for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(BackGroundSelectActivity.this).inflate(R.layout.item_backgroudimage,
                        null);
            }
            NetworkImageView iv = (NetworkImageView) convertView.findViewById(R.id.imageview);
            BackGroundImageItem item = mList.get(position);
            iv.setAspectRatio(1.0f);
            iv.setAliyunImageUrl(item.url);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BackGroundPreviewActivity.actionStart(this, mList.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_photo:
                // Both buttons crop to a fixed 640 by 650 size and differ only in the image
                // source, album or camera.
                CropImageActivity.crop(this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 640,
                        650);
                break;
            case R.id.btn_take_photo:
                CropImageActivity.crop(this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 640,
                        650);
                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop result is handled; cancelled results and other request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImageActivity.REQUEST_CODE) { // 裁剪
                // The cropped image's file is passed to the preview as a path.
                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                BackGroundPreviewActivity.actionStart(this, item.file);
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    // BroadcastReceiver
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_BACK_GROUND_REFRESH");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_BACK_GROUND_REFRESH")) {
            // On failure, the grid keeps its current list and the bundle's "message" is shown as a
            // toast.
            if (type == 1048580) { // 成功
                refreshView();
            } else {
                BJToast.makeToastAndShow(this, bundle.getString("message")); // toast错误原因
            }
        }
    }
}
