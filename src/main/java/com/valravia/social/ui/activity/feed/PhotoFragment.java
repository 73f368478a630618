/*
 * Shows every image the device's media store lists, newest first, in a grid where the user picks
 * up to a cap, then returns the picked Uris to the calling activity as "photo_selected". init
 * reads the starting selection and cap from the arguments, loads image Uris with setImage, and
 * binds them to LoadPhotoAdapter. The adapter shares the same selection list that onItemClick
 * edits. mImgCount is kept alongside that list by hand and feeds the "count/max" menu item. Grid
 * position 0 starts the camera; a successful capture is added to the media store and init runs
 * again to reload the grid.
 */
package com.valravia.social.ui.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.viewsupport.EmptyLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PhotoFragment extends HubbleFragment implements OnNavBarMenuListener,
        AdapterView.OnItemClickListener {


    /**
     * Argument key for the selection cap; the one-argument newInstance sets it to 9.
     */
    public static final String  ARG_MAX_COUNT  = "MAX_COUNT";
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int REQ_CAMERA = 0x45;
    private Handler mHandler;
    private GridView mGridView;
    private int mMaxCount = 0;

    private LoadPhotoAdapter mLoadPhotoAdapter;

    /**
     * Image Uris from setImage, appended in place so the adapter built in initGridView sees them;
     * a null cursor replaces it with a new empty list instead.
     */
    private ArrayList<Uri> mImgUriFromSd = new ArrayList<>();
    private EmptyLayout mEmptyLayout;
    /**
     * Current selection; the same list object goes to the adapter and into the result intent.
     */
    private ArrayList<Uri> mSelectedImg;
    /**
     * Count kept in step with mSelectedImg by onItemClick and shown in the menu title.
     */
    private int mImgCount = 0;
    private String mImgComplete;
    private NavBarMenu menu = new NavBarMenu();
    private Cursor cursor;
    static final String SELECT = "select";
    static final String CAMERA_FILE = "camera_file";
    private File mCameraFile;
    /**
     * Directory for camera captures, resolved once when the fragment object is built.
     */
    private File mCameraDir = AppContext.getInstance().getExternalFilesDir("camera");

    public PhotoFragment(){}

    public static PhotoFragment newInstance(ArrayList<String> data){
        return  newInstance(data, 9);
    }

    /**
     * Each string is parsed into a Uri, and a null list gives an empty one, so the arguments
     * always hold the "photo_selected" key.
     */
    public static PhotoFragment newInstance(ArrayList<String> data, int maxCount){

        Bundle args = new Bundle();
        ArrayList<Uri> selected = new ArrayList<>();
        if (data != null) {
            for (String s : data) {
                selected.add(Uri.parse(s));
            }
        }
        args.putParcelableArrayList("photo_selected", selected);
        args.putInt(ARG_MAX_COUNT, maxCount);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mGridView = (GridView) parentView.findViewById(R.id.fragment_photo_gridview);
        mEmptyLayout = (EmptyLayout) parentView.findViewById(R.id.fragment_photo_empty_view);

        // Restores the selection and the pending camera file, so a capture result can still find
        // its file after the fragment is recreated.
        if(savedInstanceState != null){
            if (savedInstanceState.containsKey(SELECT)){
                mSelectedImg = savedInstanceState.getParcelableArrayList(SELECT);
            }
            if (savedInstanceState.containsKey(CAMERA_FILE)){
                mCameraFile = (File) savedInstanceState.getSerializable(CAMERA_FILE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty selection is not saved, so a later restore leaves the field as it is.
        if (mSelectedImg != null && mSelectedImg.size() > 0){
            outState.putParcelableArrayList(SELECT, mSelectedImg);
        }
        if (mCameraFile != null){
            outState.putSerializable(CAMERA_FILE, mCameraFile);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_photo;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mHandler = new Handler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument list is used directly, and the count starts at its size.
            if (bundle.containsKey("photo_selected")) {
                mSelectedImg = bundle.getParcelableArrayList("photo_selected");
                mImgCount = mSelectedImg.size();
            } else {
                mSelectedImg = new ArrayList<>();
                mImgCount = 0;
            }
            // getInt gives 0 when the key is missing.
            mMaxCount = bundle.getInt(ARG_MAX_COUNT);
        }

        // Cleared before setImage so a second run of init after a capture does not list images
        // twice.
        mImgUriFromSd.clear();
        initEmptyLayout();
        setImage();
        initGridView();

        initTitle(getNavBar());
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        navBarLayout.setHomeAsUp(getActivity());
        navBarLayout.setTitle(R.string.photo_selector_title);
        navBarLayout.setNavBarMenuListener(this);
    }

    @Override
    public NavBarMenu onCreateOptionsMenu() {
        NavBarMenu menu = new NavBarMenu();
        Bundle bundle = getArguments();
        titleNumber(mImgCount, menu, mMaxCount);
        return menu;
    }

    @Override
    public void onPrepareOptionsMenu(NavBarMenu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(NavBarMenuItem item) {
        // icon1 is the count item from titleNumber; tapping it returns the selection with
        // RESULT_OK and closes the activity.
        if (item.getItemId() == android.R.id.icon1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("photo_selected", mSelectedImg);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        return true;
    }

    /**
     *
     * @param number 当前选择张数
     * @param menu
     * @param maxNumber  最多选择张数
     */
    public void titleNumber(int number, NavBarMenu menu, int maxNumber){
        // The format string takes the two numbers in order; for example, 2 and 9 fill the current
        // and maximum slots.
        menu.addItem(android.R.id.icon1, 0,
                String.format(getContext().getString(R.string.photo_complete), number, maxNumber), 1,true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 如果gridview是空的，显示emptyView
     * */
    public void initEmptyLayout(){
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_photo_from_sd);
        mEmptyLayout.setTextGravity(Gravity.CENTER);
        mGridView.setEmptyView(mEmptyLayout);
    }

    /**
     * gridview的适配器和点击事件
     * */
    public void initGridView(){
        mLoadPhotoAdapter = new LoadPhotoAdapter(getContext(), mSelectedImg, mImgUriFromSd);
        mGridView.setAdapter(mLoadPhotoAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 设置点击事件
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the camera entry. The output file is named after the current time in
        // milliseconds plus ".jpg" and kept in mCameraFile for onActivityResult.
        if (position == 0) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mCameraFile = new File(mCameraDir, System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
            startActivityForResult(intent, REQ_CAMERA);
        } else {

            LoadPhotoAdapter.ViewHolder viewHolder = (LoadPhotoAdapter.ViewHolder) view.getTag();

            // Single-choice mode. Tapping the picked image clears it, and tapping another replaces
            // the old pick. notifyDataSetChanged redraws the grid so the old cell's check is
            // cleared.
            if (mMaxCount == 1){
                if (mSelectedImg.contains(mLoadPhotoAdapter.getItem(position))){
                    mSelectedImg.remove(mLoadPhotoAdapter.getItem(position));
                    mImgCount = 0;

                }else {
                    if (mSelectedImg.size()>0){
                        mSelectedImg.clear();
                        mLoadPhotoAdapter.notifyDataSetChanged();
                    }
                    mSelectedImg.add(mLoadPhotoAdapter.getItem(position));
                    mImgCount = 1;
                }
                // Toggles the tapped cell's box, then reruns initTitle so the nav bar picks up the
                // new count.
                viewHolder.mCheckBox.toggle();
                initTitle(mNavBarLayout);

            }else {

                // Multi-choice mode: a picked image is always removed, while a new one is added
                // only under the cap.
                if (mSelectedImg != null && mSelectedImg.contains(mLoadPhotoAdapter.getItem(position))){
                    viewHolder.mCheckBox.toggle();
                    mSelectedImg.remove(mLoadPhotoAdapter.getItem(position));
                    mImgCount --;
                    initTitle(mNavBarLayout);

                }else {
                    // With a cap of 9 and 9 picked, a tenth tap only shows the limit toast and
                    // changes nothing.
                    if (mImgCount >= mMaxCount){
                        ToastUtils.showShortToast(getContext(), R.string.photo_selected_limit);
                    }else {
                        viewHolder.mCheckBox.toggle();
                        mSelectedImg.add(mLoadPhotoAdapter.getItem(position));
                        mImgCount ++;
                        initTitle(mNavBarLayout);
                    }

                }

            }
       }
    }

    /**
     * get所有的图片uri
     * */
    public void setImage() {
        // Reads all external images ordered by _ID descending, which puts newer entries first. The
        // DATA column gives a file path that becomes a file Uri.
        cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Images.Media._ID + " DESC");
        if (cursor == null){
            mImgUriFromSd = new ArrayList<>();
        }else{
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                do {
                    mImgUriFromSd.add(Uri.fromFile(new File(cursor.getString(columnIndex))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled capture changes nothing here.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQ_CAMERA:
                    try {
                        //保存图片到文件夹
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), mCameraFile.toString(), "", "");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the new file as well.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(mCameraFile));
                    getContext().sendBroadcast(intent);

                    // Posted so init runs after this callback returns. It reloads the selection
                    // and cap from the arguments and rebuilds the grid, which then includes the
                    // new photo.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            init(null);
                        }
                    });
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
