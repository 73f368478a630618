/*
 * The data source goes through a static field, because it cannot travel in the Intent; only the
 * start position goes as an extra. onCreate reads the field once. It then builds a ViewPager whose
 * adapter creates one zoomable PhotoDraweeView for each page on demand and removes it when the
 * pager discards that page.
 */
package com.baijiahulian.common.imagebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.common.imagebrowser.photodraweeview.PhotoDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Shows the pictures of a data source full screen, one a page, starting at a position. A tap
 * closes it.
 */
public class BJPicturesBrowserActivity extends Activity {
    private static final String EXTRA_POSITION = "position";

    /**
     * The pictures to show: how many, and the url of each.
     */
    public interface BJPicturesDataSource {
        int getCount();

        String getItemImageUrl(int position);
    }

    /**
     * Shared by every instance. Each startBrowser call overwrites it, so the source of the latest
     * call is the one shown.
     */
    private static BJPicturesDataSource sDataSource;

    public static void startBrowser(Context context, BJPicturesDataSource dataSource, int position) {
        sDataSource = dataSource;
        Intent intent = new Intent(context, BJPicturesBrowserActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BJPicturesDataSource dataSource = sDataSource;
        // Null when no startBrowser call has set it in this process, so there is nothing to show.
        if (dataSource == null) {
            finish();
            return;
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return dataSource.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoDraweeView view = new PhotoDraweeView(BJPicturesBrowserActivity.this);
                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                view.setImageURI(Uri.parse(dataSource.getItemImageUrl(position)));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // destroyItem later removes this same view object, so pages do not pile up in the
                // pager.
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Runs after setAdapter, because the pager has no pages to move to before that; a missing
        // extra opens page 0.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }
}
