/*
 * Defines the MVP pair for an article detail screen. The view side receives screen updates:
 * counts, collect and subscribe state, scroll jumps, a related recommendation, the sofa marker and
 * clearing of the comment box. The presenter side takes the actions the view triggers: loading
 * detail and comments, toggling collect, subscribing, sharing, sending and removing comments, and
 * logging shares.
 */
package com.talrolor.xxtt.contract;

import android.widget.TextView;

import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.xxtt.adapter.ArticleCommentAdapter;

public interface XXTTArticleDetailContract {
    interface viewActivity {
        /**
         * Lets the presenter obtain a TextView from the view.
         */
        public TextView getMeasureText();

        /**
         * Delivers the comment, collect and share counts plus the recommend and subscribe flags in
         * one call.
         */
        public void getArticleDetailSetData(int comment, int collect, int shareNumer, boolean isRecomment, boolean isSubscribe);

        public void setCommentNumber(int commentNumber);

        public void setCollectState(boolean isCollect);

        public void setSubscribeStateTrue();

        public void setSubscribeStateFalse();

        public void finishActivity();

        public void listviewStopRefresh(boolean isFooterRefresh);

        public void jumpDetailComment();

        public void jumpDetailTop();

        public void jumpDetailCommentTOP();

        public void AddRelaRecommentView(XXTT_ItemArticleModel relaRecommentModel);

        public void RelaRecommentViewGone();

        public void showFirstDialog();

        public void collectSuccess();

        public void collectCancle();

        public void setSofaVisiableOrGone(int flag);

        public void clearSendText();
    }

    interface presenter {
        public void refreshData();

        public void httpArticleDetail();

        /**
         * The view gets its comment list adapter from the presenter rather than building its own.
         */
        public ArticleCommentAdapter getListAdapter();

        public void setSubscribeState();

        public void httpSubscribe(XxhSubscribeList.XxhIntosBean xxhIntosBean);

        public void httpCollectORunCollect(int type);

        public void httpCommentList(int type);

        public void shareArticle(boolean isShowin);

        public void clickDouble();

        public void httpSendComment(String comment);

        public void httpRemoveCommentItem(int commentId);

        /**
         * add share log
         * @param shareType
         */
        public void httpLogShare(String shareType);
    }
}
