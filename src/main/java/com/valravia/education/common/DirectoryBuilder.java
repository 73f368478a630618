/*
 * Builds fixed storage paths under the SD card root, and creates the image and cache directories
 * plus an empty .nomedia marker in the root. createDir prepares both subdirectories first. It then
 * calls createNomedia, which writes a zero-byte file through saveByteToFile; that method deletes
 * any existing file and recreates it. inputStream2File copies a stream into a file in 8 KB chunks.
 * Errors in both write paths are printed, not thrown, so callers cannot tell whether a write
 * succeeded.
 */
package com.valravia.education.common;

import android.content.Context;

import com.android.api.utils.FileUtils;
import com.android.api.utils.SdcardUtils;
import com.baijiahulian.common.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类描述：本地数据存储目录管理,创建资源目录，文件写入 InputStream & OutputStream
 */
public class DirectoryBuilder {
    public static final String USB_ROOT = "/storage/external_storage";
    public static final String SDCARD_ROOT = SdcardUtils.getSDCardPathWithFileSeparators();
    public static final String ROOT_NAME = "youku_media_center";
    /**
     * RCS_ROOT, DIR_IMAGE and CACHE all end with File.separator, so a file or folder name can be
     * appended directly.
     */
    public static final String RCS_ROOT = SDCARD_ROOT + ROOT_NAME + File.separator;
    public static final String DIR_IMAGE = RCS_ROOT + "image" + File.separator;
    public static final String CACHE = RCS_ROOT + "cache" + File.separator;
    
    /**
     * 创建目录
     */
    public static void createDir() {
        FileUtils.prepareDir(DIR_IMAGE);
        FileUtils.prepareDir(CACHE);
        // createNewFile in saveByteToFile needs RCS_ROOT to exist; if it does not, the failure is
        // only printed.
        createNomedia();
    }

    /**
     * 类描述：创建 RCS目录下的 .nomedia文件，用于 MediaScanner屏蔽 指定目录下的媒体文件.<br>
     * 实现步骤:创建 .nomedia文件. <br>
     */
    private static void createNomedia(){
        File file = new File(RCS_ROOT + "/.nomedia");
        // A zero-length array produces an empty file, and any existing marker is replaced.
        saveByteToFile(file,new byte[0]);
    }

    /**
     * 类描述：将指定的输入流 写入到 指定的目录底下.<br>
     *
     * @param file
     *            目标文件及目录，当目标文件存在，回覆盖
     */
    public void inputStream2File(InputStream ins, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int bytesRead = 0;
            int bufferSize = 8 * 1024;// 数据块,字节单位，8K
            byte[] buffer = new byte[bufferSize];
            // read returns -1 at end of stream, and each pass writes only bytesRead bytes, so a
            // 20000-byte stream is written as 8192 + 8192 + 3616.
            while ((bytesRead = ins.read(buffer, 0, bufferSize)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's input stream is closed here too, on success and on failure, so it
            // cannot be reused afterwards.
            IOUtils.closeSilently(os);
            IOUtils.closeSilently(ins);
        }

    }

    /**
     * 类描述： 获取系统私有data根目录.<br>
     */
    public static String getSystemDataDir(Context con) {
        // getFilesDir is the app-private internal files directory, which needs no storage
        // permission.
        File file = con.getFilesDir();
        return file.getPath();
    }

    /**
     * 类描述：将目标 byte[] 写入到文件当中.<br>
     */
    private static void saveByteToFile(File f, byte[] buff) {
        OutputStream out = null;
        try {
            if (f.exists()) {
                f.delete();
            }
            // 创建新的文件
            f.createNewFile();
            out = new FileOutputStream(f);
            out.write(buff);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // out is still null when the failure happened before the stream was opened, for
            // example in createNewFile.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
