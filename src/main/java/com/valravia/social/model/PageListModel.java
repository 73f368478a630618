package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a longer list: its items, its page number and whether a next page exists.
 */
public class PageListModel<T> implements BaseModel, Serializable {

    private List<T> list;
    private int page;
    @JSONField(name = "has_more")
    private boolean hasMore;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
