/*
 * Keeps a cached list of local video uploads and moves each row through a queue of up to three
 * steps: request an upload URL, send the file, then save the video's details. doUploadQueue picks
 * the steps from the row's state and video_id. UplodTaskListener then writes each step's result
 * back into the row, saves the cache and notifies listeners. The listener reaches the shared list
 * through the data factory and finds the row by the id passed in at queue start. The
 * upload_task_id and start_time written when the file send starts are later read by stopUpload and
 * the constructor to tell a live transfer from a stale one.
 */
package me.data;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.utils.DLog;

import java.util.Dictionary;
import java.util.Hashtable;

import util.misc.JsonUtils;
import util.network.APITask;
import util.network.HttpFileEntity;
import util.task.TaskItem;
import util.task.TaskItemListener;
import util.task.TaskQueue;
import util.task.TaskQueueListener;
import util.task.UploadFileTask;

public class UploadVideoList extends SingleApiList {
    /**
     * Row states stored under each row's state key. Each value is a separate bit, but the shown
     * code only compares them with ==, so a row is treated as being in exactly one of them.
     */
    public static final int STATE_UPLOAD_READYING                    = 1;
    public static final int STATE_UPLOADING                          = 2;
    public static final int STATE_UPLOAD_FINISHED                    = 4;
    public static final int STATE_UPLOAD_PAUSED                      = 8;
    public static final int STATE_UPLOAD_FINISHED_SYNC_DATA          = 0x10;
    public static final int STATE_UPLOAD_FINISHED_SYNC_DATA_FAILED   = 0x100;
    public static final int STATE_UPLOAD_READYING_FAILED             = 0x200;
    public static final int STATE_UPLOAD_FAILED                      = 0x400;

    /**
     * Rows come from the cache. Any unfinished row whose upload task no longer has a live connection
     * is reset to paused. Its video_id and upload_task_id are cleared, so the next upload asks for a
     * fresh upload URL.
     */
    public UploadVideoList() {
        super(true);

        for(int x = 0; x < mList.length; x++) {
            Object teacher_photo = mList[x];
            // A missing upload_task_id reads as 0 and a missing state reads as paused, so rows
            // lacking these keys still go through the reset below.
            int upload_task_id = JsonUtils.getInteger(teacher_photo, "upload_task_id", 0);
            int row_state = JsonUtils.getInteger(teacher_photo, "state", STATE_UPLOAD_PAUSED);
            if(!isFinished(row_state) && !Common.GetSingletonsInstance().getFileTransManager().isTaskConnection(upload_task_id)) {
                JsonUtils.setInteger(teacher_photo, "state", STATE_UPLOAD_PAUSED);
                JsonUtils.setString(teacher_photo, "error", "已暂停");
                JsonUtils.setInteger(teacher_photo, "video_id", 0);
                JsonUtils.setInteger(teacher_photo, "upload_task_id", 0);
            }
        }
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        return new StringBuffer("xx");
    }

    @Override
    protected boolean usePostRequest() {
        return false;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
    }

    @Override
    protected String getCacheKey() {
        // Scoped by the app-wide cache key, so each value of that key keeps its own upload list.
        return AppConfig.getCacheKey() + "_upload_videos";
    }

    @Override
    public void SaveCache() {

        // Rebuilds the cached JSON from the in-memory rows as root.result holding list, more and
        // additional. It is called after row changes below, so the constructor reloads the latest
        // states.
        Object array_obj = JsonUtils.New(true);
        for(int x = 0; x < mList.length; x++) {
            JsonUtils.add(mList[x], array_obj);
        }

        Object result_obj = JsonUtils.New(false);
        JsonUtils.setObject(result_obj, "list" , array_obj);
        JsonUtils.setInteger(result_obj, "more", m_bHasMore ? 1 : 0);
        JsonUtils.setObject(result_obj, "additional", mAdditional);

        Object root_obj = JsonUtils.New(false);
        JsonUtils.setObject(root_obj, "result", result_obj);

        SaveData(root_obj);
    }

