/*
 * Base fragment for paged thread lists. Subclasses supply the request and a list type; init builds
 * a ListDataManager from them, sets the empty tip, runs the header hook, and attaches an adapter
 * to the PagingListView. Pull-to-refresh calls refreshData, which calls manager.refresh, and
 * reaching the footer calls loadData, which calls manager.next. Results come back through the
 * IDataListener, which resets the adapter data, shows or hides the footer, or shows a toast on
 * failure. createView must run before init because every init step uses mPagingListView.
 */
package com.valravia.social.ui.activity.thread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.Logger;
import com.valravia.common.utils.TimeUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.social.R;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.model.PhotoModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.BaseFragment;
import com.valravia.social.ui.viewsupport.CustomerListView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.social.utils.CommonUtils;

import java.util.List;

public abstract class ThreadListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

	/**
	 * Inner list taken from mPagingListView in createView; it holds the adapter and the row click
	 * listener.
	 */
	protected CustomerListView mListView;
	protected PagingListView mPagingListView;

	/**
	 * Created in initListDataManager and released in onDestroy; it owns the request, the paging
	 * state and the loaded list.
	 */
	protected ListDataManager<ThreadModel> mListDataManager;
	protected AbstractAdapter<ThreadModel> mAdapter;


	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_thread_list;
	}


	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState)
	{

		// Both view fields are assigned here, and init, startRefresh and the data listener
		// dereference them later.
		mPagingListView = (PagingListView) parentView.findViewById(R.id.listView);
		mListView = mPagingListView.getListView();
	}


	@Override
	public void init(Bundle savedInstanceState)
	{
		// The manager must exist before initListView, because the adapter is seeded from the
		// manager's list.
		initListDataManager();
		initEmptyLayout();
		setHeaderView();
		initListView();
	}


	protected void initListDataManager()
	{
		// The two abstract hooks are called once here, so later changes to what a subclass would
		// return do not affect a manager that already exists.
		RequestParams params = getRequestParams();
		String type = getListDataType();
		mListDataManager = new ListDataManager<ThreadModel>(params, type, ThreadModel.class);
		mListDataManager.setListTag(getTagList());
		mListDataManager.setListener(getListDataListener());
	}


	protected void initListView()
	{

		// 初始化adapter
		mAdapter = getAdapter();
		if (mAdapter == null)
		{
			mAdapter = new ThreadListAdapter(getContext());

		}
		// The adapter starts with the manager's list, which may still be empty; each REFRESH or
		// LOAD_MORE event sets it again.
		mAdapter.setData(mListDataManager.getList());

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mPagingListView.setDataListener(new PagingListView.DataListener()
		{

			@Override
			public void onRefresh()
			{
				refreshData();
			}


			@Override
			public void onLoading()
			{
				loadData();
			}
		});
		// The footer stays hidden until a response reports that another page exists.
		mPagingListView.hiddenFooterView();
	}


	protected void refreshData()
	{
		mListDataManager.refresh();
	}


	protected void loadData()
	{
		mListDataManager.next();
	}


	public void startRefresh(boolean isForceRefresh)
	{
		// Refreshes only when forced or when the manager holds no threads, and never while a
		// refresh is already running. Rows already on screen get the pull-to-refresh spinner; an
		// empty list gets the progress dialog. The data listener clears both on its next event.
		if (isForceRefresh || isEmpty())
		{
			if (!mPagingListView.isRefreshing())
			{
				if (mAdapter.getData() != null && mAdapter.getData().size() > 0)
				{
					mPagingListView.setRefreshing(true);
				}
				else
				{
					showProgressDialog();
				}
				refreshData();
			}
		}
	}


	public void initEmptyLayout()
	{
		mPagingListView.setEmptyViewTip(R.string.no_thread);
	}


	public class ThreadListAdapter extends AbstractAdapter<ThreadModel>
	{

		/**
		 * The two row types come from getItemViewType. getViewTypeCount returns 2, which covers
		 * both values as ListView requires for recycling rows by type.
		 */
		protected static final int ITEM_VIEW_TYPE_LESS_FOUR_PICTURE = 0;
		protected static final int ITEM_VIEW_TYPE_OVER_FOUR_PICTURE = 1;
		protected static final int ITEM_VIEW_TYPE_COUNT = 2;
		/**
		 * Overwritten by every initView call, so it only holds the type of the row bound most
		 * recently.
		 */
		protected int mCurrentType;


		public ThreadListAdapter(Context context)
		{
			super(context);
		}


		@Override
		public int getViewTypeCount()
		{
			return ITEM_VIEW_TYPE_COUNT;
		}


		@Override
		public int getItemViewType(int position)
		{
			// CommonUtils picks the layout for each thread. layout_thread_item_1, the four-picture
			// row, becomes type 1 and any other layout becomes type 0. getLayoutId uses the same
			// call, so a recycled row always has the layout its type implies.
			int itemLayoutId = CommonUtils.getThreadItemLayoutId(getData().get(position));
			if (itemLayoutId == R.layout.layout_thread_item_1)
			{
				return ITEM_VIEW_TYPE_OVER_FOUR_PICTURE;
			}
			else
			{
				return ITEM_VIEW_TYPE_LESS_FOUR_PICTURE;
			}
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A new row is built only when there is no recycled view. A positive layout id is
			// inflated with no parent; otherwise getLayoutView supplies the row.
			if (convertView == null)
			{
				int layoutId = getLayoutId(position);
				if (layoutId > 0)
				{
					convertView = LayoutInflater.from(mContext).inflate(getLayoutId(position), null);
				}
				else
				{
					convertView = getLayoutView();
				}
			}

			TextView threadTitleTV = (TextView) convertView.findViewById(R.id.layout_thread_item_title);
			ThreadTypeView threadTypeView = (ThreadTypeView) convertView.findViewById(R.id.layout_thread_item_thread_type);
			FrameLayout threadTypeViewLayout = (FrameLayout) convertView.findViewById(R.id.layout_thread_item_thread_type_layout);

			ThreadModel model = list.get(position);

			// 设置帖子是否已读 UI
			setHaveReadOrUnreadColor(threadTitleTV, model);

			// Bit flags for ThreadTypeView: 0x10 means good and 0x100 means new, so a thread that
			// is both gives 0x110. Zero means no badges.
			int postsType = 0;
			if (model.getIsGood() == 1)
			{
				postsType |= 0x10;
			}

			if (model.getIsNew() == 1)
			{
				postsType |= 0x100;
			}

			if (postsType != 0 && isNeedShowThreadType())
			{
				// 空白"田字格" UI 设置
				threadTypeViewLayout.setVisibility(View.VISIBLE);
				// 设置图标
				int typeCount = threadTypeView.setPostsType(postsType);

				// 帖子标题添加位数
				StringBuilder sb = new StringBuilder();
				// Four spaces per badge plus one separating space push the title text past the
				// overlaid badges; two badges give nine leading spaces.
				for (int i = 0; i < typeCount; i++)
				{
					sb.append("    ");
				}
				if (typeCount > 0)
				{
					sb.append(" "); // 如果有此类型则在类型和标题间加一个空格
				}
				threadTitleTV.setText(sb.toString() + model.getName());

				// 计算出要显示几个田字格 ,然后根据计算结果设置空白
				Integer typeCountObj = (Integer) threadTypeView.getTag();

				if (typeCountObj == null || typeCountObj.intValue() != typeCount)
				{
					Paint p = threadTitleTV.getPaint();
					int step = (int) p.measureText("田");
					int widthOrHeigh = step * typeCount;
					ViewGroup.LayoutParams param = threadTypeView.getLayoutParams();
					param.width = widthOrHeigh;
					param.height = step;
					threadTypeView.setLayoutParams(param);
				}
				threadTypeView.setTag(Integer.valueOf(typeCount));

			}
			else
			{
				// Recycled rows can arrive with the badge area visible, so this branch must hide
				// it and restore the title with no padding.
				threadTypeViewLayout.setVisibility(View.GONE);
				threadTitleTV.setText(model.getName());
			}
			// onItemClick reads the thread back from this tag, because ListView passes it the row
			// view rather than the item.
			convertView.setTag(model);
			// Hook for per-type binding. Subclasses override it and call super so the common
			// fields are still filled.
			initView(position, convertView, model);

			return convertView;
		}


		@Override
		public int getLayoutId(int position)
		{
			return CommonUtils.getThreadItemLayoutId(getData().get(position));
		}


		@Override
		public void initView(int position, View convertView, ThreadModel item)
		{
			mCurrentType = getItemViewType(position);
			if (mCurrentType == ITEM_VIEW_TYPE_LESS_FOUR_PICTURE)
			{
				initCommonView(convertView, item);
			}
			else if (mCurrentType == ITEM_VIEW_TYPE_OVER_FOUR_PICTURE)
			{
				initMultiPictureView(convertView, item);
			}

		}


		/**
		 * 初始化单图或无图条目的View
		 * 
		 * @param convertView
		 * @param item
		 */
		protected void initCommonView(View convertView, ThreadModel item)
		{
			ResourceImageView threadImageIV = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image);
			TextView threadSummaryTV = (TextView) convertView.findViewById(R.id.layout_thread_item_summary);
			TextView threadUserNameTV = (TextView) convertView.findViewById(R.id.layout_thread_item_name);
			TextView threadTimeTV = (TextView) convertView.findViewById(R.id.layout_thread_item_time);
			TextView threadSupportsCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_support_counts);
			TextView threadCommentCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_comment_counts);
			TextView threadImageCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_image_count);
			LinearLayout managementLayout = (LinearLayout) convertView.findViewById(R.id.layout_thread_item_management_layout);
			// 设置帖子是否已读 UI
			setHaveReadOrUnreadColor(threadSummaryTV, item);

			threadSummaryTV.setText(item.getSummary());
			setNameUI(item, threadUserNameTV);
			// The update time is preferred, and the creation time is shown only when the thread
			// has never been updated.
			if (item.getUpdateTime() == null)
			{
				threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getCreateTime()));
			}
			else
			{
				threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getUpdateTime()));
			}
			threadSupportsCountTV.setText(CommonUtils.getCountStr(item.getPraiseCount()));
			threadCommentCountTV.setText(CommonUtils.getCountStr(item.getPostCount()));
			int childTopicCount = 0;
			// A null photo list counts as zero photos, so the image branches below never read a
			// null list.
			if (item.getPhotos() == null)
			{
				childTopicCount = 0;
			}
			else
			{
				childTopicCount = item.getPhotos().size();
			}

			// With no photos both the image and the count label are hidden. With one photo only
			// the image shows. With two or more the count label shows as well. The image is always
			// the thumbnail of the first photo.
			if (childTopicCount == 0)
			{
				threadImageIV.setVisibility(View.GONE);
				threadImageCountTV.setVisibility(View.GONE);
			}
			else
			{
				threadImageIV.setVisibility(View.VISIBLE);
				if (childTopicCount == 1)
				{
					threadImageCountTV.setVisibility(View.GONE);
				}
				else
				{
					threadImageCountTV.setVisibility(View.VISIBLE);
				}
				threadImageIV.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(0).getUrl()));
				// The count text is set even when the label is hidden, so a later bind that shows
				// the label finds current text.
				threadImageCountTV.setText(String.format(getString(R.string.image_count), item.getPhotos().size()));

			}
			// The management button is shown only when isNeedShowAdminUI returns true; it carries
			// the item as its tag for mManagementClickListener.
			if (isNeedShowAdminUI())
			{
				managementLayout.setVisibility(View.VISIBLE);
				managementLayout.setTag(item);
				managementLayout.setOnClickListener(mManagementClickListener);
			}
			else
			{
				managementLayout.setVisibility(View.GONE);
			}
		}


		/**
		 * 初始化layout_thread_item_1的图片
		 * 
		 * @param convertView
		 * @param item
		 */
		protected void initMultiPictureView(View convertView, ThreadModel item)
		{
			ResourceImageView threadImageIVOne = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_1);
			ResourceImageView threadImageIVTwo = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_2);
			ResourceImageView threadImageIVThree = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_3);
			ResourceImageView threadImageIVFour = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_4);
			TextView threadSummaryTV = (TextView) convertView.findViewById(R.id.layout_thread_item_summary);
			TextView threadUserNameTV = (TextView) convertView.findViewById(R.id.layout_thread_item_name);
			TextView threadTimeTV = (TextView) convertView.findViewById(R.id.layout_thread_item_time);
			TextView threadSupportsCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_support_counts);
			TextView threadCommentCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_comment_counts);
			TextView threadImageCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_image_count);
			LinearLayout managementLayout = (LinearLayout) convertView.findViewById(R.id.layout_thread_item_management_layout);
			// 设置帖子是否已读 UI
			setHaveReadOrUnreadColor(threadSummaryTV, item);

			setNameUI(item, threadUserNameTV);
			threadSummaryTV.setText(item.getSummary());
			if (item.getUpdateTime() == null)
			{
				threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getCreateTime()));
			}
			else
			{
				threadTimeTV.setText(TimeUtils.getFormatDateTime(item.getUpdateTime()));
			}
			threadSupportsCountTV.setText(CommonUtils.getCountStr(item.getPraiseCount()));
			threadCommentCountTV.setText(CommonUtils.getCountStr(item.getPostCount()));

			// Photos 0 to 3 are read with no size check, so this row needs at least four photos.
			// With exactly four the count label is hidden; with more it shows the total.
			threadImageIVOne.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(0).getUrl()));
			threadImageIVTwo.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(1).getUrl()));
			threadImageIVThree.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(2).getUrl()));
			if (item.getPhotos().size() == 4)
			{
				threadImageCountTV.setVisibility(View.GONE);
			}
			else
			{
				threadImageCountTV.setVisibility(View.VISIBLE);
			}
			threadImageIVFour.setImageUrl(CommonUtils.getThumbnailsUrl(item.getPhotos().get(3).getUrl()));
			threadImageCountTV.setText(String.format(getString(R.string.image_count), item.getPhotos().size()));
			if (isNeedShowAdminUI())
			{
				managementLayout.setVisibility(View.VISIBLE);
				managementLayout.setTag(item);
				managementLayout.setOnClickListener(mManagementClickListener);
			}
			else
			{
				managementLayout.setVisibility(View.GONE);
			}
		}


		/**
		 * 初始化投票的条目
		 * 
		 */
		private void initVoteView(View convertView, ThreadModel item)
		{
			ResourceImageView threadImageIVOne = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_1);
			ResourceImageView threadImageIVTwo = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_2);
			ResourceImageView threadImageIVThree = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_3);
			ResourceImageView threadImageIVFour = (ResourceImageView) convertView.findViewById(R.id.layout_thread_item_image_4);

			LinearLayout descriptionLLOne = (LinearLayout) convertView.findViewById(R.id.ll_vote_thread_picture_description_1);
			LinearLayout descriptionLLTwo = (LinearLayout) convertView.findViewById(R.id.ll_vote_thread_picture_description_2);
			LinearLayout descriptionLLThree = (LinearLayout) convertView.findViewById(R.id.ll_vote_thread_picture_description_3);
			LinearLayout descriptionLLFour = (LinearLayout) convertView.findViewById(R.id.ll_vote_thread_picture_description_4);

			TextView voteDescriptionTVOne = (TextView) convertView.findViewById(R.id.tv_vote_thread_description_1);
			TextView voteDescriptionTVTwo = (TextView) convertView.findViewById(R.id.tv_vote_thread_description_2);
			TextView voteDescriptionTVThree = (TextView) convertView.findViewById(R.id.tv_vote_thread_description_3);
			TextView voteDescriptionTVFour = (TextView) convertView.findViewById(R.id.tv_vote_thread_description_4);

			TextView voteCountTVOne = (TextView) convertView.findViewById(R.id.layout_thread_item_vote_count_1);
			TextView voteCountTVTwo = (TextView) convertView.findViewById(R.id.layout_thread_item_vote_count_2);
			TextView voteCountTVThree = (TextView) convertView.findViewById(R.id.layout_thread_item_vote_count_3);
			TextView voteCountTVFour = (TextView) convertView.findViewById(R.id.layout_thread_item_vote_count_4);

			TextView threadImageCountTV = (TextView) convertView.findViewById(R.id.layout_thread_item_image_count);

			descriptionLLOne.setVisibility(View.VISIBLE);
			descriptionLLTwo.setVisibility(View.VISIBLE);
			descriptionLLThree.setVisibility(View.VISIBLE);
			descriptionLLFour.setVisibility(View.VISIBLE);

			threadImageCountTV.setVisibility(View.GONE);
		}


		/**
		 * 设置条目底部名称的UI
		 * 
		 * @param item
		 * @param nameTextView
		 */
		public void setNameUI(ThreadModel item, TextView nameTextView)
		{
			String name = getName(item);
			int width;
			// A row with photos measures the name against the default width limit, while a row
			// without photos allows 90 more, because no image takes space on that row.
			if (item.getPhotos() != null && item.getPhotos().size() != 0)
			{
				width = CommonUtils.getItemBottomUserNameWidth(nameTextView, name);
			}
			else
			{
				// 无图时名称可用宽度更大
				width = CommonUtils.getItemBottomUserNameWidth(nameTextView, name, CommonUtils.ITEM_BOTTOM_USER_NAME_WIDTH + 90);
			}
			// The measured width is written to the label's layout params before the text is set,
			// so the label always gets this fixed width rather than wrapping its content.
			ViewGroup.LayoutParams param = nameTextView.getLayoutParams();
			param.width = width;
			nameTextView.setLayoutParams(param);
			nameTextView.setText(name);
		}


		/**
		 * 设置已读字体颜色 和 未读字体颜色
		 * 
		 * @param view
		 * @param model
		 */
		protected void setHaveReadOrUnreadColor(TextView view, ThreadModel model)
		{
			// The read state is looked up by thread id in a local cache that onItemClick writes
			// to, so a thread keeps the read colour after it has been opened.
			if (CommonUtils.isThreadHadRead(model.getId())) // 本地表明已读
			{
				view.setTextColor(ThreadListFragment.this.getContext().getResources().getColor(R.color.common_have_read_text_color));
			}
			else
			{
				view.setTextColor(ThreadListFragment.this.getContext().getResources().getColor(R.color.common_unRead_text_color));
			}
		}


		/**
		 * Reads the thread from the management layout's tag and passes it to the fragment's
		 * onManagementClick, which does nothing unless a subclass overrides it.
		 */
		public View.OnClickListener mManagementClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onManagementClick((ThreadModel) v.getTag());
			}
		};


		/**
		 * Hook for the bottom label text; the base returns the poster's user name.
		 */
		public String getName(ThreadModel item)
		{
			return item.getUserName();
		}


		/**
		 * Hook that decides whether good/new badges appear in the title; returning false always
		 * shows the plain title.
		 */
		public boolean isNeedShowThreadType()
		{
			return true;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The thread is marked read, and the list is redrawn so the row switches to the read
		// colour before the detail screen opens.
		ThreadModel model = (ThreadModel) view.getTag();

		// 保存本地 已读
		CommonUtils.saveThreadToHadReadCache(model.getId());
		mAdapter.notifyDataSetChanged();

		Intent intent = IntentCommonBuilder.getThreadDetailIntent(model);
		startActivity(intent);
	}


	protected void onManagementClick(ThreadModel model)
	{

	}


	/**
	 * Tag passed to the manager with setListTag; HotThreadListFragment overrides it.
	 */
	protected String getTagList()
	{
		return "list";
	}


	protected AbstractAdapter<ThreadModel> getAdapter()
	{
		return new ThreadListAdapter(getContext());
	}


	protected IDataListener<ThreadModel> getListDataListener()
	{
		return new IDataListener<ThreadModel>()
		{

			@Override
			public void onEvent(int action, String message, ListDataManager<ThreadModel> dataManager, boolean hasNext, int page, int totalCount, HttpResponse response, Bundle extras)
			{

				// Every event first clears both loading indicators, whatever its action, so
				// neither the spinner nor the dialog is left running after a reply.
				if (mPagingListView.isRefreshing())
				{
					mPagingListView.setRefreshing(false);
				}
				dismissProgressDialog();

				switch (action)
				{
					// NO_NEXT only hides the footer and leaves the shown data as it is.
					case IDataListener.NO_NEXT:
						mPagingListView.hiddenFooterView();
						break;

					// A load-more and a refresh are handled the same way: the manager's whole
					// current list replaces the adapter data.
					case IDataListener.LOAD_MORE:
					case IDataListener.REFRESH:
						// 重新设置数据
						mAdapter.setData(dataManager.getList());
						// 通知列表刷新
						mAdapter.notifyDataSetChanged();
						Logger.d("ListDataManager > onEvent hasNext : " + mListDataManager.hasNext());
						// The footer, which triggers loadData, stays visible only while the
						// manager reports another page.
						if (mListDataManager.hasNext())
						{
							mPagingListView.showFooterView();
						}
						else
						{
							mPagingListView.hiddenFooterView();
						}
						break;
					// A failed request shows the message as a toast and keeps the rows already
					// shown.
					case IDataListener.REQUEST_FAILED:
						ToastUtils.showLongToast(getActivity(), message);
						break;
				}
			}
		};
	}


	/**
	 * Hook that runs during init after the empty tip is set and before the list view is wired; the
	 * base adds nothing.
	 */
	protected void setHeaderView()
	{

	}


	public boolean isEmpty()
	{
		// A null list and an empty list both count as empty, which makes startRefresh load even
		// when it is not forced.
		List<ThreadModel> list = mListDataManager.getList();
		if (list == null || list.size() == 0)
		{
			return true;
		}
		return false;
	}


	/**
	 * Controls the management button in both row binders; the base hides it.
	 */
	protected boolean isNeedShowAdminUI()
	{
		return false;
	}


	protected abstract String getListDataType();


	protected abstract RequestParams getRequestParams();


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The manager is released after the superclass has run onDestroy; it is not used again
		// after this point.
		mListDataManager.release();
	}
}
