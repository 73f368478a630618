package com.baijiahulian.common.imagebrowser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baijiahulian.common.image.CommonImageView;
import com.baijiahulian.common.image.ImageLoader;

import java.io.File;

/**
 * An image view that loads its image from an url, a file or a resource.
 */
public class NetworkImageView extends CommonImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Asks the image server for a copy at the view's size, once the view has one.
     */
    public void setAliyunImageUrl(String url) {
        setImageUrl(ImageLoader.processUrl(url, getWidth(), getHeight()));
    }

    public void setImageFile(File file) {
        setImageURI(file == null ? null : Uri.fromFile(file));
    }

    public void setImageResId(int resId) {
        setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + resId));
    }
}
