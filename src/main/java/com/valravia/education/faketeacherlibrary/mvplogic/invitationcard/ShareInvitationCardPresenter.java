/*
 * Connects the view to InvitationCardApi. getInvitationCard passes the id and the view's cacheDir
 * file to the API. A non-null result file is sent to onGetInvitationCardSuccess, and a failure's
 * message is sent to showErrorMessage.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.invitationcard;

import com.valravia.education.faketeacherlibrary.api.InvitationCardApi;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.io.File;

public class ShareInvitationCardPresenter implements ShareInvitationCardContract.ShareInvitationCardPresenter {

    private ShareInvitationCardContract.ShareInvitationCardView shareInvitationCardView;
    private InvitationCardApi invitationCardApi;

    public ShareInvitationCardPresenter(ShareInvitationCardContract.ShareInvitationCardView shareInvitationCardView){
        this.shareInvitationCardView = shareInvitationCardView;
        // Each presenter creates and holds its own InvitationCardApi instance.
        invitationCardApi = new InvitationCardApi();
    }
    @Override
    public void getInvitationCard(String imgId) {
        // Progress callbacks are ignored, so only the final success or failure reaches the view.
        invitationCardApi.getInvitationCard(imgId, shareInvitationCardView.cacheDir(), new NetworkManager.NetworkProgressListener<File>() {
            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(File file) {
                // A null file produces no call to the view at all, so the view's loading state is
                // left as it was.
                if(file !=null){
                    shareInvitationCardView.onGetInvitationCardSuccess(file);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                shareInvitationCardView.showErrorMessage(exception.getMessage());
            }
        });



    }

    @Override
    public void destroy() {

    }
}
