package me.add1.resource;

import java.net.URISyntaxException;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

/**
 * Fetches resources into a disk cache, and images also into memory, through Universal Image
 * Loader. build(context) sets it up once for the process.
 */
public class ResourceHandler {
	private static ResourceHandler sInstance;

	final DisplayImageOptions mOptions;

	private ResourceHandler(Context context, boolean bitmapCache) {
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(bitmapCache).cacheOnDisk(true).build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(mOptions).build());
		}
	}

	/**
	 * Null before a Builder built it.
	 */
	public static ResourceHandler getInstance() {
		return sInstance;
	}

	public DisplayImageOptions getOptions() {
		return mOptions;
	}

	public boolean containsInDiskCache(Resource resource) {
		return DiskCacheUtils.findInCache(resource.getUri().toString(), ImageLoader.getInstance().getDiskCache()) != null;
	}

	/**
	 * Fetches the resource into the cache in the background.
	 */
	public void requestResource(Resource resource) throws URISyntaxException {
		Uri uri = resource.getUri();
		if (uri == null || uri.getScheme() == null) {
			throw new URISyntaxException(String.valueOf(uri), "no scheme");
		}
		ImageLoader.getInstance().loadImage(uri.toString(), mOptions, null);
	}

	public static class Builder {
		private boolean mBitmapCache;

		public Builder enableBitmapCache() {
			mBitmapCache = true;
			return this;
		}

		/**
		 * The transport; 1 (plain HTTP client) is the only one there is.
		 */
		public Builder setHttpType(int type) {
			return this;
		}

		public ResourceHandler build(Context context) {
			synchronized (ResourceHandler.class) {
				if (sInstance == null) {
					sInstance = new ResourceHandler(context, mBitmapCache);
				}
				return sInstance;
			}
		}
	}
}
