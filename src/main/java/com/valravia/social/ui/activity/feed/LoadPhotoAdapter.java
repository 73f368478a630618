/*
 * Feeds the photo picker's grid. Position 0 is a camera tile and position n shows image n-1 of the
 * given list, so the count is always one more than the number of images. Each image tile loads its
 * thumbnail through BitmapCache and checks its box when its uri is in the selected list. Both
 * lists are held by reference, so changes made to them by their owner show on the next redraw.
 */
package com.valravia.social.ui.activity.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalbevan.BitmapCache;
import com.valravia.social.R;

import java.util.List;

/**
 * The photo picker's grid: a camera tile first, then the device's images, each with a check box
 * that shows whether it is picked.
 */
public class LoadPhotoAdapter extends BaseAdapter {

    /**
     * Stored in the row's tag, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public ImageView mImage;
        public CheckBox mCheckBox;
    }

    private final Context mContext;
    private final List<Uri> mSelected;
    private final List<Uri> mImages;
    private final BitmapCache mCache = new BitmapCache();

    public LoadPhotoAdapter(Context context, List<Uri> selected, List<Uri> images) {
        mContext = context;
        mSelected = selected;
        mImages = images;
    }

    @Override
    public int getCount() {
        // One extra for the camera tile, which shows even with no images; for example, 10 images
        // give a count of 11.
        return (mImages == null ? 0 : mImages.size()) + 1;
    }

    /**
     * The image at position; null for the camera tile at 0.
     */
    @Override
    public Uri getItem(int position) {
        return position == 0 ? null : mImages.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_photo_select, parent, false);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_adapter_img);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.item_adapter_checkbox);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder back from the tag set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        Uri uri = getItem(position);
        if (uri == null) {
            // Clearing the tag makes a load still pending for this view's old image fail the tag
            // check below, so it cannot replace the camera icon.
            holder.mImage.setTag(null);
            holder.mImage.setImageResource(R.drawable.ic_bbs_camera);
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            // a scaled-down copy, loaded off the main thread; a recycled tile takes only its own image
            holder.mImage.setImageDrawable(null);
            // The path becomes the tag that the callback compares with, so only the image last
            // bound to this view is drawn.
            holder.mImage.setTag(uri.getPath());
            mCache.displayBmp(holder.mImage, null, uri.getPath(), new BitmapCache.ImageCallback() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap, Object... related) {
                    // A null bitmap leaves the tile blank.
                    if (bitmap != null && related[0].equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // A null selection list leaves every box unchecked.
            holder.mCheckBox.setChecked(mSelected != null && mSelected.contains(uri));
        }
        return convertView;
    }
}
