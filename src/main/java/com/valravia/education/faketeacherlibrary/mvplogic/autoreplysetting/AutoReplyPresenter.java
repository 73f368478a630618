/*
 * Relays auto-reply setting actions to the BJIMManager singleton and passes each asynchronous
 * outcome to the view: loading the list, enabling or disabling, adding text and choosing the
 * active reply. Every asynchronous callback first checks that the view is still attached, since
 * destroy sets it to null. Finding the selected reply is done locally on an array the caller
 * already holds, with no call to BJIMManager.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.autoreplysetting;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.baijiahulian.hermes.engine.models.AutoResponseModel;
import com.baijiahulian.hermes.listeners.OnAddAutoResponseListener;
import com.baijiahulian.hermes.listeners.OnGetAutoResponseListListener;
import com.baijiahulian.hermes.listeners.OnSetAutoResponseListener;

public class AutoReplyPresenter implements AutoReplyContract.AutoReplyPresenter {

    private AutoReplyContract.AutoReplyView autoReplyView;

    /**
     * Unlike the country list presenter, this constructor does not call setPresenter on the view.
     */
    public AutoReplyPresenter(AutoReplyContract.AutoReplyView view) {
        autoReplyView = view;
    }

    @Override
    public void getAutoReplyList() {
        BJIMManager.getInstance().getAutoResponseList(new OnGetAutoResponseListListener() {
            @Override
            public void onGetAutoResponseListFail(int errorCode, String errorMessage) {
                if (autoReplyView != null) {
                    autoReplyView.showErrorMsg(errorMessage);
                }
            }

            @Override
            public void onGetAutoResponseList(AutoResponseList autoResponseList) {
                if (autoReplyView != null) {
                    autoReplyView.showContentListData(autoResponseList);
                }
            }
        });
    }

    @Override
    public void changeAutoReplyState(final boolean isOpen) {
        BJIMManager.getInstance().setEnableAutoResponse(isOpen, new OnSetAutoResponseListener() {
            @Override
            public void onSetAutoResponseFail(int errorCode, String errorMessage) {
                if (autoReplyView != null) {
                    autoReplyView.showErrorMsg(errorMessage);
                }
            }

            @Override
            public void onSetAutoResponseSuccess() {
                if (autoReplyView != null) {
                    autoReplyView.showChangeStateSuccess(isOpen);
                }
            }
        });
    }

    @Override
    public void getAutoReplySelectedId(AutoResponseModel[] list) {
        // Reports only the first entry with selected set and then stops. If no entry is selected,
        // the view gets no callback.
        for (int i = 0; i < list.length; i++) {
            if (list[i].selected) {
                autoReplyView.showAutoReplySelectedId(list, list[i].id);
                break;
            }
        }
    }

    @Override
    public void addNewContent(String content) {
        BJIMManager.getInstance().addAutoResponse(content, new OnAddAutoResponseListener() {
            @Override
            public void onAddAutoResponseFail(int errorCode, String errorMessage) {
                if (autoReplyView != null) {
                    autoReplyView.showErrorMsg(errorMessage);
                }
            }

            @Override
            public void onAddAutoResponseSuccess(long responseId) {
                if (autoReplyView != null) {
                    // The new reply's id is passed on, and that id is the value setSelectedContent
                    // expects.
                    autoReplyView.showAddContentSuccess(responseId);
                }
            }
        });
    }

    @Override
    public void setSelectedContent(long responseId) {
        // Uses OnSetAutoResponseListener, the same listener type as changeAutoReplyState, but here
        // success maps to showSelectedSuccess.
        BJIMManager.getInstance().setSelectAutoResponse(responseId, new OnSetAutoResponseListener() {
            @Override
            public void onSetAutoResponseFail(int errorCode, String errorMessage) {
                if (autoReplyView != null) {
                    autoReplyView.showErrorMsg(errorMessage);
                }
            }

            @Override
            public void onSetAutoResponseSuccess() {
                if (autoReplyView != null) {
                    autoReplyView.showSelectedSuccess();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Only the view is cleared, so requests already sent still complete and their callbacks
        // then do nothing.
        autoReplyView = null;
    }
}
