/*
 * Uploads a multipart form on a worker thread and reports progress and the result through the
 * handler. run builds the body from mPostBody, with text values as UTF-8 parts and file entries
 * streamed from offset m_seek, then readRequest sends it and reads the reply into mResult and
 * m_code. stop may be called from another thread; it shares mConnection and m_bStop with
 * readRequest under the object's lock. Both run and stop post COMPLETE, and handleMessage delivers
 * the result to mListener and takes the task out of the manager's connection list.
 */
package util.network;

import android.text.TextUtils;

import com.valravia.education.utils.DLog;
import com.valravia.education.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Dictionary;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import util.fs.IOUtils;
import util.misc.JsonUtils;

public class FileHttp extends AsyncRunnable {
	public boolean m_bUpload = false;
	public String mUrl;
	public int mTaskId;
	public long m_seek;
	/**
	 * m_totalsize is the full file length on upload, or the reply's Content-Length otherwise;
	 * m_currentsize is the matching progress count.
	 */
	public long m_totalsize;
	public long m_currentsize;
	public int m_code;
	public Dictionary<String, Object> mPostBody = null;
	public Object mResult;
	private HttpPost mConnection = null;
	public HttpManager.HttpListener mListener;
	private boolean m_bStop = false;
	protected FileTransManager mTransManager = null;


	public FileHttp(String url, boolean bUpload) {

		this.mUrl = url;
		m_bUpload = bUpload;
		mTaskId = Utils.generateUniqueId();
	}

	public void run() {

		// Both the body and the URL must be set before the runnable is executed.
		if (mPostBody == null || TextUtils.isEmpty(mUrl))
			throw new NullPointerException();

		FileInputStream fis = null;

		BJMultipartEntity reqEntity = new BJMultipartEntity(new BJMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// num counts every encoded byte sent so far, so progress starts at the resume
				// offset; with m_seek 400 and 150 bytes written, m_currentsize is 550.
				m_currentsize = m_seek + num;
				postMessage(Http.UPLOAD_PROGRESS, null);
			}
		});

		try {
			HttpPost post = new HttpPost(mUrl);

			Enumeration<String> keyEnum = mPostBody.keys();
			while (keyEnum.hasMoreElements()) {
				String key = keyEnum.nextElement();
				Object obj = mPostBody.get(key);

				if (obj instanceof String) {
					ByteArrayBody strBody = new ByteArrayBody(String.valueOf(obj).getBytes("UTF-8"), "text/plain", null);
					reqEntity.addPart(key, strBody);
				} else if (obj instanceof HttpFileEntity) {
					File file = new File(((HttpFileEntity) obj).filepath);
					if (file != null && file.exists()) {
						fis = new FileInputStream(file);
						fis.skip(m_seek);
					} else {
						throw new FileNotFoundException();
					}
					// The part sends the stream from the resume point on, and gives the length that it sends.
					InputStreamBody cbFile = new InputStreamBody(fis, "application/octet-stream", file.getName()) {
						@Override
						public long getContentLength() {
							return file.length() - m_seek;
						}
					};
					reqEntity.addPart(key, cbFile);
					// The total is the whole file length even when resuming, so a 1000-byte file
					// resumed at 400 reports a total of 1000 while 600 file bytes are sent.
					m_totalsize = file.length();
				}
			}
			post.setEntity(reqEntity);
			mConnection = post;
			readRequest();
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			m_code = -1;
		} catch(FileNotFoundException fe) {
			fe.printStackTrace();
			m_code = FileTransManager.ERROR_FILE_NOT_FOUND;
		} catch (IOException io) {
			io.printStackTrace();
			m_code = -2;
		} finally {
			IOUtils.closeSilently(fis);
		}

		postMessage(Http.COMPLETE, null);
	}

	private void readRequest() throws ClientProtocolException, IOException {

		HttpClient httpClient = getHttpClient();
		InputStream inStream = null;
		try {
		HttpPost request;
		// Taking the request under the lock means a stop that has already run is seen here, and
		// the request is never executed.
		synchronized (this) {
			request = mConnection;
			if (m_bStop || request == null)
				throw new IOException("Request stopped");
		}
		HttpResponse response = httpClient.execute(request);
		int succ = response.getStatusLine().getStatusCode();

		HttpEntity entity = response.getEntity();
		inStream = entity != null ? entity.getContent() : null;
		// Non-200 replies skip reading the body, but their status still ends up in m_code.
		if (succ == 200 && inStream != null) {
			if (!m_bUpload)
				m_totalsize = entity.getContentLength();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buf = new byte[2048];
			long len;
			// Resets the counter, so after an upload it counts reply bytes rather than request
			// bytes.
			m_currentsize = 0;
			while ((len = inStream.read(buf)) >= 0) {
				baos.write(buf, 0, (int) len);
				m_currentsize += len;
				postMessage(Http.DOWNLOAD_PROGRESS, null);
			}
			byte[] data = baos.toByteArray();

			if (m_bUpload) {
				// An upload reply is parsed as JSON; if JsonUtils.Parse returns null the raw text
				// is kept instead.
				mResult = JsonUtils.Parse(data);
				DLog.d("@@@ ReadResult: [" + mUrl + "]:" + mResult);
				if (mResult == null)
					mResult = new String(data);
			}

			IOUtils.closeSilently(baos);
		}

		m_code = succ;
		} finally {
			IOUtils.closeSilently(inStream);
			// Each request builds its own client, so its connection manager is shut down here to
			// release its connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	public synchronized HttpClient getHttpClient() {

		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		// Waits up to 3 s for a pooled connection, 30 s to connect and 62 s between reads; only
		// plain http on port 80 is registered.
		ConnManagerParams.setTimeout(httpParams, 3000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 62000);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
		HttpClient httpClient = new DefaultHttpClient(conMgr, httpParams);

		return httpClient;
	}

	public void stop() {
		synchronized (this) {
		m_bStop = true;
		// Aborting under the same lock as readRequest's check interrupts a request already in
		// flight.
		if (mConnection != null)
		{
			mConnection.abort();
			mConnection = null;
		}
		}
		
		// This COMPLETE may come before or after the one run posts; handleMessage clears mListener
		// on the first, so the second returns early.
		postMessage(Http.COMPLETE, null);
	}
	@Override
	protected void handleMessage(int what, Object obj) {
		if (mListener == null) return;

		// Only UPLOAD_PROGRESS and COMPLETE are acted on. DOWNLOAD_PROGRESS from reading the
		// response is ignored.
		switch (what) {
		case Http.UPLOAD_PROGRESS:
			mListener.uploadProgress(mTaskId, (int) m_currentsize, (int) m_totalsize);
			break;
		case Http.COMPLETE:
			HttpResult msg = new HttpResult();
			msg.mCode = m_code;
			// A stopped task reports ERROR_TRANS_STOP whatever code the request produced.
			if(m_bStop)
				msg.mCode = FileTransManager.ERROR_TRANS_STOP;
			
			msg.mJson = mResult;
			msg.mID = mTaskId;
			msg.mPostBody = mPostBody;
			mListener.httpFinish(mTaskId, msg);
			mListener = null;

			if(mTransManager != null)
			{
				// Leaving the list frees a slot for isConnectionFull.
				mTransManager.mConnections.remove(this);
				mTransManager = null;
			}
			break;
		}
	}
}
