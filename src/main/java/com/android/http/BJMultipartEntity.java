/*
 * Extends the Apache multipart entity so that writing its body reports upload progress. writeTo
 * wraps the destination stream in a counting filter, and each array write through that filter
 * passes the bytes on, adds their length to a running total and hands the total to the listener
 * given at construction.
 */
package com.android.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class BJMultipartEntity extends MultipartEntity {
		
	private ProgressListener mListener;
		
	public BJMultipartEntity(final ProgressListener listener) {
		super();
		this.mListener = listener;
	}
		
	public BJMultipartEntity(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
		this.mListener = listener;
	}
	
	public BJMultipartEntity(HttpMultipartMode mode, String boundary,
                             Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.mListener = listener;
	}
	
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// The listener must be non-null, because the counting stream calls it on every array
		// write.
		super.writeTo(new CountingOutputStream(outstream, this.mListener));;
	}
	
    public static class CountingOutputStream extends FilterOutputStream {
    	private ProgressListener mListener;
    	private long transferred;

    	public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
    		super(out);
    		this.mListener = listener;
    		this.transferred = 0;
    	}

    	@Override
    	public void write(byte[] buffer, int offset, int length) throws IOException {
    		// The base filter forwards these bytes one at a time through write(int), which is not
    		// overridden, so each byte is counted only once here.
    		super.write(buffer, offset, length);
    		// The reported value is cumulative: writes of 1024 and then 512 bytes report 1024,
    		// then 1536.
    		this.transferred += length;
    		this.mListener.transferred(this.transferred);
    	}
    }
	
	public interface ProgressListener {
		void transferred(long num);
	}
	
}
