/*
 * Shows the user's videos from a VideoList data object through VideoListAdapter, and each row's
 * action menu depends on whether the row is a local upload or a server video and on its upload or
 * review state. Picked videos come back through onActivityResult, are put at the head of the
 * upload list and start uploading at once. The activity listens to the data, and DataEvent keeps
 * the empty-state layout in sync and reads max_count, which onAddVideoClick uses as an add limit.
 * Data is refreshed on every resume and cached on stop.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.ListDataActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.adapter.VideoListAdapter;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.ui.activitys.VideoChangeFrontCoverActivity;
import com.valravia.education.ui.activitys.videos.SelectVideoActivity;
import com.valravia.education.utils.Utils;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.ListData;
import me.data.VideoList;

import util.misc.JsonUtils;

public class MyVideosActivity extends ListDataActivity implements DataListener {

	private BJDialog	mDialog;
	
	/**
	 * Row index for the delete button of the reason dialog, read by the listener when the button
	 * is clicked.
	 */
	private int			mPosition;
	/**
	 * Comes from max_count in mData.mAdditional on each DataEvent; 0 means no limit is enforced.
	 */
	private int mMaxCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_videos);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("我的视频");
		mNavigationbar.setRightButtonResource(R.drawable.ic_help);
		mNavigationbar.setNavigationBarClickListener(this);
		this.initWith(VideoList.class, null, VideoListAdapter.class);

		// Registering here routes data callbacks to DataEvent, including the ones that deleteVideo
		// and modifyVideo raise themselves.
		mData.AddListener(this);
		
		// The add-video layout doubles as the empty state: visible only when the list has no rows.
		if(((VideoList) mData).getCount()==0){
			findViewById(R.id.layout_add_video).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_add_video).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Reloads the list each time the screen returns, e.g. after the cover-change screen
		// closes.
		Refresh();
	}

	@Override
	protected void onStop() {

		// Persists list changes, such as local rows and edited titles, before the activity stops.
		mData.SaveCache();
	
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		mData.RemoveListener(this);
		// Clears every listener on the shared upload pool, not only ones this screen added.
		Common.GetSingletonsInstance().mDownUploadPool.clearAllListener();

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		onLeftButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		
		this.finish();

	}

	@Override
	public void onRightButtonClick() {
		
		RightButton();		
		
	}

	private void RightButton() {
		// Closes any earlier tip dialog first, so repeated taps do not stack dialogs.
		dismissTipDialog();
		
		String tip = "1、上传自我介绍、课程短片、才艺展示等有利于学生了解您的视频，有助于帮您吸引更多生源；\n\n2、视频不能包含推广信息（广告、联系方式、网站链接等），否则将不能通过审核。";
		
		mDialog = new BJDialog.Builder(MyVideosActivity.this).setMessage(tip).setButtons(new String[]{"知道了"}).build();
		
		mDialog.show();
	}
	
	public void onAddVideoClick(View view) {
		VideoList list = (VideoList) mData;
		// With max_count 5 and 5 rows a toast blocks adding; with max_count 0 adding is always
		// allowed.
		if(mMaxCount == 0){
			SelectVideoActivity.launch(MyVideosActivity.this);
		}else if(list.getCount()>= mMaxCount){
			BJToast.makeToastAndShow(MyVideosActivity.this,"不能再添加视频了哦");
		}else{
			SelectVideoActivity.launch(MyVideosActivity.this);
		}
		
	}

	@Override
	public void onItemClick(String type, int position, Object param) {

		final Object item = ((VideoList) mData).getObject(position);
		
		String verify_status = JsonUtils.getString(item, "verify_status", "0");
		final String id = JsonUtils.getString(item, "id", "");
		
		// Verify status "2" skips the action menu and shows only the reason dialog, which offers
		// deletion.
		if ("2".equals(verify_status)) {
			//显示不通过理由
			showReason(item, position);
		} else {
			final int state = JsonUtils.getInteger(item, "state", 8);
			
			// Mode picks the menu: 1 = local states 1, 2 or 4 (pause, delete); 4 = local state 16
			// (delete); 2 = other local states (resume, delete); 5 = server status 70 (title,
			// cover, delete); 3 = other server videos (delete). Button indexes in the switch
			// follow these arrays.
			final int t_mode;
			String[] buttons;
			if (JsonUtils.getInteger(item, "upload_tag", 0) == 1) {/*本地视频*/
				if (state == 2 || state == 1 || state == 4) {
					t_mode = 1;
					buttons = new String[] { "暂停", "删除" };
				} else if(state == 16){
					t_mode = 4;
					buttons = new String[] { "删除" };
				}else {
					t_mode = 2;
					buttons = new String[] { "继续上传", "删除" };
				}
			} else {//网络视频
				int status = JsonUtils.getInteger(item, "status", 0);
				if(status == 70){
					t_mode = 5;
					buttons = new String[]{ "编辑标题","更换封面","删除" };					
				}else{
					t_mode = 3;
					buttons = new String[] { "删除" };
				}
				
			}						
			
			// Copied to a final local so the anonymous click listener can read it.
			final int mode = t_mode;
			
			new BJDialog.Builder(MyVideosActivity.this)
			.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
			.setButtons(buttons)
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				
				@Override
				public boolean onClick(View button, int buttonIndex, EditText editText) {
					switch (mode) {
					case 1:
					case 2:
						if(buttonIndex == 0){
							videoOpe(position);
						}else if(buttonIndex == 1){
							deleteVideo(position);
						}
						break;

					case 5:
						if (buttonIndex == 0) {
							modifyVideo(position);
						} else if(buttonIndex == 1){
							onChangeFrontCoverClick(id);
						}else if(buttonIndex == 2){
							deleteVideo(position);
						}
						break;
					case 3:
						deleteVideo(position);
						break;
					case 4:
						deleteVideo(position);
						break;
					default:
						break;
					}
					return false;
				}
			}).build().show();
			
		}

	}

	@Override
	public void onItemLongClick(String type, int position, Object param) {
	}
	
	public void videoOpe(int idx) {
		VideoList list = (VideoList) mData;
		// stopUpload and autoUpload index the upload list directly, so positions past its length
		// are ignored.
		if (idx >= list.mUploadList.mList.length) {
			return;
		}

		Object item = list.getObject(idx);
		int status = JsonUtils.getInteger(item, "state", 8);

		// The same three states that give the pause button count as active here, so one method
		// both pauses and resumes.
		if (status == 2 || status == 1 || status == 4) {

			list.mUploadList.stopUpload(idx);

		} else {

			int ret = list.mUploadList.autoUpload(idx);

			// A negative result means no upload task was created; the user is asked to retry
			// later.
			if (ret < 0) {
				BJToast.makeToastAndShow(MyVideosActivity.this, "暂不允许创建新的任务，请稍后重试");
			}
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void deleteVideo(int pos) {

		// 获取长度
		int count = ((VideoList) mData).getCount();
		int step;

		// Negative positions return early without touching the data.
		if (pos < 0 || pos > count)
			return;

		Object item = ((VideoList) mData).getObject(pos);

		step = JsonUtils.getInteger(item, "upload_tag", 0);		
		// Only server rows (upload_tag 0) send a delete request with the id as a string; local
		// rows are just removed from the list.
		if(step == 0){
			int id = JsonUtils.getInteger(item, "id", 0);
			Dictionary<String,Object> post_body = new Hashtable<String,Object>();
			post_body.put("id", String.valueOf(id));
			Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/video/delete?&auth_token=", post_body, null, null, 0);
		}
		
		// After removing the row, the cache is saved and callback (1, 4) notifies listeners, then
		// the empty-state layout is updated.
		mData.RemoveRow(pos);
		mData.SaveCache();
		mData.InvokeCallback(1, 4, null, null);
		if(((VideoList) mData).getCount()==0){
			findViewById(R.id.layout_add_video).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_add_video).setVisibility(View.GONE);
		}
	}
	
	private void onChangeFrontCoverClick(String id) {
		Intent intent = new Intent(MyVideosActivity.this, VideoChangeFrontCoverActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	public void modifyVideo(int pos) {
		final int index = pos;
		final VideoList list = ((VideoList) mData);
		Object item = list.getObject(pos);

		int upload_tag = JsonUtils.getInteger(item, "upload_tag", 0);
		// Local uploads cannot be renamed; the method returns without showing a dialog.
		if (upload_tag == 1) {
			return;
		}
		final String old_title = JsonUtils.getString(item, "title", "");
		final int id = JsonUtils.getInteger(item, "id", 0);
		new BJDialog.Builder(MyVideosActivity.this)
		.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTitle("新标题")
		.setMessage(old_title)
		.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@SuppressWarnings({"unchecked","rawtypes" })
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				String new_name = editText.getText().toString();
				// An empty title or one longer than 12 characters sets an error on the field and
				// returns true instead of applying.
				if (TextUtils.isEmpty(new_name)) {
					editText.setError("请输入视频名称");
					return true;
				} else if(new_name.length() > 12){
					editText.setError("视频名称最多12个字");
					return true;
				}
				MyApplication.hideInputMethod(MyVideosActivity.this, editText);
				// The local row and cache change first, and listeners are notified, before the
				// update request is posted.
				JsonUtils.setString(list.getObject(index), "title", new_name);
				mData.SaveCache();
				mData.InvokeCallback(1, 4, null, null);
				Dictionary<String, Object> post_body = new Hashtable<String, Object>();
				post_body.put("id", String.valueOf(id));
				post_body.put("title", String.valueOf(new_name));
				Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/video/update?&auth_token=", post_body, null, null, 0);
				return false;
			}
		}).build().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with request code 200 and RESULT_OK are handled; the extras describe the
		// picked file.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			findViewById(R.id.layout_add_video).setVisibility(View.GONE);
			String filepath = data.getStringExtra("video_path");
			String title = data.getStringExtra("filename");
			Object item = JsonUtils.New(false);
			// A local id from Utils.generateUniqueIdByStorage tags the new row until the server
			// assigns one.
			int id = Utils.generateUniqueIdByStorage();
			File file = new File(filepath);
			JsonUtils.setLong(item, "id", id);
			JsonUtils.setString(item, "file_name", "" + file.getName());
			JsonUtils.setLong(item, "total", file.length());
			JsonUtils.setString(item, "title", title);
			JsonUtils.setString(item, "video_path", filepath);
			JsonUtils.setString(item, "preface_url", data.getStringExtra("thum_url"));
			// upload_tag 1 marks the row as local, which decides its menu, blocks renaming and
			// blocks playback.
			JsonUtils.setInteger(item, "upload_tag", 1);
			JsonUtils.setInteger(item, "video_type", data.getIntExtra("video_type",0));
			JsonUtils.setString(item, "video_type_name", data.getStringExtra("video_type_name"));
			JsonUtils.setString(item, "labels", data.getStringExtra("labels"));
			
			((VideoList) mData).mUploadList.InsertRowToHead(item);
			((ListData) mData).mStatus = 3;
			mData.SaveCache();
			
			// Index 0 is used because the new item was just inserted at the head of the upload
			// list.
			int ret = ((VideoList) mData).mUploadList.autoUpload(0);
			if (ret < 0) {
				BJToast.makeToastAndShow(MyVideosActivity.this, "暂不允许创建新的任务，请稍后重试");
			}

		}
	}

	@Override
	public void DataEvent(Data api_data, int err_code, int req_type, String err_desc, Object[] params) {
		if(((VideoList) mData).getCount()==0){
			findViewById(R.id.layout_add_video).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_add_video).setVisibility(View.GONE);
		}
		// Request type 16 triggers a full reload from the server.
		if (req_type == 16) {
			Refresh();
		}
		// Read on every event; a missing max_count gives 0, i.e. no add limit.
		mMaxCount = JsonUtils.getInteger(mData.mAdditional, "max_count", 0);
		
	}
	
	@Override
	public Object Ask(String question, Object param) {

		// The adapter calls this with "play" or "reason"; any other question does nothing, and the
		// result is always null.
		if ("play".equals(question)) {
			
			playVideo(param);
			
		} else if("reason".equals(question)){
			
			showReason(param, -1);
			
		}

		return null;
	}
	
	private void showReason(Object obj, int position){
		
		mPosition = position;
		// -1 means the caller had no row index, so it is read from the item's "position" field,
		// defaulting to 0.
		if(position == -1){
			mPosition = JsonUtils.getInteger(obj, "position", 0);
		}
		
		new BJDialog.Builder(MyVideosActivity.this).setMessage("该视频" + JsonUtils.getString(obj, "reason_text", ""))
		.setMessageColor(getResources().getColor(R.color.ns_blue))
		.setButtons(new String[] { "取消","删除视频" })
		.setCancelable(true)
		.setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
		.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				
				// Index 1 is the "删除视频" button; index 0 only closes the dialog.
				if(buttonIndex == 1){
					deleteVideo(mPosition);
				}
				return false;
			}
		}).build().show();
		
	}

	private void playVideo(Object obj) {
		// Only server videos with status 70 can play; other rows return silently.
		if (JsonUtils.getInteger(obj, "upload_tag", 0) == 1) {
			return;
		}

		if (JsonUtils.getInteger(obj, "status", 0) != 70) {
			return;
		}
		launch(MyVideosActivity.this, JsonUtils.getLong(obj, "id", 0L), JsonUtils.getString(obj, "title", ""));
	}
	
	
	public void launch(Activity activity, long id, String video_name) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The page URL is the mobile host plus /video/view/ and the numeric id, e.g. id 42 gives
		// ".../video/view/42".
		String url = UrlConstainer.getMHost() + "/video/view/" + id;
		intent.putExtra("url", url);

		activity.startActivity(intent);
	}
	
	private void dismissTipDialog() {
		// Checks the static BJDialog.isShowing flag together with the stored dialog reference.
		if(mDialog != null && BJDialog.isShowing){
			mDialog.dismiss();
		}
	}

}
