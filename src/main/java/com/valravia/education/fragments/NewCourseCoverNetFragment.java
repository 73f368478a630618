/*
 * Shows a grid of cover images fetched from the server and lets the user tick some of them, then
 * returns the ticked ones to the calling activity. onCreate starts the photo-list request and
 * reads the covers the course already has from the arguments. The first onViewCreated runs with an
 * empty result list. The success callback calls onViewCreated again on the main thread, so the
 * fetched results are turned into CourseCoverModel entries and loaded into the adapter. Covers
 * whose storage id matches a preselected one cannot be ticked, and ticking stops once existing
 * plus newly ticked covers reach 12.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.models.ClassCourseNetPhotoModel;
import com.valravia.education.models.CourseCoverModel;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewCourseCoverNetFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Result key under which the ticked covers go back to the caller; the done button's save puts
     * mPhotosSelected here.
     */
    public static final String SELECT_COVERS = "select_covers";
    /**
     * Argument key for the covers the course already has; their storage ids mark grid cells as
     * unavailable.
     */
    public static final String PRE_SELECT_COVERS = "pre_select_covers";
    /**
     * Raw server results. The adapter's getCount reads this list's size, so the grid shows no
     * cells until the request succeeds and fills it.
     */
    private List<ClassCourseNetPhotoModel.Result> list = new ArrayList<>();
    private RequestCall mDetailCall;
    private CoursePhotoAdapter mAdapter;
    private ArrayList<CourseCoverModel> mPhotos;
    private Handler mHandler;
    /**
     * Storage ids of the preselected covers, filled in onViewCreated and checked in bindView to
     * decide whether a cell can be ticked.
     */
    private List<Long> ids;
    /**
     * Argument key for how many covers the course already has; it seeds HAS_PHOTO_COUNT in
     * onCreate.
     */
    public static final String PRE_SELECT_COVERS_NUM = "pre_select_covers_num";
    private ArrayList<CourseCoverModel> mPhotosPre;
    private ArrayList<CourseCoverModel> mPhotosSelected;
    private GridView mGridView;
    private Button mbutton;
    /**
     * Running total of existing covers plus covers ticked here; a new tick is allowed only while
     * it is below 12. This initializer is replaced in onCreate by the argument, which defaults to
     * 0 when absent.
     */
    private int HAS_PHOTO_COUNT=12;
    /**
     * Number of covers ticked on this screen only, shown in the done button's label.
     */
    private int PHOTO_COUNT=0;
    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_course_cover_net_new, container, false);
        mGridView= (GridView) findViewById(view,android.R.id.list);
        mbutton= (Button) findViewById(view,android.R.id.button1);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mbutton.setOnClickListener(this);
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        getNavBar().setTitle("图片库");
        // onViewCreated runs once for the initial view and again from the success callback, so
        // this loop and the next can run twice. The contains check in bindView gives the same
        // answer with repeated ids.
        for (CourseCoverModel model : mPhotosPre) {
            ids.add(model.getStorageId());
        }
        // Each server result becomes a CourseCoverModel carrying the result id as its storage id,
        // plus its url. On the first pass list is still empty, so nothing is added.
        for (ClassCourseNetPhotoModel.Result model : list) {
            CourseCoverModel model1 = new CourseCoverModel();
            model1.setStorageId(model.getId());
            model1.setUrl(model.getUrl());
            mPhotos.add(model1);
        }
        // mAdapter is built in onCreate, before any view exists, so it is present on both passes.
        if (mAdapter != null) {
            mAdapter.addCollection(mPhotos);
            mGridView.setAdapter(mAdapter);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts as soon as the fragment is created. Results arrive on a network
        // callback, so all UI work is posted to mHandler.
        mDetailCall = CourseApi.getCoursePhotoList(new INetRequestListener<ClassCourseNetPhotoModel>() {
            @Override
            public void onSuccess(ClassCourseNetPhotoModel classCourseNetPhotoModel, Map<String, String> map, RequestParams requestParams) {
                // Clearing before adding means a repeated response replaces the source list rather
                // than growing it.
                list.clear();
                list.addAll(classCourseNetPhotoModel.getResult());
                // Dropping the reference records that no request is in flight.
                mDetailCall = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // UI work happens once the view exists, also while the screen is in
                        // the background, so the grid shows when the user returns.
                        if (getView() != null) {
                            dismissProgressDialog();
                            onViewCreated(getContainerView(), null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetResponseError netResponseError, RequestParams requestParams) {
                mDetailCall = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is shown only while the fragment is resumed; otherwise it
                        // passes without a toast or dialog dismissal.
                        if (isResumed()) {
                            dismissProgressDialog();
                            BJToast.makeToastAndShow(getContext(), netResponseError.getReason());
                        }
                    }
                });
            }
        });
        mHandler = new Handler();
        mPhotos = new ArrayList<>();
        // Either argument may be absent: the list falls back to empty just below and the count to
        // 0.
        mPhotosPre = getArguments().getParcelableArrayList(PRE_SELECT_COVERS);
        HAS_PHOTO_COUNT= getArguments().getInt(PRE_SELECT_COVERS_NUM,0);
        if (mPhotosPre == null) {
            mPhotosPre = new ArrayList<>();
        }
        if (mPhotosSelected == null) {
            mPhotosSelected = new ArrayList<>();
        }
        ids = new ArrayList<>();
        // Created here, before the view, so that both onViewCreated passes can fill it.
        mAdapter = new CoursePhotoAdapter(getContext());

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mbutton)) {
            save();
        }
    }

    private void save() {
        // With nothing ticked the screen stays open and a one-button notice dialog asks the user
        // to keep choosing.
        if (mPhotosSelected.size() > 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(SELECT_COVERS, mPhotosSelected);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            new BJDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tip))
                    .setMessage("未选择图片")
                    .setButtons(new String[]{"继续选择"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            return false;
                        }
                    })
                    .build()
                    .show();

        }
    }

    private class CoursePhotoAdapter extends BaseAdapter<CourseCoverModel> {

        public CoursePhotoAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_class_cover_net_new, null);
            viewHolder.icon = (ResourceImageView) findViewById(itemView, android.R.id.icon);
            viewHolder.del = (ImageView) findViewById(itemView, android.R.id.closeButton);
            viewHolder.bg = findViewById(itemView, android.R.id.background);
            itemView.setTag(viewHolder);
            return itemView;
        }

        @Override
        protected void bindView(View convertView, int position, final CourseCoverModel model) {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (model == null) {
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.del.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.del.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageUri(Uri.parse(model.getUrl()));
                for (CourseCoverModel model1 : mPhotosPre) {
                    if (model.getStorageId() == model1.getStorageId()) {

                    }
                }
                if (model.isSelected()) {
                    viewHolder.del.setImageResource(R.drawable.ic_class_selectpic_d);
                } else {
                    viewHolder.del.setImageResource(R.drawable.ic_class_selectpic_n);
                }
               // Covers that were already chosen earlier are shown disabled
               if(ids.contains(model.getStorageId())){
                   viewHolder.del.setVisibility(View.GONE);
                    viewHolder.bg.setVisibility(View.VISIBLE);
                   convertView.setOnClickListener(null);
               }else{
                   viewHolder.del.setVisibility(View.VISIBLE);
                   viewHolder.bg.setVisibility(View.GONE);
                   // Worked case: HAS_PHOTO_COUNT starts at 9 when nine covers exist. Three ticks
                   // raise it to 12, and a fourth shows the limit toast. Unticking lowers both
                   // counters and frees a slot again.
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (model.isSelected()) {
                               PHOTO_COUNT--;
                               HAS_PHOTO_COUNT--;
                               // The same model instance that was added on ticking is removed
                               // here, keeping mPhotosSelected in step with the tick icons.
                               mPhotosSelected.remove(model);
                               viewHolder.del.setImageResource(R.drawable.ic_class_selectpic_n);
                               model.setSelected(false);
                               mbutton.setText("完成(" + PHOTO_COUNT + ")");
                           } else {
                               if(HAS_PHOTO_COUNT<12){
                               PHOTO_COUNT++;
                               HAS_PHOTO_COUNT++;
                               mPhotosSelected.add(model);
                               viewHolder.del.setImageResource(R.drawable.ic_class_selectpic_d);
                               model.setSelected(true);
                               mbutton.setText("完成(" + PHOTO_COUNT + ")");
                               }else{
                                   BJToast.makeToastAndShow(getContext(),"封面图片不能超过12张哦~");
                               }
                           }
                       }
                   });
               }


            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * This counts the raw server list, not the adapter's own collection, so the number of
         * cells follows list.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Holds a cell's views; newView stores it as the item view's tag and bindView reads it
         * back.
         */
        class ViewHolder {
            ResourceImageView icon;
            ImageView del;
            View bg;
        }
    }
}
