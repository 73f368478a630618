/*
 * Multipart request body that reports upload progress: writeTo wraps the destination in a counting
 * stream, and each block written through it adds to a running byte total that is passed to the
 * listener.
 */
package util.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class BJMultipartEntity extends MultipartEntity {
	private ProgressListener mListener;

	public BJMultipartEntity(ProgressListener listener) {
		super();
		mListener = listener;
	}

	public BJMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		mListener = listener;
	}

	public BJMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		mListener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, mListener));
	}

	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * Counts bytes of the whole encoded body, boundaries and part headers included, not just file
	 * data.
	 */
	public static class CountingOutputStream extends FilterOutputStream {
		private ProgressListener mListener;
		private long transferred;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			mListener = listener;
		}

		@Override
		public void write(byte[] bb, int off, int len) throws IOException {
			super.write(bb, off, len);
			transferred += len;
			// The listener gets the cumulative count, not the size of this block, and is called on
			// the writing thread once per block.
			mListener.transferred(transferred);
		}

	}


}
