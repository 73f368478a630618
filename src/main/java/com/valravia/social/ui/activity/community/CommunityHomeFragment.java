/*
 * Shows the signed-in user's community summary: nickname, experience, avatar over a blurred copy
 * of it, and lists of collected and published threads. On init it first renders the JSON cached in
 * user settings, then fetches fresh data through CommunityApi. A successful fetch writes the JSON
 * back to settings and re-renders through initMyView, which parses it into mCommunityHomeModel and
 * rebuilds the header and both lists. Each thread row is built by initItemView, which picks the
 * multi-picture or the common binder by layout id. Pull-to-refresh and the two onEventMainThread
 * handlers run the same fetch, and onDestroy cancels the pending request and the blur task.
 */
package com.valravia.social.ui.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.BitmapUtils;
import com.valravia.common.utils.TimeUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.api.CommunityApi;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.manager.GetFileManager;
import com.valravia.social.model.CommunityHomeModel;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.PhotoModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.activity.thread.ThreadTypeView;
import com.valravia.social.ui.viewsupport.CustomerScrollView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.utils.CommonUtils;

import java.util.List;

public class CommunityHomeFragment extends HubbleFragment {
    /**
     * The outstanding info request. getCommunityHttpCall cancels it before issuing a new one, and
     * onDestroy cancels it too.
     */
    private HttpCall mCall;
    /**
     * Set in onDestroy before super runs. The blur task's onPostExecute checks it so a late result
     * is not pushed into a destroyed header.
     */
    private boolean isDestroy = false;
    /**
     * Stays null until the first successful parse, which is why experienceListener returns early.
     * A failed parse keeps the previous model, because the assignment never happens.
     */
    private CommunityHomeModel mCommunityHomeModel;
    /**
     * Created in onCreate on the main thread. The HTTP callbacks post all view work to it.
     */
    private Handler mHandler;
    private CustomerScrollView mCustomerScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ResourceImageView mResourceImageView;
    private TextView mName, mCollectNumTV, mPublishNumTV, mExperience;
    /**
     * Totals copied from the model's count object on each parse. They drive the "N topics" labels
     * and decide whether each list is tried at all.
     */
    private Integer mPublish;
    private Integer mCollect;
    private LinearLayout mCollectLayout,mCollectNoTopic,mPublishNoTopic;
    private LinearLayout mPublishLayout;
    private LinearLayout mLLExperience;
    private RelativeLayout mRLMyCollection ;
    private RelativeLayout mRLMyPublish;
    private ImageView mHearBlurImage;
    private String mJsonStr;

