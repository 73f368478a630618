/*
 * Keeps short strings in files named from their keys inside a folder for the app version. After
 * each write it deletes the least recently modified files until the folder fits its byte limit.
 * init must run first; until then dir is null and every public call returns at once. All public
 * methods lock the class, so a write and the trim after it never interleave with a read or a
 * delete.
 */
package com.baijiahulian.pay.sdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Small string cache on disk: one file a key under the cache folder, oldest files dropped when the
 * folder grows past its size limit. Calls before init read nothing and store nothing.
 */
public class DiskCache {

    private static File dir;
    private static long maxSize;

    public static synchronized void init(File cacheDir, int appVersion, long maxBytes) {
        // Each app version gets its own subfolder, so this version never reads a cache written by
        // another.
        dir = new File(cacheDir, String.valueOf(appVersion));
        dir.mkdirs();
        maxSize = maxBytes;
    }

    public static synchronized void put(String key, String value) {
        if (dir == null || key == null) {
            return;
        }
        // Storing null removes the key rather than writing an empty file.
        if (value == null) {
            delete(key);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Trim runs after every non-null write, whether or not the write threw.
        trim();
    }

    public static synchronized String getString(String key) {
        if (dir == null || key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file's length. The loop stops early at end of stream, and
        // only the bytes actually read are decoded.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void delete(String key) {
        if (dir != null && key != null) {
            fileOf(key).delete();
        }
    }

    private static File fileOf(String key) {
        // The name is the key's hash in hex plus its length, e.g. "ab" has hash 3105, which gives
        // "c21_2".
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    private static void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files are deleted oldest first. With a 100-byte limit and files of 60 bytes (older) and
        // 50 bytes, the size is 110, so the 60-byte file is dropped and the loop stops at 50. The
        // file just written is the newest, so it goes only after all older ones.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
