/*
 * Submits an administrator application as soon as the view is created, using a group id and a
 * serializable model read from the arguments. It shows only a loading dialog, not a form. The
 * name, ID-card number and parsed image id are sent with no declaration, and the result comes back
 * through a listener rather than an event. The success and failure callbacks both post to the
 * Handler created in onCreate. Each one closes the loading dialog, shows a toast and finishes the
 * host activity.
 */
package com.valravia.social.ui.activity.authority;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.plugins.PluginsDialogFragment;
import com.valravia.social.R;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.manager.AuthorityManager;
import com.valravia.widget.ProcessDialogUtil;

public class TransparentApplyAdministratorFragment extends PluginsDialogFragment{
    /**
     * Created in onCreate, so it is bound to that thread's looper, and runnables posted from the
     * HTTP callbacks run there.
     */
    Handler mHandler;
    ProcessDialogUtil mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mLoadingView = new ProcessDialogUtil();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments, no request is sent and no dialog is shown; the base view is returned
        // unchanged.
        if(bundle!=null){
            long id = bundle.getLong("id",0);
            // The "model" entry holds the applicant's name, ID-card number and image id, with the
            // image id stored as a string.
            ISocialCompat.AdminApplyAuthority apply = (ISocialCompat.AdminApplyAuthority) bundle.getSerializable("model");
            mLoadingView.showProcessDialog(getContext());
            // The image id string is parsed to a long, so "12345" becomes 12345L, and an empty or
            // null string becomes 0. The declaration is passed as null.
            AuthorityManager.getInstance().applyAdmin(id, apply.getName(), apply.getIdCard(), null,
                    !TextUtils.isEmpty(apply.getIdImgId()) ? Long.parseLong(apply.getIdImgId()) : 0,
                    new ServiceApi.HttpResultListener<EventModel.ApplyAdminEventModel>(EventModel.ApplyAdminEventModel.class) {
                        @Override
                        public void onSuccess(EventModel.ApplyAdminEventModel applyAdminEventModel, RequestParams requestParams) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingView.dismissProcessDialog();
                                    ToastUtils.showShortToast(getActivity(), R.string.apply_administrator_success);
                                    getActivity().finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, final String message, RequestParams requestParams) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingView.dismissProcessDialog();
                                    ToastUtils.showShortToast(getActivity(), message);
                                    // The activity finishes on failure as well, so the user sees
                                    // the error toast and leaves the screen either way.
                                    getActivity().finish();
                                }
                            });
                        }
                    });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
