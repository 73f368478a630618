/*
 * Shows an ImageResource in this view through Universal Image Loader. setResource takes the
 * options built by ResourceHandler, puts the default drawable in place for loading, empty and
 * failed images, and asks for a circle when setCircle was called. ResourceHandler must be built
 * before setResource, or the view just shows the default drawable. The circle flag and the default
 * drawable are read only when setResource builds its options, so set them first.
 */
package me.add1.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import me.add1.resource.ImageResource;
import me.add1.resource.ResourceHandler;

/**
 * An image view that loads its image resource in the background, showing the default drawable
 * until it arrives (and for none), optionally cut to a circle.
 */
public class AsyncImageView extends ImageView {
	private boolean mCircle;
	private Drawable mDefault;
	private ImageResource mResource;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect at the next setResource, not on the image already shown.
	 */
	public void setCircle(boolean circle) {
		mCircle = circle;
	}

	public void setDefaultDrawable(Drawable drawable) {
		mDefault = drawable;
		// While a resource is set, the new drawable is not shown now; it is used from the next
		// setResource on.
		if (mResource == null) {
			setImageDrawable(drawable);
		}
	}

	/**
	 * Null clears the view back to the default drawable.
	 */
	public void setResource(ImageResource resource) {
		mResource = resource;
		ImageViewAware aware = new ImageViewAware(this);
		if (resource == null || resource.getUri() == null || ResourceHandler.getInstance() == null) {
			// Cancels any load still pending for this view, so an image for an earlier resource
			// cannot replace the default after it is shown.
			ImageLoader.getInstance().cancelDisplayTask(aware);
			setImageDrawable(mDefault);
			return;
		}
		// Cloning keeps the handler's memory and disk cache settings and changes only the
		// placeholders, the scale type and, for a circle, the displayer.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cloneFrom(ResourceHandler.getInstance().getOptions())
				.showImageOnLoading(mDefault).showImageForEmptyUri(mDefault).showImageOnFail(mDefault)
				.imageScaleType(ImageScaleType.EXACTLY);
		if (mCircle) {
			options.displayer(new CircleBitmapDisplayer());
		}
		// Both limits must be positive: 300x200 decodes for about 300x200, but 300x0 passes null,
		// and the loader then works out the size itself.
		ImageSize size = resource.getLimitWidth() > 0 && resource.getLimitHeight() > 0
				? new ImageSize(resource.getLimitWidth(), resource.getLimitHeight()) : null;
		ImageLoader.getInstance().displayImage(resource.getUri().toString(), aware, options.build(), size, null, null);
	}
}
