/*
 * Shows a course template preview in the web view inherited from WebShowFragment, with a native
 * toolbar button that returns the template to the calling activity. When created, it loads the
 * normal or class course by number and keeps that course's share data. The page can ask over
 * Jockey to change the cover, either from the camera or the album via CropImageActivity, or to
 * change the background. A cropped file comes back in onActivityResult and is uploaded; its URL is
 * sent back to the page with "setCover", and the upload's id goes into the result intent. mHandler
 * posts the UI work from web and network callbacks onto the thread that created the fragment.
 */
package com.valravia.education.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.api.StorageApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseClassResultModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.NormalCourseResultModel;
import com.valravia.education.models.ShareResultModel;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.activitys.person.BackGroundActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class CourseTemplatePreviewFragment extends WebShowFragment implements View.OnClickListener {

    /**
     * Argument saying whether this template is already the chosen one; together with edit mode it
     * disables the button.
     */
    public static final String EXTRA_TEMPLATE_SELECTED = "extra_template_selected";

    public static final String EXTRA_NUMBER    = "extra_number";
    /**
     * Used both as an argument key and as the result intent key for the template.
     */
    public static final String EXTRA_TEMPLATE  = "extra_template";
    public static final String EXTRA_TYPE      = "extra_type";
    /**
     * Result intent key for the uploaded cover id; it is only present once an upload has
     * succeeded.
     */
    public static final String EXTRA_COVER     = "extra_cover";
    /**
     * Only TYPE_NORMAL loads a normal course; TYPE_CLASS and any other value load a class course.
     */
    public static final int    TYPE_NORMAL     = 0;
    public static final int    TYPE_CLASS      = 1;

    Button        mButton;
    long          mNumber;

    TemplateModel mTemplateModel;
    int           mType;
    /**
     * Share data built from the course load; it stays null until that request succeeds and stays
     * null if it fails.
     */
    MultiShareData shareData;
    ShareResultModel mShareModel;
    boolean mSelected;
    CourseModel mModel;
    Handler mHandler;
    RequestCall     mRequestCall;
    /**
     * Result of the latest cover upload; its id is returned as EXTRA_COVER.
     */
    UploadImageModel mUploadImageModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNumber = getArguments().getLong(EXTRA_NUMBER);
            mTemplateModel = getArguments().getParcelable(EXTRA_TEMPLATE);
            mType = getArguments().getInt(EXTRA_TYPE);
            mSelected = getArguments().getBoolean(EXTRA_TEMPLATE_SELECTED);
        }
        // Sticky course that is being edited, or null; a matching number means edit mode.
        mModel = EventBus.getDefault().getStickyEvent(CourseModel.class);
        mHandler = new Handler();
        if (mType == TYPE_NORMAL) {
            CourseApi.getNormalCourse(mNumber, new ServiceApi.HttpResultListener<NormalCourseResultModel>(NormalCourseResultModel.class) {
                @Override
                public void onSuccess(NormalCourseResultModel model, RequestParams params) {
                    dismissProgressDialog();
                    if (null != model) {
                        mShareModel = model.getShare();
                        // Builds the share data from the six share channels of the loaded course.
                        shareData = ShareResultModel.transMutiShare(mShareModel.getWeixinFriend(), mShareModel.getWeixinTimeline(), mShareModel.getQq(), mShareModel.getQzone(), mShareModel.getWeibo(), mShareModel.getSms());
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                }
            });
        } else {
            CourseApi.getClassCourse(mNumber, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
                @Override
                public void onSuccess(CourseClassResultModel model, RequestParams params) {
                    dismissProgressDialog();
                    if (null != model) {
                        mShareModel = model.getShare();
                        shareData = ShareResultModel.transMutiShare(mShareModel.getWeixinFriend(), mShareModel.getWeixinTimeline(), mShareModel.getQq(), mShareModel.getQzone(), mShareModel.getWeibo(), mShareModel.getSms());
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {

                }
            });
        }
    }

    @Override
    View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Toolbar view handed to WebShowFragment as the custom view; the button's text and enabled
        // state are set here, before any click listener exists.
        View archorView = inflater.inflate(R.layout.layout_template_toolbar, container, false);
        mButton = (Button) findViewById(archorView, android.R.id.button1);
        // Example: if the template is already selected and the sticky course number equals
        // mNumber, the button shows the disabled text and cannot be tapped. Every other case shows
        // the modify text and stays enabled.
        if (mSelected) {
            if (mModel != null && mModel.getNumber() == mNumber) {
                mButton.setText(R.string.course_template_disable_submit);
                mButton.setEnabled(false);
            } else {
                mButton.setText(R.string.course_template_modify_submit);
            }
        } else {
            mButton.setText(R.string.course_template_modify_submit);
        }
        return archorView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mButton was created in onCreateCustomView, so that must run before this method.
        mButton.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mButton)) {
            Intent intent = new Intent();
            // The Parcelable cast selects the putExtra(String, Parcelable) overload.
            intent.putExtra(EXTRA_TEMPLATE, (Parcelable) mTemplateModel);
            // Without a successful upload the cover extra is left out, so the caller receives only
            // the template.
            if (mUploadImageModel != null) {
                intent.putExtra(EXTRA_COVER, mUploadImageModel.getId());
            }
            // The result is set before finish so the caller's onActivityResult receives RESULT_OK
            // with this intent.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected void registerWebAction(Jockey jockey) {
        super.registerWebAction(jockey);
        // Page request to change the cover; the payload is ignored, and the chooser dialog is
        // built inside a Runnable posted to mHandler.
        jockey.on("toChangeCover", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new BJDialog.Builder(getActivity())
                                .setButtons(new String[]{"拍照", "选择照片"})
                                .setCancelable(true)
                                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                                        // Button 0 takes a photo and needs the camera permission;
                                        // button 1 picks from the album and needs storage read
                                        // permission. A denied permission only shows a toast.
                                        if (buttonIndex == 0) {
                                            AppPermissions.newPermissions(getActivity())
                                                    .request(Manifest.permission.CAMERA)
                                                    .subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean) {
                                                                // Passing this fragment makes the cropped result
                                                                // arrive in this fragment's onActivityResult.
                                                                CropImageActivity.crop(CourseTemplatePreviewFragment.this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                                            } else {
                                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                                            }
                                                        }
                                                    });
                                        } else if (buttonIndex == 1) {
                                            AppPermissions.newPermissions(getActivity())
                                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    .subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean) {
                                                                CropImageActivity.crop(CourseTemplatePreviewFragment.this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                                            } else {
                                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                                            }
                                                        }
                                                    });
                                        }
                                        return false;
                                    }
                                })
                                .build().show();
                    }
                });
            }
        });
        // Page request to change the background; the url from the payload is passed on to
        // BackGroundActivity.
        jockey.on("toChangeCoverBackground", new JockeyHandler() {
            @Override
            protected void doPerform(String type, final Map<Object, Object> payload) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing "url" gives null; a value that is not a String throws
                        // ClassCastException.
                        String url = (String) payload.get("url");
                        BackGroundActivity.actionStart(getActivity(), url);

                    }
                });
            }
        });
    }

    /**
     * Uploads a local image file as the new cover. A progress dialog shows during the upload, and
     * on success the image URL is pushed to the page through Jockey.
     */
    public void updateAndChangeCover(String filename) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });

        // Both callbacks post their work to mHandler, so dialog, field and web view updates run on
        // the handler's thread.
        StorageApi.uploadImageV1(filename, 1, new ServiceApi.HttpResultListener<UploadImageModel>(UploadImageModel.class) {
            @Override
            public void onSuccess(final UploadImageModel uploadImageModel, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Replaced on every success, so a null result also clears an earlier cover
                        // id.
                        mUploadImageModel = uploadImageModel;
                        if (mUploadImageModel != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("image", String.valueOf(mUploadImageModel.getUrl()));
                            // Tells the page to show the uploaded image under the "image" key.
                            getJockey().send("setCover", mWebView, map);
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        BJToast.makeToastAndShow(getActivity(), message);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 9999: request code of the crop screen
        if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
            // Expects non-null data holding a CropItem under "KEY_CROP_ITEM"; its file path is
            // what gets uploaded.
            final CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            updateAndChangeCover(item.file);
        }

        // Every result is passed on to the superclass, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
