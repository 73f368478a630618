/*
 * Shows a template preview page in a web view and lets the user either adopt the template or
 * change its cover images. onCreate reads the template and its selected flag from the arguments,
 * and it fetches share data in the background. The toolbar button saves the template by name, then
 * offers sharing, or an upgrade dialog for one failure code. Web-page events registered through
 * Jockey open an image picker or a background chooser. A cropped image returned through
 * onActivityResult is uploaded by updateAndChangeCover, and its URL is sent back to the page as a
 * setCover event; UI work from callbacks is posted through mHandler.
 */
package com.valravia.education.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.api.CourseO2OApi;
import com.valravia.education.api.ShareGetApi;
import com.valravia.education.api.StorageApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareModel;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.activitys.person.BackGroundActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/*
 * 模板预览界面
 */

public class IndexTemplatePreviewFragment extends WebShowFragment implements View.OnClickListener {
    /**
     * Argument key for the TemplateModel parcel; IndexTemplateSelectFragment fills it and onCreate
     * reads it back.
     */
    public static final String EXTRA_TEMPLATE = "extra_template";
    /**
     * Argument key for whether this template is already the chosen one; true makes onViewCreated
     * disable the submit button.
     */
    public static final String EXTRA_TEMPLATE_SELECTED = "extra_template_selected";

