/*
 * Shows the teacher's quick replies in a swipeable list and lets the user add, edit and delete
 * them through dialogs. Each request goes to QuickReplyPresenter, and the result is applied when
 * the presenter calls back. One loading dialog is shown before each request and dismissed by each
 * presenter callback. Failures appear in a second dialog that closes itself after 1500 ms. The
 * adapter is created on the first list result, and its data list is what later add, edit and
 * delete results change by index; the add button does nothing until that first result arrives.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.quickreplysetting;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baijiahulian.hermes.kit.widget.RecyclerViewLinearLayoutManager;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.adapter.QuickReplyRVAdapter;
import com.valravia.education.faketeacherlibrary.listeners.QuickReplyStateChangeListener;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel;
import com.valravia.education.faketeacherlibrary.viewsupport.DividerItemDecoration;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

public class QuickReplySettingActivity extends BaseActivity implements QuickReplyContract.QuickReplyView,QuickReplyStateChangeListener {
    private QuickReplyPresenter mPresenter;
    private RecyclerView rvContent;
    private QuickReplyRVAdapter adapter;
    private Button btnAdd;
    private TextView tvToast;
    /**
     * A loading dialog that hosts the layout_toast view and serves as a short-lived message box
     * for errors.
     */
    private LoadingDialog toastLoading;
    /**
     * Covers the screen from onCreate until the first list result or error, and again during each
     * add, edit or delete request.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply_setting);
        initView();
        // Shown before the presenter exists, so it is already visible when the list request
        // starts, and the user can cancel it.
        loadingDialog = LoadingDialog.createLoadingDialog(this,true);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The message view is inflated once and reused; showErrorMsg only replaces its text.
        View contentView = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast,null);
        tvToast =(TextView) contentView.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this,contentView,true);
        // The presenter is built here with this activity as its view; setPresenter plays no part
        // in it.
        mPresenter = new QuickReplyPresenter(this);
        mPresenter.getQuickReplyList();
    }

    private void initView() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.teacher_setting_quick_title);
        rvContent = (RecyclerView) findViewById(R.id.setting_quick_reply_rv_content);
        rvContent.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        rvContent.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_rv_diver)));
        btnAdd = (Button) findViewById(R.id.setting_quick_reply_btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddQuickReplyContentDlg();
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the window goes away. The presenter is destroyed last
        // so that responses still in flight find a null view and skip this activity.
        loadingDialog.dismiss();
        toastLoading.dismiss();
        super.onDestroy();
        mPresenter.destroy();
    }

    /**
     * The presenter comes from onCreate, so this method is left empty.
     */
    @Override
    public void setPresenter(QuickReplyContract.QuickReplyPresenter presenter) {

    }

    /**
     * 错误消息
     *
     * @param msg
     */
    @Override
    public void showErrorMsg(String msg) {
        // Any request that fails ends the loading state here too, because the failure path never
        // reaches the success callbacks that would otherwise dismiss it.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        // The Handler binds to the calling thread's Looper; after 1500 ms it closes the message
        // dialog, with no user action needed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuickReplySettingActivity.this.toastLoading.dismiss();
            }
        },1500);
    }

    /**
     * 获取快捷回复列表成功
     * @param quickReplyItems
     */
    @Override
    public void onGotQuickReplyList(ArrayList<QuickReplyListModel.QuickReplyItem> quickReplyItems) {
        loadingDialog.dismiss();
        // The first result builds the adapter, lets only one swiped row be open at a time, and
        // registers this activity for row delete and edit events. Any later result swaps the data
        // and refreshes the list in place.
        if (null == adapter) {
            adapter = new QuickReplyRVAdapter(QuickReplySettingActivity.this, quickReplyItems);
            adapter.setMode(Attributes.Mode.Single);
            adapter.setOnQuickReplyStateChangeListener(this);
            rvContent.setAdapter(adapter);
        } else {
            adapter.setDataList(quickReplyItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加快捷回复成功
     * @param itemAdd
     */
    @Override
    public void onAddQuickReplySuccess(QuickReplyListModel.QuickReplyItem itemAdd) {
        loadingDialog.dismiss();
        // Appends the new row at the end of the adapter's list; if no list has loaded yet, the
        // result is dropped.
        if (null != adapter) {
            adapter.getDataList().add(itemAdd);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void editQuickReplySuccess(String msg, int position) {
        loadingDialog.dismiss();
        if (null != adapter) {
            // Overwrites the content of the row at the position captured when editing began, then
            // refreshes and re-attaches the adapter so every row redraws.
            adapter.getDataList().get(position).content = msg;
            adapter.notifyDataSetChanged();
            rvContent.invalidate();
            rvContent.setAdapter(adapter);
        }
    }

    @Override
    public void deleteQuickReplySuccess(int position) {
        loadingDialog.dismiss();
        if (null != adapter) {
            // Removes the row at the captured position from the data before notifying, so the
            // adapter's count already matches when the removal is animated; the adapter is then
            // re-attached.
            adapter.getDataList().remove(position);
            adapter.notifyItemRemoved(position);
            rvContent.invalidate();
            rvContent.setAdapter(adapter);
        }
    }

    @Override
    public void onQuickReplyDelete(final long id, final int position) {
        if (null != adapter) {
            // The list must keep at least one quick reply, so with a single row left only an
            // explanatory dialog appears and no request is sent.
            if (adapter.getDataList().size() == 1) {
                new BJDialog.Builder(this)
                        .setTitle(R.string.teacher_setting_auto_tip)
                        .setTitleColor(getResources().getColor(R.color.black))
                        .setMessage(R.string.teacher_setting_quick_keep_at_least_one)
                        .setButtons(new String[]{"确定"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                return false;
                            }
                        })
                        .build()
                        .show();
            } else {
                new BJDialog.Builder(this)
                        .setTitle(R.string.teacher_setting_auto_tip)
                        .setTitleColor(getResources().getColor(R.color.black))
                        .setMessage(R.string.teacher_setting_quick_delete_toast)
                        .setButtons(new String[]{"取消", "确定"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Button index 1 is the second button, "确定" (confirm); index 0,
                                // cancel, just closes the dialog.
                                if (buttonIndex == 1) {
                                    loadingDialog.show();
                                    mPresenter.deleteQuickReply(id, position);
                                }
                                return false;
                            }
                        })
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onQuickReplyUpdate(final long id, final int position) {
        if (null != adapter) {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dlg_add_auto_reply, true)
                    .theme(Theme.LIGHT)
                    .build();
            dialog.show();
            final ImageView ivClose = (ImageView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_cancel);
            final ImageView ivCorrect = (ImageView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_confirm);
            final EditText etContent = (EditText) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_content);
            final TextView tvTitle = (TextView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_title);
            final TextView tvState = (TextView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_num_state);
            // Pre-fills the editor with the row's current content, and the counter starts at that
            // length, for example "12/150" for a 12-character reply.
            etContent.setText(adapter.getDataList().get(position).content);
            tvState.setText(String.valueOf(etContent.getText().toString().length()) + "/150");
            // Refreshes the counter after every edit; the length is String.length, so it counts
            // UTF-16 units.
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int len = s.toString().length();
                    tvState.setText(String.valueOf(len) + "/150");
                }
            });
            tvTitle.setText("编辑");
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ivCorrect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty content and content over 150 characters each show a toast and keep the
                    // dialog open. For example, 151 characters is rejected and exactly 150 is
                    // accepted. Only valid content shows the loading dialog, sends the edit and
                    // closes the editor.
                    String content = etContent.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        BJToast.makeToastAndShow(R.string.teacher_setting_auto_null_content);
                    } else if (content.length() > 150) {
                        BJToast.makeToastAndShow(R.string.teacher_setting_auto_content_too_many);
                    } else {
                        loadingDialog.show();
                        mPresenter.editQuickReply(id, content,position);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void showAddQuickReplyContentDlg() {
        if (null != adapter) {
            // Quota checks before the add dialog opens. A user whose vip_level is 0 who already
            // has 2 or more replies sees the non-VIP tip. Anyone else with exactly 10 replies sees
            // the VIP limit tip. For example, a non-VIP user with 1 reply and a VIP user with 9
            // both get the add dialog.
            if (adapter.getDataList().size()>=2 && AppContext.getInstance().userAccount.vip_level==0) {
                new BJDialog.Builder(this)
                        .setTitle(R.string.teacher_setting_auto_tip)
                        .setTitleColor(getResources().getColor(R.color.black))
                        .setMessage(R.string.teacher_setting_quick_not_vip_tip)
                        .setButtons(new String[]{"确定"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                return false;
                            }
                        })
                        .build()
                        .show();
            } else if (adapter.getDataList().size()==10){
                new BJDialog.Builder(this)
                        .setTitle(R.string.teacher_setting_auto_tip)
                        .setTitleColor(getResources().getColor(R.color.black))
                        .setMessage(R.string.teacher_setting_quick_vip_tip)
                        .setButtons(new String[]{"确定"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                return false;
                            }
                        })
                        .build()
                        .show();
            } else {
                // Reuses the edit dialog's layout with an empty field and the title "添加" (add);
                // the counter starts at "0/150" unless the layout sets text of its own.
                final MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .customView(R.layout.dlg_add_auto_reply, true)
                        .theme(Theme.LIGHT)
                        .build();
                dialog.show();
                ImageView ivClose = (ImageView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_cancel);
                ImageView ivCorrect = (ImageView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_confirm);
                final EditText etContent = (EditText) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_content);
                TextView tvTitle = (TextView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_title);
                final TextView tvState = (TextView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_num_state);
                tvState.setText(String.valueOf(etContent.getText().toString().length()) + "/150");
                tvTitle.setText("添加");
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ivCorrect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked the same way as an edit: empty or over-150 content shows a toast
                        // and leaves the dialog open. Valid content shows the loading dialog,
                        // sends the add request, and closes the dialog before the response
                        // arrives.
                        String content = etContent.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            BJToast.makeToastAndShow(R.string.teacher_setting_quick_content_null);
                        } else if (content.length() > 150) {
                            BJToast.makeToastAndShow(R.string.teacher_setting_auto_content_too_many);
                        } else {
                            loadingDialog.show();
                            mPresenter.addQuickReply(content);
                            dialog.dismiss();
                        }
                    }
                });
                // The hint only shows while the field is empty; the watcher below keeps the
                // counter in step with each change.
                etContent.setHint("请输入快捷回复内容");
                etContent.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int len = s.toString().length();
                        tvState.setText(String.valueOf(len) + "/150");
                    }
                });
            }
        }
    }
}
