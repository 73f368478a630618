/*
 * Lazily created singleton that picks a cache root on construction and prepares image, audio,
 * video and cache subdirectories under it. The root is the external cache when
 * SdcardUtils.checkSDCard is true and the internal cache otherwise. The getters return these paths
 * with a trailing separator, so file names can be appended directly.
 */
package com.valravia.education.common;

import com.valravia.common.utils.FileUtils;
import com.valravia.common.utils.SdcardUtils;
import com.valravia.social.application.AppContext;

import java.io.File;

public class CommonDirectoryBuilder {

    // 项目根路径
    private String mRootDir;
    // 数据缓存路径
    private String mCacheDir;

    // 图片路径
    private String mImageDir;
    // 音频路径
    private String mAudioDir;

    private String mVideoDir;

    private static CommonDirectoryBuilder mInstance;
    private static final Object lock = new Object();

    private CommonDirectoryBuilder() {

        createDir();
    }

    /**
     * The first caller creates the instance under the lock; later calls return the same one
     * without locking.
     */
    public static CommonDirectoryBuilder getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new CommonDirectoryBuilder();
                }
            }
        }
        return mInstance;
    }

    /**
     * 无论SD卡是否可用都创建根目录下的各子目录
     */
    public void createDir() {
        // Calling createDir again recomputes the root, so the paths follow the current storage
        // state.
        if (SdcardUtils.checkSDCard()) {
            mRootDir = AppContext.getInstance().getExternalCacheDir().getAbsolutePath() + File.separator;
        } else {
            mRootDir = AppContext.getInstance().getCacheDir() + File.separator + File.separator;
        }
        // Example: a root of R/ gives R/image/, R/audio/, R/video/ and R/cache/.
        mImageDir = mRootDir + "image" + File.separator;
        mAudioDir = mRootDir + "audio" + File.separator;
        mVideoDir = mRootDir + "video" + File.separator;
        mCacheDir = mRootDir + "cache" + File.separator;

        FileUtils.prepareDir(mImageDir);
        FileUtils.prepareDir(mAudioDir);
        FileUtils.prepareDir(mVideoDir);
        FileUtils.prepareDir(mCacheDir);
    }

    public String getImageDir() {
        return mImageDir;
    }

    public String getVoiceDir() {
        return mAudioDir;
    }

    public String getVideoDir() {
        return mVideoDir;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

}