    /**
     * Template being previewed; its name is what the submit button saves. Stays null when the
     * fragment is created without arguments.
     */
    TemplateModel mModel;
    Button mButton;
    boolean mSelected;
    /**
     * Created in onCreate on the main thread; network and web-page callbacks post their UI work
     * through it.
     */
    Handler mHandler;
    /**
     * Pending app-config request started from the upgrade dialog, kept so that a repeated tap
     * cancels the earlier request before starting another.
     */
    RequestCall mRequestCall;
    /**
     * Share content fetched in onCreate; it stays null until that request succeeds, and is handed
     * to ShareHelper after a successful save.
     */
    MultiShareData mMultiShareModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        if (getArguments() != null) {
            mModel = getArguments().getParcelable(EXTRA_TEMPLATE);
            mSelected = getArguments().getBoolean(EXTRA_TEMPLATE_SELECTED);
        } else {
            // Without arguments there is no template to preview, so the user is told and the
            // screen backs out.
            BJToast.makeToastAndShow(getContext(), "数据异常");
            // The back press is posted rather than called directly, so it runs only after onCreate
            // has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            });
        }
        // Share data is requested up front so it can be ready by the time a save succeeds; a
        // failure is ignored and leaves mMultiShareModel as it was.
        ShareGetApi.requestShare(new INetRequestListener<ShareModel>() {
            @Override
            public void onSuccess(ShareModel shareModel, Map<String, String> header, RequestParams requestParams) {
                mMultiShareModel = shareModel.getResult();
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar submit button is handled, even though the fragment is registered as a
        // general click listener.
        if (v.equals(mButton)) {
            // Only the template name is sent. Both callbacks check isResumed, so no dialog or
            // toast appears once the fragment has left the foreground.
            CourseO2OApi.requestSaveTeacherTemplate(mModel.getName(), new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {
                    if (isResumed()) {
                        BJDialog dialog = new BJDialog.Builder(getActivity())
                                .setTitle(getString(R.string.tip))
                                .setMessage(getString(R.string.course_template_share_teacher))
                                .setButtons(new String[]{getString(R.string.course_set_price_cancel),
                                                getString(R.string.course_set_price_share)
                                        }
                                ).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View view, int which, EditText editText) {
                                        // Button indexes follow the setButtons array: 1 is share,
                                        // and 0 is cancel, which closes the hosting activity.
                                        if (which == 1) {
                                            ShareHelper.show(getActivity(), mMultiShareModel, 0);
                                        } else if (which == 0) {
                                            getActivity().finish();
                                        }
                                        return false;
                                    }
                                }).build();
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(int errorCode, String strMsg, RequestParams params) {
                    if (isResumed()) {
                        // This single error code gets a dialog that shows the server message with
                        // an enter button; every other code only shows the message as a toast.
                        if (errorCode == 2012000018) {  //VIP提示
                            BJDialog oldDialog = new BJDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.tip))
                                    .setMessage(strMsg)
                                    .setButtons(new String[]{getString(R.string.common_cancel),
                                                    getString(R.string.course_enter_vip)
                                            }
                                    ).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View view, int which, EditText editText) {
                                            // Index 1 is the enter button and index 0 closes the
                                            // hosting activity, matching the order of the button
                                            // array.
                                            if (which == 1) {
                                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                                // The target page address comes from the cached app
                                                // configuration. When it is absent, the
                                                // configuration is requested again, cancelling any
                                                // earlier request, and nothing is opened on this
                                                // tap.
                                                if (AppContext.getInstance().userSetting.getAppConfig().getVipScheme() != null) {
                                                    intent.putExtra("url", AppContext.getInstance().userSetting.getAppConfig().getVipScheme());
                                                    startActivity(intent);
                                                    CommonEvent.EventHandler
                                                            .umengOnEvent(getContext(), R.string.event_index_vip_enter);
                                                } else {
                                                    CommonUtils.cancelRequest(mRequestCall);
                                                    mRequestCall = UserManager.getInstance().requestConfigV1();
                                                }
                                            } else if (which == 0) {
                                                getActivity().finish();
                                            }
                                            return false;
                                        }
                                    }).build();
                            oldDialog.show();
                            // Showing the dialog is logged as its own event, separate from the
                            // event logged when the user opens the page.
                            CommonEvent.EventHandler
                                    .umengOnEvent(getContext(), R.string.event_index_vip_dialog);
                        } else {        // 其他任何错误
                            BJToast.makeToastAndShow(getContext(), strMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The custom view handed to WebShowFragment is this toolbar; its android.R.id.button1
        // child becomes the submit button used by onClick and onViewCreated.
        View toolbarView = inflater.inflate(R.layout.layout_template_toolbar, container, false);
        mButton = (Button) findViewById(toolbarView, android.R.id.button1);
        return toolbarView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The button is configured before super.onViewCreated runs. An already selected template
        // shows the disabled label and cannot be submitted again.
        mButton.setOnClickListener(this);
        if (mSelected) {
            mButton.setText(R.string.course_template_disable_submit);
            mButton.setEnabled(false);
        } else {
            mButton.setText(R.string.course_template_modify_submit);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void registerWebAction(Jockey jockey) {
        // Parent handlers are registered first, then the two cover events that the page can send.
        super.registerWebAction(jockey);
        //点击图片
        jockey.on("toChangeCover", new JockeyHandler() {
            @Override
            protected void doPerform(String event, final Map<Object, Object> payload) {
                // The picker dialog is built inside a post to mHandler, the main-thread handler
                // from onCreate, rather than directly in the Jockey callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BJDialog dialog = new BJDialog.Builder(getActivity())
                                .setButtons(new String[]{"拍照", "选择照片"})
                                .setCancelable(true)
                                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View view, final int which, EditText editText) {
                                        // Item 0 takes a photo and needs CAMERA; item 1 picks from
                                        // the album and needs READ_EXTERNAL_STORAGE. A denied
                                        // permission only shows a toast.
                                        if (which == 0) {
                                            AppPermissions.newPermissions(getActivity())
                                                    .request(Manifest.permission.CAMERA)
                                                    .subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean) {
                                                                // CropImageActivity is started for this fragment, so
                                                                // its result comes back to onActivityResult, which
                                                                // uploads the cropped file.
                                                                CropImageActivity.crop(IndexTemplatePreviewFragment.this,
                                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX,
                                                                        100, 56);
                                                            } else {
                                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                                            }
                                                        }
                                                    });
                                        } else if (which == 1) {
                                            AppPermissions.newPermissions(getActivity())
                                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    .subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean) {
                                                                CropImageActivity.crop(IndexTemplatePreviewFragment.this,
                                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX,
                                                                        100, 56);
                                                            } else {
                                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                                            }
                                                        }
                                                    });
                                        }
                                        return false;
                                    }
                                }).build();
                        dialog.show();
                    }
                });
            }
        });
        //点击背景图
        jockey.on("toChangeCoverBackground", new JockeyHandler() {
            @Override
            protected void doPerform(String event, final Map<Object, Object> payload) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The value under the payload key url is passed to BackGroundActivity as
                        // the preselected background and is cast directly to String.
                        String selected = (String) payload.get("url");
                        BackGroundActivity.actionStart(getActivity(), selected);
                    }
                });
            }
        });
    }

    /**
     * Uploads a local image file and, on success, sends its hosted URL to the page as the setCover
     * event under the key image. onActivityResult calls it with the cropped file path. The
     * progress dialog is posted before the upload starts and is dismissed in both callbacks, each
     * also posted to the main thread.
     */
    public void updateAndChangeCover(String picPath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
        // 上传图片
        StorageApi.uploadImageV1(picPath, 1, new ServiceApi.HttpResultListener<UploadImageModel>(UploadImageModel.class) {
            @Override
            public void onSuccess(final UploadImageModel uploadImageModel, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // 更换封面
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("image", uploadImageModel.getUrl());
                        // The event goes to mWebView through the inherited Jockey instance, the
                        // same channel the page uses to send toChangeCover.
                        getJockey().send("setCover", mWebView, map);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String strMsg, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The failure message comes from the upload callback and is shown
                        // unchanged.
                        BJToast.makeToastAndShow(getActivity(), strMsg);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 9999 is treated as a crop; its CropItem under
        // KEY_CROP_ITEM carries the path of the cropped file.
        if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
            CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            updateAndChangeCover(item.file);
        }
        // super is called for every result, including the crop result handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
