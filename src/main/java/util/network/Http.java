/*
 * Runs one HTTP GET or POST as an AsyncRunnable and reports progress and the outcome to an
 * HttpManager.HttpListener through posted messages that handleMessage turns into listener calls.
 * run() arms a timeout message and then calls post() or get(). Those build the request,
 * updateHeaders adds headers, and readRequest executes it, fills mData, mJson and m_code, and
 * posts COMPLETE. Image and video GETs first check the FileManager disc caches and can finish
 * without the network, and downloaded images and videos are written back to those caches. The
 * worker that runs the request and handleMessage share the object's fields, which handleMessage
 * reads to build the HttpResult.
 */
package util.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valravia.education.common.AppConfig;
import com.valravia.education.utils.DLog;
import com.valravia.education.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import me.data.Common;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import util.fs.IOUtils;
import util.misc.BitmapUtils;
import util.misc.JsonUtils;

public class Http extends AsyncRunnable {

	/**
	 * These are message ids for postMessage; TIMEOUT is not posted alone but added to mRandNumber
	 * to form the per-run timeout id.
	 */
	public static final int DOWNLOAD_PROGRESS = 1;
	public static final int UPLOAD_PROGRESS = 2;
	public static final int COMPLETE = 4;
	public static final int TIMEOUT = 8;

	public String mUrl;
	public byte []mData;
	public int mTaskId;
	public Dictionary<String, String> mHeader;
	public Dictionary<String, Object> mPostBody;
	public boolean m_bPost;
	public boolean m_bJson;
	public boolean m_bImage;
	public boolean m_bVideo;
	public boolean m_bMultipart;
	/**
	 * A random offset picked in each run(), so the timeout id of one run differs from an earlier
	 * one; the earlier id is removed before the new one is drawn.
	 */
	private int mRandNumber = 0;
	/**
	 * Delay in milliseconds before the timeout message fires; it is separate from the 30000 ms
	 * connection and socket timeouts in getHttpClient.
	 */
	public  int time_out = 10000;

	public HttpManager.HttpListener mListener;

    /**
     * These byte counts are passed to the listener cast to int; m_totalsize comes from
     * HttpEntity.getContentLength, which is negative when the length is unknown.
     */
    public long m_currentsize;
    public long m_totalsize;
	/**
	 * Holds parsed JSON when m_bJson is set, or a decoded Bitmap when m_bImage is set.
	 */
	public Object mJson;
	/**
	 * The HTTP status, or a negative value set on failure: -101 for protocol or IO errors, -102
	 * for image decode failure, -1 for other exceptions.
	 */
	public int m_code;
	/**
	 * Only recorded here: it is true when execute and the header handling took 20000 ms or more.
	 */
	public boolean m_timeout;
	
	private HttpRequestBase _connection;
	private boolean m_bUpload = false;
	
	public Http(String url, boolean bpost){
		mUrl = url;
		this.m_bPost = bpost;
		this.mTaskId = Utils.generateUniqueId();
		if (m_bPost == true){
			int i = mUrl.indexOf("?");
			if(i > 0){
				mUrl = mUrl.substring(0, i);
			}
		}
	}
	
	/**
	 * Builds a new client and connection manager on every call, with HTTP/1.1, UTF-8 content,
	 * expect-continue and 30000 ms pool, connect and read timeouts.
	 */
	public synchronized HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		ConnManagerParams.setTimeout(params, 30000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}
	
	private void get() {
		if (this.m_bImage){
			// The timeout is cancelled before the cache lookup and is not re-posted, so a cache
			// miss goes to the network without the time_out guard.
			removeMessage(mRandNumber + TIMEOUT);
			if(getImageFromDisc())
				return;
		}
		
		if(this.m_bVideo){
			removeMessage(mRandNumber + TIMEOUT);
			// A cached video finishes with 200 and no data; handleMessage later resolves the
			// cached file path.
			if(getVideoFromDisc()){
				m_code = HttpURLConnection.HTTP_OK;
				postMessage(COMPLETE, null);
				return;
			}
		}
		_connection = new HttpGet(mUrl);
		updateHeaders(_connection);
		readRequest();
	}
	
