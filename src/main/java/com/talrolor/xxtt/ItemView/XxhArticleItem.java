/*
 * Displays one of the user's own articles in a managed list and drives its tap, share and delete
 * actions. onUpdateViews stores the model and position and picks one of two panels by review
 * status: read and comment counts for published articles, or a date with a colored status label
 * otherwise. It also caches the title, cover and item id for sharing. The listeners set in
 * onInitViews read those fields when clicked, so onBindViews must run before onInitViews, and
 * onUpdateViews before any click. Delete does not touch the list itself; it posts a bus event
 * carrying the position and article id.
 */
package com.talrolor.xxtt.ItemView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.ConstantKey;
import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.xxh.XxhArticleModel;
import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.NetworkUtil;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.view.CustomImaVIew;
import com.talrolor.xxtt.view.offline.AlertDialog;

/**
 * 学信号文章
 */

public class XxhArticleItem implements AdapterItem<XxhArticleModel> {
	private LinearLayout mSucceedLinearLayout;
	private LinearLayout mFailLinearLayout;
	private TextView mDateTv;
	private TextView mStateTv;
	private TextView mTagTv;
	private TextView mTimeTv;
	private TextView mReadNumberTv;
	private TextView mCommentNumberTv;
	private TextView mContentTextTv;
	private CustomImaVIew mImageview;
	private XxhArticleModel mXxhArticleModel;
	private View rootView;
	private Context mContext;
	private ImageView mShareImg;
	private ImageView mDeleteImg;
	/**
	 * Parsed from itemStr on each update; shareArticle builds the share link from it.
	 */
	private long itemId;
	/**
	 * Starts as the article title. shareArticle replaces an empty value with a default abstract
	 * string, and the next onUpdateViews resets it.
	 */
	private String summary;
	private String coverUrl;
	private String titleString;
	/**
	 * Adapter position from the last onUpdateViews, sent with the delete event; it is -1 until the
	 * item has been bound.
	 */
	private int position = -1;
	/**
	 * Bundle keys for the delete event's payload.
	 */
	public static final String ARTICLE_ID = "id";
	public static final String POSITION = "position";

	/**
	 * The context must be an Activity because shareArticle casts it. It is also used for toasts,
	 * dialogs, colors and navigation.
	 */
	public XxhArticleItem(Context context) {
		mContext = context;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.xxtt_toutiao_item_xxh_manager;
	}

