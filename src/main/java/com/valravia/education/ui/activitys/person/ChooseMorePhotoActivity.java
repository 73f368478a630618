/*
 * Shows the signed-in user's photo album as a grid, lets the user add photos from the camera or
 * the phone gallery, and lets them delete photos in an edit mode. Server photos live in
 * mPhotoList.mList and pending gallery uploads in mUploadPhotoList; GridAdapter lays out server
 * rows first, then pending uploads, then one trailing add cell. A camera result is uploaded with
 * this activity as listener, so httpFinished receives it and then posts /photo/upsert. Gallery
 * picks are decoded on a worker thread and handed to mHandler, which caches and uploads each one.
 * mCurrentMode drives the navigation bar, click handling and the adapter's count.
 */
package com.valravia.education.ui.activitys.person;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.utils.image.DiscreteManagerUtils;
import com.valravia.education.utils.image.ViewLargeImageActivity;
import com.valravia.education.views.RoundCornorUrlImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.dalbevan.ImageDirActivity;
import com.dalbevan.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.PhotoList;
import me.data.UploadPhotoList;

import rx.functions.Action1;

import util.misc.AsyncTaskTransit;
import util.misc.BJUtils;
import util.misc.BitmapUtils;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class ChooseMorePhotoActivity extends BaseActivity implements DataListener,AdapterView.OnItemClickListener,HttpManagerListener{

	public static final int MAX_DEFAULT = 60;
	/**
	 * refreshNavBar switches on the literals 0 and 1, so these two values must stay 0 and 1.
	 */
	private static final int NAV_BAR_MODE_COMMON = 0;
	private static final int NAV_BAR_MODE_EDIT = 1;
	private int mCurrentMode = 0;
	
	private GridAdapter mAdapter;
	private GridView noScrollgridview;
	/**
	 * Grid positions marked for deletion. The edit branch of onItemClick only accepts positions
	 * below mPhotoList.mList.length, so each entry indexes a server row.
	 */
	private List<Integer> mPositionForDelList = new ArrayList<Integer>();
	
	private PhotoList mPhotoList = null;
	/**
	 * Id of the camera upload task. It is also written into the placeholder row's http_task_id, so
	 * the row can be found again after upsert succeeds or removed when the upload fails.
	 */
	private int mHttpTaskIdCamera = -1;
	/**
	 * Replaced by the server's "max_count" in DataEvent, falling back to 60 when that key is
	 * absent.
	 */
	private int mMaxCount = 60;// 默认相册个数60
	private LoadingDialog loadingDialog;
	private int mUpsertTask = -1;

	private UploadPhotoList mUploadPhotoList;
	private List<ImageItem> mDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init must run before AddListener because Init creates mPhotoList. refreshNavBar reads
		// both lists, so it comes last.
		setContentView(R.layout.activity_me_photo);
		initNavigationbar(this);
		setBack();
		Init();
		mPhotoList.AddListener(this);
		mPhotoList.Refresh(hashCode());
		refreshNavBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity detaches itself as listener before the list is released and the reference
		// dropped.
		mPhotoList.RemoveListener(this);
		mPhotoList.release();
		mPhotoList = null;
		
		mUploadPhotoList.release();
		mUploadPhotoList = null;
		
		if (mDataList != null) {
			mDataList.clear();
			mDataList = null;
		}
	}
	
	/**
	 * Re-obtains the upload list, then builds the photo list through the data factory with the
	 * person id as m_lArg0. It shows either the empty placeholder or the grid, depending on what
	 * the list already holds. The grid must be found before the adapter is attached.
	 */
	public void Init(){
		if (mUploadPhotoList != null) {
			mUploadPhotoList.release();
		}
		mUploadPhotoList = UploadPhotoList.getInstance();
		
		DataTransit transit = new DataTransit();
		transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		mPhotoList = (PhotoList)Common.GetSingletonsInstance().mDataFactory.CreateData(PhotoList.class, transit);
		
		if(mPhotoList.mList.length>0){
			findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			findViewById(R.id.gridview).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
			findViewById(R.id.gridview).setVisibility(View.GONE);
		}
		
		noScrollgridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new GridAdapter();
		noScrollgridview.setAdapter(mAdapter);
		noScrollgridview.setOnItemClickListener(this);
	}
	
	@Override
	public void onLeftButtonClick() {
		// In common mode the pending upsert and camera upload are cancelled before finishing. In
		// edit mode the selection is cleared and the screen returns to common mode instead of
		// closing.
		if(mCurrentMode == NAV_BAR_MODE_COMMON){
			Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUpsertTask);
			Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskIdCamera);
			finish();
		}else{
			mPositionForDelList.clear();
			mAdapter.notifyDataSetChanged();
			mCurrentMode = NAV_BAR_MODE_COMMON;
			refreshNavBar();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRightButtonClick() {
		if(mCurrentMode == NAV_BAR_MODE_COMMON){
			mCurrentMode = NAV_BAR_MODE_EDIT;
			mPositionForDelList.clear();
			mAdapter.notifyDataSetChanged();
		}else{
			// An empty selection returns early, so the navigation bar is left unchanged.
			if(mPositionForDelList.size() == 0){
				return;
			}
			deletePhoto();
		}
		refreshNavBar();
	}
	
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
	
	public void onAddPhotoClick(View v){
		choosePhoto();
	}
	
	/**
	 * Offers camera or gallery. Index 0 asks for camera permission and launches the crop camera.
	 * Index 1 asks for storage permission and opens the gallery picker, whose result returns under
	 * request code 2200 to onActivityResult.
	 */
	private void choosePhoto(){
		BJDialog.Builder builder=new BJDialog.Builder(ChooseMorePhotoActivity.this);
		builder.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
				.setButtons(new String[]{"拍照","选择手机中的照片"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				// 拍照
				if(buttonIndex==0){
					AppPermissions.newPermissions(ChooseMorePhotoActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if(aBoolean){
								RectangleImageActivity.launchCamera(ChooseMorePhotoActivity.this, -4);
							}else{
								BJToast.makeToastAndShow(R.string.common_permission_camera);
							}
						}
					});
				}else if(buttonIndex==1){
					AppPermissions.newPermissions(ChooseMorePhotoActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if(aBoolean){
								Intent intent = new Intent(ChooseMorePhotoActivity.this,ImageDirActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("max", mMaxCount);
								// Sends the picker the current total. For example, 10 server
								// photos and 2 pending uploads send 12, together with max 60.
								bundle.putInt("size", mPhotoList.mList.length+mUploadPhotoList.size());
								intent.putExtras(bundle);
								startActivityForResult(intent, 2200);
							}else{
								BJToast.makeToastAndShow(R.string.common_permission_sd_card);
							}
						}
					});
				}
				// This runs as soon as the dialog button is clicked, before either permission
				// answer arrives.
				mPhotoList.Refresh(hashCode());
				if(mUploadPhotoList!=null){
					mUploadPhotoList.release();
				}
				mUploadPhotoList = UploadPhotoList.getInstance();
				return false;
			}
		}).build().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mCurrentMode == NAV_BAR_MODE_COMMON){
			// The last cell is the add cell. Below the limit it opens the chooser. When server
			// photos plus pending uploads equal the limit exactly (for example 58 + 2 = 60), it
			// opens the viewer at that position instead.
			if(position == mAdapter.getCount()-1){//点击了+号按钮
				//判断当前照片数量
				if(mPhotoList.mList.length < mMaxCount && mPhotoList.mList.length + mUploadPhotoList.size() != mMaxCount){
					choosePhoto();	
				}else if(mPhotoList.mList.length < mMaxCount && mPhotoList.mList.length + mUploadPhotoList.size() == mMaxCount){
					viewLargePhoto(position);
				}
			}
			// 当展示的数量达到上限的时候也要展示选择的图片
			if(position >= mAdapter.getCount()-1 && mPhotoList.mList.length != mMaxCount){
				return;
			}
			if(position < mPhotoList.mList.length){
				final Object obj = mPhotoList.mList[position];
				String verify_status = JsonUtils.getString(obj,"verify_status","0");
				String reason_text = JsonUtils.getString(obj,"reason_text","");
				// A photo with verify_status "2" shows its reason_text and offers deletion.
				// Choosing delete selects only this position and still goes through deletePhoto's
				// confirmation.
				if("2".equals(verify_status)){
					int[] colors = {getResources().getColor(R.color.ns_grey_600),getResources().getColor(R.color.ns_blue)};
					final BJDialog.Builder builder=new BJDialog.Builder(ChooseMorePhotoActivity.this);
					builder.setMessage("该照片"+reason_text)
							.setCancelable(true)
							.setMessageColor(getResources().getColor(R.color.ns_blue))
							.setButtons(new String[]{"取消","删除照片"})
							.setButtonColors(colors)
							.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
								@Override
								public boolean onClick(View button, int buttonIndex, EditText editText) {
									if(buttonIndex==1){
										mPositionForDelList.clear();
										mPositionForDelList.add(position);
										deletePhoto();
									}
									return false;
								}
							}).build().show();
					
				}else{
					viewLargePhoto(position);
				}
			}else if (position < mAdapter.getCount()) {
				// 展示还未上传成功的
				viewLargePhoto(position);
			}
		}else if(mCurrentMode == NAV_BAR_MODE_EDIT){
			// Pending uploads are hidden in edit mode, so only server rows can be toggled.
			if(position >= mPhotoList.mList.length){
				return;
			}
			if(mPositionForDelList.contains(position)){
				// Integer.valueOf makes this call List.remove(Object), removing the value; a plain
				// int would remove by index.
				mPositionForDelList.remove(Integer.valueOf(position));
			}else{
				mPositionForDelList.add(position);
			}
			mAdapter.notifyDataSetChanged();
			refreshNavBar();
		}
	}
	
	private void viewLargePhoto(int position) {
		// Encodes the server rows into a fastjson array and, when uploads are pending, adds those
		// items through JsonUtils.addAll. The viewer then opens at the grid position.
		JSONArray arr = JSONObject.parseArray(JsonUtils.Encode(mPhotoList.mList));
		if (mUploadPhotoList.getList().size() > 0) {
			JsonUtils.addAll(mUploadPhotoList.getList(), arr);
		}
		ViewLargeImageActivity.launch(this, arr, position, 1);
	}
	
	/**
	 * Confirms first, then joins the server ids of the selected rows. For example, positions [3,0]
	 * with ids 17 and 5 build "17,5,", and the trailing comma is cut to "17,5". A row without an
	 * id contributes 0.
	 */
	private void deletePhoto(){
		BJDialog.Builder builder=new BJDialog.Builder(ChooseMorePhotoActivity.this);
		builder.setTitle("删除照片？")
				.setButtons(new String[]{"取消","确认"})
				.setCancelIndex(0)
				.setPositiveIndex(1)
				.setCancelable(true)
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			// This lives on the anonymous class because the cancel listener is created before
			// InvokePostApi returns the task id, and it reads the field later.
			private int mDeleteTask;
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				if(buttonIndex==1){
					StringBuilder sb = new StringBuilder();
					Iterator<Integer> it = mPositionForDelList.iterator();
					while(it.hasNext()){
						Integer in = it.next();
						if(in != null){
							int id = JsonUtils.getInteger(mPhotoList.mList[in],"id",0);
							sb.append(id+",");
						}
					}
					String s = sb.toString();
					// No request is sent when the selection held no non-null positions.
					if(s.length()!=0){
						String idListStr = sb.substring(0, sb.length()-1);
						final LoadingDialog loading = LoadingDialog.createLoadingDialog(ChooseMorePhotoActivity.this, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mDeleteTask);
							}
						});
						loading.setLoadingText("正在删除照片...");
						loading.show();
						Dictionary<String, Object> post_body = new Hashtable<String, Object>();
						post_body.put("id", idListStr);
						mDeleteTask = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/photo/delete?&auth_token=", post_body, new SimpleHttpManagerListener(){
							@Override
							public void httpFinished(
									HttpManager queue,HttpResult httpResult,
									AsyncTaskTransit transit, int state) {
								Object json = httpResult.mJson ;
								int code = JsonUtils.getInteger(json, "code", -100);
								// On success the loading dialog is dismissed if it is still
								// showing; otherwise a toast reports success.
								if (code == 1){
									if(loading.isShowing()){
										loading.dismiss();
									}else{
										BJToast.makeToastAndShow(ChooseMorePhotoActivity.this, "删除成功");
									}
									// Rows are removed in ascending order, and the offset accounts
									// for rows already removed ahead of them. For example,
									// selection [4,1] sorts to [1,4]: row 1 is removed, then
									// 4-1=3, which is where the old row 4 now sits.
									Collections.sort(mPositionForDelList);
									// If RemoveRow throws, the trace is printed and the remaining
									// removals are skipped. Saving the cache, the callback and the
									// mode reset below still run.
									try{
										int tempOffset = 0;
										Iterator<Integer> it = mPositionForDelList.iterator();
										while(it.hasNext()){
											Integer in = it.next();
											if(in != null){
												mPhotoList.RemoveRow(in-tempOffset);
												tempOffset++;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
									mPhotoList.SaveCache();
									// Only the empty placeholder is shown here; the grid's
									// visibility is not changed.
									if (mPhotoList.mList.length+mUploadPhotoList.size() == 0) {
										findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
									}
									mPhotoList.InvokeCallback(1, 4, null, null);
									mPositionForDelList.clear();
									mCurrentMode = NAV_BAR_MODE_COMMON;
									refreshNavBar();
								}else{
									if(loading.isShowing()){
										loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
										loading.dismissDelay(2000);
									}else{
										BJToast.makeToastAndShow(ChooseMorePhotoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
									}
								}
							}
						}, null,0);
					}
				}
				return false;
			}
		}).build().show();
	}
	
	/**
	 * The right button reads Edit in common mode. In edit mode it reads Delete, or the counted
	 * delete string in orange once something is selected. The title is formatted with the combined
	 * total and the limit; for example 12 server + 3 pending with max 60 passes 15 and 60.
	 */
	private void refreshNavBar(){
		int size ;
		switch (mCurrentMode) {
		case 0:
			mNavigationbar.setRightButtonString(R.string.common_edit);
			mNavigationbar.setRightButtonColor(getResources().getColor(R.color.gray_9d));
			mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
			break;
		case 1:
			int count = mPositionForDelList.size();
			if(count == 0){
				mNavigationbar.setRightButtonString(R.string.common_delete);
				mNavigationbar.setRightButtonColor(getResources().getColor(R.color.gray_9d));
			}else{
				mNavigationbar.setRightButtonString(String.format(getString(R.string.common_delete_width_count),count));
				mNavigationbar.setRightButtonColor(getResources().getColor(R.color.orange_time));
			}
			mNavigationbar.setLeftButtonString(R.string.common_cancel);
			mNavigationbar.setLeftButtonColor(getResources().getColor(R.color.gray_9d));
			break;
		}
		// The total counts pending uploads in both modes, unlike GridAdapter.getCount.
		size = mPhotoList.mList.length+mUploadPhotoList.size();
		if(size == 0){
			mNavigationbar.setCenterString(getString(R.string.common_photo));
		}else{
			mNavigationbar.setCenterString(String.format(getString(R.string.common_photo_width_count),size,mMaxCount));
		}
	}

	@Override
	public void DataEvent(Data data, int error, int op, String str_error,Object[] params) {
		 if (error == Data.ERROR_SUCCESSFULL) {
			//判断当前照片数量
			if(mPhotoList.mList.length + mUploadPhotoList.size()>0){
				findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
				findViewById(R.id.gridview).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
				findViewById(R.id.gridview).setVisibility(View.GONE);
			}
			mMaxCount = JsonUtils.getInteger(mPhotoList.mAdditional,"max_count",60);
			mAdapter.notifyDataSetChanged();
			refreshNavBar();
		 }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2200 with RESULT_OK is the gallery picker. Any other RESULT_OK is treated as a
		// camera crop result, and anything else only resets the upload list and refreshes.
		if (resultCode == RESULT_OK && requestCode == 2200) {
			refreshNavBar();
			if (mUploadPhotoList != null) {
				mUploadPhotoList.release();
			}
			mUploadPhotoList = UploadPhotoList.getInstance();
			findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			mDataList = (List<ImageItem>)data.getSerializableExtra("dataList");
			if (mPhotoList.mList.length > 0 || mDataList.size() > 0) {
				findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
				findViewById(R.id.gridview).setVisibility(View.VISIBLE);
				
			}else {
				findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
				findViewById(R.id.gridview).setVisibility(View.GONE);
			}
			
			// The worker thread iterates this copy rather than mDataList itself.
			final List<ImageItem> dataList = new ArrayList<ImageItem>(mDataList);
			new Thread(new Runnable() {
				@Override
				public void run() {
					int i = 0;
					while (i < dataList.size()) {
						ImageItem item = dataList.get(i);
						Bitmap bitmap = null;
						// Each file is decoded within screen width and height, then compressed to
						// bytes. The bitmap is recycled once the bytes exist.
						bitmap = BitmapUtils.decodeFile(item.imagePath,AppConfig.screenWidth, AppConfig.screenHeight);
						System.out.println(item.imagePath + "----------");
						if (bitmap != null) {
							item.imageData = DiscreteManagerUtils.bitmap2Bytes(bitmap);
							// The random string becomes both the disk-cache key and the url the
							// adapter loads for the pending cell.
							item.imageUrl = BJUtils.generateRandomStr();
							bitmap.recycle();
							Message msg = Message.obtain(mHandler, 1);
							msg.obj = item;
							// arg1 carries the index. The handler uses it to start that upload and
							// to recognise the last item.
							msg.arg1 = i;
							msg.sendToTarget();
							i++;
						}else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.setLoadingText("你选择的图片不存在");
										loadingDialog.dismissDelay(2000);
									}else {
										BJToast.makeToastAndShow(ChooseMorePhotoActivity.this, "你选择的图片不存在");
									}
								}
							});
							// The first file that fails to decode stops the loop, so later items
							// are never decoded; items already posted continue uploading.
							break;
						}
					}
				}
			}).start();
			
		} else if(resultCode == RESULT_OK){
			// Camera branch: uploads the cropped file as "attachment" with watermark "1". Progress
			// and the result arrive in httpUploadProgress and httpFinished below.
			if(mUploadPhotoList!=null){
				mUploadPhotoList.release();
			}
			String filepath = data.getStringExtra("img_croped");
			String fileurl = data.getStringExtra("img_url");
			findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			loadingDialog = LoadingDialog.createLoadingDialog(this, true);
			loadingDialog.setLoadingText("正在上传照片...");
			loadingDialog.show();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("watermark", "1");
			mHttpTaskIdCamera = Common.GetSingletonsInstance().mMultiTaskManager.uploadImage("/storage/uploadImage?&auth_token=", filepath, "attachment", post_body, this, null);
			//插入到photolist mlist 中
			Object item = JsonUtils.New(false);
			JsonUtils.setString(item, "url", fileurl);
			JsonUtils.setInteger(item, "http_task_id", mHttpTaskIdCamera);
			mPhotoList.InsertRow(item);
			mPhotoList.SaveCache();
		}else{
			if(mUploadPhotoList!=null){
				mUploadPhotoList.release();
			}
			mPhotoList.Refresh(hashCode());
		}
	}
	
	/**
	 * The handler is created during field initialisation, so messages from the worker run on the
	 * activity's main thread. Each message writes the bytes to the disk cache, adds an "uploading"
	 * entry, registers a listener for that entry and starts the upload at index i.
	 */
	private Handler mHandler = new Handler(){
		// Collects finished entries across all messages. It is drained two seconds after the entry
		// with the last index reports finished.
		List<Object> mRemoveList = new ArrayList<Object>();
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final ImageItem item = (ImageItem)msg.obj;
				final int i = msg.arg1;
				String filepath = Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().writeToFile(item.imageUrl, item.imageData);
				final Object json = JsonUtils.New(false);
				JsonUtils.setString(json, "filepath",filepath);
				JsonUtils.setString(json, "url",item.imageUrl);
				JsonUtils.setInteger(json, "status", UploadPhotoList.UploadPhotoList_UPLOADING);
				if (mUploadPhotoList != null) {
					mUploadPhotoList.addItem(json);
					mAdapter.notifyDataSetChanged();
					// Each message adds its own listener, so every upload event runs all of them,
					// and each one checks only its own json entry.
					mUploadPhotoList.addListener(new DataListener(){

						@Override
						public void DataEvent(Data data, int error, int op, String str_error,
								Object[] params) {
							mAdapter.notifyDataSetChanged();
							if (op == 1) {
								refreshNavBar();
								// Reads the status back from the same json object that was handed
								// to addItem.
								int status = JsonUtils.getInteger(json, "status", -1);
								if (status == UploadPhotoList.UplaodPhotoList_UPLOAD_FINISHED) {
									mRemoveList.add(json);
									// Cleanup is scheduled only when the last-index entry
									// finishes. For example, with 3 picks it fires when entry 2
									// finishes, removing whichever entries are in mRemoveList by
									// then.
									if (i == mDataList.size()-1) {
										// The two-second delay keeps the finished label visible
										// before the entries are removed and the server list is
										// reloaded.
										AppContext.getInstance().mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												Iterator<Object> it = mRemoveList.iterator();
												while(it.hasNext()){
													Object item = it.next();
													if (mUploadPhotoList != null && mUploadPhotoList.size() > 0) {
														mUploadPhotoList.removeItem(item);
													}
												}
												if (mPhotoList != null) {
													mPhotoList.Refresh(hashCode());
												}
												if (mRemoveList != null) {
													mRemoveList.clear();
												}
											}
										}, 2000);
									}
								}
							}
							
						}
					});
					mUploadPhotoList.startUploadImage(i);
				}
			}
		}
	};
	
	/**
	 * Removes the first row whose http_task_id matches; rows lacking the key read as 0. The
	 * callback fires even when no row matches.
	 */
	private void uploadFailedRecycleItem(int httpId){
		int index = -1;
		int len = mPhotoList.mList.length;
		for(int i=0;i<len;i++){
			int http_id = JsonUtils.getInteger(mPhotoList.mList[i], "http_task_id",0);
			if(http_id == httpId){
				index = i;
				break;
			}
		}
		if(index >= 0 && index < len){
			mPhotoList.RemoveRow(index);
		}
		mPhotoList.InvokeCallback(1, 4, null, null);
	}
	
	@Override
	public void httpFinished(HttpManager queue,
			final HttpResult result, AsyncTaskTransit attransit,
			final int state) {
		int code = JsonUtils.getInteger(result.mJson, "code", -100);
		if (code == 1){
			Object resultObj = JsonUtils.getObject(result.mJson, "result");
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("data", JsonUtils.Encode(resultObj));
			final AsyncTaskTransit transit = new AsyncTaskTransit();
			// Captures the camera task id as it stands when the upload result arrives.
			transit.arg0 = mHttpTaskIdCamera;
			mUpsertTask =  Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/photo/upsert?&auth_token=", post_body, new SimpleHttpManagerListener(){
				@Override
				public void httpFinished(
						HttpManager queue,HttpResult httpResult,
						AsyncTaskTransit transit, int state) {
					int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
					if (code == 1){
						Object resultObj = JsonUtils.getObject(httpResult.mJson, "result");
						Object photoObj = JsonUtils.getObject(resultObj, "photo");
						int id = JsonUtils.getInteger(photoObj, "id", 0);
						// The transit parameter here shadows the outer local of the same name, and
						// its arg0 is matched against each row's http_task_id.
						int taskId = transit.arg0;
						for (int i = 0;i<mPhotoList.mList.length;i++){
							Object item = mPhotoList.mList[i];
							int httpTaskId = JsonUtils.getInteger(item, "http_task_id", 0);
							if (httpTaskId == taskId){
								JsonUtils.setInteger(item,"id",id);
								break;
							}
						}
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}else{
							BJToast.makeToastAndShow(ChooseMorePhotoActivity.this, "照片上传成功");
						}
						mPhotoList.Refresh(hashCode());
						refreshNavBar();
					}else{
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
							loadingDialog.dismissDelay(2000);	
						}else{
							BJToast.makeToastAndShow(ChooseMorePhotoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
						}
						// A failed upsert removes the placeholder row before the list is reloaded.
						uploadFailedRecycleItem(transit.arg0);
						mPhotoList.Refresh(hashCode());
					}
					
				}
			}, transit, 0);
			
		}else{
			if(loadingDialog != null && loadingDialog.isShowing()){
				// Upload failure builds its message from result.mCode, then removes the
				// placeholder row that carries the camera task id.
				loadingDialog.setLoadingResult(JsonUtils.GetError(result.mJson, result.mCode), -1);
				loadingDialog.dismissDelay(2000);
			}else{
				BJToast.makeToastAndShow(ChooseMorePhotoActivity.this, JsonUtils.GetError(result.mJson, result.mCode));
			}
			uploadFailedRecycleItem(mHttpTaskIdCamera);
		}
	}
	
	@Override
	public void httpUploadProgress(int current_pos, int total_size,AsyncTaskTransit transit) {
		if(loadingDialog!=null){
			// Float division gives the percentage; for example, 512 of 2048 bytes shows 25. A full
			// 100 is shown as 99, because the upsert step still follows.
			int progress = (int)((float)current_pos/total_size*100);
			if(progress==100){
				progress = 99;
			}
			loadingDialog.setLoadingText("正在上传..."+progress+"%");
		}
	}
	
	@Override
	public void httpDownloadProgress(int current_pos, int total_size,
			AsyncTaskTransit transit) {
	}
	
	/**
	 * Cell count is the server rows plus, in common mode only, the pending uploads, clamped to
	 * 0..mMaxCount, plus one add cell. For example, 58 server + 5 pending with max 60 gives 61
	 * cells in common mode and 59 in edit mode.
	 */
	@SuppressLint("HandlerLeak")public class GridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int result;
			int length = mPhotoList.mList.length;
			if (getCurrentMode() == NAV_BAR_MODE_COMMON) {
				length += mUploadPhotoList.size();	
			}
			result = Math.max(0, Math.min(length, mMaxCount));
			return result+1;
		}

		@Override
		public Object getItem(int position) {
			int size = mPhotoList.mList.length;
			if (position < size ) {
				return mPhotoList.mList[position];
			}else if (position < getCount()) {
				return mUploadPhotoList.getList().get(position-size);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.imageView = (RoundCornorUrlImageView) convertView.findViewById(R.id.item_grida_image);
				holder.addPhoto = convertView.findViewById(R.id.btn_add_photo);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
				holder.selectedStatusView = convertView.findViewById(R.id.selected_state_layout);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			RoundCornorUrlImageView iv_cover = (RoundCornorUrlImageView) convertView.findViewById(R.id.item_grida_image_cover);
			iv_cover.setPlaceholder(R.drawable.image_black_30_cover);
			// The selection overlay shows only in edit mode, for positions currently in the delete
			// list.
			if(getCurrentMode() == NAV_BAR_MODE_EDIT && isDelListContainsPosition(position)){
				holder.selectedStatusView.setVisibility(View.VISIBLE);
			}else{
				holder.selectedStatusView.setVisibility(View.GONE);
			}
			
			if(position == getCount()-1){//最后一个显示+按钮
				holder.tv.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				// The add button shows only while the count is at most mMaxCount, meaning the
				// total is below the limit. At 60 of 60 there are 61 cells, so the trailing cell
				// stays blank.
				if(getCount()<=mMaxCount && getCurrentMode() == NAV_BAR_MODE_COMMON){
					holder.addPhoto.setVisibility(View.VISIBLE);
				}else{
					holder.addPhoto.setVisibility(View.GONE);
				}	
			}else {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.addPhoto.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.GONE);
				Object obj = getItem(position);
				if (position < mPhotoList.mList.length) {
					String url = JsonUtils.getString(obj,"url","");
					String verify_status = JsonUtils.getString(obj,"verify_status","0");
					
					Object tag = holder.imageView.getTag();
					// The image reloads only when the recycled view was bound to a different row
					// object, compared with equals. The verify label is updated only on that path
					// too.
					if(tag==null||!(tag.equals(getItem(position)))){
						holder.imageView.setTag(getItem(position));
						holder.imageView.setPlaceholder(R.drawable.img_unloading);
						holder.imageView.setImageUrl(url, 1); 
						if("2".equals(verify_status)){
							holder.tv.setVisibility(View.VISIBLE);
						}else{
							holder.tv.setVisibility(View.GONE);
						}
					}
				}else{
					// Pending uploads always reload from their cache url. A missing status (read
					// as -1) hides the status label.
					String url = JsonUtils.getString(obj,"url","");
					int status = JsonUtils.getInteger(obj,"status",-1);
					holder.imageView.setPlaceholder(R.drawable.img_unloading);
					holder.imageView.setImageUrl(url, 1);
					if (status != -1) {
						holder.tv_status.setVisibility(View.VISIBLE);
						if (status == UploadPhotoList.UploadPhotoList_UPLOADING) {
							holder.tv_status.setText("上传中");
						}else if(status == UploadPhotoList.UplaodPhotoList_UPLOAD_FINISHED){
							holder.tv_status.setText("上传完成");
						}else if(status == UploadPhotoList.UploadPhotoList_UPLOAD_FAIL){
							holder.tv_status.setText("上传失败");
						}
					}else {
						holder.tv_status.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
		
		public class ViewHolder{
			public RoundCornorUrlImageView imageView;
			public View addPhoto;
			public TextView tv;
			public TextView tv_status;
			public View selectedStatusView;
		}
	}
	
	public int getCurrentMode(){
		return mCurrentMode;
	}
	
	public boolean isDelListContainsPosition(int position){
		// The int is boxed, so this tests for the value rather than an index.
		return mPositionForDelList.contains(position);
	}
}
