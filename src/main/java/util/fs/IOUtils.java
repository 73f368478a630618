/*
 * Closes streams without throwing, and copies a stream through an 8 KB buffer to its end. The copy
 * flushes the output, returns the byte count and closes neither stream.
 */
package util.fs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	public static long copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		// The loop ends only when read returns -1; a read of 0 bytes just loops again.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		out.flush();
		return total;
	}

	/**
	 * Writes all of in to out and closes neither.
	 */
	public static void writeToStream(OutputStream out, InputStream in) throws IOException {
		copyStream(in, out);
	}
}
