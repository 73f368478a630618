/*
 * Lets the user edit a list of personal tags, shown in a tag panel whose last item is an EditText
 * for typing a new tag, next to a pager fragment of grouped quick-pick tags. Tag data comes from
 * the PersonInfoManager singleton: initDate first shows whatever it already holds, then asks it to
 * request fresh data, and the list broadcast redraws both views. Adds and removes are made
 * directly on the list obtained from getPersonalTags, after which the panel is redrawn and the
 * pager fragment refreshed so the quick-pick tags stay in step. Saving goes through the manager's
 * save request, with a loading dialog kept up until the save broadcast arrives; onDestroy asks the
 * manager to release the page data.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.manager.PersonInfoManager;
import com.valravia.education.models.MeInfoTagModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.TagPannelView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class MeInfoTagActivity extends BaseActivity implements FastTagFragment.dataCallBack {
    private TagPannelView mTagPannel;
    private StatusTipView mStatusTipView;
    private LoadingDialog dialog;

    /**
     * Replaced on every setTagData call; every redraw passes it to the panel together with 10, the
     * same count showPersonalTags compares the list size against.
     */
    private List<MeInfoTagModel.TagItem> mPersonalTags;
    private List<MeInfoTagModel.GroupItem> mGroupItems;

    //记录上一个被选中的view
    private View mFormerView = null;

    private LinearLayout mFastTagContainer;
    private LinearLayout mFastTagViewPagerFragmentContainer;
    /**
     * Group count recorded when the pager fragment is first added, -1 until then;
     * showFastSelectTags compares it with the new group count to choose between refreshing the
     * existing fragment and replacing it.
     */
    private int GROURPITEMS_SIZE = -1;
    private FastTagPagerFragment mFastTagPagerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meinfo_tag;
    }

    @Override
    protected void findViewById() {
        mTagPannel = (TagPannelView) findViewById(R.id.tag_pannel);
        mStatusTipView = (StatusTipView) findViewById(R.id.fast_tag_status);
        mFastTagContainer = (LinearLayout) findViewById(R.id.fast_tag_ll_container);
        mFastTagViewPagerFragmentContainer = (LinearLayout) findViewById(R.id.fast_tag_fragment_container);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Runs before requestTagData below, so data the manager already holds is shown at once;
        // the list broadcast later calls setTagData again with the fetched data.
        setTagData();

        //设置回调
        mTagPannel.setOnTagItemClickListener2(new TagPannelView.OnTagItemClickListener2() {
            @Override
            public void onItemClick(View view, MeInfoTagModel.TagItem tagItem, int position) {
                // Tapping the already selected tag a second time removes it, and tapping another
                // tag moves the selection. Example: tap A, and A is selected; tap B, and A is
                // cleared while B is selected; tap B again, and B is removed from mPersonalTags if
                // it is in it.
                if (null != mFormerView && mFormerView.equals(view)) {
                    if (mPersonalTags != null && null != tagItem) {
                        if (mPersonalTags.contains(tagItem)) {
                            boolean updateResult = false;
                            try {
                                // If the list cannot be modified, remove throws
                                // UnsupportedOperationException, updateResult stays false and
                                // neither the panel nor the fragments are redrawn.
                                updateResult = mPersonalTags.remove(tagItem);
                            } catch (UnsupportedOperationException e) {
                            }
                            if (updateResult) {
                                mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);

                                //re-sort recommand tags
                                if (null != mFastTagPagerFragment) {
                                    mFastTagPagerFragment.refreshAllFragments();
                                }
                            }
                        }
                    }
                } else if (null != mFormerView) {
                    mFormerView.setSelected(false);
                    view.setSelected(true);
                    mFormerView = view;
                } else {
                    view.setSelected(true);
                    mFormerView = view;
                }
            }
        });

        PersonInfoManager.getInstance().requestTagData();

        // The "state" extra defaults to 3 when absent and is mapped through getAuditStatus; the
        // "message" extra may be null.
        int status = getIntent().getIntExtra("state", 3);
        String tip = getIntent().getStringExtra("message");
        StatusTipUtil.settingStatusTip(mStatusTipView, StatusTipUtil.getAuditStatus(status), tip);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // onReceive reacts only to these two actions.
        filter.addAction("ACTION_MEINFO_LIST_TAG");
        filter.addAction("ACTION_MEINFO_SAVE_TAG");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        // For the list action, type 1048580 reloads and redraws from the manager, and type 1048581
        // toasts the bundle's message; any other type is ignored.
        if (action.equals("ACTION_MEINFO_LIST_TAG")) {
            if (type == 1048580) {
                setTagData();
            } else if (type == 1048581) {
                if (bundle != null) {
                    BJToast.makeToastAndShow(getApplicationContext(), bundle.getString("message"));
                }
            }
        } else if (action.equals("ACTION_MEINFO_SAVE_TAG")) {
            // The loading dialog is cancelled before checking the type, so it closes on either
            // outcome.
            if (null != dialog) {dialog.cancel();}
            if (type == 1048580) {
                // After the save succeeds the manager stores the page data before the screen
                // closes; with type 1048581 the user stays on the page with the edits kept.
                PersonInfoManager.getInstance().savePersonTagPageData();
                finish();
            } else if (type == 1048581) {
                if (bundle != null) {
                    BJToast.makeToastAndShow(getApplicationContext(), bundle.getString("message"));
                }
            }
        }
    }

    /**
     * Reloads both lists from the manager and redraws the panel and then the quick-pick pager.
     */
    private void setTagData() {
        mPersonalTags = PersonInfoManager.getInstance().getPersonalTags();
        mGroupItems = PersonInfoManager.getInstance().getGroupItems();

        showPersonalTags(mPersonalTags);//显示个人已有的标签

        showFastSelectTags(mGroupItems, mPersonalTags);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        initNavigationbar(this);
        if (null != mNavigationbar) {
            setBack();
            mNavigationbar.setCenterString("个人标签");
            mNavigationbar.setRightButtonString("保存");
            mNavigationbar.setRightColorBlue();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same unsaved-changes prompt as the navigation bar's back
        // button instead of finishing directly.
        onLeftButtonClick();
    }

    @Override
    public void onLeftButtonClick() {
        //判断用户是否对页面数据进行了修改


        //如果是，则提示是否保存该次编辑
        //否，则直接finish()
        if (PersonInfoManager.getInstance().isPersonalTagModified()) {
            // Button index 0 finishes without saving; index 1 runs the same validation and save
            // path as the right navigation button.
            new BJDialog.Builder(MeInfoTagActivity.this)
                    .setTitle("是否保存本次编辑?")
                    .setCancelable(true)
                    .setButtons(new String[]{"不保存", " 保存"})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 0) {
                                finish();
                            } else if (buttonIndex == 1) {
                                onRightButtonClick();
                            }
                            return false;
                        }
                    })
                    .build().show();
        } else {
            finish();
        }

    }

    @Override
    public void onRightButtonClick() {
        // Text still sitting in the input box is checked and added before saving, so a typed but
        // unconfirmed tag is included in the save.
        View lastTagItemView = mTagPannel.getLastTagItem();
        if (lastTagItemView instanceof EditText) {
            final EditText lastTagEditText = (EditText) lastTagItemView;
            String tagTitle = lastTagEditText.getEditableText().toString();

            // All-space input, disallowed characters and titles over 7 characters each stop here
            // without saving. The pattern accepts CJK characters in the range shown, ASCII
            // letters, digits, underscore, hyphen and space, and its "*" also accepts empty text.
            // The limit counts chars: an 8-character title is rejected, a 7-character one passes.
            if (tagTitle.matches("^[ ]+$")) {
                //如果输入为空格，则列表刷新
                mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);
            } else if (!tagTitle.matches("^[\u4e00-\u9fa5a-zA-Z0-9_\\- ]*")) {
                BJToast.makeToastAndShow(this, "只支持字母，数字，-，_，空格和中文");
            } else if (tagTitle.length() > 7) {
                BJToast.makeToastAndShow(this, "标签不能多于7个字");
            } else {

                // Empty text skips adding but still reaches the save check below, so saving works
                // with an empty input box.
                if (!TextUtils.isEmpty(tagTitle)) {
                    MeInfoTagModel.TagItem tagItem = new MeInfoTagModel.TagItem();
                    tagItem.title = tagTitle;

                    // Duplicates are judged by TagItem's equals; a duplicate only redraws the
                    // panel, and the save check below still runs.
                    if (mPersonalTags.contains(tagItem)) {
                        mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);
                    } else {
                        mPersonalTags.add(tagItem);

                        //收起键盘
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lastTagEditText.getWindowToken(), 0);

                        mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);

                        //re-sort recommand tags
                        if (null != mFastTagPagerFragment) {
                            mFastTagPagerFragment.refreshAllFragments();
                        }
                    }
                }

                //如果个人标签没有改变，不用调接口，直接退出页面
                if (PersonInfoManager.getInstance().isPersonalTagModified())
                {
                    // The save result arrives as ACTION_MEINFO_SAVE_TAG in onReceive, which
                    // cancels this dialog and finishes on success. The dialog is created once and
                    // reused on later attempts.
                    PersonInfoManager.getInstance().requestSaveTags();
                    if(dialog == null){
                        dialog = LoadingDialog.createLoadingDialog(this, true);
                        dialog.setLoadingText("正在提交...");
                    }
                    dialog.show();
                }
                else {
                    finish();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Page data is released before the base class tears down.
        PersonInfoManager.getInstance().releasePersonTagPageData();
        super.onDestroy();
    }

    /**
     * With fewer than 10 tags the input box is appended with addLastTagItem; with 10 or more
     * setLastTagItem is used instead. Example: 3 tags show as 3 tags plus the box; an empty or
     * null list shows only the box.
     */
    private void showPersonalTags(List<MeInfoTagModel.TagItem> personTags) {
        mTagPannel.setMODE(TagPannelView.TAG_MODE);

        if (null == personTags || personTags.size() == 0) {
            //Default can add tags
            mTagPannel.addLastTagItem(createLastTagItemView());
        } else {
            mTagPannel.setTagItems(personTags, 10);

            if (personTags.size() < 10) {
                mTagPannel.addLastTagItem(createLastTagItemView());
            } else if (personTags.size() >= 10) {
                mTagPannel.setLastTagItem(createLastTagItemView());
            }
        }
    }

    /**
     * Does nothing when there are no groups. With no fragment in the container a new one is added
     * and the group count recorded; with one present and the count unchanged, or not yet recorded,
     * it is refreshed and shown; otherwise it is replaced. Example: first load with 4 groups adds;
     * a later broadcast with 4 refreshes; with 5 replaces.
     */
    private void showFastSelectTags(List<MeInfoTagModel.GroupItem> groupItems, List<MeInfoTagModel.TagItem> personTags) {
        if (null != groupItems && groupItems.size() != 0) {

            FragmentManager manager = getSupportFragmentManager();
            Fragment mFragment = manager.findFragmentById(R.id.fast_tag_fragment_container);
            if (null != mFragment) {
                //若分组数量一致，不会重新设置fragment的数据
                if (GROURPITEMS_SIZE == -1 || GROURPITEMS_SIZE == groupItems.size()) {
                    if (mFragment instanceof FastTagPagerFragment) {
                        mFastTagPagerFragment = (FastTagPagerFragment) mFragment;
                        mFastTagPagerFragment.refreshAllFragments();
                        manager.beginTransaction().show(mFastTagPagerFragment).commit();
                    }
                } else {
                    mFastTagPagerFragment = new FastTagPagerFragment(groupItems, personTags);
                    manager.beginTransaction().replace(R.id.fast_tag_fragment_container, mFastTagPagerFragment).show(mFastTagPagerFragment).commit();
                }
            } else {
                // mGroupItems is the same list setTagData passed in as groupItems.
                GROURPITEMS_SIZE = mGroupItems.size();
                mFastTagPagerFragment = new FastTagPagerFragment(groupItems, personTags);
                manager.beginTransaction().add(R.id.fast_tag_fragment_container, mFastTagPagerFragment).show(mFastTagPagerFragment).commit();
            }
        }
    }

    //edittext是正在编辑的tag的view
    private View createLastTagItemView() {
        // A new EditText is built on each call; a freshly constructed view has no layout params,
        // so the fallback below creates them.
        final EditText lastTagEditText = new EditText(this);
        lastTagEditText.setTextSize(14.0f);//textsize设置为SP单位
        lastTagEditText.setHint("+添加标签");
        lastTagEditText.setBackgroundColor(getResources().getColor(R.color.transparent));

        RelativeLayout.LayoutParams lastTagViewParams = (RelativeLayout.LayoutParams) lastTagEditText.getLayoutParams();
        if (null == lastTagViewParams) {
            lastTagViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lastTagViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lastTagViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lastTagViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lastTagViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lastTagEditText.setLayoutParams(lastTagViewParams);

        lastTagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The input is handled only on key up. Enter is
                // always consumed, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String tagTitle = lastTagEditText.getEditableText().toString();

                    // Unlike the save button, Enter only adds the tag to the list and never starts
                    // a save. Validation and duplicate handling match onRightButtonClick.
                    if (event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(tagTitle)) {
                        if (tagTitle.matches("^[ ]+$")) {
                            //如果输入为空格，则列表刷新
                            mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);
                        } else if (!tagTitle.matches("^[\u4e00-\u9fa5a-zA-Z0-9_\\- ]*")) {
                            BJToast.makeToastAndShow(MeInfoTagActivity.this, "只支持字母，数字，-，_，空格和中文");
                        } else if (tagTitle.length() > 7) {
                            BJToast.makeToastAndShow(MeInfoTagActivity.this, "标签不能多于7个字");
                        } else {
                            MeInfoTagModel.TagItem tagItem = new MeInfoTagModel.TagItem();
                            tagItem.title = tagTitle;

                            if (mPersonalTags.contains(tagItem)) {
                                mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);
                            } else {
                                mPersonalTags.add(tagItem);
                                mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);

                                //re-sort recommand tags
                                if (null != mFastTagPagerFragment) {
                                    mFastTagPagerFragment.refreshAllFragments();
                                }

                                //收起键盘
                                if (mPersonalTags.size() >= 10) {
                                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(lastTagEditText.getWindowToken(), 0);
                                }
                            }
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        return lastTagEditText;
    }

    @Override
    public void callBackData(List<MeInfoTagModel.TagItem> tagItems) {
        if (null != mTagPannel) {
            mTagPannel.notifyDataSetChangedForTags(mPersonalTags, 10);
        }
    }
}
