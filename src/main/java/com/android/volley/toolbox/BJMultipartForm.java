/*
 * Builds a multipart/form-data body under a random 30-character boundary and hands it out in
 * size-limited chunks, so a file part is never read into memory whole. Parts are queued with
 * addPart. getContentLength then fixes each part's header text and the total byte count, once. The
 * iterator emits the opening boundary, every part followed by a separator, and the closing
 * boundary, matching the byte sizes that the total counts. All parts must be added before the
 * length is first computed or iteration starts: later parts get an empty header and are missing
 * from the total.
 */
package com.android.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

public class BJMultipartForm{

	/**
	 * Boundary alphabet of 64 characters: dash, underscore, digits and both letter cases.
	 */
	private final static char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * Zero means not yet computed; the first getContentLength call fills it, and later calls reuse
	 * the stored value.
	 */
	private int mContentLength = 0;
	private String mContentType = "";
	private String mBoundary = "";
	private StringBuilder mMulitpartHeader;
	private StringBuilder mMultipartEnd;
	/**
	 * Text parts are kept ahead of all file parts, so every text field is sent before any file.
	 */
	private LinkedList<MultipartItem> mMultipartForm;
	
	public BJMultipartForm(){
		StringBuffer buf = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]); 
        }
        this.mBoundary = buf.toString();
		mContentType = "multipart/form-data; boundary=" + mBoundary;
		mMulitpartHeader = new StringBuilder();
		mMulitpartHeader.append("--").append(mBoundary).append("\r\n");
		mMultipartEnd = new StringBuilder();
		mMultipartEnd.append("\r\n--").append(mBoundary).append("--\r\n");
		
		mMultipartForm = new LinkedList<MultipartItem>();
	}
	
	public int getContentLength(){
		if(mContentLength == 0){
			if(mMultipartForm.size() > 0){
				for(MultipartItem item : mMultipartForm){
					if(item.file == null){
						item.itemContentDisposition.append("Content-Disposition: form-data; name=\"");
						item.itemContentDisposition.append(item.key);
						item.itemContentDisposition.append("\"\r\n\r\n");
						mContentLength += item.value.getBytes().length;
					}else{
						item.itemContentDisposition.append("Content-Disposition: form-data; name=\"");
						item.itemContentDisposition.append(item.key);
						item.itemContentDisposition.append("\"; filename=\"");
						item.itemContentDisposition.append(item.file.getName());
						item.itemContentDisposition.append("\"\r\n");
						item.itemContentDisposition.append("Content-Type: ");
						item.itemContentDisposition.append(item.itemContentType);
						item.itemContentDisposition.append("\r\n\r\n");
						// Only the bytes after fileseek are counted. Adding this long to the int
						// narrows it, so totals above Integer.MAX_VALUE wrap.
						mContentLength += item.file.length() - item.fileseek;
					}
					mContentLength += item.itemContentDisposition.toString().getBytes().length;
					// A separator follows every part, including the last; the closing marker then
					// adds its own leading CRLF.
					mContentLength += ("\r\n--" + mBoundary + "\r\n").getBytes().length;
				}
			}
			mContentLength += mMulitpartHeader.toString().getBytes().length;
			mContentLength += mMultipartEnd.toString().getBytes().length;
		}
		return mContentLength;
	}
	
	public String getContentType(){
		return mContentType;
	}
	
	public void addPart(String key, String value){
		MultipartItem item = new MultipartItem();
		item.key = key;
		item.value = value;
		// Inserting at the front puts text parts before all files and reverses their order: adding
		// a and then b sends b first.
		mMultipartForm.add(0, item);
	}
	
	public void addPart(String key, File file){
		addPart(key, file, "application/octet-stream");
	}
	
	public void addPart(String key, File file, String type){
		addPart(key, file, 0, type);
	}
	
	/**
	 * fileseek is the file offset where reading starts; the part's header is still sent in full.
	 */
	public void addPart(String key, File file, int fileseek, String type){
		if(file == null){
			throw new NullPointerException();
		}
		MultipartItem item = new MultipartItem();
		item.key = key;
		item.file = file;
		item.fileseek = fileseek;
		item.itemContentType = type;
		if(item.itemContentType == null){
			item.itemContentType = "application/octet-stream";
		}
		mMultipartForm.add(item);
	}
	
	private class MultipartItem{
		String key;
		String value;
		File file;
		/**
		 * -1 means the part's header has not been written yet; after that, the value is the next
		 * file offset to read.
		 */
		int fileReadPosition = -1;
		int fileseek;
		StringBuilder itemContentDisposition = new StringBuilder();
		String itemContentType;
	}
	
	public BJMultipartFormIterator iterator(){
		return new BJMultipartFormIterator(this);
	}
	
	public class BJMultipartFormIterator{
		
		private BJMultipartForm mForm;
		private int mItemIndex = -1;
		
		public BJMultipartFormIterator(BJMultipartForm form){
			mForm = form;
		}
		
		// Returns the next chunk of the form body, or null once the whole body has been produced.
		public byte[] getContentByLimit(int limit, boolean cancel){
			// Integer.MAX_VALUE marks the closing boundary as already sent, so every later call
			// returns null.
			if(mItemIndex == Integer.MAX_VALUE){
				return null;
			}
			ByteArrayOutputStream bos = null;
			byte[] content = null;
			try {
				// Part headers are built during the length computation, so it must run before the
				// first chunk is written.
				if(mForm.mContentLength == 0){
					mForm.getContentLength();
				}
				int currentLength = 0;
				bos = new ByteArrayOutputStream();
				if(mItemIndex == -1){
					byte[] hearder = mMulitpartHeader.toString().getBytes();
					bos.write(hearder);
					currentLength += hearder.length;
					mItemIndex = 0;
				}
				// Text parts are written whole and can push a chunk past limit; a call ends after
				// the first file read that returns bytes.
				for(; mItemIndex < mForm.mMultipartForm.size(); ){
					MultipartItem item = mForm.mMultipartForm.get(mItemIndex);
					if(item.file == null){
						byte[] buf = item.itemContentDisposition.toString().getBytes();
						bos.write(buf);
						currentLength += buf.length; 
						buf = item.value.getBytes();
						bos.write(buf);
						currentLength += buf.length;
						buf = ("\r\n--" + mBoundary + "\r\n").getBytes();
						bos.write(buf);
						currentLength += buf.length;
						mItemIndex ++;
					}else{
						// Stops before a file part when the chunk is already over limit or the
						// caller cancels.
						if(currentLength > limit || cancel){
							break;
						}
						if(item.fileReadPosition < item.fileseek){
							byte[] buf = item.itemContentDisposition.toString().getBytes();
							bos.write(buf);
							currentLength += buf.length;
							item.fileReadPosition = item.fileseek;
						}
						if(currentLength >= limit && currentLength > 0){
							break;
						}
						// The file is reopened and skipped to the saved offset on each call, so no
						// stream stays open between chunks.
						FileInputStream fis = new FileInputStream(item.file);
						fis.skip(item.fileReadPosition);
						// A zero-length buffer makes read return 0, which the next step treats as
						// the end of the file, so callers pass a positive limit.
						byte[] buf = new byte[limit - currentLength];
						int length = fis.read(buf);
						// Example with limit 1024: a first chunk holding the 34-byte opening line
						// and a 120-byte file header reads up to 870 file bytes; later calls read
						// up to 1024.
						if(length > 0){
							bos.write(buf, 0, length);
							currentLength += length;
							item.fileReadPosition += length;
							fis.close();
							break;
						}
						// A read of zero bytes or -1 ends the file part: its separator is written,
						// and the same call moves on to the next part.
						if(length <= 0 || cancel){
							buf = ("\r\n--" + mBoundary + "\r\n").getBytes();
							bos.write(buf);
							currentLength += buf.length;
							mItemIndex ++;
						}
						fis.close();
						if(cancel){
							break;
						}
					}
				}
				// A cancel also appends the closing marker and ends iteration.
				if(mItemIndex == mForm.mMultipartForm.size() || cancel){
					byte[] buf = mForm.mMultipartEnd.toString().getBytes();
					bos.write(buf);
					currentLength += buf.length;
					mItemIndex = Integer.MAX_VALUE;
				}
				content = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(bos != null){
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return content;
		}
	}
}
