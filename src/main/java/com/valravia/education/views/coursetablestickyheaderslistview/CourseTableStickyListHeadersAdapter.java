package com.valravia.education.views.coursetablestickyheaderslistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 课时列表框架适配器接口
 */
public interface CourseTableStickyListHeadersAdapter extends ListAdapter {

    /**
     * 获取头部视图
     * @param position 位置
     * @param convertView 视图
     * @param parent 父容器
     * @return 头部视图
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 获取头部数据ID
     * @param position 位置
     * @return 头部数据ID
     */
    long getHeaderId(int position);

}
