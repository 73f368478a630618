/*
 * Shows a paged list of recommended students fetched with a GET to TEACHER_MONEY through a
 * ListDataManager. Every server result comes back through one IDataListener: event types 1 and 3
 * push the manager's whole list into the adapter, read vip_status and vip_url from the response,
 * restyle the empty layout to match, and may show the open-membership tip once. Event type 2 shows
 * the message as a toast. Pull-to-refresh calls refresh on the manager and footer loading calls
 * next. The inner adapter binds each model to a row whose call and chat buttons carry that model
 * as their tag.
 */
package com.valravia.education.ui.activitys.money;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.RecommendStudentModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;

/**
 * 推荐学生
 *
 */
public class MoneyPageListFragment extends BaseFragment{
	
	private PagingListView mPagingListView;	//支持分页的listview
	private ListView mListView; //listview
	private EmptyLayout mEmptyLayout; //空布局
	private ListDataManager mListManager; //listview数据处理
	private RecommendStudentAdapter mAdapter; //listview的adapter
	/**
	 * Stays -1 until a response supplies vip_status. mVipUrl is filled from the same response and
	 * is read when the tip button is clicked.
	 */
	private int mVipLevel = -1;
	private String mVipUrl;

	/**
	 * Set once the tip has been shown, so later responses skip it unless the call forces it. The
	 * flag lives only as long as this fragment instance.
	 */
	private boolean isShowed = false;

	
	public static MoneyPageListFragment newIstance() {
		return new MoneyPageListFragment();
	}
	