	@Override
	public void onBindViews(View rootView) {
		this.rootView = rootView;
		mContentTextTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_content_tv);
		mImageview = (CustomImaVIew) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_img);
		mSucceedLinearLayout = (LinearLayout) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_success_ll);
		mFailLinearLayout = (LinearLayout) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_fail_ll);
		mTagTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_tag);
		mTimeTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_time);
		mReadNumberTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_read_number);
		mCommentNumberTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_comment_number);
		mStateTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_state);
		mDateTv = (TextView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_date);
		mShareImg = (ImageView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_share);
		mDeleteImg = (ImageView) rootView.findViewById(R.id.xxtt_toutiao_item_xxh_delete);
	}

	@Override
	public void onInitViews() {

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Published or delisted articles open the native detail screen. Every other status
				// opens the H5 feed page, keyed by the article's numeric id instead of itemStr.
				switch (ConstantEnums.XxhArticleStateEnum.getArticleStatusEnum(mXxhArticleModel.status)) {
					case checkSuccess:
					case offRecommend:
						// The network check covers only the native path; the web path is opened
						// without it.
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							CustomeToast.showToastNoRepeat(mContext, "请检查网络状态");
							return;
						}
						// Bumps the cached read count locally. The text view shows the new value
						// only after the next onUpdateViews, e.g. pv 10 is shown as "阅读:11" on
						// rebind.
						mXxhArticleModel.pv++;
						// Long.valueOf throws NumberFormatException if itemStr is null or not a
						// whole number.
						ActivityJumper.intoArticleDetailForResult(mContext, Long.valueOf(mXxhArticleModel.itemStr), Constants.ITEM_TYPE_ARTICLE, ConstantKey.REQUESTCODE.REQUESTCODE_ARTICLE_DETAIL);
						break;
					default:
						ActivityJumper.intoWebview(mContext, Constants.H5_URL + "/app/feedDetail.html?id=" + mXxhArticleModel.id + "&appCode=" + ConstantsMJ
								.APP_CODE,"");
						break;
				}

			}
		});

		mShareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareArticle();
			}
		});

		mDeleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog loginDialog = new AlertDialog(mContext, 0).setTitleText("温馨提示");
				loginDialog.setCancelText(mContext.getString(R.string.common_cancel));
				loginDialog.setConfirmText("确认");
				loginDialog.setContentText("确认删除此文章?");
				// Only confirm posts the event, and the position it sends is the one captured at
				// the item's last bind.
				loginDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {
						// 通过事件总线通知列表删除该文章
						BusEvent event = new BusEvent(288);
						Bundle args = new Bundle();
						args.putInt(POSITION, position);
						args.putInt(ARTICLE_ID, mXxhArticleModel.id);
						event.setData(args);
						ToutiaoApplication.bus.post(event);
					}
				}).show();

			}
		});

	}

	@Override
	public void onUpdateViews(XxhArticleModel model, int position, ConstantEnums.AdapterControl mAdapterControl) {
		this.position = position;
		mXxhArticleModel = model;
		// Each branch sets the visibility of both panels, because a recycled view may still show
		// the other panel from a previous article.
		ConstantEnums.XxhArticleStateEnum stateEnum = ConstantEnums.XxhArticleStateEnum.getArticleStatusEnum(model.status);
		switch (stateEnum) {
			case checkSuccess:
			case offRecommend:
				mSucceedLinearLayout.setVisibility(View.VISIBLE);
				mFailLinearLayout.setVisibility(View.GONE);
				// The pinned tag is hidden first and shown only when stick is true, so a recycled
				// row drops a tag left over from an earlier pinned article.
				mTagTv.setVisibility(View.GONE);
				if (model.stick) {
					mTagTv.setVisibility(View.VISIBLE);
				}

				mTimeTv.setText(TimeUtil.convertTime(model.createTime));
				mReadNumberTv.setText("阅读:" + model.pv);
				mCommentNumberTv.setText("评论:" + model.comment);

				break;
			// The three non-published states share the date-and-label panel and differ only in
			// label text and color: red for a failed review, grey for unpublished or under review.
			case unpublish:
				mSucceedLinearLayout.setVisibility(View.GONE);
				mFailLinearLayout.setVisibility(View.VISIBLE);

				mDateTv.setText(TimeUtil.convertTime(model.createTime));
				mStateTv.setTextColor(mContext.getResources().getColor(R.color.text_999));
				mStateTv.setText(ConstantEnums.XxhArticleStateEnum.unpublish.getDesc());
				break;
			case checkFailed:
				mSucceedLinearLayout.setVisibility(View.GONE);
				mFailLinearLayout.setVisibility(View.VISIBLE);

				mDateTv.setText(TimeUtil.convertTime(model.createTime));
				mStateTv.setTextColor(mContext.getResources().getColor(R.color.red_300));
				mStateTv.setText(ConstantEnums.XxhArticleStateEnum.checkFailed.getDesc());
				break;
			case checkProcessing:
				mSucceedLinearLayout.setVisibility(View.GONE);
				mFailLinearLayout.setVisibility(View.VISIBLE);

				mDateTv.setText(TimeUtil.convertTime(model.createTime));
				mStateTv.setTextColor(mContext.getResources().getColor(R.color.text_999));
				mStateTv.setText(ConstantEnums.XxhArticleStateEnum.checkProcessing.getDesc());
				break;
		}
		// The share fields are refreshed on every bind, which undoes any defaults shareArticle
		// filled in for a previous article.
		summary = model.title;
		titleString = model.title;
		coverUrl = model.modePictureUrl;
		// Parsed on every bind whatever the status; a null or non-numeric itemStr throws
		// NumberFormatException here.
		itemId = Long.valueOf(model.itemStr);

		mContentTextTv.setText(model.title);
		// Clears the recycled bitmap first. With no cover URL the image stays empty; otherwise it
		// loads at 114 by 76.
		mImageview.setImageBitmap(null);
		if (!TextUtils.isEmpty(model.modePictureUrl)) {
			ImageLoaderUtil.showPic(mImageview, model.modePictureUrl, 114, 76);
		}

	}

	private void shareArticle() {
		// Falls back to the app logo and a default abstract when the cached cover or summary is
		// missing. The defaults are written into the fields, so later shares within the same bind
		// reuse them.
		if (StringUtils.isBlank(coverUrl)) {
			coverUrl = ConstantsMJ.APP_LOGO;
		}

		if (StringUtils.isEmpty(summary)) {
			summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
		}
		// Casts the constructor's context, so sharing only works when the item was created with an
		// Activity.
		WebViewShatPresenter webViewShatPresenter = new WebViewShatPresenter((Activity) mContext);

		webViewShatPresenter.hintFontSet();

		// The share link appends the item id and app code to the share base, e.g. id 42 gives
		// ARTICLE_SHARE + "42&appCode=" + APP_CODE.
		String shareUrl = Constants.ARTICLE_SHARE + itemId + "&appCode=" + ConstantsMJ.APP_CODE;
		ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean();
		shareInfoBean.setTitle(titleString).setURL(shareUrl).setShareText(summary).setImageUrl(coverUrl);
		webViewShatPresenter.setShareInfo(shareInfoBean);
		webViewShatPresenter.showPopView();
	}

}
