/*
 * Presents one list made of the cached upload rows followed by the server's video rows. The upload
 * list comes from the data factory and receives the same listeners, retain and release calls and
 * cache saves as this list, so the two stay paired. Indexes below the upload row count go to the
 * upload list; the rest, shifted down by that count, go to this list's own rows. getCount,
 * getObject and RemoveRow all follow this split.
 */
package me.data;

import java.util.Dictionary;

import util.misc.JsonUtils;
import util.misc.ReferenceCountItem;

public class VideoList extends SingleApiList {

    public UploadVideoList mUploadList;
    public VideoList() {
        super(true);

        mUploadList = (UploadVideoList) Common.GetSingletonsInstance().mDataFactory.CreateData(UploadVideoList.class, null);
        // Pending uploads count as data before any server refresh.
        if(mUploadList.mList.length > 0) {
            mStatus = STATUS_HAVE_DATA;
        }
    }

    @Override
    public void AddListener(DataListener listener) {
        super.AddListener(listener);
        mUploadList.AddListener(listener);
    }

    @Override
    public void RemoveListener(DataListener listener) {
        super.RemoveListener(listener);
        mUploadList.RemoveListener(listener);
    }

    @Override
    public ReferenceCountItem retain() {
        mUploadList.retain();
        return super.retain();
    }

    @Override
    public void release() {
        mUploadList.release();
        super.release();
    }

    @Override
    public void Refresh(int nType) {

        // Fully saved uploads are dropped before refreshing. With rows [saved, paused, saved], the
        // loop removes at i 0, keeps at i 0, then removes at i 1, leaving one row.
        int nCount = mUploadList.mList.length;
        for(int i = 0; i < nCount; i++) {

            int state = JsonUtils.getInteger(mUploadList.mList[i], "state", UploadVideoList.STATE_UPLOAD_PAUSED);
            if(state == UploadVideoList.STATE_UPLOAD_FINISHED_SYNC_DATA) {
                mUploadList.RemoveRow(i);
                nCount -=1;
                // the following item has shifted into this index
                i--;
            }
        }

        super.Refresh(nType);
    }

    @Override
    public void SaveCache() {
        super.SaveCache();
        mUploadList.SaveCache();
    }

    @Override
    protected String getCacheKey() {
        return "videos";
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/video/list?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

    }

    @Override
    protected void RefreshCallback(int code) {
        if(code == 1) {
            ReadResult(mRefreshJson);
            SaveData(mRefreshJson);

            if(getCount() > 0) {
                mStatus = STATUS_HAVE_DATA;
            } else {
                mStatus = STATUS_EMPTY;
            }

        } else {
            // A failure changes the status only when there is nothing to show; a list that has
            // data keeps its status.
            if(mStatus == STATUS_NO_CONNECT_AND_NO_DATA || mStatus == STATUS_EMPTY) {
                mStatus = STATUS_NETWORK_ERROR_AND_NO_DATA;
            }
        }

        // Kept so the error message can still be built after mRefreshJson is cleared.
        Object prevJson = mRefreshJson;

        mTasks[1].task.clean();
        mTasks[1] = null;
        mRefreshJson = null;
        InvokeOpeChange(1, false);
        InvokeCallback(code, 1, JsonUtils.GetError(prevJson, code), null);
    }

    public int getCount() {
        return mUploadList.mList.length + mList.length;
    }

    public Object getObject(int nIndex) {

        // Example with 2 upload rows and 3 server rows: index 1 gives upload row 1, index 3 gives
        // server row 1, and index 5 gives null.
        if(nIndex < mUploadList.mList.length) {
            return mUploadList.mList[nIndex];
        }

        int index = nIndex - mUploadList.mList.length;

        if(index >= 0 && index < mList.length) {
            return mList[nIndex - mUploadList.mList.length];
        }

        return null;
    }

    @Override
    public void RemoveRow(int index) {

        // An upload row is stopped before removal so that its transfer is not left running for a
        // row that no longer exists.
        if(index < mUploadList.mList.length) {
            mUploadList.stopUpload(index);
            mUploadList.RemoveRow(index);
        } else {
            super.RemoveRow(index - mUploadList.mList.length);
            if(getCount() > 0) {
                mStatus = STATUS_HAVE_DATA;
            }
        }
    }
}
