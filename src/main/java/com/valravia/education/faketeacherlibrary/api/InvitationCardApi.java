/*
 * Overrides host() to return null and passes the caller's url straight to downloadFile. That call
 * saves into dir and reports progress to the NetworkProgressListener.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.io.File;

public class InvitationCardApi extends TeacherBaseApi{
    @Override
    protected String host() {
        return null;
    }

    /**
     * 下载邀请函图片(File)
     */
    public void getInvitationCard(String url, File dir, NetworkManager.NetworkProgressListener<File> listener){
        downloadFile(this, url, dir, listener);
    }
}
