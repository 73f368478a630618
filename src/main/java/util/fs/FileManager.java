package util.fs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.valravia.education.application.AppContext;

import util.misc.MD5;

/**
 * The disk caches for images, data (JSON texts) and videos. Each lives in its own folder under
 * ".education" on the external storage while it is mounted, else in the app's files folder.
 */
public class FileManager {
	private boolean mSdMount;
	private final DiscCacheAware mImageCache = new DiscCacheAware(".images");
	private final DiscCacheAware mDataCache = new DiscCacheAware(".data");
	private final DiscCacheAware mVideoCache = new DiscCacheAware(".videos");

	public FileManager(boolean sdMount) {
		setSdMount(sdMount);
	}

	/**
	 * The storage to use. The video folder is made at once, since the recorders write into it by
	 * its path.
	 */
	public void setSdMount(boolean sdMount) {
		mSdMount = sdMount;
		new File(root(), mVideoCache.mFolder).mkdirs();
	}

	public DiscCacheAware getImageDiscCacheAware() {
		return mImageCache;
	}

	public DiscCacheAware getDataDiscCacheAware() {
		return mDataCache;
	}

	public DiscCacheAware getVideoDiscCacheAware() {
		return mVideoCache;
	}

	File root() {
		File base = null;
		if (mSdMount) {
			base = android.os.Environment.getExternalStorageDirectory();
		}
		if (base == null) {
			base = AppContext.getInstance().getFilesDir();
		}
		return new File(base, ".education");
	}

	/**
	 * One cache folder. A key (a URL or a name) maps to the file named by its MD5.
	 */
	public class DiscCacheAware {
		private final String mFolder;

		DiscCacheAware(String folder) {
			mFolder = folder;
		}

		/**
		 * The key's file, which may not exist yet; its folder is made.
		 */
		public File get(String key) {
			File dir = new File(root(), mFolder);
			dir.mkdirs();
			return new File(dir, MD5.getMD5(key));
		}

		/**
		 * Returns the file's path, or null when writing failed.
		 */
		public String writeToFile(String key, byte[] data) {
			File file = get(key);
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
				return file.getAbsolutePath();
			} catch (IOException e) {
				file.delete();
				return null;
			} finally {
				IOUtils.closeSilently(out);
			}
		}

		public String writeToFile(String key, String text) {
			return writeToFile(key, text.getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * The file's text, or null when there is none.
		 */
		public String readAsStr(String key) {
			File file = get(key);
			if (!file.exists()) {
				return null;
			}
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				IOUtils.copyStream(in, out);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				return null;
			} finally {
				IOUtils.closeSilently(in);
			}
		}

		public boolean deleteFile(String key) {
			return get(key).delete();
		}

		/**
		 * Copies a local file into the cache under key; returns the copy's path or null.
		 */
		public String copyFile(String srcPath, String key) {
			File file = get(key);
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(srcPath);
				out = new FileOutputStream(file);
				IOUtils.copyStream(in, out);
				return file.getAbsolutePath();
			} catch (IOException e) {
				file.delete();
				return null;
			} finally {
				IOUtils.closeSilently(in);
				IOUtils.closeSilently(out);
			}
		}
	}
}
