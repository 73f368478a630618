/*
 * Shows one banner image loaded from a URL and forwards taps on it to the caller's click listener.
 * The image view is found in onCreate, which inflates the layout; the constructors, setData and
 * refresh then use that field, and setData and refresh do nothing when it is null.
 */
package com.valravia.education.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.valravia.education.R;
import com.valravia.education.common.BaseView;

public class ClassCourseBannerView  extends BaseView{

    private ResourceImageView imageView;


    public ClassCourseBannerView(Context context,View.OnClickListener onClickListener) {
        super(context);
        imageView.setOnClickListener(onClickListener);
    }

    public ClassCourseBannerView(Context context,String bannerUrl,View.OnClickListener onClickListener) {
        super(context);
        setData(bannerUrl,onClickListener);
    }

    /**
     * A null or empty URL is skipped, which keeps the current image.
     */
    public void refresh(String bannerUrl){
        if(imageView!=null&&!TextUtils.isEmpty(bannerUrl)){
            imageView.setImageUri(Uri.parse(bannerUrl));
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_class_course_banner);
        imageView = (ResourceImageView) findViewById(R.id.view_class_course_banner_img);
    }

    private void setData(String bannerUrl, View.OnClickListener onClickListener){
        if(imageView!=null){
            imageView.setOnClickListener(onClickListener);
            if(!TextUtils.isEmpty(bannerUrl)){
                imageView.setImageUri(Uri.parse(bannerUrl));
            }
        }
    }
}
