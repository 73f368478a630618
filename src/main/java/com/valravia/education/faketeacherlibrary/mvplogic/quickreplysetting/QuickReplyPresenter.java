/*
 * Runs the quick-reply requests for the settings screen and passes each result back to its view.
 * Each method hands the matching QuickReplyApi call an anonymous listener. On success, the
 * listener turns the response into the shape the view expects. On failure, it forwards the
 * exception message to showErrorMsg. Each listener reads the quickReplyView field only when it
 * fires, and destroy clears that field, so a response that arrives after destroy reaches no view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.quickreplysetting;

import com.valravia.education.faketeacherlibrary.api.QuickReplyApi;
import com.valravia.education.faketeacherlibrary.model.QuickReplyAddModel;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel;
import com.valravia.education.faketeacherlibrary.model.QuickReplyModifyModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 快捷回复设置逻辑actioin
 */
public class QuickReplyPresenter implements QuickReplyContract.QuickReplyPresenter {
    /**
     * Set by the constructor and cleared by destroy; every callback checks it for null before use.
     */
    private QuickReplyContract.QuickReplyView quickReplyView;
    private QuickReplyApi quickReplyApi;


    public QuickReplyPresenter(QuickReplyContract.QuickReplyView view) {
        this.quickReplyView = view;
        // Each presenter builds and owns its own API instance instead of receiving one.
        quickReplyApi = new QuickReplyApi();
    }

    /**
     * 获取快捷回复列表
     */
    @Override
    public void getQuickReplyList() {
        quickReplyApi.getQuickReplyList(new NetworkManager.NetworkListener<QuickReplyListModel>() {
            @Override
            public void onSuccess(QuickReplyListModel result) {
                // If the response or its list is null, neither view callback runs, so any loading
                // indicator the view is showing stays up.
                if (null != result && null != result.list) {
                    ArrayList<QuickReplyListModel.QuickReplyItem> data = new ArrayList<QuickReplyListModel.QuickReplyItem>();
                    // Copies the response array into an ArrayList so the view can add and remove
                    // rows later; for example, a three-element array becomes a three-element list
                    // in the same order.
                    Collections.addAll(data, result.list);
                    if (null != quickReplyView) quickReplyView.onGotQuickReplyList(data);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (null != quickReplyView) quickReplyView.showErrorMsg(exception.getMessage());
            }
        });
    }

    /**
     * 添加快捷回复内容
     *
     * @param content
     */
    @Override
    public void addQuickReply(final String content) {
        quickReplyApi.addQuickReply(content, new NetworkManager.NetworkListener<QuickReplyAddModel>() {
            @Override
            public void onSuccess(QuickReplyAddModel result) {
                // The add response supplies only the new id, so the row is assembled here from
                // that id and the content the user typed, which the listener captures.
                QuickReplyListModel.QuickReplyItem item = new QuickReplyListModel.QuickReplyItem();
                item.content = content;
                item.id = result.id;
                if (null != quickReplyView) quickReplyView.onAddQuickReplySuccess(item);
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (null != quickReplyView) quickReplyView.showErrorMsg(exception.getMessage());
            }
        });
    }

    /**
     * 编辑快捷回复内容
     *
     * @param id
     * @param content
     */
    @Override
    public void editQuickReply(long id, final String content, final int position) {
        quickReplyApi.updateQuickReply(id, content, new NetworkManager.NetworkListener<QuickReplyModifyModel>() {
            @Override
            public void onSuccess(QuickReplyModifyModel result) {
                // Sends back the submitted content and the caller's position, not anything from
                // the response, so the view can overwrite that row directly.
                if (null != quickReplyView) quickReplyView.editQuickReplySuccess(content, position);
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (null != quickReplyView) quickReplyView.showErrorMsg(exception.getMessage());
            }
        });
    }

    /**
     * 删除快捷回复内容
     *
     * @param id
     * @param position
     */
    @Override
    public void deleteQuickReply(long id, final int position) {
        quickReplyApi.deleteQuickReply(id, new NetworkManager.NetworkListener<QuickReplyModifyModel>() {
            @Override
            public void onSuccess(QuickReplyModifyModel result) {
                // Sends back only the position; the view must remove that index from its own list.
                if (null != quickReplyView) quickReplyView.deleteQuickReplySuccess(position);
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (null != quickReplyView) quickReplyView.showErrorMsg(exception.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        // After this, any pending listener finds a null view and does nothing.
        quickReplyView = null;
        quickReplyApi = null;
    }
}
