package com.valravia.education.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Shows photos full screen, one a page, starting at the tapped one. Each photo is a JSON object
 * with "url" (loaded as the given image type) or, for a photo not uploaded yet, "filepath". A tap
 * closes the screen.
 */
public class ViewLargeImageActivity extends Activity {

    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_TYPE = "type";

    private JSONArray mPhotos;
    private int mType;
    private TextView mIndexView;

    /**
     * photos: a JSON array (or anything fastjson writes as one) of {"url", "filepath"} objects.
     */
    public static void launch(Activity activity, Object photos, int position, int imageType) {
        Intent intent = new Intent(activity, ViewLargeImageActivity.class);
        intent.putExtra(EXTRA_PHOTOS, JSON.toJSONString(photos));
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, imageType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotos = JSON.parseArray(getIntent().getStringExtra(EXTRA_PHOTOS));
        if (mPhotos == null) {
            mPhotos = new JSONArray();
        }
        mType = getIntent().getIntExtra(EXTRA_TYPE, DiscreteManagerUtils.IMAGE_TYPE_IMAGE);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PhotoAdapter());
        root.addView(pager);
        mIndexView = new TextView(this);
        mIndexView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(mIndexView, lp);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        if (position >= 0 && position < mPhotos.size()) {
            pager.setCurrentItem(position);
        }
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        mIndexView.setText(mPhotos.isEmpty() ? "" : (position + 1) + "/" + mPhotos.size());
    }

    private Bitmap decodeSampled(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ProgressZoomedImageView image = new ProgressZoomedImageView(container.getContext());
            ProgressBar loading = new ProgressBar(container.getContext());
            image.loadingView = loading;
            page.addView(image);
            page.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            JSONObject photo = mPhotos.getJSONObject(position);
            String url = photo == null ? null : photo.getString("url");
            String filepath = photo == null ? null : photo.getString("filepath");
            if (!TextUtils.isEmpty(url)) {
                image.SetImageUrl(url, mType);
            } else {
                loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(filepath)) {
                    image.setImageBitmap(decodeSampled(filepath));
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
