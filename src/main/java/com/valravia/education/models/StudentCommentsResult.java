/*
 * One page of student comments as a cacheable result: the items read from list, a has_more flag,
 * the next cursor and the total count, each mapped by a fastjson JSONField name.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

public class StudentCommentsResult implements IBaseCacheModel, Serializable {

    @JSONField(name = "list")
    List<StudentCommentModel> items;
    /**
     * Read as an int rather than a boolean, so callers compare it to a number instead of testing
     * it directly; it reads 0 when the key is absent.
     */
    @JSONField(name = "has_more")
    int hasMore;
    @JSONField(name = "next_cursor")
    int nextCursor;
    @JSONField(name = "total_number")
    int totalNumber;

    public List<StudentCommentModel> getItems() {
        return items;
    }

    public void setItems(List<StudentCommentModel> items) {
        this.items = items;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
