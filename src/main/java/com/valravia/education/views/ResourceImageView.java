/*
 * An image view that loads its picture from a Uri or a URL string. The two-argument constructor
 * reads the thumbnail size, shape and default image from layout attributes. When both thumbnail
 * dimensions are positive, each load builds an ImageResource limited to that size, with thumbnail
 * support. Otherwise the plain resource is used.
 */
package com.valravia.education.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valravia.education.R;

import me.add1.resource.ImageResource;
import me.add1.widget.AsyncImageView;

public class ResourceImageView extends AsyncImageView {

	int mThumbnailWidth = 0;
	int mThumbnailHeight = 0;
	boolean isCorp = true;
	/**
	 * Set once in the attribute constructor. With the context-only constructor it stays false, so
	 * that view loads the plain resource.
	 */
	boolean mIsValidate = false;

	public ResourceImageView(Context context) {
		super(context);
	}

	public ResourceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ResourceImageView);
		// attribute indices: 0 thumbnail width, 1 thumbnail height,
		// 2 default image, 3 shape
		int defaultId = array.getResourceId(2, 0);
		int shape = array.getInt(3, 0);
		// getLayoutDimension also returns negative values for match_parent and wrap_content, and
		// the check below treats those as having no thumbnail limit.
		mThumbnailWidth = array.getLayoutDimension(0, 0);
		mThumbnailHeight = array.getLayoutDimension(1, 0);
		super.setCircle(shape == 1);
		mIsValidate = mThumbnailWidth > 0 && mThumbnailHeight > 0;
		if (defaultId != 0)
			setDefaultDrawable(getResources().getDrawable(defaultId));
		array.recycle();
	}

	public void setImageUri(Uri uri) {
		// A null uri clears the shown resource rather than keeping the old image.
		if (uri == null) {
			super.setResource(null);
		} else {
			ImageResource res;
			if (mIsValidate) {
				res = new ImageResource.Builder().uri(uri)
						.limitHeight(mThumbnailHeight)
						.limitWidth(mThumbnailWidth).supportThumb(true)
						.supportCorp(isCorp).build();
			} else {
				res = new ImageResource(uri);
			}
			super.setResource(res);
		}
	}

	public void setImageUrl(String url) {
		// Both null and empty strings clear the image.
		if (TextUtils.isEmpty(url)) {
			super.setResource(null);
		} else {
			ImageResource res;
			if (mIsValidate) {
				res = new ImageResource.Builder().uri(Uri.parse(url))
						.limitHeight(mThumbnailHeight)
						.limitWidth(mThumbnailWidth).supportThumb(true)
						.supportCorp(isCorp).build();
			} else {
				res = new ImageResource(url);
			}
			super.setResource(res);
		}
	}

	/**
	 * The type is the kind of image of the URL loader (DiscreteManagerUtils.IMAGE_TYPE_*); this
	 * view loads every kind the same way.
	 */
	public void setImageUrl(String url, int type) {
		setImageUrl(url);
	}

	/**
	 * The image shown until the URL's image arrives, and when there is none.
	 */
	public void setPlaceholder(int resId) {
		setDefaultDrawable(resId == 0 ? null : getResources().getDrawable(resId));
	}

}
