/*
 * Lists the device's photo albums and passes the chosen one to ImageGridActivity, then relays the
 * picked images back to its own caller. On init it loads buckets through AlbumUtil, drops those
 * with no images, and binds them through an adapter. The adapter tags each row view with its
 * bucket and loads the cover bitmap through BitmapCache. A row click copies this activity's
 * incoming extras, adds "bucketId" and starts the grid for a result. A RESULT_OK reply's
 * "dataList" is forwarded unchanged, and this activity finishes.
 */
package com.dalbevan;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.LayoutEmptyPager;

import java.util.ArrayList;
import java.util.List;

public class ImageDirActivity extends BaseActivity {

    private ListView mListView;
    private LayoutEmptyPager mEmptyView;
    private ImageDirAdapter mAdapter;

    /**
     * Used both to launch the grid and to recognise its reply in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_dir;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.dir_image_listView);
        mEmptyView = (LayoutEmptyPager) findViewById(R.id.emptey_view);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        initNavigationbar(this);

        mEmptyView.setEmptyPagerInstructionText(getString(R.string.no_photo_prompt_msg));

        // The empty pager shows whenever the adapter has no rows, for example when every bucket
        // was dropped for having zero images.
        mListView.setEmptyView(mEmptyView);

        mAdapter = new ImageDirAdapter(this);
        mAdapter.setData(getBucket());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bucket is read from the tag set in initView rather than looked up by
                // position.
                ImageStoreBucket bucket = (ImageStoreBucket) view.getTag();
                // Reusing the incoming extras passes values such as "max" and "size" through to
                // the grid, which reads them.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // For the all-images entry, id was never set, so null is passed.
                bundle.putString("bucketId", bucket.id);
                Intent intent = new Intent(ImageDirActivity.this, ImageGridActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        View naviBar = findViewById(R.id.navi_bar);
        if (naviBar != null) {
            mNavigationbar = new NavigationBar(this, naviBar, listener);
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            mNavigationbar.setCenterString(getString(R.string.image_dir));
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onCenterClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        navBarLayout.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves this list open, so the user can pick a different album.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // The grid sets RESULT_OK only with an intent carrying "dataList", which is copied
            // across without change.
            intent.putExtra("dataList", data.getSerializableExtra("dataList"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Drops every bucket with imageCount 0. On a device with no photos, even the all-images entry
     * is removed, leaving the empty view.
     */
    private List<ImageStoreBucket> getBucket() {
        List<ImageStoreBucket> data = AlbumUtil.getBucket(this);
        if (data != null) {
            List<ImageStoreBucket> delBuckets = new ArrayList<ImageStoreBucket>();
            for (ImageStoreBucket imageStoreBucket : data) {
                if (imageStoreBucket.imageCount == 0) {
                    delBuckets.add(imageStoreBucket);
                }
            }
            // Removals are collected first and applied afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException.
            data.removeAll(delBuckets);
        }
        return data;
    }

    public class ImageDirAdapter extends AbstractAdapter<ImageStoreBucket> {
        BitmapCache cache = new BitmapCache();

        /**
         * A bitmap is applied only if the view's current bucket still has the same imagePath as
         * related[0]. Otherwise, a recycled row rebound to another bucket could show the wrong
         * cover.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            @Override
            public void imageLoad(final ImageView imageView, final Bitmap bitmap,
                                  final Object... related) {
                if (imageView != null && bitmap != null) {
                    final ImageStoreBucket imgStrBucket = (ImageStoreBucket) imageView.getTag();
                    String temp = (String) related[0];
                    if (temp != null && temp.equals(imgStrBucket.imagePath)) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Log.e(TAG, "callback, bmp not match");
                    }
                } else {
                    Log.e(TAG, "callback, bmp null");
                }
            }
        };

        public ImageDirAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_list_image_dir;
        }

        @Override
        public void initView(int position, View convertView, ImageStoreBucket imageStoreBucket) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image_iv);
            TextView imageNameTV = (TextView) convertView.findViewById(R.id.item_image_name_tv);
            TextView imageCountTV = (TextView) convertView.findViewById(R.id.item_image_count_tv);
            // The tag must be set before displayBmp, because both the load callback and the click
            // listener read it.
            imageView.setTag(imageStoreBucket);
            imageNameTV.setText(imageStoreBucket.name);
            imageCountTV.setText(String.format(ImageDirActivity.this.getString(R.string.image_count),
                    imageStoreBucket.imageCount));
            cache.displayBmp(imageView, imageStoreBucket.imageThumbnailPath, imageStoreBucket.imagePath, callback);
        }
    }
}