	/**
	 * Registers no actions, and registerReceiver returns false.
	 */
	@Override
	protected void setBroadcastFilter(IntentFilter f) {
		
	}

	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_recommend_student_list;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}
	
	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		//获取listview对象
		mPagingListView = (PagingListView)parentView.findViewById(R.id.recommend_student_listView);
		// The inner ListView holds the adapter and is used to post delayed and UI-thread
		// runnables.
		mListView = mPagingListView.getListView();
	}

	/**
	 * Order matters here: initListManager must run before initListView, because initListView seeds
	 * the adapter from mListManager.getList(), and both setup steps use mPagingListView from
	 * createView. If the manager's list already has rows, the page shows them at once and
	 * refreshes behind the pull indicator instead of the blocking dialog.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		//初始化空布局
		initEmptyLayout();
		//listview数据管理
		initListManager();
		//listview
		initListView();
		//初始列表数据
		if(mAdapter.isEmpty()){
			// First load with nothing to show, so a blocking loading dialog covers the request
			// until onEvent dismisses it.
			showLoadingDialog();
			refreshData();
		}
		else {
			// The 500 ms delay lets the list lay out before the refresh indicator is switched on.
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPagingListView.setRefreshing(true);
					refreshData();
				}
			}, 500);
		}
	}
	
	
	/**
	 * 数据管理
	 */
	private void initListManager() {
		
		// The list is fetched with a GET to TEACHER_MONEY, and the manager is keyed to the model
		// class and the user database type.
		RequestParams params = new RequestParams();
		params.setUrl(UrlConstainer.TEACHER_MONEY);
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		mListManager = new ListDataManager<RecommendStudentModel>(params, RecommendStudentModel.class, CustomerDBUtil.DBType.TYPE_USER);
		mListManager.setListener(new IDataListener<RecommendStudentModel>() {

			@Override
			public void onEvent(int type, String message,
					ListDataManager<RecommendStudentModel> manager,
					boolean hasNext, int count, int total, HttpResponse response, Bundle ex) {
				
				// The callback can arrive after the fragment has been detached. Returning here
				// keeps it from touching views, resources or getActivity().
				if (isAdded() == false) return ;
				
				dismissLoadingDialog();
				
				//无论数据管理器返回何种状态，都停止刷新
				if(mPagingListView.isRefreshing())
					mPagingListView.setRefreshing(false);
				
				//all return status call dismissLoadingDialog
				dismissLoadingDialog();
				
				// Type 0 only hides the footer. Types 1 and 3 rebind the list. Type 2 shows the
				// message as a toast. Any other type changes nothing beyond the dialog and refresh
				// indicator handled above.
				switch(type){
				case 0:
					mPagingListView.hiddenFooterView();
					break;
				case 1:
				case 3:
					// The adapter takes the manager's full list rather than just the new page, so
					// appending pages is left to the manager.
					mAdapter.setData(manager.getList());
					mAdapter.notifyDataSetChanged();
					//判断是否有下一页
					if(hasNext)
						mPagingListView.showFooterView();
					else
						mPagingListView.hiddenFooterView();
					try {
						// Any exception while reading the result object is caught below. In that
						// case the empty layout and tip are not updated and the previous mVipLevel
						// and mVipUrl stay in place.
						mVipLevel = response.getResultJSONObject().getInteger("vip_status");
						mVipUrl = response.getResultJSONObject().getString("vip_url");
						updateEmptyLayout(mVipLevel, mVipUrl);
						// The tip appears only when there are rows; an empty list relies on the
						// empty layout's button instead. Posting the tip defers it until after the
						// adapter change has been handled.
						if(!mAdapter.isEmpty()) {
							mListView.post(new Runnable() {
								@Override
								public void run() {
									// isForceShow is false, so the isShowed flag limits this to
									// one display per fragment instance.
									showAuthIncompleteTips(false, mVipLevel);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					BJToast.makeToastAndShow(message);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * listview初始化
	 */
	private void initListView(){
		// The adapter starts with whatever the manager already holds, which is what init checks
		// with isEmpty.
		mAdapter = new RecommendStudentAdapter(getActivity());
		mAdapter.setData(mListManager.getList());
		mListView.setAdapter(mAdapter);

		//视图
		mPagingListView.setDataListener(new PagingListView.DataListener() {
			//刷新列表数据
			@Override
			public void onRefresh() {
				refreshData();
			}
			//加载下一页数据
			@Override
			public void onLoading() {
				loadData();
			}
		});
		//初始隐藏
		mPagingListView.hiddenFooterView();
	}

	/**
	 * 无内容布局显示
	 */
	public void initEmptyLayout(){

		// The empty view belongs to the paging list view. Until the VIP status is known, it shows
		// the non-member text with its button hidden.
		mEmptyLayout = mPagingListView.getEmptyView();
		//设置空布局的图标
		mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
		//设置空布局的说明文字
		mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_common);
		mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);

	}

	/**
	 * Picks one of three empty-page states. A senior VIP gets text and no button. Any other VIP
	 * gets an upgrade button. A non-VIP gets an open-membership button. Both buttons open vipUrl
	 * in a web view. For example, a status where isVip is true and isSeniorVip is false gives the
	 * junior-VIP text with the upgrade button.
	 */
	public void updateEmptyLayout(int vipStatus, final String vipUrl){

		mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);

		if (UserAccount.isVip(vipStatus)){
			if (UserAccount.isSeniorVip(vipStatus)){

				mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_senior_vip);
				mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);

			}else {

				mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_junior_vip);
				mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
				mEmptyLayout.setEmptyLayoutButtonText(R.string.common_upgrade_membership);
				mEmptyLayout.setEmptyLayoutButtonTextColor(getResources().getColor(R.color.white));
				mEmptyLayout.setEmptyLayoutButtonBackground(R.drawable.selectable_blue_blue_radius);
				mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
					@Override
					public void onEmptyLayoutButtonClick(View v) {

						Intent intent = ActivityHelper.getWebViewIntent(getActivity(), vipUrl);
						startActivity(intent);

					}
				});

			}

		}else {

			mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_common);
			mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
			mEmptyLayout.setEmptyLayoutButtonText(R.string.common_open_membership);
			mEmptyLayout.setEmptyLayoutButtonTextColor(getResources().getColor(R.color.white));
			mEmptyLayout.setEmptyLayoutButtonBackgroundResource(R.drawable.selectable_blue_blue_radius);
			mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
				@Override
				public void onEmptyLayoutButtonClick(View v) {

					Intent intent = ActivityHelper.getWebViewIntent(getActivity(), vipUrl);
					startActivity(intent);

				}
			});

		}

	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Only starts the request. The new rows, the end of the refresh and any error all arrive
		// through the listener's onEvent.
		mListManager.refresh();
	}
	
	/**
	 * 载入下一页数据
	 */
	private void loadData(){
		// Requests the following page. The footer that triggers this is shown only while the last
		// event reported hasNext.
		mListManager.next();
	}



	/**
	 * 显示开通会员提示
	 *
	 * @param isForceShow
	 */
	private void showAuthIncompleteTips(boolean isForceShow, int vipStatus) {
		// Without force, a tip that has already been shown is not shown again.
		if (!isForceShow && isShowed){
			return;
		}
		//开通会员提示
		if (!UserAccount.isVip(vipStatus) && AppContext.getInstance().userSetting.getOpenVipForRecommendStudentCount() <= 3){

			// The tip layout is looked up by the framework ids message and button1 plus
			// auth_incomplete for the close icon.
			final View view = getLayoutInflater(null).inflate(R.layout.layout_teacher_auth_incomplete, null);

			TextView tv_message = (TextView) view.findViewById(android.R.id.message);
			Button btn_gotoauth = (Button) view.findViewById(android.R.id.button1);
			btn_gotoauth.setText(R.string.common_goto_open);

			ImageView iv_close = (ImageView) view.findViewById(R.id.auth_incomplete);
			tv_message.setText(getString(R.string.recommend_student_for_open_vip_tip));

			btn_gotoauth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The tip is hidden before the web page opens, so it is gone when the user
					// returns.
					hideTip(view);

					// The URL is read from mVipUrl at click time, so it reflects the most recent
					// successful response.
					Intent intent = ActivityHelper.getWebViewIntent(getActivity(), mVipUrl);
					startActivity(intent);

				}
			});

			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideTip(view);
				}
			});

			showTip(view);

			isShowed = true;

			// The counter is saved only when the tip is actually shown, not when the early return
			// or the VIP check skips it.
			AppContext.getInstance().userSetting.saveOpenVipForRecommendStudentCount();

		}
	}


	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps a loading dialog from outliving the view if the request is still
		// pending when the view is destroyed.
		dismissLoadingDialog();
	}
	
	/**
	 * 自定义的ListView适配器
	 */
	public class RecommendStudentAdapter extends AbstractAdapter<RecommendStudentModel>{

		//拨号按钮监听事件
		private View.OnClickListener mPhoneListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the row's model, set in initView. A button with no tag does nothing.
				Object obj = v.getTag();
				if(obj != null){
					RecommendStudentModel item = (RecommendStudentModel) obj;
					String number = item.getMobile();
					if(!TextUtils.isEmpty(number)){
						// ACTION_CALL dials straight away rather than opening the dialer. An empty
						// mobile number skips the call.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						MoneyPageListFragment.this.startActivity(intent);  
					}
				}
			}
		};
		
		//聊天按钮监听事件
		private View.OnClickListener mChatListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The student's number is the IM user id, sent with the STUDENT role. initView
				// shows this button only when the number is positive.
				RecommendStudentModel item = (RecommendStudentModel) v.getTag();
				ChatIMActivity.actionStart(MoneyPageListFragment.this.getActivity(), String.valueOf(item.getNumber()), IMConstants.IMMessageUserRole.STUDENT.value(), null);
			}
		};

		//构造方法
		public RecommendStudentAdapter(Context context) {
			super(context);
		}

		/**
		 * 布局id
		 */
		@Override
		public int getLayoutId() {
			return R.layout.item_recommend_student_list;
		}

		/**
		 * 初始化子view
		 */
		@Override
		public void initView(int position, View convertView, RecommendStudentModel item) {
			
			// convertView may be a recycled row, so each visibility below is set on both branches
			// to clear the previous item's state.
			View timeTipLayout = convertView.findViewById(R.id.time_tip_layout);
			View actionLayout = convertView.findViewById(R.id.action_layout);
			ImageView statusImageView = (ImageView) convertView.findViewById(R.id.order_state_imageView);
			ResourceImageView avatarView = (ResourceImageView) convertView.findViewById(R.id.student_avatar_imageView);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.student_name_textView);
			TextView acceptPriceTextView = (TextView) convertView.findViewById(R.id.student_accept_price_textView);
			TextView phoneTextView = (TextView) convertView.findViewById(R.id.student_phone_textView);
			TextView imPageTextView = (TextView) convertView.findViewById(R.id.im_page_textView);
			TextView classTimeTextView = (TextView) convertView.findViewById(R.id.student_class_time_textView);
			TextView classLocationTextView = (TextView) convertView.findViewById(R.id.student_class_location_textView);
			TextView classWayTextView = (TextView) convertView.findViewById(R.id.student_class_way_textView);
			TextView introductionTextView = (TextView) convertView.findViewById(R.id.student_introduction_textView);
			TextView timeTipTextView = (TextView) convertView.findViewById(R.id.student_time_tip_textView);
			Button phoneBtn = (Button) convertView.findViewById(R.id.phone_btn);
			Button chatBtn = (Button) convertView.findViewById(R.id.chat_btn);
			
			//赋值
			if(item.isCompleted()){
				// Completed rows get the green icon, refused rows the grey one, and every other
				// status hides the icon.
				statusImageView.setVisibility(View.VISIBLE);
				statusImageView.setImageResource(R.drawable.ic_complete_green);
			}else if(item.isBroken()){
				statusImageView.setVisibility(View.VISIBLE);
				statusImageView.setImageResource(R.drawable.ic_miss_grey);
			}else{
				statusImageView.setVisibility(View.GONE);
			}
			
			// A number of 0 or less hides the chat button, because it would give no usable IM id.
			if(item.getNumber() > 0){
				chatBtn.setVisibility(View.VISIBLE);
			}else{
				chatBtn.setVisibility(View.GONE);
			}
			
			// Refused rows hide both the time tip and the call and chat actions. For example,
			// status 5 shows only the grey icon and the details.
			if(item.isBroken()){
				timeTipLayout.setVisibility(View.GONE);
				actionLayout.setVisibility(View.GONE);
			}else{
				timeTipLayout.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.VISIBLE);
			}
			
			// The avatar URL is passed to ResourceImageView as stored.
			avatarView.setImageUrl(item.getAvatar());
			
			nameTextView.setText(item.getName());
			acceptPriceTextView.setText(item.getPrice());
			phoneTextView.setText(item.getMobile());

			//显示下方文案
			imPageTextView.setText(String.format(MoneyPageListFragment.this.getResources().getString(R.string.im_page_text), item.getImPage()));

			// These lesson getters return "" instead of null, so empty fields show as blank text.
			classTimeTextView.setText(item.getLessonTime());
			classLocationTextView.setText(item.getLessonAddress());
			classWayTextView.setText(item.getLessonWay());
			introductionTextView.setText(item.getDescription());

			// Without a reminder text the tip line is hidden. A reminder without a color keeps the
			// text view's current color.
			String remindDesc = item.getRemindDesc();
			if(!TextUtils.isEmpty(remindDesc)){
				timeTipTextView.setVisibility(View.VISIBLE);
				timeTipTextView.setText(remindDesc);
				
				String color = item.getRemindColor();
				if(!TextUtils.isEmpty(color)){
					try {
						// Color.parseColor throws IllegalArgumentException on an unrecognized
						// string. That exception is caught, so the row still binds with the
						// current color.
						timeTipTextView.setTextColor(Color.parseColor(color));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				timeTipTextView.setVisibility(View.GONE);
			}
			
			
			
			// Each row's model is stored as a tag so the two shared listeners can serve every row
			// without creating new listener objects.
			phoneBtn.setTag(item);
			chatBtn.setTag(item);
			phoneBtn.setOnClickListener(mPhoneListener);
			chatBtn.setOnClickListener(mChatListener);
		}
	}
	
}
