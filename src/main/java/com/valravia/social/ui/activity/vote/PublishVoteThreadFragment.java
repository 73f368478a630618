/*
 * A screen for composing a vote thread with a title and a description, which are sent to the group
 * given in the fragment arguments. The nav bar's single menu item checks both fields. If they
 * pass, it shows a progress dialog and calls ThreadManager.publishVoteThread. On success the
 * hosting activity is closed; on failure the server message is shown as a toast. The back icon
 * closes the screen at once when both fields are empty, and otherwise asks for confirmation first.
 */
package com.valravia.social.ui.activity.vote;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valravia.common.http.RequestParams;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.manager.ThreadManager;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.BaseFragment;
import com.valravia.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PublishVoteThreadFragment extends BaseFragment {

    private EditText mEditTitleEditText;
    private EditText mEditContentEditTect;
    /**
     * Stays 0 when there are no arguments or the "id" key is absent, because Bundle.getLong
     * returns 0 as its default.
     */
    private long mGroupId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vote_thread;
    }

    @Override
    public void createView(final LayoutInflater inflater, final ViewGroup container, final View parentView, final Bundle savedInstanceState) {
        mEditTitleEditText = parentView.findViewById(R.id.fragment_vote_thread_input_title_editText);
        mEditContentEditTect = parentView.findViewById(R.id.fragment_vote_thread_input_content_editText);
    }

    @Override
    public void init(final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if( bundle != null) {
            mGroupId = bundle.getLong("id");
        }
    }

    @Override
    public void initTitle(final NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        // Hides the keyboard before deciding whether to close or to ask, so it does not stay up
        // behind the confirm dialog.
        navBarLayout.setHomeIcon(R.drawable.nav_icon_back_orange, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard();
                giveUpEditTip();
            }
        });

        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                // The item id android.R.id.icon1 is the value that onOptionsItemSelected compares
                // against to detect a publish tap.
                navBarMenu.addItem(android.R.id.icon1, 0, "发布", 1, true);
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(final NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(final NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.icon1) {
                    // The trimmed title must be 4 to 24 characters long. For example, "  abc  "
                    // trims to 3 characters and gets the publish_title_hint toast.
                    if (mEditTitleEditText.getText().toString().trim().length() >=4
                             && mEditTitleEditText.getText().toString().trim().length() <= 24 && !TextUtils.isEmpty(mEditTitleEditText.getText().toString().trim())) {
                        // The trimmed description must be 1 to 200 characters long, so a
                        // description made only of spaces is rejected with
                        // publish_vote_content_hint.
                        if (mEditContentEditTect.getText().toString().trim().length() >= 1
                                 && mEditContentEditTect.getText().toString().trim().length() <= 200) {
                            if (!checkUploadFinish()) {
                                Toast.makeText(getContext(), R.string.publish_title_photo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (TextUtils.isEmpty(mEditTitleEditText.getText())) {
                                    Toast.makeText(getContext(), R.string.publish_title_empty, Toast.LENGTH_SHORT).show();
                                }
                                if (!checkUploadFinish()) {
                                    Toast.makeText(getContext(), R.string.publish_upload_incomplete, Toast.LENGTH_SHORT).show();
                                }

                                // The progress dialog opened here is dismissed in both the success
                                // and the failure callback.
                                showProgressDialog();
                                // 发送请求
                                ThreadManager.getInstance().publishVoteThread(mGroupId, mEditTitleEditText.getText().toString(), mEditContentEditTect.getText().toString(), getUploadIdList(), new ServiceApi.HttpResultListener<ThreadModel>(ThreadModel.class) {
                                    @Override
                                    public void onSuccess(final ThreadModel threadModel, final RequestParams params) {
                                        // Dismissing the dialog is posted through AppContext's
                                        // handler. Finishing the activity runs directly in the
                                        // callback, and getActivity is checked because the
                                        // fragment may already be detached.
                                        AppContext.getInstance().handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                            }
                                        });
                                        Activity activity = getActivity();
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(final int errorCode, final String msg, final RequestParams params) {
                                        // The toast and the dismissal are posted together, so the
                                        // message appears as the dialog closes and the user can
                                        // edit and try again.
                                        AppContext.getInstance().handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {// 投票描述长度不合法
                            Toast.makeText(getContext(), R.string.publish_vote_content_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else {// 标题不合法
                        Toast.makeText(getContext(), R.string.publish_title_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true for every item, so the selection is always treated as handled.
                return true;
            }

        });
        navBarLayout.setTitle(R.string.publish_title);
    }

    /**
     * Uses untrimmed emptiness, so a field that holds only spaces still brings up the discard
     * confirmation instead of closing straight away.
     */
    private void giveUpEditTip() {
        if (TextUtils.isEmpty(mEditTitleEditText.getText()) && TextUtils.isEmpty(mEditContentEditTect.getText())) {
            getActivity().finish();
        } else {
            giveUpContentTipDialog();
        }
    }

    /**
     * Cancel only dismisses the dialog, and only if it is still showing; confirm dismisses it and
     * finishes the activity, which drops the typed text.
     */
    private void giveUpContentTipDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getResources().getString(R.string.publish_content_give_up));
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancle(final Dialog dialog, final View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(final Dialog dialog, final View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        confirmDialog.show();
    }

    private boolean checkUploadFinish() {
        return true;
    }

    private List<Long> getUploadIdList() {

        List<Long> list = new ArrayList<>();
        return list;
    }
}
