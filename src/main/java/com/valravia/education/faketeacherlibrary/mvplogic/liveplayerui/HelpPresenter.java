/*
 * Starts the help-call request through HelpTelApi and turns its two callbacks into calls on the
 * view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.liveplayerui;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.faketeacherlibrary.api.HelpTelApi;

/**
 * Forwards HelpTelApi results to the view given at construction. destroy clears that view, and
 * both callbacks then skip it.
 */
public class HelpPresenter implements HelpContract.HelpPresenter{
    private HelpContract.View view;
    private HelpTelApi helpTelApi;

    public HelpPresenter(HelpContract.View view) {
        this.view = view;
        helpTelApi = new HelpTelApi();
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public RequestCall getHelpTel() {
        // Each call builds a fresh listener and returns the request so the caller can cancel it;
        // the view field is read only when a callback fires.
        return helpTelApi.getHelpTel(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                // Only response code 1 counts as success; any other code delivered through
                // onSucceed is dropped and the view hears nothing.
                if(1 == httpResponse.code && view != null) {
                    view.onGetHelpTelSucceed();
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams requestParams) {
                if (view != null) {
                    // The message is passed on unchanged; the dialog view shows it as a toast.
                    view.onGetHelpTelFailed(message);
                }
            }
        });
    }
}
