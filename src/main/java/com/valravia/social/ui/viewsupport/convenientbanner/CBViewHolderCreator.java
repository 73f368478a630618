package com.valravia.social.ui.viewsupport.convenientbanner;

/**
 * 描述:ViewHolder接口
 *
 */
public interface CBViewHolderCreator<Holder> {
    /**
     * 创建ViewHolder实例
     */
    public Holder createHolder();
}
