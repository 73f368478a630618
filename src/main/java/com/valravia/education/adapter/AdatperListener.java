/*
 * Callbacks an adapter raises for row clicks and long clicks, plus a free-form Ask query.
 */
package com.valravia.education.adapter;

public interface AdatperListener {
    // 事件
    public void onItemClick(String tag, int pos, Object item);

    public void onItemLongClick(String tag, int pos, Object item);

    public Object Ask(String question, Object param);
}