    /**
     * Starts the queue for the row at index command_id. Returns -1 when the transfer manager has
     * no free connection and 0 otherwise, including for a row that is already saved.
     */
    public int autoUpload(int command_id) {
        return doUploadQueue(command_id);
    }

    /**
     * Stops the row at index command_id. The time spent in the current transfer is added to
     * total_time: with start_time 1000, now 4000 and total_time 500, total_time becomes 3500.
     */
    public void stopUpload(int command_id) {
        Object cur_item = mList[command_id];
        int state = JsonUtils.getInteger(cur_item, "state", STATE_UPLOAD_PAUSED);
        int nTaskID = JsonUtils.getInteger(cur_item, "upload_task_id", 0);

        if(state == STATE_UPLOADING) {
            long totalTime = JsonUtils.getLong(cur_item, "total_time", 0);
            long start_time = JsonUtils.getLong(cur_item, "start_time", 0);
            long curTime = System.currentTimeMillis();
            long curShowTime = curTime - start_time;
            totalTime += curShowTime;
            JsonUtils.setLong(cur_item, "total_time", totalTime);
            // Uses the task id that TaskDidStart recorded together with the uploading state.
            Common.GetSingletonsInstance().getFileTransManager().stopTask(nTaskID);
        }

        // Marks an unfinished row paused only when the transfer has actually stopped.
        if(!isFinished(state) && !Common.GetSingletonsInstance().getFileTransManager().isTaskConnection(nTaskID)) {
            JsonUtils.setInteger(cur_item, "state", STATE_UPLOAD_PAUSED);
            JsonUtils.setInteger(cur_item, "video_id", 0);
            SaveCache();
            InvokeCallback(1, 4, null, null);
        }
        // Every unfinished row loses its video_id, even when its transfer is still connected, so a
        // later doUploadQueue starts again from the upload URL request.
        if(!isFinished(state)) {
            JsonUtils.setInteger(cur_item, "video_id", 0);
            SaveCache();
        }
    }

    /** True for the three finished states: uploaded, saved, and uploaded with the save failed. */
    private static boolean isFinished(int state) {
        return state == STATE_UPLOAD_FINISHED || state == STATE_UPLOAD_FINISHED_SYNC_DATA
                || state == STATE_UPLOAD_FINISHED_SYNC_DATA_FAILED;
    }

    /**
     * Linear search on each row's id field, returning the first matching index or -1. A row
     * without an id reads as 0, so an id of 0 matches the first such row.
     */
    public int findItemById(ListData listData, int nCurId) {

        for(int i = 0; i < listData.mList.length; i++) {
            Object task_item = listData.mList[i];
            int nId = JsonUtils.getInteger(task_item, "id", 0);
            if(nCurId == nId) {
                return i;
            }
        }

        return -1;
    }

