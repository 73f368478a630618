/*
 * Keeps two disk caches, one for image bytes and one for audio bytes, behind a lazily created
 * process-wide singleton. Each URL or key is turned into a cache key with MD5. The add methods
 * copy a stream into an entry and commit it, the get methods look the entry up and return its file
 * or a decoded bitmap, and the remove methods drop it. The add, get and remove methods catch any
 * Exception, print it and return null or nothing, so callers see failures only as missing results.
 */
package com.valravia.education.common;

import android.graphics.Bitmap;

import com.android.api.utils.BitmapUtils;
import com.android.api.utils.DipPixUtil;
import com.valravia.common.utils.FileUtils;
import com.valravia.common.utils.disklrucache.DiskLruCache;
import com.valravia.social.application.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.misc.MD5;

public class StoreManager {
    /**
     * 20971520 is 20 × 1024 × 1024 bytes (20 MiB), and 41943040 is twice that.
     */
    public static final int MAX_DISK_AUDIO_SIZE = 20971520;
    public static final int MAX_DISK_IMAGE_SIZE = 20971520;
    public static final int MAX_DISK_VIDEO_SIZE = 41943040;
    /**
     * Guards the first creation in getInstance. Because mInstance is volatile, the unlocked check
     * sees either null or a fully built object.
     */
    private static final Object LOCK = new Object();
    private static volatile StoreManager mInstance = null;
    /**
     * Window size is read once at construction and passed to BitmapUtils.getImage for every image
     * read. These fields are not updated afterwards.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Stays null if opening fails in the constructor. Each method's catch then absorbs the
     * resulting NullPointerException, so gets return null and adds and removes do nothing.
     */
    private DiskLruCache mImageDiskCache;
    private DiskLruCache mAudioDiskCache;

    private StoreManager() {
        this.mScreenWidth = DipPixUtil.getWindowDiaplay(AppContext.getInstance()).getWidth();
        this.mScreenHeight = DipPixUtil.getWindowDiaplay(AppContext.getInstance()).getHeight();
        // Both caches are opened with 20971520, the same value as MAX_DISK_IMAGE_SIZE and
        // MAX_DISK_AUDIO_SIZE. If the image open throws, the audio cache is never opened; if only
        // the audio open throws, the image cache stays usable.
        try {
            this.mImageDiskCache = DiskLruCache.open(new File(CommonDirectoryBuilder.getInstance().getImageDir()), 1, 1, 20971520);
            this.mAudioDiskCache = DiskLruCache.open(new File(CommonDirectoryBuilder.getInstance().getVoiceDir()), 1, 1, 20971520);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static StoreManager getInstance() {
        // The unlocked check skips the monitor once the instance exists. The second check under
        // LOCK stops two threads that both saw null from each building an instance over the same
        // directories.
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new StoreManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The same URL always yields the same key, so add, get and remove for one URL reach the same
     * entry.
     */
    public String getImageKey(String url) {
        return MD5.getMD5(url);
    }

    public void removeImage(String url) {
        try {
            this.mImageDiskCache.remove(getImageKey(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller keeps ownership of is; this method does not close it itself. If edit returns
     * null, newOutputStream throws and the exception is caught with no editor to abort. A failure
     * after edit aborts that edit instead of committing it.
     */
    public void addImage(String url, InputStream is) {
        DiskLruCache.Editor editor = null;
        try {
            editor = this.mImageDiskCache.edit(getImageKey(url));
            OutputStream outputStream = editor.newOutputStream(0);
            FileUtils.saveStreamToStream(is, outputStream);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on a cache miss or on any Exception, including one from decoding; Errors are
     * rethrown. Only value 0 of the entry is read, which is the single stream addImage writes.
     */
    public Bitmap getImage(String url) {
        boolean closeOnExit = false;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot snapshot = this.mImageDiskCache.get(getImageKey(url));
            if (snapshot != null) {
                File file = snapshot.getFile(0);
                bitmap = BitmapUtils.getImage(file.getAbsolutePath(), this.mScreenWidth, this.mScreenHeight);
            }
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return bitmap;
    }

    /**
     * Returns the entry's file at index 0, or null on a miss or on any Exception; Errors are
     * rethrown.
     */
    public File getImageFile(String url) {
        File file;
        File entryFile = null;
        boolean closeOnExit = false;
        InputStream inputStream = null;
        try {
            DiskLruCache.Snapshot snapshot = this.mImageDiskCache.get(getImageKey(url));
            if (snapshot != null) {
                entryFile = snapshot.getFile(0);
            }
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file = entryFile;
                }
            }
            file = entryFile;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    file = entryFile;
                }
            }
            file = entryFile;
        } catch (Throwable th) {
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return file;
    }

    /**
     * Gives the same digest as getImageKey for the same string, so the audio methods below, which
     * call getImageKey, use identical keys.
     */
    public String getAudioKey(String key) {
        return MD5.getMD5(key);
    }

    public void removeAudio(String key) {
        try {
            this.mAudioDiskCache.remove(getImageKey(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAudio(String key, InputStream is) {
        DiskLruCache.Editor editor = null;
        try {
            editor = this.mAudioDiskCache.edit(getImageKey(key));
            OutputStream outputStream = editor.newOutputStream(0);
            FileUtils.saveStreamToStream(is, outputStream);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored audio file at index 0, or null when the key is absent or any Exception
     * occurs; Errors are rethrown.
     */
    public File getAudio(String key) {
        File file;
        File entryFile = null;
        boolean closeOnExit = false;
        InputStream inputStream = null;
        try {
            DiskLruCache.Snapshot snapshot = this.mAudioDiskCache.get(getImageKey(key));
            if (snapshot != null) {
                entryFile = snapshot.getFile(0);
            }
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file = entryFile;
                }
            }
            file = entryFile;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    file = entryFile;
                }
            }
            file = entryFile;
        } catch (Throwable th) {
            if (closeOnExit) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return file;
    }
}
