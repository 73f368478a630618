/*
 * Lists the user's collected topics on top of the shared thread-list base, which receives the
 * request URL, list type key, user DB type and a row adapter. Tapping a row marks the topic read
 * and opens it unless it has been deleted. Long-pressing a row asks whether to cancel the
 * collection. Confirming records the topic in mCancelMyCollect, replaces any earlier call for that
 * id in mCancelCollectMap and shows a progress dialog. The CancelCollect event then either removes
 * the topic from the list through a short AsyncTask or reports the failure, and onDestroy cancels
 * the calls and tasks still held.
 */
package com.valravia.social.ui.activity.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.TimeUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.manager.ThreadManager;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题收藏
 */
public class CommunityCollectListFragment extends HubbleThreadListFragment
{
	/** 标记取消收藏的话题 */
	private HashMap<Long, ThreadModel> mCancelMyCollect = new HashMap<Long, ThreadModel>();
	
	/** 异步任务集合 */
	private List<AsyncTask> mTaskList = new ArrayList<AsyncTask>();
	
	/** 取消收藏的接口集合 */
	private Map<Long, HttpCall> mCancelCollectMap = new HashMap<Long, HttpCall>();
	
	public CommunityCollectListFragment()
	{
		super();
	}

	/** 新建话题收藏fragment */
	public static CommunityCollectListFragment newInstance()
	{
		CommunityCollectListFragment cFragment = new CommunityCollectListFragment();
		Bundle arguments = new Bundle();
		cFragment.setArguments(arguments);
		return cFragment;
	}
	
	@Override
	public void initTitle(NavBarLayout navBarLayout)
	{
		super.initTitle(navBarLayout);
		navBarLayout.setTitle(R.string.community_collect_topic);
		navBarLayout.setHomeAsUp(getActivity());
	}
	
