package com.android.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The file helpers, with reading a whole text file.
 */
public class FileUtils extends com.valravia.common.utils.FileUtils {

    /**
     * The file's text as UTF-8, or "" when it cannot be read.
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            saveStreamToStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        } finally {
            util.fs.IOUtils.closeSilently(in);
        }
    }
}
