/*
 * A Volley GET request that saves the response body to a file and can resume from a partial copy.
 * getHeaders asks for a byte range that starts at the length of an existing "_temp" file.
 * parseNetworkResponse writes the body into that temp file, reporting progress as it goes, and
 * renames the file to the final path once the byte count matches the expected length.
 * deliverResponse then hands the resulting File to the success listener.
 */
package com.android.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileDownloadRequest extends Request<File> {

	private Response.Listener<File> mListener;
	private Map<String, String> mHeaders;
	private String mFilepath;
	private ProgressListener progressTransfer;
	
	public FileDownloadRequest(String url, Map<String, String> header, Response.Listener<File> listener, Response.ErrorListener errListener, ProgressListener proListener, String filePath){
		// method 0 is GET
		super(0, url, errListener);
		progressTransfer = proListener;
		mHeaders = header;
		mListener = listener;
		mFilepath = filePath;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// The base headers may be null or the read-only empty map, so a new HashMap is used
		// instead; caller headers then override same-named entries.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		if(mHeaders != null){
			Set<String> keySet = mHeaders.keySet();
			for(String key : keySet){
				headers.put(key, mHeaders.get(key));
			}
		}
		if(mFilepath != null){
			File file = new File(mFilepath + "_temp");
			if(file.exists()){
				// Resume example: a 5000-byte temp file produces "Range: bytes=5000-", which asks
				// the server for the remaining bytes.
				headers.put("Range", "bytes=" + file.length() + "-");
			}  
		}
		return headers;
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // Without a target path there is nowhere to write, so the response becomes an error.
        if(mFilepath == null){
        	return Response.error(new VolleyError(response));
        }
        
        InputStream is = null;
        FileOutputStream fos = null;
    	File file;
		try {
			is = new ByteArrayInputStream(response.data);
			if(is == null){
				return Response.error(new VolleyError(response));
			}
			
			file = new File(mFilepath + "_temp");
			if(!file.exists()){
				file.createNewFile();
			}
			// For a 206 partial response, new bytes are appended after what is already on disk, and
			// that length is added to both progress numbers. Any other response replaces the temp file.
			int existLength = response.statusCode == 206 ? (int)file.length() : 0;
			fos = new FileOutputStream(file, existLength > 0);
			byte[] buf = new byte[1024];
			int ch = -1;
			int process = 0;
			// Without a Content-Length (a chunked reply) the body in hand is the whole response.
			String contentLength = response.headers.get("Content-Length");
			int length = contentLength != null ? Integer.parseInt(contentLength) : response.data.length;
			// Cancelling stops the copy early and leaves a shorter temp file, which the Range
			// header of a later request resumes from.
			while((ch = is.read(buf)) >= 0 && !isCanceled()){  
				fos.write(buf, 0, ch); 
				process += ch; 
				// Example: a 206 reply arriving after 3000 saved bytes, with Content-Length 2000,
				// reports a total of 5000 and progress from 3000 upward.
				progressTransfer.onProgress(this, length + existLength, process + existLength);
			}  
			fos.flush();  
			if(fos != null){  
				fos.close();
				fos = null;
			}  
			File downloadFile = new File(mFilepath);
			// length counts only this response's bytes, so a complete 206 reply also matches. An
			// empty or short body is not renamed, and the success result then carries the temp
			// file.
			if(process > 0 && process == length){
				file.renameTo(downloadFile);
				file = downloadFile;
			}
			return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		} catch (IOException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}finally{
			// Closes both streams on every exit path; fos is set to null after a normal close, so
			// it is not closed twice.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void deliverResponse(File response) {
		mListener.onResponse(response);
	}
	
    public int getResponseType() {
        return 1;
    }
}
