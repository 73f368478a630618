/*
 * Shows up to a capped number of images from a JSON-style list as a horizontal row of rounded
 * image views. setImageList stores the list and the cap, then refreshAllViews makes the child
 * count match the capped item count and gives each child the "url" string of the item at the same
 * index. onMeasure makes every child a square whose side is the view's height minus vertical
 * padding. onLayout then places the children left to right, starting at the left padding with
 * ITEM_OFFSET pixels between them.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;

import util.misc.JsonUtils;

public class ImageHorizantalListView extends FrameLayout {

    private int mMaxCount = 0;
    private Object mImageList = null;

    /**
     * Gap between images, computed once when the class loads as 5 density units, so a screen
     * density of 2 gives 10 pixels.
     */
    private static int ITEM_OFFSET = (int)(AppConfig.screenDensity * 5);

    public static int TYPE_URL = 0;
    public static int TYPE_IMG = 1;

    public ImageHorizantalListView(Context context) {
        super(context);
    }

    public ImageHorizantalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageHorizantalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageList(Object imageList, int maxCount) {
        mImageList = imageList;
        mMaxCount = maxCount;

        refreshAllViews();
    }

    private void refreshAllViews() {
        int count = JsonUtils.length(mImageList);
        // When the list has no items, every child is removed and no URLs are assigned.
        if (count <= 0) {
            removeAllViews();
            return;
        }

        // The cap starts at 0, so a list set with a cap of 0 or less ends with no children.
        count = Math.min(count, mMaxCount);

        if (count > getChildCount()) {
            int addCount = count - getChildCount() + 1;
            for (int i = 0; i <= addCount; i++) {
                RoundCornorUrlImageView imageView = new RoundCornorUrlImageView(getContext());
                imageView.setPlaceholder(R.drawable.img_unloading);
                addView(imageView);
            }

            // The add loop above can create more views than needed: with count 3 and 1 existing
            // child, addCount is 3 and the loop runs 4 times, giving 5 children. This trim brings
            // the count back down to 3.
            if (getChildCount() > count) {
                for (int i=getChildCount()-1; i>=count; i--) {
                    removeViewAt(i);
                }
            }
        } else if (getChildCount() > count) {
            for (int i=getChildCount()-1; i>=count; i--) {
                removeViewAt(i);
            }
        }

        // Child i shows the "url" field of item i, or "" when the field is absent, so the children
        // stay in list order.
        for (int i=0; i<getChildCount(); i++) {
            RoundCornorUrlImageView imageView = (RoundCornorUrlImageView)getChildAt(i);
            imageView.setImageUrl(JsonUtils.getString(JsonUtils.getObject(mImageList, i),
                    "url", ""), 1);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken from the specs whatever their mode, so the parent must give this
        // view a concrete height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int count = getChildCount();
        if (count > 0) {
            // With a height of 100 and 10 pixels of padding at top and bottom, each child is
            // measured as exactly 80 by 80.
            int item_height = height - getPaddingTop() - getPaddingBottom();
            int w = item_height;
            int h = item_height;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count > 0) {
            int offset_x = getPaddingLeft();
            int offset_y = getPaddingTop();
            for (int i=0; i<count; i++) {
                View child = getChildAt(i);
                // Each child starts one child width plus one gap further right than the one before
                // it. With a left padding of 0, a width of 80 and a gap of 10, the child at index
                // 2 starts at 180.
                int x = offset_x + i * child.getMeasuredWidth() + i * ITEM_OFFSET;
                child.layout(x, offset_y, x + child.getMeasuredWidth(), offset_y + child.getMeasuredHeight());
            }
        }
    }

}