	/**
	 * Decodes the cached image scaled to the screen size; on an exception or out-of-memory the
	 * cache entry is deleted and false is returned, so get() downloads it again.
	 */
	private boolean getImageFromDisc(){
		boolean reval = true;
		File file = Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().get(mUrl);
		if (file != null && file.exists()){
			try {
				int cropWidth = AppConfig.screenWidth;
				int cropHeight = AppConfig.screenHeight;
				mJson = BitmapUtils.decodeFile(file.getAbsolutePath(), cropWidth, cropHeight, true);
				m_code = HttpURLConnection.HTTP_OK;
				postMessage(COMPLETE, null);
				return reval;
			} catch (Exception e) {
				e.printStackTrace();
				Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().deleteFile(mUrl);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().deleteFile(mUrl);
			}
		}
		return false;
	}
	
	private boolean getImageFromDisc1(){
		File file = Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().get(mUrl);
		if (file != null && file.exists()){
			try {
				mJson = BitmapFactory.decodeFile(file.getAbsolutePath());
				m_code = HttpURLConnection.HTTP_OK;
				postMessage(COMPLETE, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().deleteFile(mUrl);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().deleteFile(mUrl);
			}
		}
		return false;
	}
	
	private boolean getVideoFromDisc(){		
		File file = Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware().get(mUrl);
		return file != null && file.exists();	
	}
	
	private void post() {
		HttpPost httpPost = new HttpPost(mUrl);
		updateHeaders(httpPost);
		// This throw is outside the try below, so it reaches run(), whose catch posts COMPLETE.
		if(mPostBody == null)
			throw new NullPointerException();
		DLog.d("RequestPost: [" + mUrl + "]" + mPostBody );
		try {
			if(m_bMultipart){
				// Each progress callback stores the bytes sent so far and posts UPLOAD_PROGRESS,
				// which handleMessage forwards with m_totalsize.
				MultipartEntity reqEntity = new BJMultipartEntity(new BJMultipartEntity.ProgressListener() {
					@Override
					public void transferred(long transferedBytes) {
						m_currentsize = transferedBytes;
						postMessage(UPLOAD_PROGRESS, null);
					}
				});
				Enumeration<String> enumeration = mPostBody.keys();
				while (enumeration.hasMoreElements()) {
					String elementKey = enumeration.nextElement();
					Object value = mPostBody.get(elementKey);
					// Only String, Bitmap and HttpFileEntity values become parts; values of any
					// other type are left out of the request.
					if(value instanceof String){
						String stringbody = String.valueOf(value);
						ContentBody contentBody = new ByteArrayBody(stringbody.getBytes("UTF-8"), "text/plain", null);
						reqEntity.addPart(elementKey, contentBody);
					}else if (value instanceof Bitmap){			
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						((Bitmap)value).compress(Bitmap.CompressFormat.JPEG, 80, bos);
						byte[] data = bos.toByteArray();	
						bos.close();			
						ContentBody contentBody = new ByteArrayBody(data, "image/jpeg", String.valueOf(elementKey));					
						reqEntity.addPart("attachment", contentBody);
						m_bUpload = true;
					}else if(value instanceof HttpFileEntity){
						value = (HttpFileEntity)value;
						// Only filepath is read; contentType and fileSeek do not reach the
						// FileBody.
						File file = new File(((HttpFileEntity)value).filepath);					
						ContentBody contentBody = new FileBody(file);
						reqEntity.addPart(elementKey, contentBody);
						m_bUpload = true;
					}
				}
				// The total is read after all parts are added, so upload progress can be measured
				// against the full body size.
				m_totalsize = reqEntity.getContentLength();
				httpPost.setEntity(reqEntity);
			}else{
				List<NameValuePair> formParams = new ArrayList<NameValuePair>();
				Enumeration<String> enumeration = mPostBody.keys();
				while (enumeration.hasMoreElements()) {
					String elementKey = enumeration.nextElement();
					Object object = mPostBody.get(elementKey);
					// Every value is turned into text with String.valueOf, so a null value is sent
					// as the text "null".
					NameValuePair value = new BasicNameValuePair(elementKey, String.valueOf(object));
					formParams.add(value);
				}
				HttpEntity entity = new UrlEncodedFormEntity(formParams, "UTF-8");
				httpPost.setEntity(entity);
			}		
			_connection = httpPost;
			readRequest();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();         
			postMessage(COMPLETE, null);   
		}catch (IOException e) {  
			e.printStackTrace();
			postMessage(COMPLETE, null);   
		}catch (NullPointerException e) {  
			e.printStackTrace();
			postMessage(COMPLETE, null);   
		}
	}
	
	private void updateHeaders(HttpRequestBase request) {
		// addHeader appends rather than replaces, so a custom header with the same name is sent
		// alongside this one.
		request.addHeader("Accept-Encoding", "gzip,deflate");
		if(mHeader != null){
			Enumeration<String> enumeration = mHeader.keys();
			while (enumeration.hasMoreElements()) {
				String key = enumeration.nextElement();
				String value = mHeader.get(key);
				request.addHeader(key, value);
			}
		}
	}
	
	/**
	 * Executes _connection, which get() or post() must have set first, and posts COMPLETE exactly
	 * once, except on the video path where downloadVideo posts it.
	 */
	private void readRequest() {
		InputStream response = null;
		ByteArrayOutputStream fos = null;
		try {
			DLog.d("RequestUrl: " + mUrl);
			HttpClient httpClient = getHttpClient();
			long request_starttime = System.currentTimeMillis();
			HttpResponse httpResponse = httpClient.execute(_connection);
			int statusCode;
			statusCode = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			response = entity.getContent();
			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");  
			// Only a gzip Content-Encoding is unwrapped; any other encoding is read as it arrives.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {  
				response = new GZIPInputStream(response);  
			}
			long request_endtime = System.currentTimeMillis();
			if(request_endtime - request_starttime >= 20000){
				m_timeout = true;
			}else{
				m_timeout = false;
			}
			removeMessage(mRandNumber + TIMEOUT);
			
    		// For a non-200 status the body is not read, and only m_code is set before COMPLETE.
    		if (HttpURLConnection.HTTP_OK != statusCode) {
    			DLog.e("ReadResult:[" + mUrl + "] [HttpResponse : " + httpResponse + "]: failed!!!!!!", null);
    			removeMessage(mRandNumber + TIMEOUT);
    			m_code = statusCode;
    		} else {
			    m_totalsize = entity.getContentLength();
			    if(m_bVideo){
			    	// downloadVideo posts COMPLETE itself
			    	downloadVideo(response);
			    	// This return skips the COMPLETE at the end, but the finally block still
			    	// closes the stream and clears the timeout.
			    	return;
			    }else{
			    	 fos = new ByteArrayOutputStream();
					 byte[] buf = new byte[2048];
					 long l;
					 m_currentsize = 0;
					 // A DOWNLOAD_PROGRESS message is posted for each chunk of up to 2048 bytes,
					 // so a 10000-byte body posts 5 of them.
					 while ((l = response.read(buf)) >= 0) {
					    fos.write(buf, 0, (int) l);
					    m_currentsize += l;
					    postMessage(DOWNLOAD_PROGRESS, null);
					}
					mData = fos.toByteArray();
			        if(m_bImage){
			        	// The raw bytes are cached before decoding; if decoding fails the cache
			        	// entry is deleted so the next request fetches it again.
			        	Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().writeToFile(mUrl, mData);
			        	try {
			        		mJson = BitmapUtils.decodeByteArray(mData, 0, mData.length, AppConfig.screenWidth, AppConfig.screenHeight);
							// After a successful decode only the Bitmap is kept, so the HttpResult
							// carries mJson and null mData.
							mData = null;
						} catch (Exception e) {
							e.printStackTrace();						
							statusCode = -102;
							Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().deleteFile(mUrl);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();						
							statusCode = -102;
							Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().deleteFile(mUrl);
							mJson = null;
						}
					}else if (m_bJson){
						mJson = JsonUtils.Parse(mData);
						if (mJson == null && mData != null){
							DLog.e("ReadResult: [" + mUrl + "] [mData:" + new String(mData) + "   ]: jsonParseError!!!!!!!!", null);
							// A null result is logged with the raw text and parsed once more; the
							// second result is kept either way.
							mJson = JsonUtils.Parse(mData);
						}
						DLog.d("ReadResult: [" + mUrl + "]:" + mJson);
					}
					m_code = statusCode;
			    }
    		}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			m_code = -101;
		}catch (IOException e) {
			e.printStackTrace();
			m_code = -101;
		}catch (IllegalStateException e) {
			e.printStackTrace();
			m_code = -1;
		}catch (NullPointerException e) {
			e.printStackTrace();
			m_code = -1;
		}catch (Exception e) {
			DLog.e("catch exception in readRequest, ", e);
			m_code = -1;
		}finally{
			// Runs on every path, including the video return, so the stream and buffer are closed
			// and the timeout message is removed.
			IOUtils.closeSilently(response);
			IOUtils.closeSilently(fos);
			removeMessage(mRandNumber + TIMEOUT);
		}
		postMessage(COMPLETE, null);
	}
	
