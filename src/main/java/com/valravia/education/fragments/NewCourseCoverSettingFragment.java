/*
 * Edits a course's cover list in a draggable grid of up to 12 images, with one trailing add cell
 * while the list is below the limit. Covers arrive in the EXTRA_COVERS argument and are kept both
 * in mPhotos and in the adapter, and uploads, online-library picks and deletions update both. The
 * add cell opens a three-way chooser. The online library opens NewCourseCoverNetFragment for a
 * result, while camera and album go through a permission request and the crop screen, and the
 * cropped file is uploaded before it becomes a cover. Completing from the nav bar returns the
 * adapter's list, in its dragged order, under EXTRA_COVERS.
 */
package com.valravia.education.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.StorageApi;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseCoverModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.viewsupport.draggridview.DragGridView;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class NewCourseCoverSettingFragment extends BaseFragment implements View.OnClickListener {


    private boolean mChange = false;
    private CoursePhotoAdapter mAdapter;
    private ArrayList<CourseCoverModel> mPhotos;
    private DragGridView mGridView;
    /**
     * Shared key: it carries the incoming covers in the arguments and the edited covers in the
     * result intent.
     */
    public static final String EXTRA_COVERS = "extra_covers";
    /**
     * Upper bound for covers; once the list reaches it, getCount drops the add cell.
     */
    public static final int MAX_PHOTO_COUNT = 12;
    Handler mHandler;
    /**
     * Request code for the online library picker, matched in onActivityResult.
     */
    private final int NET_COVER = 1020;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_cover_setting_new, container, false);
        mGridView = (DragGridView) findViewById(view, android.R.id.list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mGridView.setMode(DragGridView.DRAG_MODE);
        // A fresh adapter is filled from mPhotos each time the view is created, so mPhotos must
        // already hold the current covers.
        mAdapter = new CoursePhotoAdapter(view.getContext());
        mAdapter.addCollection(mPhotos);
        mGridView.setAdapter(mAdapter);
        // A drag move is applied to the adapter's list only when it does not involve the add cell.
        // With n covers and n below 12, index n is the add cell: for n = 4, a move from 1 to 3 is
        // applied, but one from 2 to 4 or from 4 to 0 is ignored. With 12 covers there is no add
        // cell, and every move is applied.
        mGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                List<CourseCoverModel> mPhotoList = mAdapter.getList();
                if ((mPhotoList.size() >= MAX_PHOTO_COUNT || (from != mPhotoList.size() && to != mPhotoList.size())) && !(to >= mPhotoList.size() && mPhotoList.size() != MAX_PHOTO_COUNT)) {
                    CourseCoverModel temp = mPhotoList.get(from);
                    // The dragged item moves one step at a time. For from 1 and to 3, swapping 1
                    // with 2 and then 2 with 3 leaves the item at 3 and shifts the items between
                    // down by one.
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(mPhotoList, i, i + 1);
                        }
                    } else if (from > to) {
                        for (int i = from; i > to; i--) {
                            Collections.swap(mPhotoList, i, i - 1);
                        }
                    }
                    // After the swaps the dragged item already sits at to, so this writes the same
                    // object back there.
                    mPhotoList.set(to, temp);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        getNavBar().setTitle("封面");
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single menu item uses button1 as its id, which onOptionsItemSelected matches
                // to call save.
                menu.addItem(android.R.id.button1, -1, R.string.completed, 1, 3);

                return menu;
            }


            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.button1) {
                    save();
                }
                return true;
            }
        });


        super.onViewCreated(view, savedInstanceState);
    }

    private void save() {

        // Copies the adapter's list, not mPhotos, so the order set by dragging is what the caller
        // receives.
        ArrayList<CourseCoverModel> list = new ArrayList<>();
        list.addAll(mAdapter.getList());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_COVERS, list);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        // With no arguments or no key, mPhotos stays null and is replaced by an empty list just
        // below, so the grid starts with only the add cell.
        if (getArguments() != null && getArguments().containsKey(EXTRA_COVERS)) {
            mPhotos = getArguments().getParcelableArrayList(EXTRA_COVERS);
        }
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
        }
    }

    private class CoursePhotoAdapter extends BaseAdapter<CourseCoverModel> {

        public CoursePhotoAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_class_cover, null);
            viewHolder.icon = (ResourceImageView) findViewById(itemView, android.R.id.icon);
            viewHolder.del = (ImageView) findViewById(itemView, android.R.id.closeButton);
            viewHolder.add = (ImageView) findViewById(itemView, android.R.id.addToDictionary);
            // The add listener is attached once per inflated cell; it can only be reached when
            // bindView shows the add image.
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPhotoClick();
                }
            });
            itemView.setTag(viewHolder);
            return itemView;
        }

        @Override
        protected void bindView(View convertView, final int position, final CourseCoverModel model) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // A null model stands for the trailing add cell, so only the add image is visible.
            if (model == null) {
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.del.setVisibility(View.INVISIBLE);
                viewHolder.add.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.del.setVisibility(View.VISIBLE);
                viewHolder.add.setVisibility(View.GONE);

                // A cover without a url skips the image load.
                if (!TextUtils.isEmpty(model.getUrl())) {
                    viewHolder.icon.setImageUri(Uri.parse(model.getUrl()));
                }

                viewHolder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getCount includes the add cell. With one cover it is 2, and deletion is
                        // refused with a toast. With two covers it is 3, and the confirm dialog
                        // opens. So the last remaining cover can never be deleted.
                        if (mAdapter.getCount() <= 2) {
                            BJToast.makeToastAndShow(getContext(), R.string.course_cover_invalidate);
                        } else {
                            new BJDialog.Builder(getActivity())
                                    .setTitle("是否确定删除？")
                                    .setCancelable(true)
                                    .setButtons(new String[]{"取消", "确认"})
                                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            // Index 0 is the cancel button and does nothing; index
                                            // 1 confirms the deletion.
                                            if (buttonIndex != 0) {
                                                if (buttonIndex == 1) {
                                                    // The cover is removed from mPhotos as well as from
                                                    // the adapter, so a later library launch no longer
                                                    // treats it as present.
                                                    mPhotos.remove(model);
                                                    remove(position);
                                                    mChange = true;
                                                    notifyDataSetChanged();
                                                }
                                            }
                                            return false;
                                        }
                                    }).build().show();
                        }
                    }
                });
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // One extra slot for the add button until the limit is reached
        @Override
        public int getCount() {
            // Worked values: 0 covers give 1 (the add cell only), 5 give 6, 11 give 12, and 12
            // give 12 with no add cell.
            int count = super.getCount();
            if (count == 0) {
                return 1;
            }
            if (count < MAX_PHOTO_COUNT) {
                return count + 1;
            } else {
                return MAX_PHOTO_COUNT;
            }
        }

        class ViewHolder {
            ResourceImageView icon;
            ImageView del;
            ImageView add;
        }
    }

    /**
     * Button indexes follow the array order: 0 is the online library, 1 the camera and 2 the phone
     * album.
     */
    private void onAddPhotoClick() {
        new BJDialog.Builder(getActivity())
                .setButtons(new String[]{"在线图片库", "拍照", "手机相册"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Camera capture needs the CAMERA permission; if it is refused, a toast is
                        // shown and the crop screen does not open.
                        if (buttonIndex == 1) {
                            AppPermissions.newPermissions(getActivity())
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {

                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(NewCourseCoverSettingFragment.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX,
                                                        100, 56
                                                );
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 2) {
                            // Picking from the album needs READ_EXTERNAL_STORAGE first; if it is
                            // refused, a toast is shown instead.
                            AppPermissions.newPermissions(getActivity())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {

                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(NewCourseCoverSettingFragment.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX,
                                                        100, 56
                                                );
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 0) {
                            // mPhotos is passed so the picker can disable covers already present.
                            // getCount minus one is passed as the existing count: 5 covers give 6
                            // minus 1, which is 5, so the picker allows 7 more before reaching 12.
                            Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), NewCourseCoverNetFragment.class);
                            intent.putParcelableArrayListExtra(NewCourseCoverNetFragment.PRE_SELECT_COVERS, mPhotos);
                            intent.putExtra(NewCourseCoverNetFragment.PRE_SELECT_COVERS_NUM, mAdapter.getCount() - 1);
                            startActivityForResult(intent, NET_COVER);
                        }
                        return false;
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // A result under request code 9999 is read as a crop outcome. Its CropItem file path
            // is uploaded, and a progress dialog covers the upload.
            if (requestCode == 9999) {
                CropItem cropItem = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                String filepath = cropItem.file;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                // Both callbacks post to mHandler, which was created in onCreate, so the dialog
                // and adapter are touched on that thread.
                StorageApi.uploadImageV1(filepath, 1, new ServiceApi.HttpResultListener<UploadImageModel>(UploadImageModel.class) {
                    @Override
                    public void onSuccess(final UploadImageModel uploadImageModel, RequestParams requestParams) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // The upload's id and url become the new cover. It is appended to
                                // both the adapter and mPhotos, so later library launches see it.
                                CourseCoverModel courseCoverModel = new CourseCoverModel();
                                courseCoverModel.setStorageId(uploadImageModel.getId());
                                courseCoverModel.setUrl(uploadImageModel.getUrl());
                                mAdapter.add(courseCoverModel);
                                mPhotos.add(courseCoverModel);
                                mChange = true;
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage, RequestParams requestParams) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                BJToast.makeToastAndShow(getActivity(), errorMessage);
                            }
                        });
                    }
                });
            } else if (requestCode == NET_COVER) {
                // Covers picked in the online library are appended after the existing ones, in
                // mPhotos here and in the adapter below.
                ArrayList<CourseCoverModel> mNetPhoto = data.getParcelableArrayListExtra(NewCourseCoverNetFragment.SELECT_COVERS);
                mPhotos.addAll(mNetPhoto);
                // An empty pick leaves the adapter and its display unchanged.
                if (mNetPhoto != null && mNetPhoto.size() > 0) {
                    for (CourseCoverModel model : mNetPhoto) {
                        mAdapter.add(model);
                        mChange = true;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
