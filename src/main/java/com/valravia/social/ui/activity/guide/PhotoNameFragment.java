/*
 * Fragment-based dialog in which the user picks an avatar and sets a name. Arguments from
 * newInstence prefill the avatar URL and name. Tapping the avatar or camera opens a photo picker,
 * and onActivityResult shows the first picked image and uploads its file. The upload result comes
 * back as an event bus event tagged "FROM_APPLY_ADMIN", and onEventMainThread turns a successful
 * result into mImageUpload. Commit sends the name, plus the upload's id and url when one exists,
 * to the app's compat listener and finishes the host activity on success. A progress dialog covers
 * both the upload and the submit.
 */
package com.valravia.social.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valravia.common.utils.ToastUtils;
import com.valravia.plugins.PluginsDialogFragment;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.manager.UploadFileManager;
import com.valravia.social.model.UploadModel;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.widget.ProcessDialogUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoNameFragment extends PluginsDialogFragment implements View.OnClickListener {

    private ImageView mComplete;

    private ImageView mPhotoCamera;

    private ResourceImageView mImgAvatar;

    private EditText mNameEdit;

    private RelativeLayout mEmpty;

    private ProcessDialogUtil mProgressDialog;

    private Context context;

    private Uri mSelectedImageUrl;

    private UploadModel mImageUpload;

    /**
     * The keys "url" and "name" are read back in onCreateView, and storing them as arguments lets
     * them survive the fragment being recreated.
     */
    public static PhotoNameFragment newInstence(String url, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", name);
        PhotoNameFragment pnf = new PhotoNameFragment();
        pnf.setArguments(bundle);
        return pnf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
        // Paired with the unregister in onDestroy, so upload events reach this fragment only while
        // it exists.
        AppContext.getInstance().getEventBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialog_photo_name, container, false);
        // An empty listener makes the root clickable, so taps on blank parts of the dialog are
        // consumed there instead of reaching anything underneath.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mEmpty = (RelativeLayout) parentView.findViewById(R.id.empty_dialog);
        mNameEdit = (EditText) parentView.findViewById(R.id.dialog_name);
        mImgAvatar = (ResourceImageView) parentView.findViewById(R.id.dialog_avatar);
        mComplete = (ImageView) parentView.findViewById(R.id.dialog_commit);
        mPhotoCamera = (ImageView) parentView.findViewById(R.id.dialog_camera);
        mComplete.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        mPhotoCamera.setOnClickListener(this);
        // This must come after setOnClickListener, which would otherwise leave the button
        // clickable.
        mComplete.setClickable(false);
        mEmpty.setOnClickListener(this);
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("url")) {
                mImgAvatar.setImageUrl(data.getString("url"));
            }
            if (data.containsKey("name")) {
                // The name is set here, before onViewCreated adds the text watcher, so the
                // prefilled name alone leaves commit disabled until the user edits.
                mNameEdit.setText(data.getString("name"));
            }
        }
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mNameEdit.setHint(R.string.guide_hint);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is kept so afterTextChanged can check its length.
                temp = s;
                // An empty name disables commit and shows the disabled drawable; otherwise commit
                // becomes clickable with the complete drawable.
                if (TextUtils.isEmpty(mNameEdit.getText()) || TextUtils.isEmpty(String.valueOf(mSelectedImageUrl))) {
                    mComplete.setClickable(false);
                    mComplete.setImageDrawable(getResources().getDrawable(R.drawable.ic_bbs_button_d));
                } else {
                    mComplete.setClickable(true);
                    mComplete.setImageDrawable(getResources().getDrawable(R.drawable.selectable_complete));
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Names are capped at 7 characters. For example, typing an 8th character with the
                // cursor at the end gives a selection of 8,8, so delete(7,8) removes it. The
                // delete re-enters this watcher, but the text is then 7 long, so the branch does
                // not repeat.
                if (temp.length() > 7) {
                    ToastUtils.showShortToast(getContext(), getResources().getString(R.string.guide_name_info));
                    int selectionStart = mNameEdit.getSelectionStart();
                    int selectionEnd = mNameEdit.getSelectionEnd();
                    s.delete(selectionStart - 1, selectionEnd);
                    // The cursor is read after the delete and restored after setText, because
                    // setText would otherwise move it.
                    int tempSelection = mNameEdit.getSelectionEnd();
                    mNameEdit.setText(s);
                    mNameEdit.setSelection(tempSelection);
                }
            }
        });
    }

    private void choosePic() {
        Intent photo = IntentCommonBuilder.getPhotoIntent(null, 1);
        // Request code 0 is the value onActivityResult checks for.
        startActivityForResult(photo, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mComplete)) {
            // Shown before the request; both callbacks below dismiss it.
            showProgressDialog();
            // With no successful upload, empty strings are sent for the image id and url, so only
            // the name changes.
            if (mImageUpload == null) {
                AppContext.getInstance().compatListener.onUserAccountChanged(mNameEdit.getText().toString(), "", "", new ISocialCompat.SocialCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgressDialog();
                        hideKeyboard();
                        // On success the host activity closes, ending this step along with the
                        // dialog.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailed(int errCode, String errStr) {
                        dismissProgressDialog();
                        ToastUtils.showShortToast(getActivity(), errStr);
                    }
                });
            } else {
                AppContext.getInstance().compatListener.onUserAccountChanged(mNameEdit.getText().toString(), mImageUpload.getId(), mImageUpload.getUrl(), new ISocialCompat.SocialCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgressDialog();
                        hideKeyboard();
                        getActivity().finish();
                    }

                    @Override
                    public void onFailed(int errCode, String errStr) {
                        dismissProgressDialog();
                        ToastUtils.showShortToast(getActivity(), errStr);
                    }
                });
            }
        } else if (v.equals(mImgAvatar)) {
            choosePic();
        } else if (v.equals(mPhotoCamera)) {
            choosePic();
        } else if (v.equals(mEmpty)) {
        }
    }

    private void uploadImage(File file) {
        // The tag must match the string onEventMainThread filters on, or the result is never
        // handled.
        UploadFileManager.getInstance().uploadImage("FROM_APPLY_ADMIN", file, null);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Any existing progress dialog is dismissed first, so only one is tracked in mProgressDialog;
     * failures are printed and swallowed.
     */
    protected void showProgressDialog(String message) {
        try {
            dismissProgressDialog();
            mProgressDialog = new ProcessDialogUtil();
            mProgressDialog.setCancelable(isKeyBackDismissProgressDialog());
            mProgressDialog.setOutsideCancelable(isTouchOutsideDismissProgressDialog());
            mProgressDialog.showProcessDialog(getActivity(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示系统默认提示框
     **/
    protected void showProgressDialog() {
        try {
            dismissProgressDialog();
            mProgressDialog = new ProcessDialogUtil();
            //按键是否可取消
            mProgressDialog.setCancelable(isKeyBackDismissProgressDialog());
            //点外布局是否可取消
            mProgressDialog.setOutsideCancelable(isTouchOutsideDismissProgressDialog());
            mProgressDialog.showProcessDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消系统提示框
     **/
    protected void dismissProgressDialog() {
        try {
            // The reference is cleared only when the dialog was showing; one that is not showing
            // is simply replaced by the next show call.
            if (mProgressDialog != null && mProgressDialog.isShowingProgressDialog()) {
                mProgressDialog.dismissProcessDialog();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back key cancels the progress dialog and an outside touch does not; subclasses can override
     * either hook.
     */
    protected boolean isKeyBackDismissProgressDialog() {
        return true;
    }

    protected boolean isTouchOutsideDismissProgressDialog() {
        return false;
    }

    /**
     * Handles only upload events tagged "FROM_APPLY_ADMIN". A result code of 1 stores the returned
     * image id and url as strings for the next commit, and any other code just shows the message.
     * Either way the progress dialog shown by onActivityResult is dismissed.
     */
    public void onEventMainThread(EventModel.UploadImageEventModel eventModel) {
        if ("FROM_APPLY_ADMIN".equals(eventModel.from)) {
            String msg = eventModel.message;
            if (eventModel.resultCode == 1) {
                mImageUpload = new UploadModel();
                mImageUpload.setId(String.valueOf(eventModel.imageId));
                mImageUpload.setUrl(String.valueOf(eventModel.url));
                ToastUtils.showLongToast(getContext(), msg);
            } else {
                ToastUtils.showLongToast(getContext(), msg);
            }
            dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        AppContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from choosePic's request 0 that carry data are handled.
        if (requestCode == 0 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Only the first Uri under "photo_selected" is used, and an empty or missing list
                // leaves the current avatar unchanged.
                ArrayList<Uri> list = bundle.getParcelableArrayList("photo_selected");
                if (list != null && list.size() > 0) {
                    mSelectedImageUrl = list.get(0);
                    if (mSelectedImageUrl != null) {
                        mImgAvatar.setImageUri(mSelectedImageUrl);
                        // The Uri's path is treated as a local file path, so the image is uploaded
                        // only when that file exists; otherwise it is shown but not uploaded.
                        File file = new File(mSelectedImageUrl.getPath());
                        if (file.exists()) {
                            uploadImage(file);
                            // This progress dialog stays up until onEventMainThread receives the
                            // upload result.
                            showProgressDialog(getString(R.string.input_upload_image_tip));
                        }
                    }
                }
            }
        }
    }
}
