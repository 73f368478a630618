/*
 * Wraps a ConvenientBanner carousel in a frame sized to the window width at a 16:6 ratio, with a
 * tip image shown while there are no pages. Callers run init(type, list, listener) first: it picks
 * a holder creator for local or network images and passes the list on to setImageList.
 * setImageList shows or hides the tip and hands the creator, list and indicator drawables to the
 * banner. Each page holder builds an image view, fills it from a BaseBannerModel, tags it with
 * that model, and on click logs an analytics event before calling the shared click listener.
 */
package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.common.utils.DipPixUtil;
import com.valravia.social.R;
import com.valravia.social.ui.viewsupport.convenientbanner.CBLoopViewPager;
import com.valravia.social.ui.viewsupport.convenientbanner.CBPageAdapter;
import com.valravia.social.ui.viewsupport.convenientbanner.CBViewHolderCreator;
import com.valravia.social.ui.viewsupport.convenientbanner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义banner view
 *
 */
public class CustomerBannerView extends FrameLayout {
    private ConvenientBanner mConvenientBanner;
    private Context mContext;
    private View mContentView;
    /**
     * Holds the list last given to init or setImageList; setImageList stores a null list as an
     * empty one.
     */
    private List<? extends BaseBannerModel> mImageList;
    /**
     * Every page holder reads this field when a click happens, so replacing it also affects pages
     * already built.
     */
    private View.OnClickListener mImageClick;
    private int mType = TYPE_NET;
    /**
     * Stays null until init(type, ...) runs, and setImageList passes it straight to setPages.
     */
    private CBViewHolderCreator mHolderCreator = null;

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

        int bannerWidth = DipPixUtil.getWindowDiaplay(getContext()).getWidth();
        // The division is done first, in integers: for a 1080-pixel window, 1080 / 16 truncates to
        // 67, giving a height of 402.
        int bannerHeight = bannerWidth / 16 * 6;
        // The layout is inflated without a parent and then added with an explicit width and
        // height, so the size computed above is what applies.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_banner, null);
        LayoutParams params = new LayoutParams(bannerWidth, bannerHeight);
        addView(mContentView, params);

        mConvenientBanner = (ConvenientBanner) findViewById(R.id.layout_customer_banner_convenientBanner);
        // The tip is visible from construction and stays so until setImageList receives a
        // non-empty list.
        mNoDataTipView = (ImageView)findViewById(R.id.layout_customer_banner_no_data_tip);
        //设置一张空白图片
        mNoDataTipView.setVisibility(View.VISIBLE);
    }
    
    public void setOnImageClickListern(OnClickListener imageClick){
        mImageClick = imageClick;
    }

    public interface BaseBannerModel {
        public String getImageUrlOrPath();
        public int getImageResource();
        public String getLocalAction();
        public String getLink();
    }
    public static final int TYPE_LOCAL = 0;

    public static final int TYPE_NET = 1;
    private ImageView mNoDataTipView;

    /**
     * Any type other than TYPE_LOCAL selects network holders. The creator must be chosen before
     * setImageList, which needs it.
     */
    public void init(int aType, List<? extends BaseBannerModel> aImageList, View.OnClickListener aImageClick) {
        mType = aType;
        mImageList = aImageList;
        mImageClick = aImageClick;

        if (mType == TYPE_LOCAL) {
            mHolderCreator = new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            };
        }
        else {
            mHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            };
        }

        setImageList(aImageList);

    }

    public ConvenientBanner getBanner(){
        return mConvenientBanner;
    }

    public void setImageList(List<? extends BaseBannerModel> aImageList) {

        // A null or empty list shows the no-data tip. Any other list hides it.
        if (aImageList == null || aImageList.size() == 0)
            mNoDataTipView.setVisibility(View.VISIBLE);
        else{
            mNoDataTipView.setVisibility(View.GONE);
        }

        // A null list becomes an empty list, so after this line getImageList never returns null.
        mImageList = (aImageList == null ? (new ArrayList<BaseBannerModel>()) : aImageList);

        // setPages returns the banner, which lets the indicator drawables and the default page
        // transformer be set in one chain.
        mConvenientBanner.setPages(mHolderCreator, mImageList).setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }
    
    public List<? extends BaseBannerModel> getImageList(){
        return mImageList;
    }
    
    public CBLoopViewPager getViewPager(){
        return mConvenientBanner.getViewPager();
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mConvenientBanner.setPageChangeListener(listener);
    }

    public void setPageTouchListener(OnTouchListener listener) {
        mConvenientBanner.setPageTouchListener(listener);
    }

    public void startTurning(long duration) {
        mConvenientBanner.startTurning(duration);
    }

    public void stopTurning() {
        mConvenientBanner.stopTurning();
    }

    public void showBanner(){
        // Only the inflated content is shown or hidden here; the frame itself keeps its place in
        // the parent layout.
        mContentView.setVisibility(VISIBLE);
    }
    
    public void hiddenBanner(){
        mContentView.setVisibility(GONE);
    }
    
    public void setIndicatorVisable(boolean isVisible){
        mConvenientBanner.setIndicatorVisable(isVisible);
    }

    /**
     * The banner adapter creates one holder per page; createView must run before UpdateUI, because
     * UpdateUI works on the view stored in imageView.
     */
    public class NetworkImageHolderView implements CBPageAdapter.Holder<BaseBannerModel>{

        private ResourceImageView imageView;
        /**
         * The cast requires the root of layout_banner_networkview to be a ResourceImageView.
         */
        @Override
        public View createView(Context context) {
            // 你可以通过layout文件来创建，也可以像本地类那样动态创建
            imageView = (ResourceImageView) LayoutInflater.from(context).inflate(R.layout.layout_banner_networkview, null);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, BaseBannerModel data) {
            // Loading goes through ResourceImageView, which applies thumbnail limits when its
            // layout defines them.
            imageView.setImageUrl(data.getImageUrlOrPath());
            // The model is stored under its own tag key, so a click listener can read it back from
            // the clicked view. The plain tag holds the URL.
            imageView.setTag(R.id.banner_view_tag_data, data);
            imageView.setTag(data.getImageUrlOrPath());
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getContext here is the banner view's own method, because the holder is an
                    // inner class of it.
                    MobclickAgent.onEvent(getContext(), "BBS_UmengClickBanner");  //统计
                    if (mImageClick != null) {
                        mImageClick.onClick(v);
                    }
                }
            });
        }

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
        public void UpdateUI(Context context, int position, BaseBannerModel data) {

            // A positive resource id wins and also becomes the plain tag. Otherwise a non-empty
            // path is decoded as a local file on the calling thread, and the path becomes the tag.
            // With neither, the image and the plain tag are left unchanged.
            if (data.getImageResource() > 0) {
                imageView.setImageResource(data.getImageResource());
                imageView.setTag(data.getImageResource());
            }
            else if (!TextUtils.isEmpty(data.getImageUrlOrPath())) {
                // 注意此处没有联网加载数据
                imageView.setImageBitmap(BitmapFactory.decodeFile(data.getImageUrlOrPath()));
                imageView.setTag(data.getImageUrlOrPath());
            }

            // The model tag is set in every case, whichever image source was used.
            imageView.setTag(R.id.banner_view_tag_data, data);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "BBS_UmengClickBanner");  //统计
                    if (mImageClick != null) {
                        mImageClick.onClick(v);
                    }
                }
            });
        }

    }
}
