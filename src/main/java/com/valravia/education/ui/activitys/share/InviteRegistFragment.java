/*
 * Shows the invite-for-reward page. When the view is created, it asks InviteRegistManager for the
 * invite details and shows a loading dialog. The reply arrives as a broadcast with action
 * ACTION_GET_INVITE_REGIST. On event code 1048580, onReceive stores the InviteRegistModel from the
 * item extra and calls refreshView; on 1048581 it toasts the message extra. It dismisses the
 * dialog for any event code on that action. refreshView fills the banner, the texts and two link
 * handlers from the model's result, and embeds a ShareFragment in the invite_share container when
 * share data is present.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.InviteRegistManager;
import com.valravia.education.models.InviteRegistModel;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

public class InviteRegistFragment extends BaseFragment {

    /**
     * View references filled in createView and used by refreshView.
     */
    ResourceImageView mImgTitle;
    TextView mTxtContent;
    TextView mTxtMore;
    FrameLayout mLayoutShare;
    RelativeLayout mLayoutMore;
    TextView mTxtTime;
    /**
     * Set only in onReceive on event code 1048580. refreshView and both click handlers read it, so
     * refreshView must not run before a model has arrived.
     */
    InviteRegistModel mDetailModel;

    private LoadingDialog mLoading;
    private ShareFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_regist;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View container_view, Bundle savedInstanceState) {
        mImgTitle = (ResourceImageView) container_view.findViewById(R.id.fragment_invite_img);
        mTxtContent = (TextView) container_view.findViewById(R.id.fragment_invite_txt);
        mTxtMore = (TextView) container_view.findViewById(R.id.fragment_invite_more);
        mLayoutShare = (FrameLayout) container_view.findViewById(R.id.invite_share);
        mLayoutMore = (RelativeLayout) container_view.findViewById(R.id.fragment_person_prove_base);
        mTxtTime = (TextView) container_view.findViewById(R.id.fragment_invite_regist_txt);
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initTitle();
        // The reply comes back later as a broadcast handled in onReceive, which dismisses the
        // dialog created here.
        InviteRegistManager.getInstance().requestInviteRegist();
        mLoading = LoadingDialog.createLoadingDialog(getActivity(), true);
        mLoading.setLoadingText(getString(R.string.isLoading));
        mLoading.show();
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("推荐有奖");
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }


    @Override
    protected boolean registerReceiver() {
        // Returning true, together with the action added in setBroadcastFilter, is how the
        // ACTION_GET_INVITE_REGIST reply reaches onReceive.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_GET_INVITE_REGIST");
    }

    @Override
    public void onReceive(String action, int eventCode, Bundle attachData) {
        // Other actions are ignored and leave the loading dialog up. For this action the dialog is
        // dismissed whatever the event code, and an empty failure message shows no toast.
        if (action.equals("ACTION_GET_INVITE_REGIST")) {
            if (eventCode == 1048580) {
                mDetailModel = (InviteRegistModel) attachData.getSerializable("item");
                refreshView();
            } else if (eventCode == 1048581) {
                String msg = attachData.getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    BJToast.makeToastAndShow(getActivity(), msg);
                }
            }
            mLoading.dismiss();
        }
    }


    public void refreshView() {
        // Each image or text field is applied only when its value is non-empty, so a blank value
        // keeps what the layout already shows.
        if (!TextUtils.isEmpty(mDetailModel.getResult().getBackground_url())) {
            mImgTitle.setImageUri(Uri.parse(mDetailModel.getResult().getBackground_url()));
        }
        if (!TextUtils.isEmpty(mDetailModel.getResult().getPrivilege_status())) {
            mTxtTime.setText(mDetailModel.getResult().getPrivilege_status());
        }
        // Both link handlers first log their event and then try BJActionUtil.sendToTarget with the
        // URL. Only when that returns false is the URL opened in WebViewActivity, and an empty URL
        // makes the click do nothing more.
        mLayoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.ME_INVITE_RECORD);
                if (!TextUtils.isEmpty(mDetailModel.getResult().getInvite_list_url())) {
                    if (BJActionUtil.sendToTarget(getActivity(), mDetailModel.getResult().getInvite_list_url()) == false) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", mDetailModel.getResult().getInvite_list_url());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(mDetailModel.getResult().getPrivilege_desc())) {
            mTxtContent.setText(mDetailModel.getResult().getPrivilege_desc());
        }
        mTxtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.ME_INVITE_TIP);
                if (!TextUtils.isEmpty(mDetailModel.getResult().getPrivilege_list_url())) {
                    if (BJActionUtil.sendToTarget(getActivity(), mDetailModel.getResult().getPrivilege_list_url()) == false) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", mDetailModel.getResult().getPrivilege_list_url());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // The share panel is added only when the result carries share data.
        if (mDetailModel.getResult().getShareData() != null) {
            show(getActivity(), R.id.invite_share, mDetailModel.getResult().getShareData(), 0, true);
        }
    }

    /**
     * Reuses the ShareFragment already attached under its class-name tag, or creates a new one.
     * Its fields are reset on every call, so a reused fragment also starts again from channel -1,
     * share type 4, no single share data or additional data, and not finished.
     */
    protected void show(FragmentActivity context
            , int containerViewId
            , MultiShareData multiShareData
            , int channels, boolean hideText) {
        ShareFragment fragment;
        fragment = (ShareFragment) getChildFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        if (fragment == null) {
            fragment = new ShareFragment();
        }
        fragment.hideTV = hideText;
        fragment.mShareChannel = -1;
        fragment.mShareType = 4;
        fragment.mMultiShareData = multiShareData;
        fragment.mShareData = null;
        fragment.mShareAdditionalData = null;
        fragment.mShareFinished = false;
        fragment.mChannels = channels;
        // The fragment is placed in R.id.invite_share under its class name as tag, so the next
        // call finds this same instance.
        getChildFragmentManager().beginTransaction().replace(R.id.invite_share, fragment, ShareFragment.class.getName()).commit();
    }
}