	/**
	 * Streams the body straight into the video cache file in 3096-byte chunks, posting
	 * DOWNLOAD_PROGRESS after each.
	 */
	private void downloadVideo(InputStream response) throws IOException {
		File file = Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware().get(mUrl);
		file.createNewFile();
		
		FileOutputStream fos = new FileOutputStream(file); 
		byte[] buf = new byte[3096];
		int count; 
		try {
			while( (count = response.read(buf)) != -1) 
			{ 
				fos.write(buf, 0, count); 
				m_currentsize += count;
			    postMessage(DOWNLOAD_PROGRESS, null);
			}
			fos.flush();
		} catch (IOException e) {
			IOUtils.closeSilently(fos);
			file.delete();
			throw e;
		}
		IOUtils.closeSilently(fos);
		m_code = HttpURLConnection.HTTP_OK;
		postMessage(COMPLETE, null);
	}

	/**
	 * Entry point: a stale timeout is removed, a new random id is drawn and the timeout is posted
	 * before the request starts, so it can fire while execute blocks.
	 */
	public void run() {
		removeMessage(mRandNumber + TIMEOUT);
		mRandNumber = APIManager.mRandom.nextInt();
		postMessageDelay(mRandNumber + TIMEOUT, null, time_out);
		try {
			if(m_bPost)
				post();
			else
				get();
		} catch (Exception e) {
			e.printStackTrace();
			DLog.e("httpClientException", e);
			postMessage(COMPLETE, null);	
		}	
	}
	
