/*
 * Loads one level of an area hierarchy through a POST to the area list API. The level and parent
 * id are sent in the body and also make up the cache key. When mInject is exactly "true", the
 * finished response is edited before the base class handles it. The edit prepends one extra entry
 * to the result's "list" array, built according to the level, and keeps the "subway_list" value in
 * mSubList. updateLevel changes which level and parent the next request and cache key use.
 */
package me.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Dictionary;

import util.misc.JsonUtils;
import util.network.APITask;
import util.task.TaskItem;

public class AreaList extends SingleApiList {
    public int mLevel = -1;
    public long mPid = -1;
    public String mInject = "";
    public Object mSubList;

    /**
     * The inject flag is compared by exact, case-sensitive match, so only the string "true" turns
     * the list edits on.
     */
    public AreaList(String inject, int level, long pid) {
        super(false);
        this.mLevel = level;
        this.mPid = pid;
        this.mInject = inject;
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/area/list?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        // Keyed only by level and parent id, with no account prefix, so level 2 with pid 15 reads
        // and writes the cache entry "2_15_area".
        return String.format("%d_%d_area", mLevel, mPid);
    }

    @Override
    public void Refresh(int seq) {
        super.Refresh(seq);
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
            int command_id) {
        // Both numbers are sent as strings, for example level 2 becomes "2" and pid 15 becomes
        // "15".
        post_body.put("level", String.valueOf(mLevel));
        post_body.put("p_id", String.valueOf(mPid));
    }

    /**
     * Sets only the fields; no request is sent here, so a Refresh must follow to load the new
     * level, and it will use the new cache key.
     */
    public void updateLevel(int level, long pid) {
        mLevel = level;
        mPid = pid;
    }

    @Override
    public void TaskDidFinished(TaskItem command) {

        // compareTo returns 0 only on an exact match, so "True" or an empty inject string skips
        // all editing.
        if (mInject.compareTo("true") == 0) {
            APITask request = ((APITask) command);
            JSONObject object = (JSONObject) JsonUtils.getObject(request.mJson,
                    "result");
            mSubList = JsonUtils.getObject(object, "subway_list");

            if (object != null) {
                JSONArray list = (JSONArray) JsonUtils
                        .getObject(object, "list");

                // A list with zero or one entries is left as it is; the extra entry is added only
                // when there are at least two.
                if (list != null && list.size() > 1) {
                    if (mLevel == 1) {
                        injectLevel1(object);
                    } else if (mLevel == 2) {
                        injectLevel2(object);
                    } else if (mLevel == 3) {
                        injectLevel3(object);
                    }
                }
            }
        }

        // Runs after the edit, so the base handling is given the command whose result JSON has
        // already been changed in place.
        super.TaskDidFinished(command);
    }

    /**
     * Used for level 1: prepends an entry with id "0" and level "0" ahead of the server's entries.
     */
    private void injectLevel1(JSONObject object) {
        JSONArray new_array = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("display_order", "4");
        item.put("hidden", "0");
        item.put("id", "0");
        item.put("level", "0");
        item.put("name", "全国");
        new_array.add(item);
        new_array.addAll((JSONArray) JsonUtils.getObject(object, "list"));

        // Removing "list" and putting it back swaps in the new array, which holds the extra entry
        // first and then every original entry in order.
        object.remove("list");
        object.put("list", new_array);

    }

    /**
     * Used for level 2: the extra entry takes the current parent id as its id and is marked level
     * "1", one level above the listed items.
     */
    private void injectLevel2(JSONObject object) {

        JSONArray new_array = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("display_order", "shit");
        item.put("hidden", "0");
        item.put("id", String.valueOf(mPid));
        item.put("level", "1");
        item.put("name", "全省");
        new_array.add(item);
        new_array.addAll((JSONArray) JsonUtils.getObject(object, "list"));

        object.remove("list");
        object.put("list", new_array);
    }

    /**
     * Used for level 3: same shape as level 2, with the parent id and level "2".
     */
    private void injectLevel3(JSONObject object) {
        JSONArray new_array = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("display_order", "shit");
        item.put("hidden", "0");
        item.put("id", String.valueOf(mPid));
        item.put("level", "2");
        item.put("name", "全市");
        new_array.add(item);
        new_array.addAll((JSONArray) JsonUtils.getObject(object, "list"));

        object.remove("list");
        object.put("list", new_array);

    }

}
