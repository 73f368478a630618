/*
 * Shows a pull-to-refresh list of student comments, backed by a StudentCommentsList data object
 * that the ListDataFragment base builds from getDataClass, getTransit and getAdapterClass. The
 * comment type read from the arguments is handed to that data object, and each load result is
 * forwarded to the host activity, which must implement OnPageDataListener. The fragment listens to
 * the data from onStart to onStop, and onStop also cancels the delete request named by mTaskId.
 * Rows whose fr field is 2 offer a delete that posts to the server and removes the row from the
 * cached list on success; updateComment attaches a teacher reply to a row in place.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.valravia.common.utils.TimeUtils;
import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.StudentCommentsAdapter;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.fragments.OnPageDataListener;

import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.StudentCommentsList;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class StudentCommentsFragment extends ListDataFragment implements DataListener
{
	/**
	 * Argument key for the comment type; the TYPE_* constants are its values, and a missing key or
	 * missing arguments both fall back to TYPE_ALL.
	 */
	public static final String INTENT_IN_TYPE = "type";
	public static final int TYPE_ALL = 0;
	public static final int TYPE_GOOD = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_BAD = 3;
	private int mCommentType;
	/**
	 * Id of the last delete request; it stays -1 until deleteComment runs and is what onStop hands
	 * to cancelSpecify.
	 */
	private int mTaskId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mCommentType = getArguments().getInt(INTENT_IN_TYPE, TYPE_ALL);
		} else {
			mCommentType = TYPE_ALL;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Sets a 1-pixel divider between rows.
		mListView.setDividerHeight(1);

		return view;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with RemoveListener in onStop, so DataEvent reaches the host only while the
		// fragment is started.
		mData.AddListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		// After mData is nulled here, any later call that dereferences it, such as updateComment,
		// throws NullPointerException.
		mData.release();
		mData = null;
		super.onDestroy();
	}
	
	@Override
	public void onStop()
	{
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		mData.RemoveListener(this);
		super.onStop();
	}

	@Override
	protected Class<? extends Data> getDataClass()
	{
		return StudentCommentsList.class;
	}

	@Override
	protected DataTransit getTransit()
	{
		DataTransit transit = new DataTransit();
		// The selected comment type reaches StudentCommentsList as m_iArg0.
		transit.m_iArg0 = mCommentType;
		return transit;
	}
	
	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass()
	{
		return StudentCommentsAdapter.class;
	}
	
	@Override
	protected int getFrameLayoutID()
	{
		return R.layout.layout_pull_list;
	}
	
	@Override
	protected boolean willShowNaviBar()
	{
		return false;
	}
	
	@Override
	public void DataEvent(final Data data, int iError, int iTag, String error, Object[] extra)
	{
		try {
			// On failure null is passed instead of mData, so the host gets only the error text; a
			// host that is not an OnPageDataListener throws ClassCastException, which the catch
			// below swallows.
			if (iError != Data.ERROR_SUCCESSFULL) {
				OnPageDataListener listener = (OnPageDataListener) getActivity();
				listener.onDataLoadFinished(null, error);
			} else {
				OnPageDataListener listener = (OnPageDataListener) getActivity();
				listener.onDataLoadFinished(mData, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(String key, final int position, Object obj)
	{
		// A missing comment_id becomes "" and a missing fr becomes 0, so rows without fr never
		// show the menu.
		final String id = JsonUtils.getString(obj, "comment_id",  "");
		final int fr =JsonUtils.getInteger(obj, "fr", 0);
		
		// Only fr == 2 opens the one-item menu, whose button at index 0 starts the delete.
		if(fr == 2){
			new BJDialog.Builder(getActivity())
			.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
			.setButtons(new String[]{"删除"})
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				
				@Override
				public boolean onClick(View view, int index, EditText editText) {
					if (index == 0){ 		//删除评论
						
						deleteComment(id,position);
					}
					return false;				 	
				}
			})
			.build()
			.show();
		}		
	}

	private void deleteComment(final String id,final int position){
		// On success the dialog is dismissed at once; on failure it shows the error and closes
		// after 2000 ms, or a toast is used when it is no longer showing.
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(getActivity(), true);
		loading.setLoadingText("正在删除评论...");
		loading.show();
		
		AsyncTaskTransit transit=new AsyncTaskTransit();
		// The clicked position travels in transit.arg0. The row to remove is found again by its
		// comment_id when the response arrives.
		transit.arg0=position;
		
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("comment_id", id);
		mTaskId=Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/comment/deleteComment?&auth_token=", post_body, new SimpleHttpManagerListener()
		{
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int iErrorNo)
			{				
				// A missing code defaults to -100 and is handled as a failure; only code 1 counts
				// as deleted.
				int retCode = JsonUtils.getInteger(httpResult.mJson, "code", -100);
				if(retCode==1){
					loading.dismiss();
					int Index=mData.IndexOfRow("comment_id", id);
					// When the comment_id is no longer in the list, nothing is removed, saved or
					// signalled.
					if(Index>=0){
						mData.RemoveRow(Index);
						mData.SaveCache();
						mData.InvokeCallback(1, 4, null, null);
					}
				}else{

					if(loading.isShowing()){			
						loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, iErrorNo),-1);
						loading.dismissDelay(2000);
					}else{
						BJToast.makeToastAndShow(getActivity(), JsonUtils.GetError(httpResult.mJson, iErrorNo));
					}

				}
							
			}
		}, transit, 0);		
	}
	
	public void updateComment(int index, String replyContent){
		// index must be a valid position in mData.mList; the row object itself is changed in
		// place.
		Object obj=mData.mList[index];
		Object additional = JsonUtils.getObject(obj, "additional");
		// Rows without an "additional" object get an empty one first, so the teacher entry always
		// has a parent.
		if (additional == null) {
			additional = new JSONObject();
			JsonUtils.setObject(obj, "additional", additional);
		}
		
		// The reply is stored under additional.teacher with info, type "2" and the current time
		// formatted by TimeUtils, replacing any earlier teacher entry.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("info", replyContent);
		map.put("type", "2");
		map.put("create_time", TimeUtils.format(new Date()));
		
		JsonUtils.setObject(additional, "teacher", new JSONObject(map));
		// UpdateRow followed by notifyDataSetChanged makes the list redraw with the new reply.
		mData.UpdateRow(obj, index);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public Object Ask(String what, Object extra)
	{
		// For "go_user_center", extra must be a String; it goes to WebViewActivity as the "url"
		// extra, and the question is still forwarded to super, whose answer is returned.
		if (what.equals("go_user_center")) {  //去个人中心
			String uid = (String) extra;
			Intent studentInfo = new Intent(getActivity(), WebViewActivity.class);
			studentInfo.putExtra("url", uid);
			startActivity(studentInfo);
		}
		
		return super.Ask(what, extra);
	}
}