	/**
	 * Aborting the request makes the worker fail into its catch blocks; clearing mListener makes
	 * handleMessage drop the COMPLETE that follows.
	 */
	public void stop() {
		DLog.printf("RequestUrl [" + mUrl + "] " + " Canceled");
		if(_connection != null){
			_connection.abort();
		}
		mListener = null;
		removeMessage(mRandNumber + TIMEOUT);
	}

	@Override
	protected void handleMessage(int what, Object obj) {
		// Any handled message cancels the pending timeout, and it is not re-posted, so time_out
		// only bounds the wait until the first message.
		removeMessage(mRandNumber + TIMEOUT);
		if (mListener == null)
			return;
		if (what == DOWNLOAD_PROGRESS) {
			mListener.downloadProgress(mTaskId, (int) m_currentsize, (int) m_totalsize);
		} else if (what == UPLOAD_PROGRESS) {
			mListener.uploadProgress(mTaskId, (int) m_currentsize, (int) m_totalsize);
		} else if (what == COMPLETE) {
			DLog.printf("RequestUrl [" + mUrl + "] " +"COMPLETE CODE:[" + m_code + "]");
			HttpResult result = new HttpResult();
			result.mCode = m_code;
			result.mUrl = mUrl;
			// For video, mJson carries the cached file path, set only when the file exists and the
			// code is 200.
			if(this.m_bVideo){
				File file = Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware().get(mUrl);
				if(file != null && file.exists() && this.m_code == 200)
					result.mJson = file.getAbsolutePath();
			}else
				result.mJson = mJson;
			result.mData = mData;
			result.mID = mTaskId;
			result.mPostBody = mPostBody;
			mListener.httpFinish(mTaskId, result);
		}else if (what == mRandNumber + TIMEOUT) {
			DLog.printf("RequestUrl [" + mUrl + "] "+" timeout!!!!!!!!!!!!!");
			if(_connection != null){
				_connection.abort();
			}
			HttpResult result = new HttpResult();
			result.mCode = -413;
			result.mJson = JsonUtils.New(false);
			JsonUtils.setInteger(result.mJson, "code", result.mCode);
			JsonUtils.setString(result.mJson, "message", "请求网络超时");
			mListener.httpFinish(mTaskId, result);
		}
	}
}
