package com.valravia.social.listdata;

import com.valravia.plugins.model.BaseModel;

import java.util.List;

/**
 * 数据接口。
 */
public interface IData {

    /**
     * 获取数据列表。
     */
    public <T extends BaseModel> List<T> getList();

    /**
     * 获取数据列表。
     *
     * @param dataFilter 过滤器
     */
    public <T extends BaseModel> List<T> getList(DataFilter<T> dataFilter);

    /**
     * 刷新列表数据。
     */
    public void refresh();

    /**
     * 是否还有下一页。
     */
    public boolean hasNext();

    /**
     * 加载下一页。
     */
    public void next();

    /**
     * 释放内存。
     */
    public void release();

    /**
     * 获取总共条数
     */
    public int getTotalCount();

    /**
     * 获取目前已获取到的条数
     */
    public int getCurrentCount();

    /**
     * 设置过滤器
     *
     * @param mfilter 过滤器
     */
    public <T extends BaseModel> void setFileter(DataFilter<T> mfilter);

    /**
     * 取消http请求
     */
    public void cancelHttpCall();
}
