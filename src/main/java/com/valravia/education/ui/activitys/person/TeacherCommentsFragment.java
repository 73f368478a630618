/*
 * Lists a teacher's comments filtered by one type, and lets the user delete a comment. The type
 * comes from the fragment arguments in onCreate and reaches the data layer through the transit
 * that getTransit builds. The fragment listens to mData only between onStart and onStop, and
 * forwards each data event to the host activity as an OnPageDataListener. Clicking an item whose
 * "fr" field is 2 opens a delete menu and then a confirmation dialog, which lead to deleteComment.
 * deleteComment stores its request in mTaskId so that onStop can cancel it.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.TeacherCommentsAdapter;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.fragments.OnPageDataListener;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.TeacherCommentsList;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class TeacherCommentsFragment extends ListDataFragment implements DataListener {

	/**
	 * Argument key for the comment filter; its value is one of the TYPE_ constants below.
	 */
	public static final String INTENT_IN_TYPE = "type";

	public static final int TYPE_ALL = 0;
	public static final int TYPE_GOOD = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_BAD = 3;

	/**
	 * Set once in onCreate; getTransit reads it whenever the data layer asks for a transit.
	 */
	private int mCommentType;
	/**
	 * Stays -1 until a delete is posted; onStop hands it to cancelSpecify either way.
	 */
	private int mTaskId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			// A missing key also falls back to TYPE_ALL, the same as having no arguments at all.
			mCommentType = getArguments().getInt(INTENT_IN_TYPE, TYPE_ALL);
		} else {
			mCommentType = TYPE_ALL;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after the superclass has built the view, so that mListView is available.
		mListView.setDividerHeight(1);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with RemoveListener in onStop, so DataEvent is only delivered while the fragment
		// is started.
		mData.AddListener(this);
	}

	@Override
	public void onStop() {
		// Cancels the delete request tracked by mTaskId before the listener is removed.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		mData.RemoveListener(this);
		super.onStop();
	}

	/**
	 * 设定 Data 类型
	 *
	 * @return Data 的 class
	 */
	@Override
	protected Class<? extends Data> getDataClass() {
		return TeacherCommentsList.class;
	}

	@Override
	protected DataTransit getTransit() {
		DataTransit transit = new DataTransit();
		// m_iArg0 carries the filter type, for example TYPE_GOOD = 1, to the TeacherCommentsList
		// load.
		transit.m_iArg0 = mCommentType;
		return transit;
	}

	/**
	 * 设定 Adapter 类型
	 *
	 * @return Adapter 的 class
	 */
	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass() {
		return TeacherCommentsAdapter.class;
	}

	/**
	 * 设定界面的布局id
	 *
	 * @return 界面的 layout ID
	 */
	@Override
	protected int getFrameLayoutID() {
		return R.layout.layout_pull_list;
	}

	/**
	 * 控制是否显示信息栏
	 *
	 * @return TRUE (显示) | FALSE (不显示)
	 */
	@Override
	protected boolean willShowNaviBar() {
		return false;
	}

	@Override
	public void DataEvent(Data data, int error, int op, String hint, Object[] param) {
		try {
			// Only error 1 hands the data to the activity. Any other error reports null with the hint.
			// If the host activity does not implement OnPageDataListener, the cast throws, and the
			// exception is only printed.
			if (error != Data.ERROR_SUCCESSFULL) {
				OnPageDataListener listener = (OnPageDataListener) getActivity();
				listener.onDataLoadFinished(null, hint);
			} else {
				OnPageDataListener listener = (OnPageDataListener) getActivity();
				listener.onDataLoadFinished(mData, hint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击项目运行函数
	 *
	 * @param type
	 *            点击类型
	 * @param position
	 *            点击位置
	 * @param param
	 *            点击项目的值
	 */
	@Override
	public void onItemClick(String type, final int position, Object param) {
		// An item without an "id" field gives "", which is then posted as the comment id.
		final String id = JsonUtils.getString(param, "id", "");
		// Only items with "fr" equal to 2 get the menu; a missing "fr" reads as 0, so the click is
		// ignored.
		if (JsonUtils.getInteger(param, "fr", 0) == 2) {
			new BJDialog.Builder(getActivity())
					.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
					.setButtons(new String[]{"删除"})
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
						@Override
						public boolean onClick(View button, int buttonIndex, EditText editText) {
							// Index 0 is the single "删除" entry of the item menu.
							switch (buttonIndex) {
								case 0:
									new BJDialog.Builder(getActivity())
											.setTitle("确定删除此评价？")
											.setButtons(new String[] {"取消", "确定"})
											.setCancelIndex(0)
											.setPositiveIndex(1)
											.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
												@Override
												public boolean onClick(View button, int buttonIndex, EditText editText) {
													switch (buttonIndex) {
														// Index 1 is "确定", the positive button; "取消" at
														// index 0 closes without deleting.
														case 1:
															deleteComment(id, position);
															break;

														default:
															break;
													}
													return false;
												}
											}).build().show();
									break;

								default:
									break;
							}
							return false;
						}
					}).build().show();
		}

	}

	private void deleteComment(final String id, int position) {

		// Shown for the whole request; both branches of httpFinished close it, or turn it into an
		// error message.
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(getActivity(), true);
		loading.setLoadingText("正在删除评论...");
		loading.show();
		AsyncTaskTransit transit = new AsyncTaskTransit();
		// The position travels in the transit. The row to remove is found again by its id when
		// the response arrives.
		transit.arg0 = position;
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("comment_id", id);
		// The returned id is kept in mTaskId so that stopping the fragment can cancel the request.
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/comment/deleteComment?&auth_token=", post_body, new SimpleHttpManagerListener() {

			@Override
			public void httpFinished(HttpManager mgr, HttpResult result, AsyncTaskTransit transit, int httpcode) {
				// A response code of 1 means success; a missing "code" reads as -100 and takes the
				// error branch.
				if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
					loading.dismiss();
					// If the id is no longer in the list, IndexOfRow is negative; nothing is
					// removed and no callback fires, though the dialog is still dismissed.
					int position = mData.IndexOfRow("id", id);
					if (position >= 0) {
						mData.RemoveRow(position);
						mData.SaveCache();
						// Runs only after the row has been removed and the cache saved, so
						// listeners see the shortened list.
						mData.InvokeCallback(1, 4, null, null);
					}
				} else {
					// If the loading dialog is still open, the error replaces its text and the
					// dialog closes after 2000 ms; otherwise the error appears as a toast.
					if(loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(result.mJson, httpcode), -1);
						loading.dismissDelay(2000);
					} else {
						BJToast.makeToastAndShow(getActivity(), JsonUtils.GetError(result.mJson, httpcode));
					}
				}
			}
		}, transit, 0);
	}
}
