/*
 * Previews a single cover image given by the "url" extra. If the set button is tapped, the
 * activity returns that URL as "cover" with RESULT_OK. If the cancel button is tapped, it finishes
 * without calling setResult.
 */
package com.valravia.education.ui.activitys.live;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.ResourceImageView;

public class ShowCoverActivity extends BaseActivity implements View.OnClickListener {
    private ResourceImageView mImg;
    private Button mBtnSet;
    private Button mBtnCancel;
    private String url;

    @Override
    protected void findViewById() {
        mImg=(ResourceImageView)findViewById(R.id.cover_show);
        mBtnSet=(Button)findViewById(R.id.set_cover);
        mBtnCancel=(Button)findViewById(R.id.cancel_cover);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout){
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("预览封面");
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller gets Android's default RESULT_CANCELED.
        if(v.equals(mBtnCancel)){
            finish();
        }else if (v.equals(mBtnSet)){
            Intent i=new Intent();
            i.putExtra("cover", url);
            setResult(RESULT_OK,i);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_cover;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent; the image then stays unloaded and
        // the set button returns a null cover.
        url=getIntent().getStringExtra("url");
        mBtnSet.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        if(!TextUtils.isEmpty(url)){
            mImg.setImageUri(Uri.parse(url));
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }
}
