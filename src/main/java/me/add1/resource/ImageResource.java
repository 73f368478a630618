package me.add1.resource;

import android.net.Uri;

/**
 * An image to show. With limits it is decoded at about limitWidth x limitHeight; how it fills its
 * view (cropped or not) is the view's scale type.
 */
public class ImageResource extends Resource {
	int mLimitWidth;
	int mLimitHeight;

	public ImageResource(Uri uri) {
		super(uri);
	}

	public ImageResource(String url) {
		super(url);
	}

	public int getLimitWidth() {
		return mLimitWidth;
	}

	public int getLimitHeight() {
		return mLimitHeight;
	}

	public static class Builder {
		private Uri mUri;
		private int mLimitWidth;
		private int mLimitHeight;

		public Builder uri(Uri uri) {
			mUri = uri;
			return this;
		}

		public Builder limitWidth(int width) {
			mLimitWidth = width;
			return this;
		}

		public Builder limitHeight(int height) {
			mLimitHeight = height;
			return this;
		}

		public Builder supportThumb(boolean thumb) {
			return this;
		}

		public Builder supportCorp(boolean corp) {
			return this;
		}

		public ImageResource build() {
			ImageResource res = new ImageResource(mUri);
			res.mLimitWidth = mLimitWidth;
			res.mLimitHeight = mLimitHeight;
			return res;
		}
	}
}
