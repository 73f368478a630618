/*
 * Builds the module's storage paths under the external storage root, in a "Social" folder with
 * "image" and "cache" subfolders. createDir creates them and writes an empty .nomedia marker. The
 * static paths are computed once, when the class loads. The big-image and voice cache directories
 * are resolved through the AppContext singleton and use the external cache when an SD card is
 * present.
 */
package com.valravia.social.common;

import android.content.Context;

import com.baijiahulian.common.utils.IOUtils;
import com.valravia.common.utils.FileUtils;
import com.valravia.common.utils.SdcardUtils;
import com.valravia.social.application.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryBuilder {

    public static final String ROOT_NAME = "Social";

    public static final String USB_ROOT = "/storage/external_storage";

    public static final String SDCARD_ROOT = SdcardUtils.getSDCardPathWithFileSeparators();

    /**
     * Ends in a separator; with an SDCARD_ROOT of "/sdcard/" this gives "/sdcard/Social/" and
     * DIR_IMAGE "/sdcard/Social/image/".
     */
    public static final String RCS_ROOT = SDCARD_ROOT + ROOT_NAME + File.separator;

    public final static String DIR_IMAGE = RCS_ROOT + "image" + File.separator;

    public final static String CACHE = RCS_ROOT + "cache" + File.separator;

    public static void createDir() {
        FileUtils.prepareDir(DIR_IMAGE);

        FileUtils.prepareDir(CACHE);

        // Runs after the directories are prepared so the marker file has a parent folder to be
        // created in.
        createNomedia();
    }

    private static void createNomedia() {
        File file = new File(RCS_ROOT + "/.nomedia");

        // Writing zero bytes leaves an empty marker file and replaces any file already there.
        saveByteToFile(file, new byte[0]);
    }

    public static String getSystemDataDir(Context context) {
        return context.getFilesDir().getPath();
    }

    private static void saveByteToFile(File f, byte[] buff) {
        FileOutputStream fOut = null;
        try {
            // Deletes, recreates and writes the file; any failure is only printed, so the caller
            // is never told.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            fOut = new FileOutputStream(f);
            fOut.write(buff);
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * InputSteam保存到文件
     *
     * @param ins
     * @param file
     */
    public void inputStream2File(InputStream ins, File file) {
        OutputStream os = null;
        try {
            // Opening the stream truncates an existing file; on a failure a partial file can
            // remain.
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1. The input stream is closed here as
            // well, also when the copy fails.
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(os);
            IOUtils.closeSilently(ins);
        }
    }

    /**
     * 获取大图加载缓存目录
     */
    public static String getBigImageDir() {
        String dirName = "BigImage";
        // Needs AppContext.initialize to have run. It uses external cache "BigImage/" when an SD
        // card is present, and internal cache otherwise.
        return SdcardUtils.checkSDCard() ? AppContext.getInstance().getExternalCacheDir()
                + File.separator + dirName + File.separator
                : AppContext.getInstance().getCacheDir() + File.separator + dirName + File.separator;
    }

    /**
     * 获取语音目录
     */
    public static String getVoiceDir() {
        String dirName = "Voice";
        // Returns null when no SD card is present, so callers must check before building file
        // paths.
        return SdcardUtils.checkSDCard() ? AppContext.getInstance().getExternalCacheDir()
                + File.separator + dirName + File.separator : null;
    }

}
