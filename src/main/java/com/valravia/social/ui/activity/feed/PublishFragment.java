/*
 * Compose screen for a new thread in a group, with a title field, a content field, and an image
 * toolbar child fragment that the image icon shows or hides. Publish checks the text lengths and
 * waits for the toolbar's uploads to finish. It then sends the group id, the text and the upload
 * ids through ThreadManager.publishThread and closes the activity on success. Back and home close
 * at once when both fields are empty, or ask for confirmation otherwise. Typed text survives
 * recreation through the saved state, and activity results are passed on to child fragments.
 */
package com.valravia.social.ui.activity.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valravia.common.http.RequestParams;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.manager.ThreadManager;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.UserAccount;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.widget.ConfirmDialog;

import java.util.List;

public class PublishFragment extends HubbleFragment implements View.OnClickListener,
        OnNavBarMenuListener {

    /**
     * Argument key; newInstance takes an int group id but stores it as a long, which onCreate
     * reads back.
     */
    public static final String ARG_GROUP = "group_id";
    static final String CONTENT = "content";
    static final String TITLE = "title";
    private EditText mEditContent;
    private EditText mEditTitle;
    private ImageView mImgIcon;
    private long mGroupId;
    /**
     * Child fragment in android.R.id.custom; publishing asks it whether uploads are finished and
     * for the uploaded ids.
     */
    ImageToolbarFragment mToolbarFragment;
    /**
     * Created in onCreate, so posted work runs on that thread's looper; the HTTP callbacks use it
     * for dialog and toast work.
     */
    Handler mHandler;
    ViewGroup mImageToolbarLayout;

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    public static PublishFragment newInstance(int groupId) {

        PublishFragment fragment = new PublishFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_GROUP, groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getLong(ARG_GROUP);
        }

        mHandler = new Handler();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);
        mEditContent = (EditText) findViewById(parentView, R.id.fragment_publish_content);
        mEditTitle = (EditText) findViewById(parentView, R.id.fragment_publish_title);
        // Touching either field hides the image panel. Returning false lets the normal touch
        // handling, such as focus and cursor placement, go on. mImageToolbarLayout is assigned
        // further down in this method, before any touch can arrive.
        mEditTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mImageToolbarLayout.getVisibility() == View.VISIBLE) {
                    mImageToolbarLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });


        mEditContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mImageToolbarLayout.getVisibility() == View.VISIBLE) {
                    mImageToolbarLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        mImageToolbarLayout = (ViewGroup) findViewById(parentView, android.R.id.custom);
        mImgIcon = (ImageView) findViewById(parentView, R.id.fragment_publish_img);

        // A toolbar already held by the child manager is reused. A fresh one is built only when
        // none exists, and the replace below adds it.
        mToolbarFragment = (ImageToolbarFragment) getChildFragmentManager().findFragmentById(android.R.id.custom);
        if (mToolbarFragment == null) {
            mToolbarFragment = (ImageToolbarFragment) Fragment.instantiate(getContext(), ImageToolbarFragment.class.getName());
        }
        // Restores text saved by onSaveInstanceState; a field saved empty has no key and stays
        // blank.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CONTENT)) {
                mEditContent.setText(savedInstanceState.getString(CONTENT));
            }
            if (savedInstanceState.containsKey(TITLE)) {
                mEditTitle.setText(savedInstanceState.getString(TITLE));
            }

        }

        // These focus listeners only log the focus change.
        mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(v.toString(), hasFocus + "");
            }
        });

        mEditTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(v.toString(), hasFocus + "");
            }
        });


        // Skips the transaction when the reused fragment is already added, so it is not attached
        // twice.
        if (!mToolbarFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(android.R.id.custom, mToolbarFragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty fields are not saved.
        if (!TextUtils.isEmpty(mEditContent.getText().toString())) {
            outState.putString(CONTENT, mEditContent.getText().toString());
        }
        if (!TextUtils.isEmpty(mEditTitle.getText().toString())) {
            outState.putString(TITLE, mEditTitle.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);

        // Home hides the keyboard, then closes or asks about discarding through giveUpEditTip.
        navBarLayout.setHomeIcon(R.drawable.nav_icon_back_orange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                giveUpEditTip();

            }
        });
        navBarLayout.setNavBarMenuListener(this);
        navBarLayout.setTitle(R.string.publish_title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Set here because mImgIcon is looked up in createView.
        mImgIcon.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Toggles the image panel, hiding the keyboard when the panel opens.
        if (v.equals(mImgIcon)) {
            if (mImageToolbarLayout.getVisibility() == View.GONE) {
                mImageToolbarLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                mImageToolbarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK each child fragment gets the result, which lets the image toolbar handle
        // its own requests. super is called only on this path.
        if (resultCode == Activity.RESULT_OK) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment item : fragmentList) {
                    item.onActivityResult(requestCode, resultCode, data);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public NavBarMenu onCreateOptionsMenu() {
        NavBarMenu menu = new NavBarMenu();
        // The single icon1 item, handled by onOptionsItemSelected.
        menu.addItem(android.R.id.icon1, 0, "发布", 1, true);
        return menu;
    }

    @Override
    public void onPrepareOptionsMenu(NavBarMenu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(NavBarMenuItem item) {
        if (item.getItemId() == android.R.id.icon1) {
            // The trimmed title must be 4 to 24 characters. For example, "  abc  " trims to 3 and
            // shows the hint. Content must be 1 to 10000 characters after trimming.
            if (mEditTitle.getText().toString().trim().length() < 4 || mEditTitle.getText().toString().trim().length() > 24 || TextUtils.isEmpty(mEditTitle.getText().toString().trim())) {
                Toast.makeText(getContext(), R.string.publish_title_hint, Toast.LENGTH_SHORT).show();
            } else if (mEditContent.getText().toString().trim().length() < 1 || mEditContent.getText().toString().trim().length() > 10000) {
                Toast.makeText(getContext(), R.string.publish_content_hint, Toast.LENGTH_SHORT).show();
            } else {
                // Publishing waits until the toolbar reports every upload finished.
                if (!mToolbarFragment.checkUploadFinish()) {
                    Toast.makeText(getContext(), R.string.publish_title_photo, Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(mEditTitle.getText())) {
                        Toast.makeText(getContext(), R.string.publish_title_empty, Toast.LENGTH_SHORT).show();
                    }
                    if (!mToolbarFragment.checkUploadFinish()) {
                        Toast.makeText(getContext(), R.string.publish_upload_incomplete, Toast.LENGTH_SHORT).show();
                    }
                    // Shows progress and logs the event, then sends the untrimmed title and
                    // content with the group id and upload ids.
                    showProgressDialog();
                    HubbleStatisticsSDK.onEvent(this, "2", "Club_newfeed", "", null);

                    ThreadManager.getInstance().publishThread(mGroupId, mEditTitle.getText().toString(),
                            mEditContent.getText().toString(), mToolbarFragment.getUploadIds(), new ServiceApi.HttpResultListener<ThreadModel>(ThreadModel.class) {
                        @Override
                        public void onSuccess(ThreadModel threadModel, RequestParams params) {
                            // Dialog work is posted through mHandler so it runs on the thread that
                            // created the handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                }
                            });

                            // getActivity returns null once the fragment is detached, so it is
                            // checked before finishing.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onFailure(int code, final String message, RequestParams params) {
                            // Shows the server's message and dismisses the dialog, leaving the
                            // screen open so the user can try again.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                    dismissProgressDialog();
                                }
                            });
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Acts only while the fragment is visible. It opens the account-completion screen with the
     * current avatar and nickname.
     */
    public void onEventMainThread(EventModel.UserAccountIncomplete message) {
        if (isVisible()) {
            UserAccount mUserAccount = AppContext.getInstance().getSocialHandler().getUserAccount();
            Intent intent = IntentCommonBuilder.getCompleteIntent(mUserAccount.getAvatarUrl(), mUserAccount.getNickname());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDownInFragment(int keyCode, KeyEvent event) {
        // Back shows the discard prompt, while the return value still comes from super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            giveUpEditTip();
        }
        return super.onKeyDownInFragment(keyCode, event);
    }

    /**
     * With both fields empty the activity closes at once; otherwise the user must confirm
     * discarding.
     */
    private void giveUpEditTip() {
        if (TextUtils.isEmpty(mEditTitle.getText()) && TextUtils.isEmpty(mEditContent.getText())) {
            getActivity().finish();
        } else {
            giveUpContentTipDialog();
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and closes the activity.
     */
    private void giveUpContentTipDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getResources().getString(R.string.publish_content_give_up));
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancle(Dialog dialog, View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(Dialog dialog, View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        confirmDialog.show();
    }

}
