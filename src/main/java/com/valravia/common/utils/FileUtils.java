package com.valravia.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: make a directory, delete a file, copy a stream to a stream or a path.
 */
public class FileUtils {

    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Copies all of in to out; closes neither.
     */
    public static void saveStreamToStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Writes all of in to the file at path; returns false when that fails.
     */
    public static boolean saveStreamToPath(InputStream in, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            saveStreamToStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
