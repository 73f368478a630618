/*
 * Shows a paged image banner whose height is fixed at 90/375 of the screen width, with a
 * placeholder image while the list is empty. Callers use init(type, list, listener), which picks a
 * holder creator for local or network images and then passes the list to setImageList.
 * setImageList toggles the placeholder and rebuilds the ConvenientBanner pages. Each page holder
 * binds one BaseBannerModel, stores it under the banner_view_tag_data key, and on tap logs an
 * analytics event and passes the view to the shared click listener.
 */
package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.common.utils.DipPixUtil;
import com.valravia.education.R;
import com.valravia.education.ui.viewsupport.convenientbanner.CBLoopViewPager;
import com.valravia.education.ui.viewsupport.convenientbanner.CBPageAdapter;
import com.valravia.education.ui.viewsupport.convenientbanner.CBViewHolderCreator;
import com.valravia.education.ui.viewsupport.convenientbanner.ConvenientBanner;
import com.valravia.education.views.ResourceImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CustomerBannerView extends FrameLayout {

    /**
     * Backing list of page models; after setImageList it is never null, since null input becomes
     * an empty list.
     */
    private List<? extends BaseBannerModel> mImageList;
    private ConvenientBanner mConvenientBanner;
    /**
     * Chosen by init(type, ...) and passed to setPages, so setImageList relies on init having run
     * first.
     */
    private CBViewHolderCreator mHolderCreator = null;
    private Context mContext;
    /**
     * Read by the page holders at tap time, so replacing it later also affects pages already
     * built.
     */
    private View.OnClickListener mImageClick;
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_NET = 1;
    private int mType = TYPE_NET;
    private ImageView mNoDataTipView;
    private View mContentView;

    /**
     * Page model: the local holder prefers a positive getImageResource and otherwise decodes
     * getImageUrlOrPath as a file path, while the network holder treats getImageUrlOrPath as a
     * URL.
     */
    public interface BaseBannerModel {
        public String getImageUrlOrPath();

        public int getImageResource();

        public String getLocalAction();

        public String getLink();

    }

    public CustomerBannerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomerBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        int screenWidth = DipPixUtil.getWindowDiaplay(getContext()).getWidth();

        int bannerWidth = screenWidth;

        // Keeps a 375:90 aspect ratio using integer division, e.g. a 1080-pixel-wide screen gives
        // 1080 * 90 / 375 = 259 pixels.
        int bannerHeight = bannerWidth * 90 / 375;

        // Inflated without a parent, so the explicit width and height below become its layout
        // params.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_education_customer_banner, null);

        LayoutParams param = new LayoutParams(bannerWidth, bannerHeight);

        addView(mContentView, param);

        mConvenientBanner = (ConvenientBanner) findViewById(R.id.layout_education_customer_banner_convenientBanner);

        mNoDataTipView = (ImageView) findViewById(R.id.layout_education_customer_banner_no_data_tip);
        // The placeholder starts visible and is hidden only once setImageList receives a non-empty
        // list.
        mNoDataTipView.setVisibility(VISIBLE);
    }
    
    public void setOnImageClickListern(View.OnClickListener onClick){
        mImageClick = onClick;
    }

    /**
     * Sets type, list and listener together; the holder creator must exist before setImageList
     * builds the pages, hence this order.
     */
    public void init(int type, List<? extends BaseBannerModel> imageList, View.OnClickListener imageClick) {

        mType = type;

        mImageList = imageList;

        mImageClick = imageClick;

        if (mType == TYPE_LOCAL) {

            mHolderCreator = new CBViewHolderCreator<LocalImageHolderView>() {

                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            };

        } else {

            mHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {

                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            };
        }

        setImageList(imageList);
    }

    public ConvenientBanner getBanner() {
        return this.mConvenientBanner;
    }

    /**
     * Null and empty lists both show the placeholder and still reset the banner, with an empty
     * list.
     */
    public void setImageList(List<? extends BaseBannerModel> list) {

        if (list == null || list.size() == 0) {
            mNoDataTipView.setVisibility(VISIBLE);
        } else {
            mNoDataTipView.setVisibility(GONE);
        }

        mImageList = list == null ? new ArrayList<BaseBannerModel>() : list;
        // Rebuilds the pages from the current creator and list, then sets the two indicator
        // drawables and the default page transition.
        mConvenientBanner.setPages(mHolderCreator, mImageList).setPageIndicator(new int[] {R.drawable.ic_button_carousel, R.drawable.ic_button_carousel_blue})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

    }

    public List<? extends BaseBannerModel> getImageList() {

        return mImageList;
    }

    public CBLoopViewPager getViewPager() {
        return mConvenientBanner.getViewPager();
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mConvenientBanner.setPageChangeListener(listener);
    }

    public void setPageTouchListener(OnTouchListener listener) {
        mConvenientBanner.setPageTouchListener(listener);
    }

    public void startTurning(long spaceTime) {
        mConvenientBanner.startTurning(spaceTime);
    }

    public void stopTurning() {
        mConvenientBanner.stopTurning();
    }

    public void showBanner() {

        mContentView.setVisibility(VISIBLE);
    }

    /**
     * Hides only the inflated content view, using GONE so it takes no space; this frame itself
     * stays visible.
     */
    public void hiddenBanner() {

        mContentView.setVisibility(GONE);
    }

    public void setIndicatorVisable(boolean isVisible) {

        mConvenientBanner.setIndicatorVisable(isVisible);
    }

    class LocalImageHolderView implements CBPageAdapter.Holder<BaseBannerModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, BaseBannerModel data) {

            // A positive resource id wins over the path; when neither is set, the ImageView keeps
            // whatever image it had.
            if (data.getImageResource() > 0) {

                imageView.setImageResource(data.getImageResource());

                imageView.setTag(data.getImageResource());
            } else if (!TextUtils.isEmpty(data.getImageUrlOrPath())) {

                // Decodes the file on the calling thread; a file that cannot be decoded yields
                // null, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(data.getImageUrlOrPath());

                imageView.setImageBitmap(bitmap);

                imageView.setTag(data.getImageUrlOrPath());
            }

            // The model goes under a separate key, so the plain tag set above stays intact; click
            // handlers can read it back with getTag(R.id.banner_view_tag_data).
            imageView.setTag(R.id.banner_view_tag_data, data);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Every tap logs the analytics event, even when no click listener is set.
                    MobclickAgent.onEvent(getContext(), "BBS_UmengClickBanner");
                    if (mImageClick != null) {

                        mImageClick.onClick(v);
                    }
                }
            });
        }

    }

    public class NetworkImageHolderView implements CBPageAdapter.Holder<BaseBannerModel> {
        private ResourceImageView imageView;

        @Override
        public View createView(Context context) {

            imageView = (ResourceImageView) LayoutInflater.from(context).inflate(R.layout.layout_education_banner_networkview, null);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final BaseBannerModel data) {

            // Unlike the local holder, there is no resource-id branch, so a model must supply a
            // URL here.
            imageView.setImageUrl(data.getImageUrlOrPath());

            imageView.setTag(R.id.banner_view_tag_data, data);
            imageView.setTag(data.getImageUrlOrPath());

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(getContext(), "BBS_UmengClickBanner");
                    if (mImageClick != null) {

                        mImageClick.onClick(v);
                    }
                }
            });
        }

    }

}
