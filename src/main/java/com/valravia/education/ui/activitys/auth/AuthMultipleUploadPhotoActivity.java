/*
 * Lets the user attach several photos to one certificate category (chosen by the intent "type"
 * extra) and keeps them in step with the server. Existing photos are fetched by refreshData into
 * the inner adapter, which always ends its list with an add-photo placeholder. New photos from the
 * camera or gallery arrive in onActivityResult, go through uploadPhoto, which sends the file to
 * storage, and then authPhoto, which registers the uploaded image id with the category and
 * receives a certificate id. Deletion goes through showDeleteDialog and deletePhoto. Three maps
 * hold the in-flight requests so they can be cancelled. Leaving the screen asks for confirmation
 * while any photo still lacks a certificate id.
 */
package com.valravia.education.ui.activitys.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.education.R;
import com.valravia.education.api.CertApi;
import com.valravia.education.api.StorageApi;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.AuthDisplayPhotoModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.person.RectangleImageActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.dalbevan.ImageDirActivity;
import com.dalbevan.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 填写认证信息里，多张上传照片共用的Activity
 */

public class AuthMultipleUploadPhotoActivity extends BaseActivity {

    /**
     * Request code for the gallery picker started from the add-photo dialog; onActivityResult uses
     * it to read the returned "dataList" of images.
     */
    private static final int REQUEST_TYPE_CHOOSE_PHOTO = 0x1000;

    private TextView mTipTextView;
    private GridView mDisplayPhotoGridView;
    private View mAddPhotoLayout;
    private EmptyLayout mEmptyLayout;
    private AuthDisplayPhotoAdapter mAdapter;

    private BJDialog mDialog;

    /**
     * Certificate category read from the intent "type" extra, defaulting to 1. Values 1 to 4 pick
     * the tip text and the matching load, create and delete URLs, and every model loaded from the
     * server is stamped with this value.
     */
    private int mCurrentType = 1;
    private String mTitle;

