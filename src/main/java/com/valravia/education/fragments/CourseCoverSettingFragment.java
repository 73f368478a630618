/*
 * Lets the user edit a course's cover images in a grid and hand the edited list back to the
 * calling activity. Covers arrive in the arguments under EXTRA_COVERS; new ones are taken by
 * camera or album through the cropper, uploaded, and appended to CoursePhotoAdapter. save()
 * returns the adapter's list with RESULT_OK and finishes. mChange, set on each add or delete,
 * decides whether the back button asks before leaving. Upload callbacks post their UI work through
 * mHandler, which onCreate creates.
 */
package com.valravia.education.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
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
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseCoverModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * @describe 封面设置
 */
public class CourseCoverSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The same key reads the incoming covers from the arguments and carries the edited list back
     * in the result intent.
     */
    public static final String EXTRA_COVERS = "extra_covers";
    /**
     * Uploads that arrive at this count are not added, and the grid stops showing its add cell
     * once this many covers exist.
     */
    public static final int MAX_PHOTO_COUNT = 12;
    /**
     * Becomes true only after an upload is added or a cover is deleted; the back button uses it to
     * choose between a confirm dialog and an immediate save.
     */
    private boolean mChange = false;

    private ArrayList<CourseCoverModel> mPhotos;

    private GridView mGridView;
    private View mEmptyView;
    private View mAddView;
    private CoursePhotoAdapter mAdapter;
    Handler mHandler;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_cover_setting, container, false);
        // Grid, empty view and add button are found by framework ids from the layout.
        mGridView = (GridView) findViewById(view, android.R.id.list);
        mEmptyView = findViewById(view, android.R.id.empty);
        mAddView = findViewById(view, android.R.id.widget_frame);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new CoursePhotoAdapter(view.getContext());
        // onCreate has already replaced a missing list with an empty one, so mPhotos is not null
        // here.
        mAdapter.addCollection(mPhotos);
        mGridView.setAdapter(mAdapter);
        // getCount returns 0 when there are no covers, so the empty view shows and the grid's add
        // cell does not; mAddView then starts adding.
        mGridView.setEmptyView(mEmptyView);
        mAddView.setOnClickListener(this);

        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With changes, button 0 finishes without setting a result and button 1 saves;
                // without changes the unchanged list is still returned through save().
                if (mChange) {
                    new BJDialog.Builder(getActivity())
                            .setTitle(getString(R.string.tip))
                            .setMessage(getString(R.string.cover_quit))
                            .setButtons(new String[]{getString(R.string.common_not_save),
                                    getString(R.string.common_save)})
                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                                    getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    if (buttonIndex == 0) {
                                        getActivity().finish();
                                    } else if (buttonIndex == 1) {
                                        save();
                                    }
                                    return false;
                                }
                            }).build().show();
                } else {
                    save();
                    getActivity().finish();
                }
            }
        });
        getNavBar().setTitle("封面选择");


        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single menu item is identified by android.R.id.button1, which
                // onOptionsItemSelected matches to trigger save().
                menu.addItem(android.R.id.button1, -1, R.string.save,
                        1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem itemId) {
                if (itemId.getItemId() == android.R.id.button1) {
                    save();
                }
                // True is returned for every item, not only for the save item.
                return true;
            }
        });


        super.onViewCreated(view, savedInstanceState);
    }

    private void save() {
        // The adapter contents are copied into a new ArrayList because putParcelableArrayListExtra
        // takes an ArrayList; save() always finishes the activity after setting the result.
        ArrayList<CourseCoverModel> arrayList = new ArrayList<CourseCoverModel>();
        arrayList.addAll(mAdapter.getList());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(CourseCoverSettingFragment.EXTRA_COVERS, arrayList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        // The arguments and the key are both optional; when either is missing, or the stored list
        // is null, an empty list is used instead.
        if (getArguments() != null && getArguments().containsKey(EXTRA_COVERS)) {
            mPhotos = getArguments().getParcelableArrayList(EXTRA_COVERS);
        }

        if (mPhotos == null) {
            mPhotos = new ArrayList<CourseCoverModel>();
        }
    }

    private void onAddPhotoClick() {

        // Item 0 asks for the camera permission and item 1 for storage; each launches the cropper
        // only when the permission is granted and shows a toast otherwise.
        new BJDialog.Builder(getActivity()).setButtons(new String[]{"拍照", "选择照片"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            AppPermissions.newPermissions(getActivity()).request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                // The fixed crop size is 100 by 100 * 9 / 16, which
                                                // integer division makes 900 / 16 = 56.
                                                CropImageActivity.crop(CourseCoverSettingFragment.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100 * 9 / 16);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });

                        } else if (buttonIndex == 1) {
                            AppPermissions.newPermissions(getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(CourseCoverSettingFragment.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100 * 9 / 16);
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

    @Override
    public void onClick(View view) {
        // The grid's add cell calls onAddPhotoClick as well, so both entry points open the same
        // chooser.
        if (view.equals(mAddView)) {
            onAddPhotoClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results with request code 9999 are handled; the cropped file path is
            // read from the CropItem stored under "KEY_CROP_ITEM".
            if (requestCode == 9999) {

                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                final String filepath = item.file;
                // The progress dialog shown here is dismissed in both the success callback and the
                // failure callback.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });

                StorageApi.uploadImageV1(filepath, 1, new ServiceApi.HttpResultListener<UploadImageModel>(UploadImageModel.class) {
                    @Override
                    public void onSuccess(final UploadImageModel uploadImageModel, RequestParams requestParams) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                CourseCoverModel item = new CourseCoverModel();
                                item.setStorageId(uploadImageModel.getId());
                                item.setUrl(uploadImageModel.getUrl());
                                // The limit is checked after the upload completes; with 12 covers
                                // already present, a new image is uploaded but only a toast is
                                // shown, and nothing is added.
                                if (mAdapter.getList().size() >= CourseCoverSettingFragment.MAX_PHOTO_COUNT) {
                                    BJToast.makeToastAndShow(getContext(), R.string.course_cover_limit);
                                    return;
                                }
                                mAdapter.add(item);
                                mChange = true;
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message, RequestParams requestParams) {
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
        }
    }

    public class CoursePhotoAdapter extends BaseAdapter<CourseCoverModel> {

        public CoursePhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        protected View newView(Context context, final int position, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.item_course_class_cover, null);
            holder.icon = (ResourceImageView) findViewById(view, android.R.id.icon);
            holder.del = (ImageView) findViewById(view, android.R.id.closeButton);
            holder.add = (ImageView) findViewById(view, android.R.id.addToDictionary);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPhotoClick();
                }
            });
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, final int position, final CourseCoverModel model) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // A null model is drawn as the add cell: the icon and delete button are hidden, and
            // the add button is shown.
            if (model == null) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.del.setVisibility(View.INVISIBLE);
                holder.add.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.del.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
                holder.icon.setImageUri(Uri.parse(model.getUrl()));
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getCount includes the add slot, so with 1 cover the count is 2 and
                        // deletion is refused, while with 2 covers the count is 3 and one may be
                        // deleted.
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
                                            if (buttonIndex == 1) {
                                                // The cover is removed from the fragment's list by
                                                // equality and from the adapter by its bound
                                                // position, and the grid is then redrawn.
                                                mPhotos.remove(model);
                                                remove(position);
                                                mChange = true;
                                                notifyDataSetChanged();
                                            }
                                            return false;
                                        }
                                    }).build().show();
                        }
                    }
                });
            }
        }

        // One extra slot for the "add" cell until the limit is reached
        @Override
        public int getCount() {
            int count = super.getCount();
            if (count == 0)
                return 0;

            // For example, 5 covers give 6 cells with one add slot, 12 covers give 12 cells with
            // none, and 0 covers give 0 cells so that the empty view shows.
            return count < MAX_PHOTO_COUNT ? count + 1 : MAX_PHOTO_COUNT;
        }

        class ViewHolder {
            ResourceImageView icon;
            ImageView del, add;
        }
    }

}
