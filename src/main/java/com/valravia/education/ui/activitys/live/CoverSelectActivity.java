/*
 * Shows a grid of cover images fetched from the network, lets the user preview one, and returns
 * the chosen image's URL and id to the caller. initDate starts the photo list request. On success,
 * the results go into list and the adapter, and the grid redraws. Tapping a cell stores url and
 * coverId and opens a preview screen with request code 2. When that screen returns RESULT_OK,
 * onActivityResult sends back the stored pair and finishes. The pending request is kept in
 * mDetailCall so onDestroy can cancel it.
 */
package com.valravia.education.ui.activitys.live;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.models.ClassCourseNetPhotoModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.ResourceImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoverSelectActivity extends BaseActivity {
    private GridView mGridView;
    private CoverPhotoAdapter mAdapter;
    /**
     * Latest photo results; getCount reads this list's size, so the number of grid cells follows
     * this list and it must be filled before notifyDataSetChanged runs.
     */
    private List<ClassCourseNetPhotoModel.Result> list=new ArrayList<ClassCourseNetPhotoModel.Result>();
    /**
     * Set together with coverId on each cell tap; a later tap overwrites both before the next
     * preview opens.
     */
    private String url;
    private String coverId;
    /**
     * In-flight photo list request; set to null on success or failure, so onDestroy only cancels a
     * request that is still pending.
     */
    private RequestCall mDetailCall;

    @Override
    protected void findViewById() {
        mGridView=(GridView)findViewById(android.R.id.list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cover_select;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout){
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.choose_cover);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mAdapter=new CoverPhotoAdapter(this);
        mGridView.setAdapter(mAdapter);
        mDetailCall=CourseApi.getCoursePhotoList(new INetRequestListener<ClassCourseNetPhotoModel>() {
            @Override
            public void onSuccess(ClassCourseNetPhotoModel classCoursePhotoListModel, Map<String, String> map, RequestParams requestParams) {
                mDetailCall=null;
                // Clearing first makes a repeated success replace the list contents instead of
                // growing them.
                list.clear();
                list.addAll(classCoursePhotoListModel.getResult());

                mAdapter.addCollection(classCoursePhotoListModel.getResult());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                mDetailCall=null;
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the callback from reaching the adapter after the screen is gone.
        if(mDetailCall!=null){
            mDetailCall.cancel();
            mDetailCall=null;
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call in bindView; the returned Intent
        // comes from the url and coverId fields, and data from the preview is not read.
        if(resultCode==RESULT_OK&&requestCode==2){
            Intent i=new Intent();
            i.putExtra("cover", url);
            i.putExtra("coverId", coverId);
            setResult(RESULT_OK, i);
            finish();
        }
    }
    private class CoverPhotoAdapter extends BaseAdapter<ClassCourseNetPhotoModel.Result>{

        public CoverPhotoAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup viewGroup) {
            // Builds a cell and caches its three child views in a ViewHolder tag, so bindView can
            // reuse them without looking them up again.
            ViewHolder holder=new ViewHolder();
            View v= LayoutInflater.from(context).inflate(R.layout.item_course_class_cover_net_new,null);

            holder.icon=(ResourceImageView)findViewById(v,android.R.id.icon);
            holder.del=(ImageView)findViewById(v,android.R.id.closeButton);
            holder.bg=findViewById(v, android.R.id.background);

            v.setTag(holder);
            return v;
        }


        @Override
        protected void bindView(View view, int i, final ClassCourseNetPhotoModel.Result model) {
            ViewHolder holder=(ViewHolder)view.getTag();
            // The close button in the cell layout is hidden on every bind, so cells here only show
            // the image.
            holder.del.setVisibility(View.GONE);
            // A null item keeps its cell but hides the image and attaches no new click listener.
            if (model==null){
                holder.icon.setVisibility(View.INVISIBLE);
            }else{
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageUri(Uri.parse(model.getUrl()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent= ActivityHelper.getCoverPreviewIntent(CoverSelectActivity.this);
                        // Saved before the preview opens because onActivityResult returns these
                        // fields, not anything from the preview's result data.
                        url=model.getUrl();
                        coverId=String.valueOf(model.getId());
                        intent.putExtra("url",model.getUrl());
                        startActivityForResult(intent,2);
                    }
                });
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the item id.
            return i;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        class ViewHolder{
            ResourceImageView icon;
            ImageView del;
            View bg;
        }
    }
}
