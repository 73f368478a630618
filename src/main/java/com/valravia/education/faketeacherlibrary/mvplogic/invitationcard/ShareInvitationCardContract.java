/*
 * Pairs the invitation card screen with its presenter: the view supplies a target file and
 * receives either the fetched file or an error message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.invitationcard;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

import java.io.File;

public interface ShareInvitationCardContract {
    interface ShareInvitationCardView extends TeacherBaseView<ShareInvitationCardPresenter>{
        void onGetInvitationCardSuccess(File file);
        /**
         * Target file that the presenter hands to the fetch.
         */
        File cacheDir();
        void showErrorMessage(String message);
    }

    interface ShareInvitationCardPresenter extends TeacherBasePresenter{
        void getInvitationCard(String imgId);
    }
}