    /**
     * Row click. The row's tag is the ThreadModel set in initItemView. The thread is marked as
     * read in the cache even when it is deleted; a deleted thread (getIsDelete() == 1) only shows
     * a toast instead of opening the detail screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThreadModel model = (ThreadModel) v.getTag();
            CommonUtils.saveThreadToHadReadCache(model.getId());
            TextView titleView = (TextView) v.findViewById(R.id.layout_thread_item_title);
            TextView summaryView = (TextView) v.findViewById(R.id.layout_thread_item_summary);
            if (model.getIsDelete() == 1) {
                ToastUtils.showLongToast(getContext(), getResources().getString(R.string.community_thread_is_deleted));
            } else {
                Intent intent = IntentCommonBuilder.getThreadDetailIntent(model);
                startActivity(intent);
            }
        }
    };
    /**
     * Tapping the group name in a row opens that group's home. A GroupModel is built from the
     * thread's group id, group name and avatar, because the row's name view is tagged with the
     * ThreadModel, not a group.
     */
    private View.OnClickListener mGroupNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThreadModel tModel = (ThreadModel) v.getTag();
            GroupModel gModel = new GroupModel();
            gModel.setGroupId(tModel.getGroupId());
            gModel.setName(tModel.getGroupName());
            gModel.setAvatar(tModel.getAvatar());
            Intent intent = IntentCommonBuilder.getGroupHomeIntent(gModel);
            startActivity(intent);
        }
    };
    /**
     * Kept so onDestroy can cancel it. Each successful avatar load replaces it with a new task.
     */
    private AsyncTask<Void, Void, Void> mBlurTask;
    /**
     * Receives the header-sized avatar bitmap requested in initCommunityTitle. The blur runs on a
     * background thread and is applied on the main thread. A null bitmap or a failed load leaves
     * the header image as it was.
     */
    GetFileManager.GetImageListener mGetImageLisener = new GetFileManager.GetImageListener() {
        @Override
        public void onSuccessed(String imageUrl, final  Bitmap bmp) {
            if(null != bmp) {
                try {
                    mBlurTask = new AsyncTask<Void, Void, Void>() {
                        Bitmap mBlurBmp;
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Blurs with the value 35; the result may be null, and onPostExecute
                            // then does nothing.
                            mBlurBmp = BitmapUtils.doBlur(bmp, 35, false);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            if (mBlurBmp != null) {
                                // Guards against touching views after destruction or detachment,
                                // since the blur can finish after the user has left.
                                if (!isDestroy && !isDetached()) {
                                    mHearBlurImage.setImageBitmap(mBlurBmp);
                                }
                            }
                        }
                    };
                    // Any exception while creating or starting the task is printed and swallowed,
                    // and the header just stays unblurred.
                    mBlurTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(String imageUrl) {
        }
    };
    /**
     * Pull-to-refresh reuses the normal fetch. Both fetch callbacks clear the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getCommunityHttpCall();
        }
    };
    /**
     * Passes the model's getJifen_rules value and the localized experience title to the social
     * handler's onWebView. Taps before any model is parsed are ignored.
     */
    View.OnClickListener experienceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCommunityHomeModel == null) {
                return;
            }
            AppContext.getInstance().getSocialHandler().onWebView(getActivity(), mCommunityHomeModel.getJifen_rules(),getString(R.string.community_experience));
        }
    };
    /**
     * Tapping the collection header opens the full collected-threads screen.
     */
    View.OnClickListener collectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = IntentCommonBuilder.getCommunityCollect();
            startActivity(intent);
        }
    };

    /**
     * Tapping the publish header opens the full published-threads screen.
     */
    View.OnClickListener publishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = IntentCommonBuilder.getCommunityPublish();
            startActivity(intent);
        }
    };

    public CommunityHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    /**
     * Takes no arguments. All data comes from the settings cache and the network.
     */
    public static CommunityHomeFragment newInstance() {
        CommunityHomeFragment fragment = new CommunityHomeFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_home;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        navBarLayout.setTitle(R.string.community_home_title);
        navBarLayout.setHomeAsUp(getActivity());
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // Records a "Club_pv" statistics event every time the view is created, then caches the
        // view references that init and the binders use.
        HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);
        mCustomerScrollView = (CustomerScrollView)parentView.findViewById(R.id.community_home_customer_scrollView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.community_home_swipeRefreshLayout);
        mResourceImageView = (ResourceImageView) parentView.findViewById(R.id.ni_community_avatar);
        mName = (TextView) parentView.findViewById(R.id.tv_community_my_name);
        mCollectNumTV = (TextView) parentView.findViewById(R.id.tv_community_collection_num);
        mPublishNumTV = (TextView) parentView.findViewById(R.id.tv_community_publish_num);
        mExperience = (TextView) parentView.findViewById(R.id.tv_community_my_experience);
        mHearBlurImage = (ImageView) parentView.findViewById(R.id.iv_community_home_blur_image);
        mCollectLayout = (LinearLayout)parentView.findViewById(R.id.ll_community_home_collect);
        mPublishLayout = (LinearLayout)parentView.findViewById(R.id.ll_community_home_publish);
        mCollectNoTopic = (LinearLayout)parentView.findViewById(R.id.ll_community_no_collect);
        mPublishNoTopic = (LinearLayout)parentView.findViewById(R.id.ll_community_no_publish);
        mLLExperience = (LinearLayout) parentView.findViewById(R.id.ll_community_experience);
        mRLMyCollection = (RelativeLayout) parentView.findViewById(R.id.rl_my_collect);
        mRLMyPublish = (RelativeLayout) parentView.findViewById(R.id.rl_my_publish);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Renders the cached account JSON first, so the screen has content before the network
        // answers.
        mCustomerScrollView.setScrollMultiple(2);
        String jsonStr = null;
        if (AppContext.getInstance().checkUserSetting()) {
            jsonStr = AppContext.getInstance().userSetting.getCommunityAccount();
        }
        if (!TextUtils.isEmpty(jsonStr)) {
            initMyView(jsonStr);
        }

        mLLExperience.setOnClickListener(experienceListener);
        initRefreshLayout();


        // Chooses the loading indicator by whether the cache produced any rows. With rows, the
        // swipe spinner is shown; the 300 ms delayed post lets the layout settle before
        // setRefreshing is called. With none, a blocking progress dialog is used. Example: a cache
        // with zero collected and zero published threads adds no children, so the dialog path is
        // taken even though the header was filled.
        if (mCollectLayout.getChildCount() != 0 || mPublishLayout.getChildCount() != 0) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getCommunityHttpCall();
                }
            }, 300);
        } else {
            showProgressDialog(R.string.tools_loading);
            getCommunityHttpCall();
        }
    }
    /**
     * Parses the JSON and rebuilds header, collection and publish sections. A parse error returns
     * early, leaving every view and the previous model untouched. The two header click listeners
     * are attached only after a successful parse.
     */
    private void initMyView(String jsonstr) {
        try {
            mCommunityHomeModel = JSON.parseObject(jsonstr, CommunityHomeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mCollect = mCommunityHomeModel.getCount().getColleck_posts_num();
        mPublish = mCommunityHomeModel.getCount().getRelease_post_num();
        initCommunityTitle();
        initCollectLayout();
        initPublishLayout();
        mRLMyCollection.setOnClickListener(collectListener);
        mRLMyPublish.setOnClickListener(publishListener);
    }
    private void initRefreshLayout() {
        // The spinner colour comes from the app resource, and refresh gestures go to
        // onRefreshListener.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_heavy));
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }
    /**
     * Cancels any earlier request and starts a new one. Callbacks are posted to mHandler so view
     * updates run on the main thread. On success an empty body only clears the indicators.
     * Otherwise the body is cached in user settings when checkUserSetting passes, and it is
     * rendered only while the fragment is added, so a detached fragment still refreshes the cache.
     * On failure the indicators are cleared and the server message is toasted.
     */
    private void getCommunityHttpCall() {
        CommonUtils.cancelHttpCallRequest(mCall);
        mCall = CommunityApi.getCommunityInfo(new HttpListener() {
            @Override
            public void onSuccess(final HttpResponse result, RequestParams params) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!TextUtils.isEmpty(result.result)) {
                            if (AppContext.getInstance().checkUserSetting()) {
                                AppContext.getInstance().userSetting.setCommunityAccount(result.result);
                                if(isAdded()) {
                                    initMyView(result.result);
                                }
                            }
                        }
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message, RequestParams params) {
                Log.i("message", message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog();
                        ToastUtils.showLongToast(getContext(),message);
                    }
                });
            }
        });


    }
    /**
     * Fills the header from mCommunityHomeModel. An empty experience shows "0". The counts are
     * joined with the topic-count suffix, so a collect count of 3 becomes "3" plus that suffix.
     * The small avatar uses the thumbnail URL, while the blurred background requests the original
     * avatar URL sized to the header view.
     */
    public void  initCommunityTitle(){
        mName.setText(mCommunityHomeModel.getNickname());
        if(!TextUtils.isEmpty(mCommunityHomeModel.getExperience())){
            mExperience.setText(mCommunityHomeModel.getExperience());
        }else {
            mExperience.setText(String.valueOf(0));
        }
        mResourceImageView.setImageUrl(CommonUtils.getThumbnailsUrl(mCommunityHomeModel.getAvatar()));
        mCollectNumTV.setText(mCollect + getResources().getString(R.string.community_topic_count));
        mPublishNumTV.setText(mPublish + getResources().getString(R.string.community_topic_count));

        // Load the avatar at the header size once the header is laid out, then blur it as background
        mHearBlurImage.post(new Runnable() {
            @Override
            public void run() {
                int imageWidth = mHearBlurImage.getWidth();
                int imageHeight = mHearBlurImage.getHeight();
                GetFileManager.getInstance().getImage(mCommunityHomeModel.getAvatar(), getContext(), imageWidth, imageHeight, mGetImageLisener);
            }
        });



    }

    /**
     * Removes the old rows first so a refresh does not append duplicates. The placeholder is shown
     * when the count is 0, or when the count is positive but the list is null or empty. After
     * adding rows, the last row's bottom divider is made invisible; with 3 collected threads, 3
     * rows are added and only the third loses its line.
     */
    public  void initCollectLayout(){
        if(mCollectLayout.getChildCount() != 0){
            mCollectLayout.removeAllViews();
        }
        // mCollect is an Integer unboxed by this comparison.
        if(mCollect > 0) {
            List<ThreadModel> mCollectList = mCommunityHomeModel.getCollect_posts();
            if(mCollectList != null && !mCollectList.isEmpty()) {
                mCollectNoTopic.setVisibility(View.GONE);
                int mCollectThreadCount = mCollectList.size();
                View view = null;
                for (int i = 0; i < mCollectThreadCount; i++) {
                    mCollectNoTopic.setVisibility(View.GONE);
                    ThreadModel model = mCollectList.get(i);
                    view = initItemView(model);
                    mCollectLayout.addView(view);
                }
                if (view != null) {
                    View bottomLineView = view.findViewById(R.id.layout_thread_item_bottom_line);
                    if (bottomLineView != null) {
                        bottomLineView.setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                mCollectNoTopic.setVisibility(View.VISIBLE);
            }
        }else {
                mCollectNoTopic.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same flow as initCollectLayout, but without hiding the last divider. The row count follows
     * the list size, not mPublish. Example: a publish count of 10 with a list of 3 gives the label
     * "10" and 3 rows.
     */
    public  void initPublishLayout(){
        if(mPublishLayout.getChildCount() != 0){
            mPublishLayout.removeAllViews();
        }
        if(mPublish>0) {
            List<ThreadModel> mPublishList = mCommunityHomeModel.getRelease_posts();
            if (mPublishList != null && !mPublishList.isEmpty()) {
                mPublishNoTopic.setVisibility(View.GONE);
                int mPublishThreadCount = mPublishList.size();

                for (int i = 0; i < mPublishThreadCount; i++) {

                    ThreadModel model = mPublishList.get(i);
                    View view = initItemView(model);
                    mPublishLayout.addView(view);
                }
            } else {
                mPublishNoTopic.setVisibility(View.VISIBLE);
            }
        }else{
            mPublishNoTopic.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binder for layout_thread_item_1. It fills four thumbnails from the first four photos. The
     * name slot shows the group name, not the author, and is tappable to open the group. The
     * image-count label is hidden when there are exactly four photos and shows the total
     * otherwise; with 6 photos it is formatted with 6.
     */
    protected void initMultiPictureView(View convertView, ThreadModel item){
        ResourceImageView threadImageIVOne = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_1);
        ResourceImageView threadImageIVTwo = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_2);
        ResourceImageView threadImageIVThree = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_3);
        ResourceImageView threadImageIVFour = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_4);
        TextView threadTitleTV = (TextView) convertView.findViewById(R.id.layout_thread_item_title);
        ThreadTypeView threadTypeImageView = (ThreadTypeView) convertView.findViewById(R.id.layout_thread_item_thread_type);
        FrameLayout threadTypeViewLayout = (FrameLayout) convertView.findViewById(R.id.layout_thread_item_thread_type_layout);
        TextView threadSummaryTV = (TextView) convertView.findViewById(R.id.layout_thread_item_summary);

        TextView threadUserNameTV = (TextView) convertView.findViewById(R.id.layout_thread_item_name);
        TextView threadTimeTV = (TextView) convertView.findViewById(R.id.layout_thread_item_time);
        TextView threadSupportsCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_support_counts);
        TextView threadCommentCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_comment_counts);
        TextView threadImageCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_image_count);
        LinearLayout management_layout = (LinearLayout) convertView.findViewById(R.id.layout_thread_item_management_layout);

        threadTypeViewLayout.setVisibility(View.GONE);
        threadTitleTV.setText(item.getName());
        threadSummaryTV.setText(item.getSummary());
        String groupName = item.getGroupName();
        // The name width limit is the base width plus 90 here, since this layout has no single
        // side image competing for space.
        int maxUserNameWidth = CommonUtils.getItemBottomUserNameWidth(threadUserNameTV, groupName, CommonUtils.ITEM_BOTTOM_USER_NAME_WIDTH + 90);

        ViewGroup.LayoutParams lp = threadUserNameTV.getLayoutParams();
        lp.width = maxUserNameWidth;
        threadUserNameTV.setLayoutParams(lp);
        threadUserNameTV.setText(groupName);
        threadUserNameTV.setTag(item);
        threadUserNameTV.setOnClickListener(mGroupNameClickListener);

        // Shows the update time when one exists and falls back to the creation time.
        if (item.getUpdateTime() == null) {
            threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getCreateTime()));
        } else {
            threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getUpdateTime()));
        }

        threadSupportsCountTV.setText(CommonUtils.getCountStr(item.getPraiseCount()));
        threadCommentCountTV.setText(CommonUtils.getCountStr(item.getPostCount()));

        threadImageIVOne.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(0).getUrl()));
        threadImageIVTwo.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(1).getUrl()));
        threadImageIVThree.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(2).getUrl()));
        if (item.getPhotos().size() == 4) {
            threadImageCountTV.setVisibility(View.GONE);
        } else {
            threadImageCountTV.setVisibility(View.VISIBLE);
        }

        threadImageIVFour.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(3).getUrl()));
        threadImageCountTV.setText(String.format(getString(R.string.image_count), item.getPhotos().size()));
        management_layout.setVisibility(View.GONE);

    }

    /**
     * Binder for every other row layout: one side thumbnail from the first photo, when there are
     * photos. With no photos, the image is hidden and the name gets the wider limit (base plus
     * 90), because the image slot no longer takes room. The count label appears only for 2 or more
     * photos; 1 photo shows the thumbnail alone.
     */
    protected void initCommonView(View convertView, ThreadModel item) {
        ResourceImageView threadImageIV = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image);
        TextView threadTitleTV = (TextView) convertView.findViewById(R.id.layout_thread_item_title);
        ThreadTypeView threadTypeImageView = (ThreadTypeView) convertView.findViewById(R.id.layout_thread_item_thread_type);
        FrameLayout threadTypeViewLayout = (FrameLayout) convertView.findViewById(R.id.layout_thread_item_thread_type_layout);
        TextView threadSummaryTV = (TextView) convertView.findViewById(R.id.layout_thread_item_summary);

        TextView threadUserNameTV = (TextView) convertView.findViewById(R.id.layout_thread_item_name);
        TextView threadTimeTV = (TextView) convertView.findViewById(R.id.layout_thread_item_time);
        TextView threadSupportsCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_support_counts);
        TextView threadCommentCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_comment_counts);
        TextView threadImageCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_image_count);
        LinearLayout management_layout = (LinearLayout) convertView.findViewById(R.id.layout_thread_item_management_layout);

        threadTypeViewLayout.setVisibility(View.GONE);
        threadTitleTV.setText(item.getName());
        threadSummaryTV.setText(item.getSummary());
        String groupName = item.getGroupName();
        int maxUserNameWidth;
        if (item.getPhotos() == null || item.getPhotos().size() == 0) {
            maxUserNameWidth = CommonUtils.getItemBottomUserNameWidth(threadUserNameTV, groupName, CommonUtils.ITEM_BOTTOM_USER_NAME_WIDTH + 90);
        } else {
            maxUserNameWidth = CommonUtils.getItemBottomUserNameWidth(threadUserNameTV, groupName);
        }
        ViewGroup.LayoutParams lp = threadUserNameTV.getLayoutParams();
        lp.width = maxUserNameWidth;
        threadUserNameTV.setLayoutParams(lp);
        threadUserNameTV.setText(groupName);
        threadUserNameTV.setTag(item);
        threadUserNameTV.setOnClickListener(mGroupNameClickListener);

        if (item.getUpdateTime() == null) {
            threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getCreateTime()));
        } else {
            threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getUpdateTime()));
        }

        threadSupportsCountTV.setText(CommonUtils.getCountStr(item.getPraiseCount()));
        threadCommentCountTV.setText(CommonUtils.getCountStr(item.getPostCount()));

        // A null photo list is treated as zero photos, so a missing list hides the image instead
        // of being read.
        int photoSize = item.getPhotos() == null ? 0 : item.getPhotos().size();
        if (photoSize == 0) {
            threadImageIV.setVisibility(View.GONE);
            threadImageCountTV.setVisibility(View.GONE);
        } else {
            threadImageIV.setVisibility(View.VISIBLE);
            if (photoSize == 1) {
                threadImageCountTV.setVisibility(View.GONE);
            } else {
                threadImageCountTV.setVisibility(View.VISIBLE);
            }
            threadImageIV.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(0).getUrl()));
            threadImageCountTV.setText(String.format(getString(R.string.image_count), item.getPhotos().size()));
        }
        management_layout.setVisibility(View.GONE);
    }

    /**
     * CommonUtils chooses the row layout from the model, and the binder is picked to match that
     * layout. The row is inflated without a parent, so its root's XML layout attributes are not
     * applied, and addView supplies default layout params.
     */
    private View initItemView(ThreadModel model){
        int layoutId = CommonUtils.getThreadItemLayoutId(model);
        View convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);

        if (layoutId == R.layout.layout_thread_item_1) {
            initMultiPictureView(convertView, model);
        } else {
            initCommonView(convertView, model);
        }
        // The tag carries the model to mOnClickListener.
        convertView.setTag(model);
        convertView.setOnClickListener(mOnClickListener);
        return convertView;
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    /**
     * Refetches after a collection is cancelled elsewhere, so counts and rows stay current. Only
     * resultCode 1 triggers it; other codes are ignored.
     */
    public void onEventMainThread(ThreadModel.CancelCollect cancelCollect){
        if(cancelCollect.result.resultCode==1){
            getCommunityHttpCall();
        }
    }
    /**
     * Refetches after a thread deletion reports resultCode 1, so the deleted thread drops out of
     * the lists.
     */
    public void onEventMainThread(ThreadModel.Delete delete){
        if(delete.result.resultCode==1){
            getCommunityHttpCall();
        }
    }
    /**
     * Sets isDestroy first, then cancels the request so its callbacks do not update a dead view.
     * cancel(true) may interrupt the blur, and a cancelled AsyncTask calls onCancelled instead of
     * onPostExecute, so the bitmap is never applied.
     */
    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        CommonUtils.cancelHttpCallRequest(mCall);
        if(null != mBlurTask && !mBlurTask.isCancelled()){
            mBlurTask.cancel(true);
        }
    }
}