	@Override
	public void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);
		// The first refresh starts 300 ms after init instead of immediately, posted on the
		// application's shared handler.
		AppContext.getInstance().handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startRefresh(true);
			}
		}, 300);
	}
	
	@Override
	protected void initListView()
	{
		super.initListView();
		mListView.setOnItemLongClickListener(longClickListener);
	}
	
	@Override
	protected void initListDataManager()
	{
		super.initListDataManager();
		// Marks this list as belonging to the user database type.
		mListDataManager.setDBType(Const.DB_TYPE_USER);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Relies on each row's tag holding its ThreadModel. The id is saved to the read cache
		// before notifyDataSetChanged so the title switches to the read color.
		ThreadModel cThreadModel = (ThreadModel) view.getTag();
		CommonUtils.saveThreadToHadReadCache(cThreadModel.getId());// 保存浏览过的thread的id
		mAdapter.notifyDataSetChanged(); // 刷新界面显示
		// 如果话题已经删除，则提示，不跳转
		if(cThreadModel.getIsDelete() == 1)
		{
			ToastUtils.showLongToast(getContext(), getResources().getString(R.string.community_thread_is_deleted));
		}
		else
		{
			Intent intent = IntentCommonBuilder.getThreadDetailIntent(cThreadModel);
			startActivity(intent);
		}
	}
	
	@Override
	public void initEmptyLayout()
	{
		// The empty-list tip uses the community_no_attention_group string.
		mPagingListView.setEmptyViewTip(R.string.community_no_attention_group);
	}

	@Override
	protected RequestParams getRequestParams()
	{
		RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_COMMUNITY_COLLECT_URL);
		return params;
	}
	
	@Override
	protected String getListDataType()
	{
		// This key separates the collected-topic list from the other thread lists that share the
		// base class.
		return "THREAD_TYPE_COLLECT";
	}

	@Override
	protected AbstractAdapter<ThreadModel> getAdapter()
	{
		return new CommunityCollectAdapter(getContext());
	}

	private class CommunityCollectAdapter extends AbstractAdapter<ThreadModel>
    {
        public CommunityCollectAdapter(Context context) 
        {
            super(context);
        }
        @Override
        public int getLayoutId(int position)
        {
            return R.layout.layout_communtiy_collection_item;
        }
        @Override
        public void initView(int position, View layout, ThreadModel model)
        {
            ResourceImageView avatar = (ResourceImageView)layout.findViewById(R.id.layout_community_collect_item_avatar);
            TextView userName = (TextView)layout.findViewById(R.id.tv_community_collect_author);
            TextView time = (TextView)layout.findViewById(R.id.tv_community_collect_time);
            TextView title = (TextView)layout.findViewById(R.id.tv_community_collect_title);
            userName.setText(model.getUserName());
            
            // The update time is shown when present; otherwise the time falls back to the creation
            // time.
            if (model.getUpdateTime() == null)
            {
				time.setText(TimeUtils.getFormatDateTime(model.getCreateTime()));
			}
            else
            {
            	time.setText(TimeUtils.getFormatDateTime(model.getUpdateTime()));
			}
            
            title.setText(model.getName());
            
            // An empty avatar sets a null URL, which replaces the image on a reused row instead of
            // leaving the previous one.
            if(!TextUtils.isEmpty(model.getAvatar())) //加载头像
            {
                avatar.setImageUrl(CommonUtils.getThumbnailsUrl(model.getAvatar()));
            }
            else
            {
                avatar.setImageUrl(null);
            }
            
            //设置话题是否点击过，颜色
            setHaveReadOrUnreadColor(title, model);
        }
        
        protected void setHaveReadOrUnreadColor(TextView title, ThreadModel model)
        {
            // Reads the same read cache that onItemClick writes, so a tapped topic turns to the
            // read color after the refresh.
            if (CommonUtils.isThreadHadRead(model.getId()))
            {
            	title.setTextColor(CommunityCollectListFragment.this.getContext().getResources().getColor(R.color.common_have_read_text_color));
			}
            else
            {
            	title.setTextColor(CommunityCollectListFragment.this.getContext().getResources().getColor(R.color.common_unRead_text_color));
			}
        }
    }
	
	private void deleteDialog(final ThreadModel model)
	{
		//提示框
		ConfirmDialog dialog = new ConfirmDialog(getContext(), getResources().getString(R.string.community_cancel_collect_or_not));
		
		dialog.setDialogListener(new ConfirmDialog.DialogListener()
		{
			
			@Override
			public void onCancle(Dialog dialog, View view)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			
			@Override
			public void onConfirm(Dialog dialog, View v)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				
				//加入到删除的map中
				mCancelMyCollect.put(model.getId(), model);
				
				// Any earlier call for the same topic is cancelled before the new one replaces it
				// in the map, so at most one call per id is tracked.
				HttpCall call = mCancelCollectMap.get(model.getId());
				CommonUtils.cancelHttpCallRequest(call);
				
				call = ThreadManager.getInstance().cancelCollect(model.getId(), 0);
				mCancelCollectMap.put(model.getId(), call);
				
				showProgressDialog(R.string.input_deleting);
			}
		});
		dialog.show();
	}
	
	/** 长按删除收藏数据 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            ThreadModel model = (ThreadModel)view.getTag();
          //删除弹窗
			deleteDialog(model);
            // Returning true consumes the long press, so onItemClick does not also fire and open
            // the topic.
            return true;
        }
    };
    
    @Override
	public boolean isRegisterEvent()
	{
    	return true;
	}
    
    /** 取消收藏 */
    public void onEventMainThread(ThreadModel.CancelCollect mCancel)
	{
		// A resultCode of 1 removes the topic from the list. On failure, the call is removed from
		// the map, and the toast appears only if a call for that id was stored there.
		if(mCancel.result.resultCode == 1)
		{
			handleDelete(mCancel.model.getId(), getResources().getString(R.string.community_cancel_collect_success));
		}
		else
		{
			HttpCall call = mCancelCollectMap.remove(mCancel.model.getId());
			if(call != null)
			{
				ToastUtils.showLongToast(getContext(), mCancel.result.message);
			}
			dismissProgressDialog();
		}
	}
	
	/**
	 * 处理取消收藏删除数据
	 */
	private void handleDelete(final long threadId, final String Message)
	{
		// doInBackground does nothing; all the work happens in onPostExecute on the main thread.
		// The task is kept in mTaskList so that onDestroy can cancel it.
		AsyncTask<Void, Void, Void> cancelCollectTask = new AsyncTask<Void, Void, Void>()
		{
			
			@Override
			protected Void doInBackground(Void... params)
			{
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				// Runs on the main thread, where the list that the adapter reads may change.
				// Removes only the first item whose id matches.
				List<ThreadModel> list = mListDataManager.getList();
				// A null list counts as empty, so nothing is removed.
				int size = list == null ? 0 : list.size();
				
				for (int i = 0; i < size; i++)
				{
					ThreadModel listItemModel = list.get(i);
					if (listItemModel.getId() == threadId)
					{
						mListDataManager.getList().remove(listItemModel);
						break;
					}
				}
				// Rebinding the adapter shows the shortened list. The toast appears only for
				// topics the user confirmed here, and the mark is cleared afterwards.
				mTaskList.remove(this);
				mAdapter.setData(mListDataManager.getList());
				mAdapter.notifyDataSetChanged();
				if (mCancelMyCollect.containsKey(threadId))
				{
					ToastUtils.showLongToast(getContext(), Message);
				}
				dismissProgressDialog();
				mCancelMyCollect.remove(threadId);
			}
			
		};
		mTaskList.add(cancelCollectTask);
		cancelCollectTask.execute();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Cancels every stored call that is not already cancelled, then clears both maps.
		for (Map.Entry<Long, HttpCall> entry : mCancelCollectMap.entrySet())
		{
			HttpCall call = entry.getValue();
			if (call != null && !call.isCanceled())
			{
				call.cancel();
			}
		}
		mCancelCollectMap.clear();
		mCancelMyCollect.clear();
		for (AsyncTask task : mTaskList)
		{
			if (!task.isCancelled())
			{
				// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a pending
				// removal does not touch the list after destruction.
				task.cancel(true);
			}
		}
	}
}
