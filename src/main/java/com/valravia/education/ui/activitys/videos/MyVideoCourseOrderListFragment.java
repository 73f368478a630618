/*
 * Shows one status tab of video course orders. A ListDataManager posts the status to the order
 * list URL, and PullListViewHelper drives the pull list. After each successful load, the
 * response's "additional" JSON is saved to user settings and the count action is broadcast, which
 * the parent pager uses to update its tab titles. The adapter then receives the loaded list.
 * Tapping a row opens the order detail screen for its purchase_id.
 */
package com.valravia.education.ui.activitys.videos;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.list.IDataListener;
import com.valravia.education.list.ListDataManager;
import com.valravia.education.list.PullListViewHelper;
import com.valravia.education.models.MyVideoCourseOrder;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.dialog.BJToast;

public class MyVideoCourseOrderListFragment extends BaseFragment {
	private LayoutEmptyPager mEmptyView;
	private ListView mListView;
	private PullListViewHelper mHelper;
	private ListDataManager<MyVideoCourseOrder> mManager;
	private MyVideoCourseOrderListAdapter mAdapter;
	private String mListDataType;
	private String mRequestType;

	/**
	 * The values go into both the arguments and the fields. init reads them again from the
	 * arguments, so a fragment the system recreates with its no-argument constructor still gets
	 * them.
	 */
	public static MyVideoCourseOrderListFragment newInstance(String requestType,
			String listDataType) {
		MyVideoCourseOrderListFragment fragment = new MyVideoCourseOrderListFragment();
		Bundle bundle = new Bundle();
		// This key must match the one read in init, spelled as it is here.
		bundle.putString("requst_type", requestType);
		bundle.putString("type", listDataType);
		fragment.setArguments(bundle);
		fragment.mRequestType = requestType;
		fragment.mListDataType = listDataType;
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_my_video_course_order_list;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		mEmptyView = (LayoutEmptyPager) parentView.findViewById(R.id.emptey_view);
		mHelper = new PullListViewHelper(getActivity());
		mListView = mHelper.getListView(parentView,
				R.id.rlistview_my_video_course_order);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			mRequestType = arguments.getString("requst_type");
			mListDataType = arguments.getString("type");
		}
		// String.valueOf turns a null request type into the text "null". Tab 1, for example, posts
		// status "way".
		mManager = new ListDataManager.Builder()
				.setUrl(UrlConstainer.GET_MY_VIDEO_COURSE_ORDER_URL)
				.put("status", String.valueOf(mRequestType))
				.setListDataModelType(mListDataType)
				.setMethod(RequestParams.HttpMethod.POST)
				.setClass(MyVideoCourseOrder.class).build();
		mHelper.setData(mManager);
		mManager.setListener(new IDataListener<MyVideoCourseOrder>() {
			@Override
			public void onEvent(int type, String message,
					ListDataManager<MyVideoCourseOrder> list, boolean hasNext,
					int next, int totalCount, HttpResponse result) {
				// Type 1 is success and type 2 is failure; any other type is ignored.
				switch (type) {
				case 1:// 加载成功
					// The counts are saved before the broadcast because the receiver reads them
					// from settings, not from the broadcast.
					String additional = result.getResultJSONObject().getJSONObject("additional").toJSONString();
					AppContext.getInstance().userSetting.setMyVideoCourseOrderAdditional(additional);
					AppContext.getBroadcast().sendBroadcast("ACTION_MY_VIDEO_COURSE_ORDER_LIST_COUNT", 1048576, null);
					mAdapter.setData(list.getList());
					mAdapter.notifyDataSetChanged();
					break;
				case 2:// 加载失败
					BJToast.makeToastAndShow(getActivity(), message);
					break;
				}
			}
		});
		// The empty pager shows whenever the adapter has no rows, with a message chosen by the
		// request type.
		mListView.setEmptyView(mEmptyView);
		mEmptyView.setEmptyPagerInstructionText(getEmptyMsg());
		mAdapter = new MyVideoCourseOrderListAdapter(getActivity());
		mAdapter.setData(mManager.getList());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The order comes from the clicked view's tag, not from the adapter's position.
				MyVideoCourseOrder order = (MyVideoCourseOrder) view.getTag();
				MyOrderDetailActivity.jumpToMyOrderDetail(getActivity(),
						order.purchase_id);
				
			}
		});
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {

	}

	@Override
	protected boolean registerReceiver() {
		// This fragment only sends the count broadcast and never listens for one.
		return false;
	}

	@Override
	public void refresh() {
		mHelper.refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending request is cancelled before the manager is released.
		mManager.cancelHttpCall();
		mManager.release();
	}

	/**
	 * A null or unknown request type falls back to the same text as "all".
	 */
	private String getEmptyMsg() {
		String emptyMsg;
		if ("all".equals(mRequestType)) {
			emptyMsg = "当前没有订单哦";
		} else if ("way".equals(mRequestType)) {
			emptyMsg = "当前还没有未支付订单哦";
		} else if ("finish".equals(mRequestType)) {
			emptyMsg = "当前还没有已支付订单哦";
		} else if ("cancel".equals(mRequestType)) {
			emptyMsg = "当前还没有已取消订单哦";
		} else {
			emptyMsg = "当前没有订单哦";
		}
		return emptyMsg;
	}
}
