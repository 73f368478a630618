package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Paging state of a list page: whether a next page exists.
 */
public class PagerModel implements Serializable {
    @JSONField(name = "has_more")
    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