    private int doUploadQueue(int command_id) {
        int result = -1;

        if(Common.GetSingletonsInstance().getFileTransManager().isConnectionFull()) {
            return result;
        }

        Object item = mList[command_id];

        // The finish listener releases the shared list, which balances the retain() taken after
        // start below and keeps the list alive while a queue runs.
        TaskQueue upload_queue = new TaskQueue();
        upload_queue.mListener = new TaskQueueListener() {

            @Override
            public void taskQueueFinished(TaskQueue queue, Object param) {
                UploadVideoList data = (UploadVideoList)Common.GetSingletonsInstance().mDataFactory.FindData(UploadVideoList.class, null);
                if (data != null) {
                    data.release();
                }
            }
        };

        int state = JsonUtils.getInteger(item, "state", STATE_UPLOAD_PAUSED);
        int video_id = JsonUtils.getInteger(item, "video_id", 0);

        // An already saved row needs no work. Returning before start and retain leaves the
        // reference count unchanged.
        if(state == STATE_UPLOAD_FINISHED_SYNC_DATA) {
            return 0;
        }

        // Unfinished rows show the preparing state at once. Finished rows keep their state because
        // only the save step runs for them.
        if(state != STATE_UPLOAD_FINISHED && state != STATE_UPLOAD_FINISHED_SYNC_DATA_FAILED) {
            JsonUtils.setInteger(item, "state", STATE_UPLOAD_READYING);
            JsonUtils.setString(item, "error", "正在准备上传...");
            SaveCache();
            InvokeCallback(1 , 4, null, null);
        }

        UplodTaskListener taskListener = new UplodTaskListener();

        // The tags chosen here are what the listener switches on. A paused row with video_id 0
        // gets tags 0, 1 and 2. A finished row with video_id 5 gets tag 2 only. A paused row with
        // video_id 5 gets tags 1 and 2 and reuses its stored upload_url.
        if(video_id <= 0) {
            Hashtable<String, Object> post_body = new Hashtable<String, Object>();
            String title = JsonUtils.getString(item, "title", "");
            post_body.put("filename", title);

            APITask task = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
                    "/video/getUploadUrl?&auth_token="
                    , post_body);
            upload_queue.AddTask(0, task);
            task.mListener = taskListener;
        } else if(state == STATE_UPLOAD_FINISHED || state == STATE_UPLOAD_FINISHED_SYNC_DATA_FAILED) {
            // The body is left empty here; TaskWillStart fills it just before sending.
            Hashtable<String, Object> post_body = new Hashtable<String, Object>();
            APITask task = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
                    "/video/saveVideo?&auth_token="
                    , post_body);
            upload_queue.AddTask(2, task);
            task.mListener = taskListener;
        }

        if(state != STATE_UPLOAD_FINISHED && state != STATE_UPLOAD_FINISHED_SYNC_DATA_FAILED) {
            UploadFileTask task = new UploadFileTask();
            upload_queue.AddTask(1, task, 0);
            task.mListener = taskListener;

            // Left empty for the same reason: the video_id from step 0 only exists after that step
            // finishes.
            Hashtable<String, Object> post_body = new Hashtable<String, Object>();
            APITask api_task = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
                    "/video/saveVideo?&auth_token="
                    , post_body);
            upload_queue.AddTask(2, api_task, 1);
            api_task.mListener = taskListener;
        }

        int cur_id = JsonUtils.getInteger(item, "id", 0);
        // The row id, not its index, becomes each task's mParam. This lets the listener still find
        // the row after other rows are removed while the queue runs.
        upload_queue.start(cur_id);

        // Taken only once the queue has started, and released in taskQueueFinished.
        retain();
        result = 0;

        return result;
    }

    /**
     * ******
     * 请求id    请求
     * 0         获取视频上传地址
     * 1         上传视频文件
     * 2         保存视频信息
     * ******
     */

    final class UplodTaskListener implements TaskItemListener {

        @Override
        public void TaskWillStart(TaskItem task_item) {
            UploadVideoList data = (UploadVideoList)Common.GetSingletonsInstance().mDataFactory.FindData(UploadVideoList.class, null);
            if(data != null) {

                if(task_item.getTaskTag() == 1) {
                    int nCurId = (int)task_item.mParam;
                    int index = findItemById(data, nCurId);
                    if(index >= 0) {
                        Object item = data.mList[index];
                        UploadFileTask task = (UploadFileTask) task_item;

                        // upload_url comes from step 0's result, or from an earlier run of the row
                        // when that step was skipped.
                        task.mUrl = JsonUtils.getString(item, "upload_url", "");
                        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                        String video_path = JsonUtils.getString(item, "video_path", "");
                        post_body.put("video_file", new HttpFileEntity(video_path));
                        task.mPostBody = post_body;
                        task.mSeek = 0;
                    }
                } else if(task_item.getTaskTag() == 2) {
                    int nCurId = (int)task_item.mParam;
                    int index = findItemById(data, nCurId);
                    if(index >= 0) {
                        Object item = data.mList[index];
                        APITask task = (APITask) task_item;

                        // Sent as POST with video_id, title, labels and a category taken from
                        // video_type. These are read here rather than at queue time because step 0
                        // sets video_id later.
                        task.m_bPost = true;
                        Hashtable<String, Object> post_body = new Hashtable<String, Object>();
                        int video_id = JsonUtils.getInteger(item, "video_id", 0);
                        post_body.put("video_id", String.valueOf(video_id));
                        String title = JsonUtils.getString(item, "title", "");
                        post_body.put("title", title);
                        String desc = JsonUtils.getString(item, "labels", "");
                        post_body.put("labels", desc);
                        int sub_cat_id = JsonUtils.getInteger(item, "video_type", 0);
                        post_body.put("category", String.valueOf(sub_cat_id));

                        task.mPostBody = post_body;

                        JsonUtils.setString(item, "error", "正在同步数据...");
                        data.InvokeCallback(1 , 4, null, null);
                    }
                }

            }
        }

        @Override
        public void TaskDidStart(TaskItem task_item) {
            UploadVideoList data = (UploadVideoList)Common.GetSingletonsInstance().mDataFactory.FindData(UploadVideoList.class, null);
            if(data != null) {
                int nTaskTag = task_item.getTaskTag();
                // Only the file send is tracked. Its task id lets stopUpload stop it and lets the
                // constructor check after a reload whether it is still connected, and start_time
                // feeds total_time.
                if(nTaskTag == 1) {
                    int nTaskID = task_item.getTaskID();
                    int nCurId = (int)task_item.mParam;
                    int index = findItemById(data, nCurId);
                    if(index >= 0) {
                        Object item = data.mList[index];
                        long startTime = System.currentTimeMillis();
                        JsonUtils.setLong(item, "start_time", startTime);
                        JsonUtils.setInteger(item, "upload_task_id", nTaskID);
                        JsonUtils.setInteger(item, "state", STATE_UPLOADING);
                        JsonUtils.setString(item, "error", "正在上传...");
                        data.InvokeCallback(1, 4, null, null);
                        // Saved at once so that a reload sees the uploading state and the task id.
                        data.SaveCache();
                    }
                }
            }
        }

        @Override
        public void TaskDidFinished(TaskItem task_item) {
            UploadVideoList data = (UploadVideoList)Common.GetSingletonsInstance().mDataFactory.FindData(UploadVideoList.class, null);
            if(data != null) {

                int nTaskTag = task_item.getTaskTag();
                if(nTaskTag == 0) {
                    APITask task = (APITask) task_item;
                    Object json = task.mJson;

                    int nCurId = (int)task_item.mParam;
                    int index = findItemById(data, nCurId);
                    if(index >= 0) {
                        Object item = data.mList[index];

                        APITask api_task = (APITask) task_item;
                        // A missing code reads as 0 and counts as failure; only 1 is success.
                        int code = JsonUtils.getInteger(json, "code", 0);
                        if(code == 1) {
                            // On success only the row's fields change and no listener is notified
                            // here. TaskDidStart notifies once the file send begins.
                            Object result = JsonUtils.getObject(json, "result");
                            Object data_obj = JsonUtils.getObject(result, "data");
                            int video_id = JsonUtils.getInteger(data_obj, "id", 0);
                            JsonUtils.setInteger(item, "video_id", video_id);
                            String upload_url = JsonUtils.getString(data_obj, "upload_url", "");
                            JsonUtils.setString(item, "upload_url", upload_url);
                        } else {
                            String msg = JsonUtils.getString(json, "message", "上传失败，请重新上传");
                            JsonUtils.setString(item, "error", msg);
                            JsonUtils.setInteger(item, "state", STATE_UPLOAD_READYING_FAILED);
                            data.InvokeCallback(1 , 4, null, null);
                        }

                        data.SaveCache();
                    }
                } else if(nTaskTag == 1) {
                    UploadFileTask task = (UploadFileTask) task_item;
                    Object json = task.mJson;
                    int code = task.mCode;
                    DLog.d("@@@ uploadFinished  Code : " + code + "  " + json);

                    int nCurId = (int)task_item.mParam;
                    int index = findItemById(data, nCurId);

                    if(index >= 0) {
                        Object item = data.mList[index];
                        JsonUtils.setInteger(item, "progress", task.progress);
                        JsonUtils.setInteger(item, "total", task.total);
                        // The transfer is over whatever the outcome, so the task id is cleared for
                        // the connection checks.
                        JsonUtils.setInteger(item, "upload_task_id", 0);
                        // mCode 1 marks the file as sent and -10 marks the row failed. Any other
                        // code pauses the row and clears video_id, so a retry asks for a new
                        // upload URL.
                        if(code == 1) {
                            JsonUtils.setInteger(item, "state", STATE_UPLOAD_FINISHED);
                            JsonUtils.setString(item, "error", "上传即将完成");
                        } else if(code == -10) {
                            JsonUtils.setInteger(item, "state", STATE_UPLOAD_FAILED);
                            JsonUtils.setString(item, "error", "上传文件不存在");
                        } else  {
                            JsonUtils.setInteger(item, "state", STATE_UPLOAD_PAUSED);
                            JsonUtils.setString(item, "error", "上传中断，请重试");
                            JsonUtils.setInteger(item, "video_id", 0);
                        }

                        JsonUtils.setInteger(item, "code", 0);
                        data.SaveCache();
                        data.InvokeCallback(1, 4, null, null);
                    }
                } else if(nTaskTag == 2) {
                    APITask task = (APITask) task_item;
                    Object json = task.mJson;

                    int nCurId = (int)task_item.mParam;
                    int index = findItemById(data, nCurId);
                    if(index >= 0) {
                        Object item = data.mList[index];
                        // The default of -100 makes a response without a code count as failure.
                        int code = JsonUtils.getInteger(json, "code", -100);
                        if(code == 1) {
                            JsonUtils.setInteger(item, "state", STATE_UPLOAD_FINISHED_SYNC_DATA);
                            JsonUtils.setString(item, "error", "上传完成");
                            // Only this success path passes the saved state to listeners.
                            // VideoList.Refresh later drops rows in this state.
                            data.InvokeCallback(1, STATE_UPLOAD_FINISHED_SYNC_DATA, "", null);
                        } else {
                            JsonUtils.setInteger(item, "state", STATE_UPLOAD_FINISHED_SYNC_DATA_FAILED);
                            String message = JsonUtils.getString(json, "message", "数据同步失败，请重试");
                            JsonUtils.setString(item, "error", message);
                            data.InvokeCallback(1, 4, null, null);
                        }
                        // Cleared on both outcomes because no transfer is running for this row any
                        // more.
                        JsonUtils.setInteger(item, "upload_task_id", 0);
                        data.SaveCache();
                    }
                }

            }
        }

    }

    private void reportVideoUpload(Object item, boolean isSuccess) {
        String videoId = String.valueOf(JsonUtils.getInteger(item, "video_id", 0));

        RequestParams params = new RequestParams();

        params.setUrl("http://pb0.stats.example/gs.gif");

        params.put("type", "video_vod");
        params.put("user_number", String.valueOf(AppContext.getInstance().userAccount.number));
        params.put("user_role", "0");
        params.put("info", isSuccess ? "9" : "8");
        if (!isSuccess) {
            params.put("file_time", String.valueOf(System.currentTimeMillis() - JsonUtils.getLong(item, "start_time", 0) + JsonUtils.getLong(item, "total_time", 0)));
        }
        params.put("file_size", String.valueOf(JsonUtils.getLong(item, "total", 0)));
        params.put("guid", String.valueOf(AppContext.getInstance().userAccount.number));
        params.put("video_type", "3");
        params.put("video_id", videoId);
        params.put("client", "3");
        params.put("app", "2");
        params.put("net", "");
        params.put("version", "3.4.4");
        params.put("_timestamp", String.valueOf(System.currentTimeMillis()));


        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams params) {

            }

            @Override
            public void onFailure(int httpCode, String httpMsg, RequestParams params) {

            }
        });
    }
}
