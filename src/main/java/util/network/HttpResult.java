/*
 * Plain holder for one request's outcome: URL, raw bytes, parsed JSON, post body, id and status
 * code.
 */
package util.network;

import java.util.Dictionary;

public class HttpResult {
    public HttpResult() {
    }

    /**
     * Copies field references, so the copy shares src's byte array, JSON object and post body.
     */
    public HttpResult(HttpResult src) {
        mUrl = src.mUrl;
        mData = src.mData;
        mJson = src.mJson;
        mPostBody = src.mPostBody;
        mID = src.mID;
        mCode = src.mCode;
    }

    public String mUrl;
    public byte[] mData;
    public Object mJson;
    public Dictionary<String, Object> mPostBody;
    public int mID;
    public int mCode;

    @Override
    public String toString() {
        String str = String.format(
                "[url:%s]\n[data:%s]\n[json:%s]\n[postbody:%s]\n[id:%d]\n[code:%d]",
                mUrl, mData, mJson, mPostBody, mID, mCode);
        return str;
    }
}
