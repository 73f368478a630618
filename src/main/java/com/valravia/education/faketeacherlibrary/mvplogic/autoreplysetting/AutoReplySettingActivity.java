/*
 * Shows and edits the auto-reply setting: a switch to turn auto-reply on or off and, when it is
 * on, a swipeable list of reply texts with one marked as selected, plus a button to add more. The
 * activity is the view side of a presenter pair. User actions call AutoReplyPresenter methods, and
 * results come back through the show* and on* callback methods, which update the views. One
 * loading dialog is shared across the requests: it is shown at start and on selection, and
 * dismissed by the list, error and selection callbacks.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.autoreplysetting;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.baijiahulian.hermes.engine.models.AutoResponseModel;
import com.baijiahulian.hermes.kit.widget.RecyclerViewLinearLayoutManager;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.adapter.AutoReplyRVAdapter;
import com.valravia.education.faketeacherlibrary.listeners.AutoReplyStateChangeListener;
import com.valravia.education.faketeacherlibrary.viewsupport.DividerItemDecoration;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;

public class AutoReplySettingActivity extends BaseActivity implements AutoReplyContract.AutoReplyView,
        AutoReplyStateChangeListener {

    /**
     * Created directly in onCreate rather than passed in; setPresenter is empty.
     */
    private AutoReplyPresenter mPresenter;
    /**
     * Null until the first list arrives in showAutoReplySelectedId, and replaced on each reload.
     * The add, delete and edit handlers do nothing while it is null.
     */
    private AutoReplyRVAdapter adapter;
    private LoadingDialog loadingDialog = null;
    /**
     * True until the first changeAutoReplyState call, so the switch is set from loaded data only
     * once. Later calls only change which views are visible.
     */
    private boolean isFirst = true;

    @Bind(R.id.setting_auto_reply_sw_switch) Switch swAutoReply;
    @Bind(R.id.setting_auto_reply_tv_offline) TextView tvOfflineTip;
    @Bind(R.id.setting_auto_reply_rv_content) RecyclerView rvContent;
    @Bind(R.id.setting_auto_reply_tv_tip) TextView tvTip;
    @Bind(R.id.setting_auto_reply_btn_add) Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reply_setting);
        // Must follow setContentView, since binding looks up each @Bind id in the layout that was
        // just set.
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.teacher_setting_auto_title);

        // Shown before the first request and dismissed by showContentListData or showErrorMsg.
        loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        loadingDialog.show();

        mPresenter = new AutoReplyPresenter(this);
        mPresenter.getAutoReplyList();

        // Attached after the list request is sent. Every checked change is passed to the
        // presenter, and its result returns in showChangeStateSuccess.
        swAutoReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPresenter.changeAutoReplyState(isChecked);
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields first, then releases the presenter.
        ButterKnife.unbind(this);
        mPresenter.destroy();
    }

    @Override
    public void showErrorMsg(String msg) {
        // Any failed request ends the loading state and shows the message as a toast.
        loadingDialog.dismiss();
        BJToast.makeToastAndShow(this, msg);
    }

    @Override
    public void showContentListData(AutoResponseList list) {
        loadingDialog.dismiss();
        // A null list or null data only dismisses the dialog and leaves the views unchanged.
        if (null != list && null != list.data) {
            changeAutoReplyState(list.data.setting.enable);
            if (list.data.setting.enable) {
                changeAutoReplyState(true);
                // Only an enabled setting asks for the selected id, which returns through
                // showAutoReplySelectedId to build the list. When auto-reply is disabled, no
                // adapter is created.
                mPresenter.getAutoReplySelectedId(list.data.list);
            }
        }
    }

    /**
     * Sets the switch only on the first call, then toggles the views. Enabled shows the tip, the
     * list and the add button and hides the offline tip; disabled does the reverse. Example: first
     * data with enable false sets the switch unchecked, sets isFirst to false, and leaves only the
     * offline tip visible.
     */
    private void changeAutoReplyState(boolean feedback) {
        if (isFirst) {
            swAutoReply.setChecked(feedback);
            isFirst = false;
        }
        if (feedback) {
            tvOfflineTip.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
            rvContent.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            tvOfflineTip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
            rvContent.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChangeStateSuccess(boolean feedback) {
        // Turning auto-reply on reloads the list so the adapter is built or refreshed. Turning it
        // off only hides the list and keeps the old adapter.
        changeAutoReplyState(feedback);
        if (feedback) {
            mPresenter.getAutoReplyList();
        }
    }

    @Override
    public void showAutoReplySelectedId(AutoResponseModel[] list, long selectedId) {
        // Copies the array into a list for the adapter. A new adapter is built on every load, with
        // selectedId as the marked row.
        ArrayList<AutoResponseModel> dataList = new ArrayList<AutoResponseModel>();
        Collections.addAll(dataList, list);
        adapter = new AutoReplyRVAdapter(AutoReplySettingActivity.this, dataList, selectedId);
        adapter.setOnAutoReplyStateChangeListener(AutoReplySettingActivity.this);
        // Single mode lets only one row be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        rvContent.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        // Adds the divider only before the first adapter is set, so later reloads do not stack
        // extra dividers.
        if (null == rvContent.getAdapter()) {
            rvContent.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(
                    R.drawable.shape_rv_diver)));
        }
        rvContent.setAdapter(adapter);
    }

    @Override
    public void showAddContentSuccess(long id) {
        // The new id is not used. The whole list is fetched again, which rebuilds the adapter with
        // the added row.
        mPresenter.getAutoReplyList();
    }

    @Override
    public void showSelectedSuccess() {
        // Ends the loading dialog that onAutoReplyContentSelected showed.
        loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(AutoReplyContract.AutoReplyPresenter presenter) {
    }

    @Override
    public void onAutoReplyContentSelected(long id) {
        // Loading stays visible until showSelectedSuccess or showErrorMsg dismisses it.
        loadingDialog.show();
        mPresenter.setSelectedContent(id);
    }

    @Override
    public void onAutoReplyDeleteSuccess(int position) {
        // Animates the removal of that row, then sets the adapter again so the list redraws from
        // the adapter's data.
        if (null != adapter) {
            adapter.notifyItemRemoved(position);
            rvContent.invalidate();
            rvContent.setAdapter(adapter);
        }

    }

    @Override
    public void onAutoReplyEditSuccess() {
        // Setting the same adapter again makes the list rebind its rows, so the edited text is
        // shown.
        if (null != adapter) {
            rvContent.invalidate();
            rvContent.setAdapter(adapter);
        }
    }

    /**
     * Also reached through the view binder's debouncing click listener.
     */
    @OnClick(R.id.setting_auto_reply_btn_add) public void onAddContentClick() {
        handleAddContentAction();
    }

    private void handleAddContentAction() {
        // No adapter means the list was never loaded, for example because auto-reply is off or no
        // data came back. In that case the button does nothing.
        if (null == adapter) {
            return;
        }
        // Limits are checked in order. A vip_level of 0 with two or more rows shows the non-VIP
        // limit dialog; otherwise exactly five rows shows the VIP limit dialog; any other count
        // opens the editor. Example: vip_level 0 with one row opens the editor, while vip_level 1
        // with five rows reaches the second branch.
        if ((adapter.getDataNum() >= 2) && (AppContext.getInstance().userAccount.vip_level == 0)) {
            new BJDialog.Builder(this).setTitle(R.string.teacher_setting_auto_tip)
                    .setTitleColor(this.getResources().getColor(R.color.black))
                    .setMessage(R.string.teacher_setting_auto_tip_not_vip).setButtons(new String[] {
                    "确定"
            }).setButtonColors(new int[] { getResources().getColor(R.color.ns_blue) })
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View view, int buttonIndex, EditText editText) {
                            return false;
                        }
                    }).build().show();
        } else if (adapter.getDataNum() == 5) {
            new BJDialog.Builder(this).setTitle(R.string.teacher_setting_auto_tip)
                    .setTitleColor(this.getResources().getColor(R.color.black))
                    .setMessage(R.string.teacher_setting_auto_tip_vip).setButtons(new String[] {
                    "确定"
            }).setButtonColors(new int[] { getResources().getColor(R.color.ns_blue) })
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View view, int buttonIndex, EditText editText) {
                            return false;
                        }
                    }).build().show();
        } else {
            // The editor is a dialog with a custom view. Its child views are looked up through
            // getCustomView after it is shown.
            final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(
                    R.layout.dlg_add_auto_reply, true).theme(Theme.LIGHT).build();
            dialog.show();
            ImageView ivClose = (ImageView) dialog.getCustomView().findViewById(
                    R.id.auto_reply_edit_del_cancel);
            ImageView ivCorrect = (ImageView) dialog.getCustomView().findViewById(
                    R.id.auto_reply_edit_del_confirm);
            final EditText etContent = (EditText) dialog.getCustomView().findViewById(
                    R.id.auto_reply_edit_del_content);
            TextView tvTitle = (TextView) dialog.getCustomView().findViewById(
                    R.id.auto_reply_edit_del_title);
            final TextView tvState = (TextView) dialog.getCustomView().findViewById(
                    R.id.auto_reply_edit_del_num_state);
            // The counter starts from the field's current length, for example 0/150 for an empty
            // field. The watcher below keeps it updated.
            tvState.setText(String.valueOf(etContent.getText().toString().length()) + "/150");
            tvTitle.setText("添加");
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ivCorrect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty text, or text over 150 characters, is refused with a toast and the
                    // dialog stays open. Otherwise the text goes to the presenter, the dialog
                    // closes, and a successful add reloads the list through showAddContentSuccess.
                    String content = etContent.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        BJToast.makeToastAndShow(R.string.teacher_setting_auto_null_content);
                    } else if (content.length() > 150) {
                        BJToast.makeToastAndShow(R.string.teacher_setting_auto_content_too_many);
                    } else {
                        mPresenter.addNewContent(content);
                        dialog.dismiss();
                    }
                }
            });
            etContent.setHint("请输入自动回复内容");
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Counts String characters, the same measure the confirm handler checks
                    // against 150.
                    int len = editable.toString().length();
                    tvState.setText(String.valueOf(len) + "/150");
                }
            });

        }
    }
}