    /**
     * In-flight requests: uploads are keyed by local file path, certification calls by uploaded
     * image id, and deletes by certificate id. Each callback removes its own entry, and
     * showDeleteDialog and cancelAllRequest look entries up to cancel them.
     */
    private HashMap<String, RequestCall> mUploadImageCallMap = new HashMap<>();
    private HashMap<Long, RequestCall> mAuthImageCallMap = new HashMap<>();
    private HashMap<Long, RequestCall> mDeleteImageCallMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_multiple_upload_photo;
    }

    @Override
    protected void findViewById() {
        mTipTextView = (TextView) findViewById(R.id.auth_multiple_upload_photo_tip_textView);
        mDisplayPhotoGridView = (GridView) findViewById(R.id.auth_display_photo_gridView);
        mAddPhotoLayout = findViewById(R.id.auth_add_photo_layout);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.auth_display_photo_empty_layout);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        if (mCurrentType == 2) {
            mTipTextView.setText(R.string.auth_tip_for_education_background);
        } else if (mCurrentType == 3) {
            mTipTextView.setText(R.string.auth_tip_for_professional);
        } else if (mCurrentType == 4) {
            mTipTextView.setText(R.string.auth_tip_for_company);
        } else if (mCurrentType == 1) {
            mTipTextView.setText(R.string.auth_tip_for_teacher_card);
        } else {
            mTipTextView.setText(R.string.auth_tip);
        }

        // The adapter must exist before initAddPhotoLayout, which reuses the adapter's add-photo
        // listener. The empty layout then shows its loading look until refreshData answers.
        initGridView();
        initAddPhotoLayout();
        updateEmptyLayout(true, false);
        showLoadingDialog();
        refreshData();
    }

    private void initGridView() {
        mAdapter = new AuthDisplayPhotoAdapter(this);
        mDisplayPhotoGridView.setAdapter(mAdapter);
    }

    private void initAddPhotoLayout() {
        mAddPhotoLayout.setOnClickListener(mAdapter.mAddPhotoClickListener);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        // Reads the category and title from the intent. The back arrow behaves like onBackPressed:
        // it closes directly only when every photo has a certificate id, and otherwise asks first.
        mCurrentType = getIntent().getIntExtra("type", 1);
        mTitle = getIntent().getStringExtra("title");
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isAllAuthed()) {
                    finish();
                } else {
                    showGiveUpDialog();
                }
            }
        });
        navBarLayout.setTitle(mTitle);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
    }

    /**
     * isVisible shows or hides the placeholder. isNoNet chooses the offline look, whose retry
     * button shows the loading dialog and reloads, over the plain loading look, which has no
     * usable button.
     */
    public void updateEmptyLayout(boolean isVisible, boolean isNoNet) {
        if (isVisible) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        if (isNoNet) {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
            mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
            mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
            mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
                @Override
                public void onEmptyLayoutButtonClick(View v) {
                    showLoadingDialog();
                    refreshData();
                }
            });
        } else {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.isLoading);
            mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the saved photos of the current category and replaces the adapter data with them. On
     * failure it leaves the current list and shows the offline placeholder with a retry button.
     */
    private void refreshData() {
        String url = null;
        if (mCurrentType == 2) {
            //教育背景
            url = UrlConstainer.GET_CERT_EDUCATION_BACKGROUND;
        } else if (mCurrentType == 3) {
            //专业技术
            url = UrlConstainer.GET_CERT_PROFESSIONALS;
        } else if (mCurrentType == 4) {
            //在职公司
            url = UrlConstainer.GET_CERT_COMPANY;
        } else if (mCurrentType == 1) {
            //教师资格证
            url = UrlConstainer.GET_CERT_TEACHER_CARD;
        }

        CertApi.requestLoadCertPhotosV1(url, new HttpListener() {
            @Override
            public void onSucceed(final HttpResponse result, RequestParams params) {
                // Results are dropped once the activity is finishing. Otherwise the work is posted
                // to the grid view, so the adapter and the views change on the main thread.
                if (isFinishing()) {
                    return;
                }
                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        updateEmptyLayout(false, false);
                        // An empty body goes through setData(null), which leaves only the trailing
                        // placeholder. getCount then hides the grid and shows the large add-photo
                        // layout.
                        if (TextUtils.isEmpty(result.result)) {
                            mAdapter.setData(null);
                        } else {
                            List<AuthDisplayPhotoModel> list = JSON.parseArray(result.result, AuthDisplayPhotoModel.class);
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                // Each parsed model gets the current category before the list
                                // replaces the adapter data.
                                AuthDisplayPhotoModel model = list.get(i);
                                model.setType(mCurrentType);
                            }
                            mAdapter.setData(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message, RequestParams params) {
                if (isFinishing()) {
                    return;
                }

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        updateEmptyLayout(true, true);
                        BJToast.makeToastAndShow(message);
                    }
                });
            }
        });
    }

    /**
     * First of two stages. It marks the model uploading (status 1) and sends the file at its local
     * path to storage. On success it records the returned image id and sets status 5, then chains
     * straight into authPhoto, which sets status 4. On failure it sets status 3, which shows a red
     * failed label that can be tapped to retry. The call is stored under the local path so that
     * deleting the photo can cancel it.
     */
    public void uploadPhoto(final AuthDisplayPhotoModel model) {
        model.setUploadStatus(1);
        mAdapter.notifyDataSetChanged();
        CommonUtils.cancelRequest(mUploadImageCallMap.get(model));
        RequestCall uploadImageCall = StorageApi.uploadImageV1(model.getLocalPath(), 0, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                // The entry is keyed by local path, matching the put at the end of this method.
                mUploadImageCallMap.remove(model.getLocalPath());
                JSONObject jsonObj = result.getResultJSONObject();
                final UploadImageModel uploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel.class);

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        model.setUploadStatus(5);
                        model.setImageId(uploadImage.getId());
                        mAdapter.notifyDataSetChanged();
                        authPhoto(model);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                mUploadImageCallMap.remove(model.getLocalPath());

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        model.setUploadStatus(3);
                        mAdapter.notifyDataSetChanged();
                        BJToast.makeToastAndShow(message);
                    }
                });
            }
        });

        mUploadImageCallMap.put(model.getLocalPath(), uploadImageCall);
    }

    /**
     * Second stage. It registers an uploaded image id with the category's create URL. Status 4
     * shows the uploading label and hides the delete button while the call runs. On success it
     * copies the server's certificate id, image URL and verify info into the model. The positive
     * id is what isAllAuthed and the delete dialog test. On failure it sets status 6, and a tap
     * then calls authPhoto again, because imageId is already positive.
     */
    public void authPhoto(final AuthDisplayPhotoModel model) {
        model.setUploadStatus(4);
        mAdapter.notifyDataSetChanged();

        String url = null;
        if (mCurrentType == 2) {
            //教育背景
            url = UrlConstainer.CREATE_CERT_EDUCATION_BACKGROUND;
        } else if (mCurrentType == 3) {
            //专业技术
            url = UrlConstainer.CREATE_CERT_PROFESSIONALS;
        } else if (mCurrentType == 4) {
            //在职公司
            url = UrlConstainer.CREATE_CERT_COMPANY;
        } else if (mCurrentType == 1) {
            //教师资格证
            url = UrlConstainer.CREATE_CERT_TEACHER_CARD;
        }

        // Cancels any earlier certification of the same image id, so a retry does not leave two
        // calls running for one photo.
        CommonUtils.cancelRequest(mAuthImageCallMap.get(model.getImageId()));
        RequestCall uploadAuthCall = CertApi.requestCertPhotoV1(url, model.getImageId(), new HttpListener() {
            @Override
            public void onSucceed(final HttpResponse result, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                mAuthImageCallMap.remove(model.getImageId());

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response body is parsed here, inside the posted runnable, and only
                        // id, image and verify are taken from it. The local path and image id stay
                        // as they were.
                        AuthDisplayPhotoModel callBackModel = JSON.parseObject(result.result, AuthDisplayPhotoModel.class);
                        model.setUploadStatus(5);
                        model.setId(callBackModel.getId());
                        model.setImage(callBackModel.getImage());
                        model.setVerify(callBackModel.getVerify());
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                mAuthImageCallMap.remove(model.getImageId());

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        BJToast.makeToastAndShow(message);
                        model.setUploadStatus(6);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        mAuthImageCallMap.put(model.getImageId(), uploadAuthCall);
    }

    /**
     * Deletes a saved certificate by its id. It is only reached from the delete dialog when the id
     * is positive, and the loading dialog is already showing. On success the model leaves the
     * adapter. On failure the photo stays and the server message is shown.
     */
    public void deletePhoto(final AuthDisplayPhotoModel model) {
        String url = null;
        if (mCurrentType == 2) {
            //教育背景
            url = UrlConstainer.DELETE_CERT_EDUCATION_BACKGROUND;
        } else if (mCurrentType == 3) {
            //专业技术
            url = UrlConstainer.DELETE_CERT_PROFESSIONALS;
        } else if (mCurrentType == 4) {
            //在职公司
            url = UrlConstainer.DELETE_CERT_COMPANY;
        } else if (mCurrentType == 1) {
            //教师资格证
            url = UrlConstainer.DELETE_CERT_TEACHER_CARD;
        }

        // A second delete of the same id cancels the first, so repeated confirmations leave one
        // request.
        CommonUtils.cancelRequest(mDeleteImageCallMap.get(model.getId()));
        RequestCall uploadAuthCall = CertApi.requestDeleteCertPhotoV1(url, model.getId(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                mDeleteImageCallMap.remove(model.getId());

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        mAdapter.deleteData(model);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                mDeleteImageCallMap.remove(model.getId());

                mDisplayPhotoGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        BJToast.makeToastAndShow(message);
                    }
                });
            }
        });

        mDeleteImageCallMap.put(model.getId(), uploadAuthCall);
    }

    /**
     * Asks before removing a photo. The message includes the model's status text when it has one
     * and falls back to a generic prompt otherwise.
     */
    private void showDeleteDialog(final AuthDisplayPhotoModel model) {
        dismissDialog();

        String message;
        String statusText = model.getStatusText(this);
        if (!TextUtils.isEmpty(statusText)) {
            message = String.format(getString(R.string.auth_delete_photo_tip), statusText);
        } else {
            message = getString(R.string.auth_delete_photo_default_tip);
        }

        mDialog = new BJDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(message)
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_delete)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            // Pending upload and certification calls for this photo are cancelled
                            // first. A photo with a certificate id must be removed on the server.
                            // One without an id only exists in the list, so it is simply dropped.
                            if (!TextUtils.isEmpty(model.getLocalPath())) {
                                CommonUtils.cancelRequest(mUploadImageCallMap.get(model.getLocalPath()));
                            }

                            if (model.getImageId() > 0) {
                                CommonUtils.cancelRequest(mAuthImageCallMap.get(model.getImageId()));
                            }

                            if (model.getId() > 0) {
                                showLoadingDialog();
                                deletePhoto(model);
                            } else {
                                mAdapter.deleteData(model);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * Confirmation shown when leaving with photos that have no certificate id yet. Cancel closes
     * the dialog, and quit finishes the activity.
     */
    private void showGiveUpDialog() {
        dismissDialog();

        mDialog = new BJDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.auth_give_up_tip))
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_quit)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            finish();
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * Checks the static BJDialog.isShowing flag as well as the field before dismissing.
     */
    private void dismissDialog() {
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * Request code 110 carries a single photo path under "img_croped". The gallery code carries a
     * list of ImageItem. Every new model is inserted at the front, so the placeholder stays last,
     * and its upload starts at once. With several gallery picks, several uploads run side by side,
     * each keyed by its own path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (110 == requestCode) {
                String filepath = data.getStringExtra("img_croped");
                String filepathcroped = data.getStringExtra("img_url");
                AuthDisplayPhotoModel model = new AuthDisplayPhotoModel();
                model.setLocalPath(filepath);
                mAdapter.addData(model);
                mAdapter.notifyDataSetChanged();
                uploadPhoto(model);
            } else if (REQUEST_TYPE_CHOOSE_PHOTO == requestCode) {
                List<ImageItem> imageItemList = (List<ImageItem>) data.getSerializableExtra("dataList");
                if (imageItemList != null && imageItemList.size() > 0) {
                    for (ImageItem item : imageItemList) {
                        AuthDisplayPhotoModel model = new AuthDisplayPhotoModel();
                        model.setLocalPath(item.imagePath);
                        mAdapter.addData(model);
                        mAdapter.notifyDataSetChanged();
                        uploadPhoto(model);
                    }
                }
            }
        }
    }

    /**
     * Cancels every tracked upload and certification call. Deletes are not in these loops, and the
     * entries stay in the maps.
     */
    public void cancelAllRequest() {
        Iterator<Map.Entry<String, RequestCall>> iter1 = mUploadImageCallMap.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry<String, RequestCall> entry = iter1.next();
            RequestCall requestCall = entry.getValue();
            CommonUtils.cancelRequest(requestCall);
        }

        Iterator<Map.Entry<Long, RequestCall>> iter2 = mAuthImageCallMap.entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry<Long, RequestCall> entry = iter2.next();
            RequestCall requestCall = entry.getValue();
            CommonUtils.cancelRequest(requestCall);
        }
    }

    /**
     * Hardware back follows the same rule as the nav bar arrow: leave only when isAllAuthed,
     * otherwise offer the give-up dialog.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter.isAllAuthed()) {
            super.onBackPressed();
        } else {
            showGiveUpDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending calls are cancelled, and callbacks that still arrive return early through their
        // isFinishing checks.
        cancelAllRequest();
        dismissDialog();
    }

    /**
     * Grid adapter whose list holds the photos followed by a placeholder model, which is always
     * drawn as the add-photo cell. addData inserts at index 0, so the placeholder stays last.
     * Status labels, retry, tips and delete taps are all wired to the model stored in each view's
     * tag.
     */
    public class AuthDisplayPhotoAdapter extends BaseAdapter {

        private static final int ITEM_VIEW_TYPE_COMMON = 0;
        private static final int ITEM_VIEW_TYPE_ADD_PHOTO = 1;
        /**
         * Upper bound on grid cells, and also the "max" passed to the gallery picker.
         */
        private static final int MOST_PHOTOS = 6;

        /**
         * Its length, 2, is what getViewTypeCount reports, one for each cell layout.
         */
        private int[] mItemViewTypeArrays = new int[]{
                ITEM_VIEW_TYPE_COMMON, ITEM_VIEW_TYPE_ADD_PHOTO
        };

        private Context mContext;
        private List<AuthDisplayPhotoModel> mDataList;

        /**
         * Starts with only the placeholder, so before the first load getCount reports 1 and the
         * large add-photo layout is shown.
         */
        public AuthDisplayPhotoAdapter(Context context) {
            mContext = context;
            mDataList = new ArrayList<>();
            mDataList.add(new AuthDisplayPhotoModel());
        }

        /**
         * A null list is treated as empty. The incoming models replace the old ones, and a fresh
         * placeholder of type 5 is appended at the end.
         */
        public void setData(List<AuthDisplayPhotoModel> dataList) {
            dataList = (dataList == null) ? new ArrayList<AuthDisplayPhotoModel>() : dataList;
            mDataList.clear();
            mDataList.addAll(dataList);
            AuthDisplayPhotoModel model = new AuthDisplayPhotoModel();
            model.setType(5);
            mDataList.add(model);
        }

        public void addData(AuthDisplayPhotoModel model) {
            mDataList.add(0, model);
        }

        public void deleteData(AuthDisplayPhotoModel model) {
            mDataList.remove(model);
        }

        public void deleteDataById(AuthDisplayPhotoModel model) {
            if (model != null && model.getId() > 0) {
                deleteDataById(model.getId());
            }
        }

        /**
         * Linear search for the first model with this id. Ids of zero or below are ignored, so
         * photos without a certificate id cannot be matched this way.
         */
        public void deleteDataById(long id) {
            if (id <= 0) {
                return;
            }

            int size = mDataList.size();
            AuthDisplayPhotoModel deleteModel = null;
            for (int i = 0; i < size; i++) {
                AuthDisplayPhotoModel tempModel = mDataList.get(i);

                if (tempModel != null && tempModel.getId() == id) {
                    deleteModel = tempModel;
                    break;
                }
            }

            if (deleteModel != null) {
                mDataList.remove(deleteModel);
            }
        }

        /**
         * Besides the count, this switches the screen layout. For example, 3 photos plus the
         * placeholder gives 4, so the grid shows. 6 photos plus the placeholder gives 7, capped to
         * 6, so positions 0 to 5 are all photos and the add cell is not drawn. The placeholder
         * alone gives 1, which shows the separate add-photo layout instead.
         */
        @Override
        public int getCount() {
            int size = mDataList.size();
            size = Math.min(size, MOST_PHOTOS);

            if (size <= 1) {
                mAddPhotoLayout.setVisibility(View.VISIBLE);
                mDisplayPhotoGridView.setVisibility(View.INVISIBLE);
            } else {
                mAddPhotoLayout.setVisibility(View.GONE);
                mDisplayPhotoGridView.setVisibility(View.VISIBLE);
            }

            return size;
        }

        /**
         * A position outside the list is caught and returns null instead of throwing.
         */
        @Override
        public Object getItem(int position) {
            Object object = null;
            try {
                object = mDataList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            AuthDisplayPhotoModel model = null;
            try {
                model = mDataList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the model's certificate id, or -1 when the position is outside the list.
            return (model != null) ? model.getId() : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int type = getItemViewType(position);

            boolean isNew = false;
            // Two columns share the screen width minus both side margins and one gap. For example,
            // with a 1080 px screen, 30 px margins and 20 px spacing, this gives (1080 - 60 - 20)
            // / 2 = 500. The height is then 500 * 104 / 165, which is about 315.
            float imageWidth = (int) ((DipPixUtil.getWindowDiaplay(mContext).getWidth() - 2 * mContext.getResources().getDimension(R.dimen.auth_display_photo_grid_horizontal_margin) - mContext.getResources().getDimension(R.dimen.auth_display_photo_grid_horizontal_spacing)) / 2);
            // 2 * 52 / 82.5
            float imageHeight = imageWidth * 104 / 165;
            if (view == null) {
                isNew = true;
                if (type == ITEM_VIEW_TYPE_COMMON) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_auth_display_photo, null);
                } else if (type == ITEM_VIEW_TYPE_ADD_PHOTO) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_auth_add_photo, null);
                }
            }

            if (type == ITEM_VIEW_TYPE_COMMON) {
                ResourceImageView authImageView = (ResourceImageView) view.findViewById(R.id.auth_display_photo_imageView);
                TextView authStatueTextView = (TextView) view.findViewById(R.id.auth_status_textView);
                ImageView deleteImageView = (ImageView) view.findViewById(R.id.auth_delete_imageView);

                // Sizes are applied only to freshly inflated views; recycled ones already carry
                // them.
                if (isNew) {
                    ViewGroup.LayoutParams params = authImageView.getLayoutParams();
                    params.width = (int) imageWidth;
                    params.height = (int) imageHeight;
                    authImageView.setLayoutParams(params);

                    params = authStatueTextView.getLayoutParams();
                    params.width = (int) imageWidth;
                    authStatueTextView.setLayoutParams(params);
                }

                AuthDisplayPhotoModel model = mDataList.get(position);

                deleteImageView.setVisibility(View.VISIBLE);
                authImageView.setOnClickListener(null);

                // The model tag is what the status, retry and tips listeners read back on click.
                authImageView.setTag(model);
                // A second tag remembers which image source this view last loaded. The image is
                // cleared and reloaded only when that source matches neither the model's server
                // image nor its local path, so repeated notifyDataSetChanged calls do not reload
                // unchanged photos.
                Object imageFlag = authImageView.getTag(R.id.auth_display_image_id);
                if (imageFlag == null || (!imageFlag.equals(model.getImage()) && !imageFlag.equals(model.getLocalPath()))) {
                    authImageView.setImageUrl(null);
                    // When isValidId holds, the server image is shown through its thumbnail URL.
                    // Otherwise the local file is shown.
                    if (model.isValidId()) {
                        authImageView.setOnClickListener(null);

                        if (!TextUtils.isEmpty(model.getImage())) {
                            authImageView.setImageUrl(CommonUtils.getThumbnailsUrl(model.getImage()));
                            authImageView.setTag(R.id.auth_display_image_id, model.getImage());
                        }
                    } else {
                        if (!TextUtils.isEmpty(model.getLocalPath())) {
                            authImageView.setImageUri(Uri.fromFile(new File(model.getLocalPath())));
                            authImageView.setTag(R.id.auth_display_image_id, model.getLocalPath());
                        }
                    }
                }

                // Tapping a photo shows the server tips when there are any. A failed status below
                // replaces this listener with the retry one.
                if (model.getVerify() != null && !TextUtils.isEmpty(model.getVerify().getTips())) {
                    authImageView.setOnClickListener(mStatusClickListener);
                }

                authStatueTextView.setTextColor(Color.WHITE);
                //有新字段用返回值，没有则使用本地值
                if (model.getVerify() == null || TextUtils.isEmpty(model.getVerify().getStatusText())) {
                    // Local labels apply only when the server sent no status text. Statuses 1, 2
                    // and 4 show uploading, and 5 shows completed. Statuses 3 and 6 show failed in
                    // red, and a tap retries.
                    int status = model.getUploadStatus();
                    if (status == 1 ||
                            status == 2 ||
                            status == 4) {
                        authStatueTextView.setText(mContext.getString(R.string.common_uploading));

                    } else if (status == 5) {
                        authStatueTextView.setText(mContext.getString(R.string.common_upload_completed));

                    } else if (status == 3 ||
                            status == 6) {
                        authStatueTextView.setTextColor(mContext.getResources().getColor(R.color.ns_red));
                        authStatueTextView.setText(mContext.getString(R.string.common_upload_failed));
                        authImageView.setOnClickListener(mReUploadPhotoClickListener);
                    }
                }

                // Server status text takes priority. Its color is applied when it parses, and an
                // unparsable color string is caught, leaving the label white.
                if (model.getVerify() != null && !TextUtils.isEmpty(model.getVerify().getStatusText())) {
                    if (!TextUtils.isEmpty(model.getVerify().getStatusColor())) {
                        try {
                            authStatueTextView.setTextColor(Color.parseColor(model.getVerify().getStatusColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    authStatueTextView.setText(model.getVerify().getStatusText());
                }

                deleteImageView.setTag(model);
                deleteImageView.setOnClickListener(mDeleteImageListener);

                // During certification (status 4) the delete button is hidden.
                if (model.getUploadStatus() == 4) {
                    deleteImageView.setVisibility(View.GONE);
                }

            } else if (type == ITEM_VIEW_TYPE_ADD_PHOTO) {
                ImageView addPhotoImageView = (ImageView) view.findViewById(R.id.auth_add_photo_imageView);

                if (isNew) {
                    ViewGroup.LayoutParams params = addPhotoImageView.getLayoutParams();
                    params.width = (int) imageWidth;
                    params.height = (int) imageHeight;
                    addPhotoImageView.setLayoutParams(params);
                }

                view.setOnClickListener(mAddPhotoClickListener);
            }

            return view;
        }

        /**
         * Only the last index of the full list is the add cell. When more than six entries exist,
         * that index lies beyond getCount and is never requested.
         */
        @Override
        public int getItemViewType(int position) {
            int size = mDataList.size();
            return (position == size - 1) ? ITEM_VIEW_TYPE_ADD_PHOTO : ITEM_VIEW_TYPE_COMMON;
        }

        @Override
        public int getViewTypeCount() {
            return mItemViewTypeArrays.length;
        }

        /**
         * Shows the verify tips of the model tagged on the clicked view; it is only attached when
         * those tips are non-empty.
         */
        private View.OnClickListener mStatusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthDisplayPhotoModel model = (AuthDisplayPhotoModel) v.getTag();
                BJToast.makeToastAndShow(model.getVerify().getTips());
            }
        };

        /**
         * Offers camera or gallery, each behind its runtime permission. The camera path calls
         * launchCamera with -4. The gallery path opens ImageDirActivity with the cap and the
         * current photo count, which is the list size minus the placeholder.
         */
        private View.OnClickListener mAddPhotoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BJDialog.Builder(AuthMultipleUploadPhotoActivity.this)
                        .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                        .setButtons(new String[]{"拍照", "选择手机中的照片"})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 0) {
                                    AppPermissions.newPermissions(AuthMultipleUploadPhotoActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                RectangleImageActivity.launchCamera(AuthMultipleUploadPhotoActivity.this, -4);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });

                                } else if (buttonIndex == 1) {
                                    AppPermissions.newPermissions(AuthMultipleUploadPhotoActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                Intent intent = new Intent(AuthMultipleUploadPhotoActivity.this, ImageDirActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("max", MOST_PHOTOS);
                                                bundle.putInt("size", mDataList.size() - 1);
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent, REQUEST_TYPE_CHOOSE_PHOTO);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                                }
                                return false;
                            }
                        })
                        .build()
                        .show();
            }
        };

        /**
         * An image id of zero or less means the file never reached storage, so the whole upload
         * restarts. Otherwise only the certification step is repeated.
         */
        private View.OnClickListener mReUploadPhotoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthDisplayPhotoModel model = (AuthDisplayPhotoModel) v.getTag();
                if (model.getImageId() <= 0) {
                    uploadPhoto(model);
                } else {
                    authPhoto(model);
                }
            }
        };

        private View.OnClickListener mDeleteImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthDisplayPhotoModel model = (AuthDisplayPhotoModel) v.getTag();
                showDeleteDialog(model);
            }
        };

        /**
         * Checks every entry except the trailing placeholder and fails on the first one without a
         * positive certificate id. For example, [saved id 7, uploading id 0, placeholder] gives
         * false. With only the placeholder the loop does not run, and the result is true.
         */
        public boolean isAllAuthed() {
            boolean result = true;
            int size = mDataList.size() - 1;
            for (int i = 0; i < size; i++) {
                AuthDisplayPhotoModel model = mDataList.get(i);
                if (model.getId() <= 0) {
                    result = false;
                    break;
                }
            }
            return result;
        }
    }
}
