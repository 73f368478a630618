/*
 * Copies streams and closes them without throwing.
 */
package com.baijiahulian.common.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying and quiet closing.
 */
public class IOUtils {

    /**
     * Ignores null and swallows the IOException, so it fits in a finally block after a failed
     * open.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies all of in to out; closes neither.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Writes only the count read, since the last read usually fills part of the buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
