/*
 * Extends AsyncImageView so that a URL or Uri can be turned into an ImageResource. When the XML
 * layout gives a positive thumbnail width and height, the resource carries size limits with
 * thumbnail and crop support. The layout can also set a circular shape and a default drawable. A
 * null Uri, or an empty URL, clears the resource.
 */
package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valravia.social.R;

import me.add1.resource.ImageResource;
import me.add1.widget.AsyncImageView;

/**
 * 图片加载控件：1）加载图片
 * 			     2）压缩图片
 * 			     3）圆形图片
 *
 */
public class ResourceImageView extends AsyncImageView {
	int mThumbnailWidth = 0;
	int mThumbnailHeight = 0;
	boolean isCorp = true;
	boolean mIsValidate = false;

	public ResourceImageView(Context context) {
        super(context);
    }

    public ResourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResourceImageView);
        int resId = a.getResourceId(R.styleable.ResourceImageView_def_drawable, 0);
        
        int shape = a.getInt(R.styleable.ResourceImageView_shape, 0);
        // getLayoutDimension returns -1 for match_parent and -2 for wrap_content, so those values,
        // like the default 0, leave thumbnail limits off.
        mThumbnailWidth = a.getLayoutDimension(R.styleable.ResourceImageView_thumb_width, 0);
        mThumbnailHeight = a.getLayoutDimension(R.styleable.ResourceImageView_thumb_height, 0);

        // Only a shape value of 1 turns on the circle; the one-argument constructor never calls
        // setCircle.
        setCircle(shape == 1);
        
        mIsValidate = (mThumbnailWidth > 0 && mThumbnailHeight > 0);
        
        if(resId != 0) {
        	setDefaultDrawable(getResources().getDrawable(resId));
        }
        // Every attribute is read before the TypedArray is recycled.
        a.recycle();
    }

	public void setImageUri(Uri imageUri) {


		if (imageUri == null) {
			setResource(null);
		}
		else {
			ImageResource imageResource = null;
			if(mIsValidate)
			{
				// isCorp is initialised to true and is not changed here, so limited resources
				// always request cropping.
				imageResource = new ImageResource.Builder()
				.uri(imageUri)
				.limitHeight(mThumbnailHeight)
				.limitWidth(mThumbnailWidth)
				.supportThumb(true)
				.supportCorp(isCorp).build();
			}
			else
			{
				imageResource = new ImageResource(imageUri);
			}
			
			setResource(imageResource);
		}
	}
	
	public void setImageUrl(String imageUrl)
	{
		if (TextUtils.isEmpty(imageUrl)) {
			setResource(null);
		}
		else {
			ImageResource imageResource = null;
			if(mIsValidate)
			{
				imageResource = new ImageResource.Builder()
				.uri(Uri.parse(imageUrl))
				.limitHeight(mThumbnailHeight)
				.limitWidth(mThumbnailWidth)
				.supportThumb(true)
				.supportCorp(isCorp).build();
			}
			else
			{
				// Without limits the string goes straight to ImageResource, whereas the limited
				// branch parses it into a Uri first.
				imageResource = new ImageResource(imageUrl);
			}
			
			setResource(imageResource);
		}
	}
}
