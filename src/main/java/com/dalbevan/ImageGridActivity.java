/*
 * Shows one album's images in a grid for multi-selection and returns the chosen items to the
 * caller. onCreate reads the optional "max", "size" and "bucketId" extras and loads ImageItem rows
 * from AlbumHelper. It then builds ImageGridAdapter with those rows, the limits and a toast
 * handler. The adapter reports the selection count through TextCallback, which updates the upload
 * button. Pressing that button returns the adapter's tempList as "dataList" with RESULT_OK.
 */
package com.dalbevan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;

import java.io.Serializable;
import java.util.List;

public class ImageGridActivity extends BaseActivity {
    protected static Bitmap bimap;
    GridView gridView;
    ImageGridAdapter adapter;
    AlbumHelper helper;
    Button bt;
    List<ImageItem> dataList;
    String bucketId;
    int once;
    /**
     * Default total limit, replaced by the "max" extra when one is supplied; "size" likewise
     * defaults to 0.
     */
    int max = 60;
    int size = 0;

    /**
     * Handed to the adapter; what 0 shows the total limit using max, and what 1 shows the fixed
     * limit of 9 per upload.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    BJToast.makeToastAndShow(ImageGridActivity.this, "最多上传" + max + "张照片");
                    break;

                case 1:
                    BJToast.makeToastAndShow(ImageGridActivity.this, "每次最多上传9张照片");
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("选择照片");
        mNavigationbar.setRightButtonString("上传(0/9)");
        helper = AlbumHelper.getHelper();
        // init must run before initData, which asks this helper for the image list.
        helper.init(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            max = bundle.getInt("max", 60);
            size = bundle.getInt("size", 0);
            bucketId = bundle.getString("bucketId");
        }
        // initData must come first, because initView builds the adapter from dataList.
        initData();
        initView();
    }

    private void initData() {
        dataList = helper.getAllImagesList(bucketId);
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler, size, max);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                mNavigationbar.setRightButtonString("上传(" + count + "/9)");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click here only forces the grid to rebind its cells.
                adapter.notifyDataSetChanged();
            }

        });
    }


    public void onRightButtonClick() {
        // With nothing selected, a prompt is shown and the activity stays open.
        if (adapter.tempList.size() <= 0) {
            BJToast.makeToastAndShow(ImageGridActivity.this, "请先选择照片");
        } else {
            Intent intent = new Intent();
            // The list is cast to Serializable so it can travel as an extra; ImageItem itself is
            // Serializable.
            intent.putExtra("dataList", (Serializable) adapter.tempList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * Back takes the same path as the left button, finishing with no result set, so the caller
     * sees RESULT_CANCELED.
     */
    public void onBackPressed() {
        onLeftButtonClick();
    }
}
