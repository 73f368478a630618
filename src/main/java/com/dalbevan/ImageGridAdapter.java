/*
 * Binds each grid cell to an ImageItem, loads its picture through a per-adapter BitmapCache and
 * toggles selection on click. Selection state lives both on the items and in tempList. toggle
 * keeps the two in step, checks the limits and reports the new count through the optional
 * TextCallback.
 */
package com.dalbevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valravia.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an album's images that the user picks from; tempList holds the picks in order. A pick
 * past the total limit sends message 0 to the handler, past 9 per pick message 1.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface TextCallback {
        void onListen(int count);
    }

    static final int MAX_PER_PICK = 9;

    public List<ImageItem> tempList = new ArrayList<ImageItem>();
    private final Context mContext;
    private final List<ImageItem> mDataList;
    private final Handler mHandler;
    private final int mSize;
    private final int mMax;
    private final BitmapCache mCache = new BitmapCache();
    private TextCallback mTextCallback;

    /**
     * Results can arrive after a cell has been recycled, so a bitmap is set only when the view's
     * tag still holds an item whose imagePath matches the source path the bitmap was requested
     * for.
     */
    private final BitmapCache.ImageCallback mCallback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... related) {
            ImageItem item = (ImageItem) imageView.getTag();
            if (bitmap != null && item != null && related[0] != null && related[0].equals(item.imagePath)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * size is how many images the caller already holds; max is the total they may hold.
     */
    public ImageGridAdapter(Context context, List<ImageItem> dataList, Handler handler, int size, int max) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mDataList = dataList == null ? new ArrayList<ImageItem>() : dataList;
        mHandler = handler;
        mSize = size;
        mMax = max;
    }

    public void setTextCallback(TextCallback callback) {
        mTextCallback = callback;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
        }
        final ImageItem item = mDataList.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        final ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
        // The tag is what mCallback compares against. Clearing the bitmap stops a recycled cell
        // from showing the previous image until its own image loads.
        image.setTag(item);
        image.setImageBitmap(null);
        // mCallback checks item.imagePath, the source path, even when the thumbnail is what gets
        // loaded.
        mCache.displayBmp(image, item.thumbnailPath, item.imagePath, mCallback);
        selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind captures this cell's item. A refused pick leaves
        // isSelected false, so the mark only changes when toggle accepted or dropped the pick.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
                selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
            }
        });
        return convertView;
    }

    /**
     * Picks or drops item; returns false when a limit refuses the pick.
     */
    boolean toggle(ImageItem item) {
        if (item.isSelected) {
            item.isSelected = false;
            tempList.remove(item);
        } else if (mSize + tempList.size() >= mMax) {
            mHandler.sendEmptyMessage(0);
            return false;
        } else if (tempList.size() >= MAX_PER_PICK) {
            mHandler.sendEmptyMessage(1);
            return false;
        } else {
            item.isSelected = true;
            tempList.add(item);
        }
        // Runs after both picks and drops, but not after refusals.
        if (mTextCallback != null) {
            mTextCallback.onListen(tempList.size());
        }
        return true;
    }
}
