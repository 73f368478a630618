/*
 * Lets a list source tell the view whether a load succeeded, failed or found no more data, and at
 * which end the list changed.
 */
package com.valravia.education.list;

public interface NotifyStatusListener {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int NO_MORE = 2;
    // 操作使列表变动的方向 若调用万返回索引顶端 若列表元素数量少无需加载更多 传入ORIENTATION_TOP
    // 若加载更多 传入ORIENTATION_BUTTOM 其余没有变化 传入ORIENTATION_NONE
    public static final int ORIENTATION_TOP = 0;
    public static final int ORIENTATION_BUTTOM = 1;
    public static final int ORIENTATION_NONE = 2;

    public void onNotify(int status, int orientation);

}
