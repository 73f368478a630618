/*
 * Page of article results with a hasMore flag for further pages.
 */
package com.talrolor.model.xxh;

import java.util.List;

public class XxhArticleListModel {
    public boolean hasMore;
    public List<XxhArticleModel> result;

}
