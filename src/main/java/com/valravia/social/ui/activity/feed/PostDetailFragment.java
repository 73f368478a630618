/*
 * Shows one post in a header (author, badges, floor label, text, up to six photos, like and reply
 * counts) above a paged list of its replies, and lets the user like the post, reply to it or to a
 * single reply, and delete replies. init reads the post id and an optional post model from the
 * arguments and registers for bus events; createView builds the header and list; onViewCreated
 * requests page 1 and, when a post model is present, fills the header. Each response from
 * getReplyDetail is kept in mPostDetailModel and applied on the main thread through mHandler: the
 * first page creates ReplyDetailAdapter and later pages are appended to it. Bus events for likes,
 * new comments and deletions update the header counters, and setPostResult hands the changed post
 * back to the hosting activity as its result.
 */
package com.valravia.social.ui.activity.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.api.NullResult;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.manager.PostManager;
import com.valravia.social.model.CommentModel;
import com.valravia.social.model.CommentReplyModel;
import com.valravia.social.model.ImageItem;
import com.valravia.social.model.PageListModel;
import com.valravia.social.model.PostDetailModel;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.UserAccount;
import com.valravia.social.ui.activity.BaseFragment;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.viewsupport.ClickSpanTextView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PostDetailFragment extends HubbleFragment {
    /**
     * Argument key for the post id; it is read as a long in init.
     */
    public static final String ARG_POST = "param_post";
    /**
     * Argument key for the serialized post model; setPostResult also uses it as the extra name in
     * the activity result.
     */
    public static final String ARG_MODEL = "param_MODEL";

    /**
     * Post shown in the header; comes from the arguments or, when they carry none, from the first
     * successful response.
     */
    PostModel mPostModel;
    /**
     * Latest reply-detail response; it is replaced on every page load, so its list and paging
     * state always describe the most recent page.
     */
    PostDetailModel mPostDetailModel;
    /**
     * Id used for every reply-detail request and for matching bus events to this post.
     */
    long mPostId;
    ViewGroup mToolbarLayout;

    /**
     * Scratch values written by the adapter for the row it last bound; they hold no state between
     * rows.
     */
    private String commentName;
    private String userName;
    private String commentContent;

    ListView mListView;
    PagingListView mPagingListView;
    PublishToolbarFragment mToolbarFragment;
    ImageView mImgTapLike;

    ResourceImageView mImgAvatar;
    ResourceImageView mImgVip;
    ResourceImageView mImgBigOne;
    ResourceImageView mImgOne;
    ResourceImageView mImgTwo;
    ResourceImageView mImgThree;
    ResourceImageView mImgFour;
    ResourceImageView mImgFive;
    ResourceImageView mImgSix;

    TextView mContent;
    TextView mHost;
    TextView mLevel;
    TextView mName;
    TextView mTeacher;
    TextView mNumber;
    TextView mTime;
    ViewGroup mLikeLayout;


    /**
     * Created in createView; network callbacks post through it so that view updates run on the
     * main thread.
     */
    Handler mHandler;
    TextView mCountLike;
    TextView mTextReply;
    ViewGroup mManageLayout;
    ViewGroup mReplyLayout;
    Animation mAddAnimation;
    TextView mAnimTextView;
    /**
     * Built lazily on the first like tap and then reused for every later +1/-1 animation.
     */
    PopupWindow mAdd1Popup;
    /**
     * Zero-based floor of the post, taken as the model's floor minus one (floor 1 gives 0); it
     * selects the title and the floor badge.
     */
    int position;
    /**
     * Number of photos attached to the post; it picks one of the photo grid layouts in
     * onViewCreated.
     */
    int photoNumber;

    ReplyDetailAdapter mAdapter;

    /**
     * Builds the fragment with the post id and the post model in its arguments; init reads both
     * back before any view is made.
     */
    public static PostDetailFragment newInstance(long post, PostModel model) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_POST, post);
        args.putSerializable(ARG_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a short "+1" or "-1" popup just above the view v and closes it after 500 ms; praise
     * picks the sign.
     */
    private void animPraise(View v, boolean praise) {

        // The popup and its text view are made only once; later calls just change the text and
        // replay mAddAnimation.
        if (null == mAdd1Popup) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add1, null);
            mAnimTextView = (TextView) contentView.findViewById(android.R.id.text1);
            float density = getContext().getResources().getDisplayMetrics().density;
            // Popup height is 70 dp turned into pixels, for example 140 px at density 2.
            mAdd1Popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (70 * density), true);
            mAdd1Popup.setTouchable(true);
            mAdd1Popup.setOutsideTouchable(true);
            mAdd1Popup.setBackgroundDrawable(new ColorDrawable(0));
            mAdd1Popup.getContentView().setFocusableInTouchMode(true);
            mAdd1Popup.getContentView().setFocusable(true);
            // The menu key closes the popup; any other key goes on to normal handling.
            mAdd1Popup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (null != mAdd1Popup && mAdd1Popup.isShowing()) {
                            mAdd1Popup.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        if (praise) {
            mAnimTextView.setText("+1");
        } else {
            mAnimTextView.setText("-1");
        }


        mAnimTextView.setVisibility(View.VISIBLE);
        mAnimTextView.startAnimation(mAddAnimation);
        // The dismiss is posted before the popup is shown, so the 500 ms count starts at the tap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mAdd1Popup && mAdd1Popup.isShowing()) {
                    mAdd1Popup.dismiss();
                }
            }
        }, 500);
        // A y offset of minus the popup height minus the anchor height places the popup above the
        // anchor, for example -(140 + 40) = -180 px for a 40 px anchor.
        mAdd1Popup.showAsDropDown(v, 0, -mAdd1Popup.getHeight() - v.getHeight());
    }

    /**
     * Inflates the post header into the list, sets up paging with refresh, empty view and footer
     * turned off, and wires reply taps to the toolbar fragment.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View v, Bundle savedInstanceState) {

        // The header is added to the list as a header view, so it scrolls with the replies and
        // takes list position 0.
        View headerView = inflater.inflate(R.layout.layout_post_detail_header, null);
        mAddAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.applaud_animation);

        mImgAvatar = (ResourceImageView) findViewById(headerView, R.id.post_comment_avatar);
        mImgVip = (ResourceImageView) findViewById(headerView, R.id.post_comment_vip);
        mContent = (TextView) findViewById(headerView, R.id.post_comment_content);
        mHost = (TextView) findViewById(headerView, R.id.post_comment_host);
        mLevel = (TextView) findViewById(headerView, R.id.post_comment_level);
        mName = (TextView) findViewById(headerView, R.id.post_comment_name);
        mTeacher = (TextView) findViewById(headerView, R.id.post_comment_teacher);
        mNumber = (TextView) findViewById(headerView, R.id.post_comment_floor_number);
        mTime = (TextView) findViewById(headerView, R.id.post_comment_time);
        mLikeLayout = (ViewGroup) findViewById(headerView, R.id.post_comment_like_layout);
        mManageLayout = (ViewGroup) findViewById(headerView, R.id.post_comment_manage_layout);
        mReplyLayout = (ViewGroup) findViewById(headerView, R.id.post_comment_reply_layout);
        mTextReply = (TextView) findViewById(headerView, R.id.post_comment_tap_reply);
        mCountLike = (TextView) findViewById(headerView, R.id.post_comment_count_like);
        mImgTapLike = (ImageView) findViewById(headerView, R.id.post_comment_count_like_img);
        mManageLayout.setVisibility(View.GONE);

        mImgBigOne = (ResourceImageView) findViewById(headerView, R.id.one_pic);
        mImgOne = (ResourceImageView) findViewById(headerView, R.id.pic_one);
        mImgTwo = (ResourceImageView) findViewById(headerView, R.id.pic_two);
        mImgThree = (ResourceImageView) findViewById(headerView, R.id.pic_three);
        mImgFour = (ResourceImageView) findViewById(headerView, R.id.pic_four);
        mImgFive = (ResourceImageView) findViewById(headerView, R.id.pic_five);
        mImgSix = (ResourceImageView) findViewById(headerView, R.id.pic_six);

        mToolbarLayout = (ViewGroup) findViewById(v, R.id.fragment_post_toolbar);
        mPagingListView = (PagingListView) findViewById(v, android.R.id.list);
        mPagingListView.setDataListener(new DataListener());
        // The footer stays hidden until a response reports that more pages exist.
        mPagingListView.hiddenFooterView();
        mPagingListView.setRefreshEnable(false);
        mPagingListView.setShowEmptyView(false);
        mListView = mPagingListView.getListView();
        mListView.addHeaderView(headerView);
        mListView.setDividerHeight(0);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Five dp of padding on every side of the list, for example 15 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        mListView.setPadding(padding, padding, padding, padding);

        // The publish toolbar is only created here; onViewCreated attaches it to the toolbar
        // container.
        mToolbarFragment = (PublishToolbarFragment) Fragment.instantiate(getContext(), PublishToolbarFragment.class.getName());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the list position past the header rows, so tapping the header gives a
                // negative index and is ignored.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0) {
                    // Pointing the toolbar at one comment id and hinting with its author's name
                    // makes the next message a reply to that comment.
                    mToolbarFragment.setPostId(mPostId);
                    mToolbarFragment.setCommentId(mAdapter.getItem(position).getCommentId());
                    mToolbarFragment.setEditHint(mAdapter.getItem(position).getUserName());
                    showKeyboard(mToolbarFragment.getEditText());
                }
            }
        });
        mHandler = new Handler();
        // Tapping the reply area targets the post itself: comment id 0 and an empty edit box, with
        // the post author's name as hint when a model is known.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbarFragment.setCommentId(0);
                mToolbarFragment.setPostId(mPostId);
                mToolbarFragment.setEditContent(null);
                if (mPostModel != null) {
                    mToolbarFragment.setEditHint(mPostModel.getUserName());
                } else if (null != mPostDetailModel) {
                    mToolbarFragment.setEditHint(mPostDetailModel.getPostModel().getUserName());
                } else {
                    mToolbarFragment.clearEditHint();
                }
                showKeyboard(mToolbarFragment.getEditText());
            }
        };
        mReplyLayout.setOnClickListener(listener);
    }

    /**
     * Sets the screen title from position: floors one to three have their own strings and any
     * other floor shows position + 1 with a suffix, for example position 4 gives "5".
     */
    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        if (position == 0) {
            navBarLayout.setTitle(R.string.comment_first);
        } else if (position == 1) {
            navBarLayout.setTitle(R.string.comment_second);
        } else if (position == 2) {
            navBarLayout.setTitle(R.string.comment_third);
        } else {
            navBarLayout.setTitle((position + 1) + "楼");
        }
        // Back hides the soft keyboard first, then closes the hosting activity.
        navBarLayout.setHomeIcon(R.drawable.nav_icon_back_orange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getActivity().finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    /**
     * Requests one page of replies for mPostId; success and failure are both applied on the main
     * thread, and both turn paging back on after onLoading turned it off.
     */
    public void getReplyDetail(int page) {

        ServiceApi.HttpResultListener<PostDetailModel> listener = new ServiceApi.HttpResultListener<PostDetailModel>(PostDetailModel.class) {
            @Override
            public void onSuccess(final PostDetailModel mPostDetailModelTemp, RequestParams requestParams) {


                // The floor from the response overrides the one read in init, so the title and
                // badge follow the server.
                mPostDetailModel = mPostDetailModelTemp;
                if (mPostDetailModel.getPostModel() != null) {
                    position = mPostDetailModel.getPostModel().getFloor() - 1;
                }

                // Paging is allowed again here, so that the next scroll to the end can trigger
                // onLoading.
                mPagingListView.setLoadingEnable(true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideEmptyView();
                        initTitle(mNavBarLayout);
                        // With no post model from the arguments, the response's post becomes the
                        // model and onViewCreated is run again to fill the header; that run
                        // requests page 1 once more, and because mPostModel is now set the next
                        // response does not come back here.
                        if (mPostModel == null) {
                            mPostModel = mPostDetailModel.getPostModel();
                            onViewCreated(getView(), null);
                        }
                        // getPage() is treated as the page to fetch next: onLoading passes it back
                        // unchanged, and a value of 2 marks the reply to the first request.
                        if (mPostDetailModel.getPage() == 2) {
                            // On the first page the adapter wraps the response's own list.
                            // Comments later added through mAdapter.add show up after
                            // notifyDataSetChanged.
                            mAdapter = new ReplyDetailAdapter(getContext(), mPostDetailModel.getList());
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // A first page with no list hides the list; onEvent for a new comment
                            // makes it visible again.
                            if (mPostDetailModel.getList() != null) {
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages are appended to the adapter's list and never replace it,
                            // so rows already shown keep their positions.
                            if (mPostDetailModel.getList() != null) {
                                mAdapter.add(mPostDetailModel.getList());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // The footer shows only while the response says more pages remain.
                        if (mPostDetailModel.hasMore()) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        // The avatar is set again from the model, which covers the case where the
                        // model came from this response.
                        mImgAvatar.setImageUri(Uri.parse(mPostModel.getAvatar()));
                        dismissProgressDialog();
                    }
                });
                // A response without a post closes the progress dialog a second time.
                if (mPostDetailModel.getPostModel() == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            }

            // Status -1003 shows the empty view, whose reload comes through onReload; any other
            // failure toasts the message and closes the activity.
            @Override
            public void onFailure(final int stateCode, final String errorMessage, RequestParams requestParams) {
                mPagingListView.setLoadingEnable(true);
                AppContext.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getContext(), errorMessage);
                        dismissProgressDialog();
                        if (stateCode == -1003) {
                            showEmptyView();
                        } else {
                            getActivity().finish();

                        }
                    }
                });
            }
        };
        // The listener above runs whenever the manager reports the result; this call only starts
        // the request.
        PostManager.getInstance().getReplyDetail(mPostId, page, listener);
    }

    /**
     * Starts loading page 1 and, when a post model is known, fills the header and wires its taps;
     * with no model only the request is made and the header waits for the first response.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getReplyDetail(1);
        showProgressDialog();
        if (mPostModel != null) {

            // The toolbar is set to comment on the post itself (comment id 0) before it is placed
            // into the toolbar container.
            mToolbarFragment.setPostId(mPostModel.getId());
            mToolbarFragment.setCommentId(0);
            mToolbarFragment.setType(PublishToolbarFragment.TYPE_COMMENT);
            getFragmentManager().beginTransaction().replace(R.id.fragment_post_toolbar, mToolbarFragment).commit();

            mName.setText(mPostModel.getUserName());
            // Vip 0 hides the badge; vip 1 shows it only when an icon URL is present; any other
            // value leaves the badge as the layout has it.
            if (mPostModel.getVip() == 0) {
                mImgVip.setVisibility(View.GONE);
            } else if (mPostModel.getVip() == 1 && mPostModel.getVip_icon_url() != null
                    && !mPostModel.getVip_icon_url().isEmpty()) {
                mImgVip.setVisibility(View.VISIBLE);
                mImgVip.setImageUri(Uri.parse(mPostModel.getVip_icon_url()));
            }
            mImgAvatar.setImageUri(Uri.parse(mPostModel.getAvatar()));
            mImgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mPostModel && null != mPostModel.getHomepage()) {
                        AppContext.getInstance().getSocialHandler().enterUserHomepage(getActivity(),
                                mPostModel.getUserRole(),
                                mPostModel.getUserNumber(),
                                mPostModel.getHomepage());
                    }
                }
            });
            // Role 0 shows the teacher label and role 2 hides it; other roles keep the layout's
            // visibility.
            if (mPostModel.getUserRole() == 0) {
                mTeacher.setVisibility(View.VISIBLE);
            } else if (mPostModel.getUserRole() == 2) {
                mTeacher.setVisibility(View.GONE);
            }

            // A count of 0 shows the reply placeholder text instead of the number.
            if (mPostModel.getCommentsNumber() != 0) {
                mTextReply.setText(String.valueOf(mPostModel.getCommentsNumber()));
            } else {
                mTextReply.setText(R.string.comment_reply);
            }
            // The badge colour and text follow the floor: the first three floors get red, orange
            // and blue outlined labels, and every later floor shows its number in gray with no
            // outline.
            if (position == 0) {
                mNumber.setBackgroundResource(R.drawable.shape_white_bg_red_stroke);
                mNumber.setText(R.string.comment_first);
                mNumber.setTextColor(getContext().getResources().getColor(R.color.red_n));
            } else if (position == 1) {
                mNumber.setBackgroundResource(R.drawable.shape_white_bg_orange_stroke);
                mNumber.setText(R.string.comment_second);
                mNumber.setTextColor(getContext().getResources().getColor(R.color.orange));
            } else if (position == 2) {
                mNumber.setBackgroundResource(R.drawable.shape_white_bg_blue_stroke);
                mNumber.setText(R.string.comment_third);
                mNumber.setTextColor(getContext().getResources().getColor(R.color.blue_600_n));
            } else {
                mNumber.setBackgroundResource(R.color.transparent);
                mNumber.setText((position + 1 + "楼"));
                mNumber.setTextColor(getContext().getResources().getColor(R.color.gray_300_n));
            }

            // The poster mark shows only when the flag equals 1.
            if (mPostModel.getIs_lz() == 1) {
                mHost.setVisibility(View.VISIBLE);
            } else {
                mHost.setVisibility(View.GONE);
            }
            mLevel.setText("LV." + mPostModel.getUserLevel());
            mTime.setText(mPostModel.getTimeTip());
            if (TextUtils.isEmpty(mPostModel.getContent())) {
                mContent.setVisibility(View.GONE);
                mContent.setText(mPostModel.getContent());
            } else {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(mPostModel.getContent());
            }

            if (mPostModel.isPraise()) {
                mImgTapLike.setBackgroundResource(R.drawable.ic_praise_sel_n);
                mCountLike.setTextColor(getResources().getColor(R.color.orange));
            } else {
                mImgTapLike.setBackgroundResource(R.drawable.ic_praise_nor_n);
                mCountLike.setTextColor(getResources().getColor(R.color.gray_400_n));
            }

            // Liking needs a signed-in user: requestLogin runs the block only after login,
            // animates by the current state, and asks the manager to toggle the like; the header
            // is updated later by the Praise event.
            mLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new BaseFragment.FragmentRunnable() {
                        @Override
                        public void exec() {
                            if (mPostModel.isPraise()) {
                                animPraise(mCountLike, false);
                            } else {
                                animPraise(mCountLike, true);
                            }
                            PostManager.getInstance().addLikeReply(mPostModel);
                        }
                    });

                }
            });
            // Every photo URL is copied into itemList so that any tile can open the image browser
            // at its index in the full set.
            int photoCount = 0;
            if (mPostModel.getPhotos() != null) {
                photoCount = mPostModel.getPhotos().size();
                photoNumber = mPostModel.getPhotos().size();
            } else {
                photoCount = 0;
                photoNumber = 0;
            }

            final int finalPhotoCount = photoCount;
            final ArrayList<ImageItem> itemList = new ArrayList<>();
            for (int index = 0; index < photoCount; index++) {
                ImageItem imageItem = new ImageItem();
                imageItem.imageUrl = mPostModel.getPhotos().get(index).getUrl();
                itemList.add(imageItem);
            }

            // The single large tile and the first small tile both open the browser at the first
            // photo.
            mImgBigOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                            itemList, 0));
                }
            });
            mImgOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                            itemList, 0));
                }
            });
            mImgTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                            itemList, 1));
                }
            });
            mImgThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                            itemList, 2));
                }
            });
            // With four photos the grid skips the third slot, so slots four and five show photos three and four
            mImgFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exactly four photos this tile holds the third photo, so the browser
                    // opens at index 2 and not 3.
                    if(finalPhotoCount == 4){
                        startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                                itemList, 2));
                    }else{
                        startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                                itemList, 3));
                    }
                }
            });
            mImgFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalPhotoCount == 4){
                        startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                                itemList, 3));
                    }else{
                        startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                                itemList, 4));
                    }
                }
            });
            mImgSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(),
                            itemList, 5));
                }
            });

            // One photo is shown full size from its original URL, while two to six photos use
            // thumbnail URLs in the small tiles.
            if (photoNumber == 1) {
                mImgBigOne.setVisibility(View.VISIBLE);
                mImgBigOne.setImageUrl(mPostModel.getPhotos().get(0).getUrl());
                mImgOne.setVisibility(View.GONE);
                mImgTwo.setVisibility(View.GONE);
                mImgThree.setVisibility(View.GONE);
                mImgFour.setVisibility(View.GONE);
                mImgFive.setVisibility(View.GONE);
                mImgSix.setVisibility(View.GONE);
            } else if (photoNumber == 2) {
                mImgOne.setVisibility(View.VISIBLE);
                mImgTwo.setVisibility(View.VISIBLE);
                mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(0).getUrl()));
                mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(1).getUrl()));
                mImgBigOne.setVisibility(View.GONE);
                mImgThree.setVisibility(View.GONE);
                mImgFour.setVisibility(View.GONE);
                mImgFive.setVisibility(View.GONE);
                mImgSix.setVisibility(View.GONE);
            } else if (photoNumber == 3) {
                mImgOne.setVisibility(View.VISIBLE);
                mImgTwo.setVisibility(View.VISIBLE);
                mImgThree.setVisibility(View.VISIBLE);
                mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(0).getUrl()));
                mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(1).getUrl()));
                mImgThree.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(2).getUrl()));
                mImgBigOne.setVisibility(View.GONE);
                mImgFour.setVisibility(View.GONE);
                mImgFive.setVisibility(View.GONE);
                mImgSix.setVisibility(View.GONE);
            } else if (photoNumber == 4) {
                mImgOne.setVisibility(View.VISIBLE);
                mImgTwo.setVisibility(View.VISIBLE);
                mImgFour.setVisibility(View.VISIBLE);
                mImgFive.setVisibility(View.VISIBLE);
                mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(0).getUrl()));
                mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(1).getUrl()));
                mImgFour.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(2).getUrl()));
                mImgFive.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(3).getUrl()));
                mImgBigOne.setVisibility(View.GONE);
                mImgThree.setVisibility(View.GONE);
                mImgSix.setVisibility(View.GONE);
            } else if (photoNumber == 5) {
                mImgOne.setVisibility(View.VISIBLE);
                mImgTwo.setVisibility(View.VISIBLE);
                mImgThree.setVisibility(View.VISIBLE);
                mImgFour.setVisibility(View.VISIBLE);
                mImgFive.setVisibility(View.VISIBLE);
                mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(0).getUrl()));
                mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(1).getUrl()));
                mImgThree.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(2).getUrl()));
                mImgFour.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(3).getUrl()));
                mImgFive.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(4).getUrl()));
                mImgBigOne.setVisibility(View.GONE);
                mImgSix.setVisibility(View.GONE);
            } else if (photoNumber == 6) {
                mImgOne.setVisibility(View.VISIBLE);
                mImgTwo.setVisibility(View.VISIBLE);
                mImgThree.setVisibility(View.VISIBLE);
                mImgFour.setVisibility(View.VISIBLE);
                mImgFive.setVisibility(View.VISIBLE);
                mImgSix.setVisibility(View.VISIBLE);
                mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(0).getUrl()));
                mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(1).getUrl()));
                mImgThree.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(2).getUrl()));
                mImgFour.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(3).getUrl()));
                mImgFive.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(4).getUrl()));
                mImgSix.setImageUrl(CommonUtils.getThumbnailsUrl(mPostModel.getPhotos().get(5).getUrl()));
                mImgBigOne.setVisibility(View.GONE);
            } else {
                mImgBigOne.setVisibility(View.GONE);
                mImgOne.setVisibility(View.GONE);
                mImgTwo.setVisibility(View.GONE);
                mImgThree.setVisibility(View.GONE);
                mImgFour.setVisibility(View.GONE);
                mImgFive.setVisibility(View.GONE);
                mImgSix.setVisibility(View.GONE);

            }

            // A like count of 0 shows the like placeholder text instead of the number.
            if (mPostModel.getPraiseCount() != 0) {
                mCountLike.setText(String.valueOf(mPostModel.getPraiseCount()));
            } else {
                mCountLike.setText(R.string.detail_like);
            }

            if (mPostModel.isPraise()) {
                mCountLike.setTextColor(getResources().getColor(R.color.orange));
            } else {
                mCountLike.setTextColor(getResources().getColor(R.color.gray_400_n));
            }
        }
    }

    /**
     * Reads the arguments before the view exists; a model gives the starting floor, for example
     * floor 3 gives position 2, and the registration here is paired with the unregister call in
     * onDestroy.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_MODEL)) {
                mPostModel = (PostModel) getArguments().getSerializable(ARG_MODEL);
                position = mPostModel.getFloor() - 1;
            }
            if (getArguments().containsKey(ARG_POST)) {
                mPostId = getArguments().getLong(ARG_POST);
            }
        }
        AppContext.getInstance().getEventBus().register(this);
    }

    /**
     * Unregisters from the bus so that no more events reach this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        AppContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks for confirmation and then deletes the comment at position in model; on success it
     * removes that entry, lowers the post's reply count and refreshes the activity result.
     */
    public void DeleteComment(final List<CommentModel> model, final int position) {
        ConfirmDialog dialog = new ConfirmDialog(getContext(),getString(R.string.delete_comment_tip));
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancle(Dialog dialog, View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(Dialog dialog, View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showProgressDialog();
                // The comment id is read before the request, so the entry removed on success is
                // the one at that index when the dialog was confirmed.
                PostManager.getInstance().deleteComment(model.get(position).getCommentId(),
                        new ServiceApi.HttpResultListener<NullResult>(NullResult.class) {
                            @Override
                            public void onSuccess(NullResult result, RequestParams requestParams) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter passes in its own list here, so removing the
                                        // entry and notifying the adapter drops the row right
                                        // away.
                                        model.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                        mPostModel.setCommentsNumber(mPostModel.getCommentsNumber() - 1);
                                        mTextReply.setText(mPostModel.getCommentsNumber() + "");
                                        // The header count and the result sent back to the caller
                                        // are updated together.
                                        setPostResult();
                                        ToastUtils.showShortToast(getContext(), "删除成功");
                                        dismissProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMessage, RequestParams requestParams) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        ToastUtils.showShortToast(getContext(), "删除失败");
                                    }
                                });
                            }
                        });

                showProgressDialog(R.string.input_deleting);
            }
        });
        dialog.show();
    }

    /**
     * Applies a finished like toggle to the header when it belongs to this post and the result
     * code is 1; any other result shows the server message.
     */
    public void onEventMainThread(PostModel.Praise praise) {

        if (praise.model.getId() == mPostModel.getId() && praise.result.resultCode == 1) {
            int count = praise.model.getPraiseCount();
            // After an unlike a count of 0 or less shows the placeholder text; after a like the
            // number is always shown.
            if (!praise.model.isPraise()) {
                mImgTapLike.setBackgroundResource(R.drawable.ic_praise_nor_n);
                mCountLike.setTextColor(getResources().getColor(R.color.gray_400_n));
                if (count <= 0) {
                    mCountLike.setText(R.string.detail_like);
                } else {
                    mCountLike.setText(count + "");
                }
                mCountLike.setTextColor(getResources().getColor(R.color.gray_400_n));
                // Stores the new state on the local model, so the next tap animates with the right
                // sign.
                mPostModel.setPraise(false);
            } else {
                mImgTapLike.setBackgroundResource(R.drawable.ic_praise_sel_n);
                mCountLike.setTextColor(getResources().getColor(R.color.orange));
                mCountLike.setText(count + "");
                mCountLike.setTextColor(getResources().getColor(R.color.orange));
                mPostModel.setPraise(true);
            }
            // The changed like state is sent back to the caller through the activity result.
            setPostResult();
        } else {
            ToastUtils.showLongToast(getContext(), praise.result.message);

        }
        dismissProgressDialog();
    }

    /**
     * Handles a comment created for this post; it has no main-thread suffix, so all view work is
     * posted to mHandler.
     */
    public void onEvent(CommentModel.Create create) {
        if (create.model.getPostId() == mPostId) {

            // The comment is appended only when no further pages remain; while more pages remain
            // only the count rises.
            if (mPostDetailModel != null && !mPostDetailModel.hasMore()) {
                mAdapter.add(create.model);
                setPostResult();
            }

            // The reply count goes up by one even when the row was not added.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    // A first page without a list left the list hidden.
                    mListView.setVisibility(View.VISIBLE);
                    mPostModel.setCommentsNumber(mPostModel.getCommentsNumber() + 1);
                    mTextReply.setText(mPostModel.getCommentsNumber() + "");
                }
            });
        }
    }

    /**
     * Copies the first three comments of the latest page into the post model and sets the post
     * plus its id as the activity's OK result; with no post, no response or no list it does
     * nothing.
     */
    private void setPostResult() {
        if (null != mPostModel && null != mPostDetailModel && null != mPostDetailModel.getList()) {
            PageListModel<CommentModel> modelPageListModel = new PageListModel<CommentModel>();
            // More than three comments are copied into a new list, for example 5 comments give
            // items 0 to 2; three or fewer pass the response's list itself.
            if (mPostDetailModel.getList().size() > 3) {
                ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
                commentModels.addAll(mPostDetailModel.getList().subList(0, 3));
                modelPageListModel.setList(commentModels);
            } else {
                modelPageListModel.setList(mPostDetailModel.getList());
            }
            mPostModel.setComments(modelPageListModel);

            Intent intent = new Intent();
            intent.putExtra(ARG_MODEL, mPostModel);
            intent.putExtra("post_id", mPostModel.getId());
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Lowers the reply count when a comment of this post is deleted and shows the reply
     * placeholder text once it reaches 0.
     */
    public void onEventMainThread(CommentModel.Delete model) {
        if (model.model.getPostId() == mPostId) {
            mPostModel.setCommentsNumber(mPostModel.getCommentsNumber() - 1);
            if (mPostModel.getCommentsNumber() == 0) {
                mTextReply.setText(R.string.detail_reply);
            } else {
                mTextReply.setText(mPostModel.getCommentsNumber() + "");
            }
            setPostResult();
        }
    }

    /**
     * Reload from the empty view starts again at page 1 with a loading message.
     */
    @Override
    protected void onReload() {
        getReplyDetail(1);
        showProgressDialog(R.string.tools_loading);
    }


    /**
     * Paging callbacks from the list; pull-to-refresh is turned off in createView, so onRefresh
     * has nothing to do.
     */
    class DataListener implements PagingListView.DataListener {
        public void onRefresh() {

        }

        /**
         * Requests the next page only while the last response reports more, and turns loading off
         * first so repeated scroll events do not send duplicate requests.
         */
        public void onLoading() {
            if (mPostDetailModel.hasMore()) {
                mPagingListView.setLoadingEnable(false);
                getReplyDetail(mPostDetailModel.getPage());
            }
        }
    }

    /**
     * Binds comments into rows: a clickable author name, an optional reply target, the content,
     * and a delete icon for admins and for the comment's author.
     */
    public class ReplyDetailAdapter extends BaseAdapter {
        List<CommentModel> mCommentModel;
        private LayoutInflater mInflater;
        private Context context;

        public ReplyDetailAdapter(Context context, List<CommentModel> model) {

            this.context = context;
            this.mCommentModel = model;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Both add methods create the list when it is null, so comments can be added before any
         * page has supplied one.
         */
        public void add(CommentModel commentModel) {
            if (mCommentModel == null) {
                mCommentModel = new ArrayList<CommentModel>();
            }
            mCommentModel.add(commentModel);
        }

        public void add(Collection<CommentModel> models) {
            if (mCommentModel == null) {
                mCommentModel = new ArrayList<CommentModel>();
            }
            mCommentModel.addAll(models);
        }

        @Override
        public int getCount() {
            return mCommentModel == null ? 0 : mCommentModel.size();
        }

        @Override
        public CommentModel getItem(int i) {
            // Returns null for indexes past the end instead of throwing.
            return (mCommentModel == null || i >= mCommentModel.size()) ? null : mCommentModel.get(i);

        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are looked up by position, never by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the ViewHolder tag; the text is rebuilt on
            // every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.reply_text_comment_item, parent, false);
                holder = new ViewHolder();
                holder.mReply = (ClickSpanTextView) convertView.findViewById(R.id.tv_reply_content);
                holder.mReply.setMovementMethod(ClickSpanTextView.LocalLinkMovementMethod.getInstance());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The text view is made non-focusable so that taps outside its spans still reach the
            // list's item click listener.
            holder.mReply.setFocusable(false);
            final SpannableStringBuilder content = new SpannableStringBuilder();
            if (mCommentModel.get(position).getCommentedUser() != null) {
                commentName = mCommentModel.get(position).getCommentedUser().getUserName();
            } else {
                commentName = mCommentModel.get(position).getUserName();
            }
            userName = mCommentModel.get(position).getUserName();
            commentContent = mCommentModel.get(position).getContent();
            final CommentModel comment = mCommentModel.get(position);
            // The author name becomes an orange clickable span that opens that user's homepage.
            Spannable span = new SpannableString(userName);
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.orange));
                }

                @Override
                public void onClick(View widget) {
                    AppContext.getInstance().getSocialHandler().enterUserHomepage(getActivity(),
                            comment.getUserRole(),
                            comment.getUserNumber(),
                            comment.getHomepage());
                }
            }, 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.append(span);

            // When both a commented user and commented info exist, the info wins because it is
            // checked second.
            if ((getItem(position).getCommentedUser() != null || getItem(position).getCommentedInfo() != null)) {
                CommentReplyModel userReplyModel = null;
                if (getItem(position).getCommentedUser() != null) {
                    userReplyModel = getItem(position).getCommentedUser();
                }
                if (getItem(position).getCommentedInfo() != null) {
                    userReplyModel = getItem(position).getCommentedInfo();
                }
                // Text reads as name, the reply word, the target name, then ":" and the content;
                // without a target it is name, ":" and content.
                content.append(getContext().getString(R.string.comment_reply));
                content.append(new SpannableString(userReplyModel.getUserName()));
                content.append(":" + getItem(position).getContent());
            } else {
                content.append(":" + getItem(position).getContent());
            }

            // Admins and the comment's author get a delete icon at the end of the line
            if (mPostModel.isAdmin() || (AppContext.getInstance().getSocialHandler().getUserAccount() != null
                    && mCommentModel.get(position).getUserNumber() == AppContext.getInstance().getSocialHandler().getUserAccount().getNumber())) {
                // Admins and the comment's author get the icon; accounts are matched by number,
                // and a signed-out user sees it only when the post reports admin rights.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bbs_reply_delete);
                ImageSpan imgSpan = new ImageSpan(context, bm);
                // The four characters of the placeholder text are fully covered by the image span,
                // so only the icon shows and the click span over the same range starts the delete.
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        DeleteComment(mCommentModel, position);
                    }
                }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.append(spanString);
                content.append(" ");
            }
            holder.mReply.setText(content);
            return convertView;
        }

        private class ViewHolder {
            ClickSpanTextView mReply;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the profile completion screen with the current avatar and nickname, but only while
     * this fragment is resumed, so a fragment in the background does not react.
     */
    public void onEventMainThread(EventModel.UserAccountIncomplete event) {
        if (isResumed()) {
            UserAccount userAccount = AppContext.getInstance().getSocialHandler().getUserAccount();
            Intent intent = IntentCommonBuilder.getCompleteIntent(userAccount.getAvatarUrl(), userAccount.getNickname());
            startActivity(intent);
        }
    }
}
