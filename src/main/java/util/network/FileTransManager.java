/*
 * Starts uploads on a fixed-size thread pool and tracks the running ones in mConnections, refusing
 * new uploads once as many are running as the capacity allows. Each FileHttp removes itself from
 * the list when its completion is handled. Static values set by registerLetvParams feed
 * signatureLeTVParams, which adds them to a parameter table together with a signature.
 */
package util.network;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import util.misc.MD5;

public class FileTransManager {
	// ===========================================================
	// Constants
	// ===========================================================
	public static final int ERROR_FILE_NOT_FOUND = -10;
	public static final int ERROR_TRANS_STOP = 9009;
	private int mCapacity = 0;

	// ===========================================================
	// Fields
	// ===========================================================
	private ThreadExecutors mExecutors = null;
	protected Vector<FileHttp> mConnections = null;

	// ===========================================================
	// Constructors
	// ===========================================================
	public FileTransManager(int capacity) {
		// Capacity sizes both the thread pool and the connection limit, so it must be positive.
		if (capacity <= 0)
			throw new IllegalArgumentException();

		mCapacity = capacity;
		mExecutors = new ThreadExecutors(mCapacity);
		mConnections = new Vector<FileHttp>(mCapacity);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public boolean isConnectionFull() {
		return mConnections.size() >= mCapacity;
	}

	public boolean isTaskConnection(int id) {
		Iterator<FileHttp> iter = mConnections.iterator();
		while (iter.hasNext()) {
			if (iter.next().mTaskId == id) {
				return true;
			}
		}
		return false;
	}

	public int uploadFile(String domain, Dictionary<String, Object> pair, int seek, HttpManager.HttpListener listener) {
		// -1 signals a full pool; otherwise the new task's id is returned.
		if (isConnectionFull())
			return -1;

		FileHttp conn = new FileHttp(domain, true);
		conn.mPostBody = pair;
		conn.mListener = listener;
		// seek is the byte offset in the file where the upload resumes.
		conn.m_seek = seek;
		mExecutors.executor(conn);
		mConnections.add(conn);
		conn.mTransManager = this;

		return conn.mTaskId;
	}
	public void stopTask(int taskID)
	{
		Iterator<FileHttp> iter = mConnections.iterator();
		while (iter.hasNext()) {
			FileHttp conn =iter.next();
			if (conn.mTaskId == taskID) {
				// Only the first task with the id is stopped; it leaves mConnections later, when
				// its COMPLETE message is handled.
				conn.stop();
				break;
			}
		}
	}
	public void downloadFile() {

	}

	public static String LETV_USER_UNIQUE = "";
	private static String LETV_FORMAT = "json";
	private static String LETV_VERSION = "2.0";
	public static String LETV_USER_KEY = "";

	public static String LETV_USER_ID = "";

	/**
	 * Values are stored statically and used by every later signatureLeTVParams call.
	 */
	public static void registerLetvParams(String unique, String key, String uid) {
		LETV_USER_UNIQUE = unique;
		LETV_USER_KEY = key;
		LETV_USER_ID = uid;
	}

	/*
	 * Adds the common LeTV parameters and a "sign" entry: the MD5 of all
	 * key/value pairs in sorted key order followed by the user key.
	 */
	public static void signatureLeTVParams(Hashtable<String, Object> mPostBody) {
		if (mPostBody == null)
			throw new NullPointerException();

		mPostBody.put("user_unique", LETV_USER_UNIQUE);
		// The timestamp is in whole seconds.
		mPostBody.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		mPostBody.put("format", LETV_FORMAT);
		mPostBody.put("ver", LETV_VERSION);
		Set<String> set = mPostBody.keySet();
		String[] sort = set.toArray(new String[set.size()]);
		// Keys sort in String order, which is case-sensitive, and a "sign" entry already present
		// is hashed too before being replaced. Example: with a=1 in the table, the string begins
		// a1formatjson, then timestamp, user_unique and ver with their values, then the user key.
		Arrays.sort(sort);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < sort.length; i++) {
			String key = sort[i];
			b.append(key).append(mPostBody.get(key));
		}
		b.append(LETV_USER_KEY);
		mPostBody.put("sign", MD5.getMD5(b.toString()));
	}
}
