/*
 * Shows the signed-in user's life or honour photo album as a grid, selected by the intent extra
 * "flag". The user can add photos by camera or by picking several from the phone, delete a
 * selection, or drag photos into a new order, and each change is sent to the server. mCurrentMode
 * (common, delete, sort) decides what the adapter shows, how taps are handled and how the
 * navigation bar looks. The bar is always redrawn by posting a message to mHandler. Server rows
 * live in mPhotoList.mList, and picked photos still uploading sit in mUploadPhotoList, which
 * common mode shows after the server rows. Init must run before anything reads mPhotoList.
 */
package com.valravia.education.ui.activitys.person;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.imagebrowser.BJPicturesBrowserActivity;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.ui.viewsupport.draggridview.DragGridView;
import com.valravia.education.utils.image.DiscreteManagerUtils;
import com.valravia.education.utils.image.UrlImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.dalbevan.ImageDirActivity;
import com.dalbevan.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.PhotoHonourList;
import me.data.PhotoList;
import me.data.SingleApiList;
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

/**
 * 我的相册
 */
public class BJTChooseMorePhotoActivity extends BaseActivity implements DataListener,
		AdapterView.OnItemClickListener, HttpManagerListener, View.OnClickListener,
		DragGridView.OnChanageListener {
	/**
	 * The album type picks PhotoList or PhotoHonourList in Init and is sent as "type" in the
	 * upload and upsert bodies.
	 */
	public static final int ALBUM_TYPE_LIFE   = 1;
	public static final int ALBUM_TYPE_HONOUR = 2;
	/**
	 * Fallback cap on the album size, used until DataEvent reads "max_count" from the list's
	 * additional data.
	 */
	public static final int MAX_DEFAULT       = 60;

	/**
	 * Page modes, held in mCurrentMode; getCurrentMode documents them as normal, delete and sort.
	 */
	private static final int NAV_BAR_MODE_COMMON = 0;
	private static final int NAV_BAR_MODE_DEL    = 1;
	private static final int NAV_BAR_MODE_SORT   = 2;

	private int mCurrentMode = NAV_BAR_MODE_COMMON;

	/**
	 * Grid positions selected for deletion, stored as boxed Integers, so removal must go by value
	 * rather than by index.
	 */
	private List<Integer> mPositionForDelList = new ArrayList<Integer>();

	/**
	 * Its mList array of JSON rows is edited in place: onChange reorders it, moveAuditFailedToEnd
	 * replaces it, and cancelling sort mode assigns the snapshot back.
	 */
	private SingleApiList  mPhotoList              = null;
	/**
	 * Task id of the last camera upload; it is also stored in the inserted row as "http_task_id"
	 * so the upsert reply can find that row, and a failure can remove it.
	 */
	private int            mHttpTaskIdCamera       = -1;
	private int            mMaxCount               = MAX_DEFAULT;
	private int            mUpsertTask             = -1;
	private int            mAlbumType;
	/**
	 * Photos picked in bulk that are uploading or just finished; they are shown after the server
	 * rows, and only in common mode.
	 */
	private UploadPhotoList mUploadPhotoList;
	private PopupWindow    mPopupWindow;

	private LoadingDialog loadingDialog;
	private DragGridView noScrollgridview;
	private GridAdapter  mAdapter;
	/**
	 * Images returned by the multi-picker; its last index tells the upload listener which image
	 * triggers the cleanup.
	 */
	private List<ImageItem> mDataList;

	private static final int HANDLER_UPLOAD_IMAGE = 1;
	private static final int HANDLER_REFRESH_BAR  = 2;

	private Button btn_sort;
	/**
	 * Copy of mList taken on entering sort mode; isSequenceChange compares against it, and
	 * cancelling restores it. It is a shallow array clone, so it holds the same row objects.
	 */
	private Object[] mUnChangeList;
	private int mSaveSortTask;
	private Button btn_del;
	private Button btn_help;

	/**
	 * Runs both message kinds on the thread that created the activity, so the background decoding
	 * thread can hand images over through it. mRemoveList gathers finished upload entries until
	 * the delayed cleanup removes them.
	 */
	private Handler mHandler = new Handler() {
		List<Object> mRemoveList = new ArrayList<>();

		public void handleMessage(Message msg) {
			// Redraws the bar buttons for the current mode, then the title, whose count is the
			// album size over mMaxCount.
			if (msg.what == HANDLER_REFRESH_BAR) {
				switch (mCurrentMode) {
					case NAV_BAR_MODE_COMMON: {
						mNavigationbar.getRightClickedView().setVisibility(View.VISIBLE);
						mNavigationbar.setRightButtonString(R.string.common_edit);
						mNavigationbar.setRightColorBlue();
						mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
						setSortHint(View.GONE);
						break;
					}
					case NAV_BAR_MODE_DEL: {
						// With nothing selected, the delete button is greyed; onRightButtonClick
						// also ignores it then.
						int count = mPositionForDelList.size();
						if (count == 0) {
							mNavigationbar.setRightButtonString(R.string.common_delete);
							mNavigationbar.setRightColorGrayLight();
						} else {
							mNavigationbar.setRightButtonString(String.format(getString(R.string.common_delete_width_count), count));
							mNavigationbar.setRightColorBlue();
						}
						mNavigationbar.setLeftButtonString(R.string.common_cancel);
						mNavigationbar.setLeftColorGrayLight();
						setSortHint(View.GONE);
						break;
					}
					case NAV_BAR_MODE_SORT:
						mNavigationbar.setRightButtonString(R.string.common_save);
						if (isSequenceChange()) {
							mNavigationbar.setRightColorBlue();
						} else {
							mNavigationbar.setRightColorGrayLight();
						}
						mNavigationbar.setLeftButtonString(R.string.common_cancel);
						mNavigationbar.setLeftColorGrayLight();
						// When every photo is rejected, the sort hint stays hidden, because sort
						// mode shows no draggable cell.
						if(getAuditFailedCount() == mPhotoList.mList.length){
							setSortHint(View.GONE);
						}else{
							setSortHint(View.VISIBLE);
						}

						break;
				}
				mAdapter.notifyDataSetChanged();
				String title = getString(mAlbumType == ALBUM_TYPE_LIFE ? R.string.album_life : R.string.album_honour);
				// Example: 10 server rows and 2 uploads with a cap of 60 give "(12/60)". In sort
				// mode with 3 rejected rows the same lists give "(9/60)", matching the cells the
				// adapter shows.
				int count = mPhotoList.mList.length + mUploadPhotoList.size();
				if (count == 0) {
					mNavigationbar.setCenterString(title);
				} else {
					if (mCurrentMode == NAV_BAR_MODE_SORT) {
						int failedCount = getAuditFailedCount();
						count = count - failedCount;
					}
					mNavigationbar.setCenterString(title + "(" + String.valueOf(count) + "/" + String.valueOf(mMaxCount) + ")");
				}
			}
			// The message carries a decoded image, with its bytes and a random key as imageUrl,
			// and arg1 is its index in the picked list.
			if (msg.what == HANDLER_UPLOAD_IMAGE) {
				ImageItem item = (ImageItem) msg.obj;
				final int i = msg.arg1;
				// Writes the bytes to the disc cache under the random key; the returned path
				// becomes the entry's "filepath" for the upload.
				String filepath = Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().writeToFile(item.imageUrl, item.imageData);
				// Adding the entry as uploading before the upload starts lets the grid show it
				// with its status label at once.
				final Object json = JsonUtils.New(false);
				JsonUtils.setString(json, "filepath", filepath);
				JsonUtils.setString(json, "url", item.imageUrl);
				JsonUtils.setInteger(json, "status", UploadPhotoList.UploadPhotoList_UPLOADING);

				if (mUploadPhotoList != null) {
					mUploadPhotoList.addItem(json);
					mAdapter.notifyDataSetChanged();

					// A fresh listener is added for each image; each one redraws the grid on every
					// list event and reacts further only to events with op 1.
					mUploadPhotoList.addListener(new DataListener() {

						@Override
						public void DataEvent(Data data, int error, int op, String str_error,
											  Object[] params) {
							mAdapter.notifyDataSetChanged();
							if (op == 1) {
								refreshNavBar();
								int status = JsonUtils.getInteger(json, "status", -1);
								// Finished entries are queued, and only the listener for the last
								// picked index shows the right button again. Two seconds later it
								// removes the queued entries and refreshes the server list, so
								// uploaded photos reappear as server rows.
								if (status == UploadPhotoList.UplaodPhotoList_UPLOAD_FINISHED) {
									mRemoveList.add(json);
									if (i == mDataList.size() - 1) {
										mNavigationbar.showRight();
										AppContext.getInstance().mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												for (Object item : mRemoveList) {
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
					Dictionary<String, Object> postBody = new Hashtable<String, Object>();
					postBody.put("type", mAlbumType);
					// The index passed here is the same i that the listener compares against
					// mDataList's last index.
					mUploadPhotoList.startUploadImage(i, postBody);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Init creates mPhotoList, so it has to run before the listener is added and the first
		// refresh. The refresh is tagged with this activity's hashCode.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_photo);
		initNavigationbar(this);
		setBack();

		Init();

		mPhotoList.AddListener(this);
		mPhotoList.Refresh(hashCode());
		setSortHint(View.GONE);

		refreshNavBar();


		// The help page opens on its own only while the user setting for it is still false.
		if(!AppContext.getInstance().userSetting.getChooseMorePhotoHelp()){
			toHelp();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes this activity as a listener before releasing the list, then drops both lists and
		// the picked images.
		mPhotoList.RemoveListener(this);
		mPhotoList.release();
		mPhotoList = null;
		mUploadPhotoList.release();
		mUploadPhotoList = null;
		if (mDataList != null) {
			mDataList.clear();
			mDataList = null;
		}
		mUnChangeList = null;
	}

	public void Init() {
		// Defaults to the life album when the extra is missing. The previous upload list is
		// released before the shared instance is fetched again.
		mAlbumType = getIntent().getIntExtra("flag", ALBUM_TYPE_LIFE);
		if (mUploadPhotoList != null) {
			mUploadPhotoList.release();
		}
		mUploadPhotoList = UploadPhotoList.getInstance();

		// The data factory builds the list for the current person id. Its cached length decides
		// whether the empty-album panel or the grid shows first.
		DataTransit transit = new DataTransit();
		transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		if (mAlbumType == ALBUM_TYPE_LIFE) {
			mPhotoList = (SingleApiList) Common.GetSingletonsInstance().mDataFactory.CreateData(PhotoList.class, transit);
		} else {
			mPhotoList = (SingleApiList) Common.GetSingletonsInstance().mDataFactory.CreateData(PhotoHonourList.class, transit);
		}
		if (mPhotoList.mList.length > 0) {
			findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			findViewById(R.id.gridview).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
			findViewById(R.id.gridview).setVisibility(View.GONE);
		}
		noScrollgridview = (DragGridView) findViewById(R.id.gridview);
		mAdapter = new GridAdapter();
		noScrollgridview.setAdapter(mAdapter);
		noScrollgridview.setOnItemClickListener(this);
		noScrollgridview.setOnChangeListener(this);
		// The grid starts in non-drag mode; only sort mode turns dragging on.
		noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
	}

	@Override
	public void onLeftButtonClick() {
		if (mCurrentMode == NAV_BAR_MODE_COMMON) {
			Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUpsertTask);
			Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskIdCamera);
			noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
			finish();

		} else if (mCurrentMode == NAV_BAR_MODE_DEL) {
			mPositionForDelList.clear();
			mAdapter.notifyDataSetChanged();
			mCurrentMode = NAV_BAR_MODE_COMMON;
			noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
			refreshNavBar();
			mAdapter.notifyDataSetChanged();
		} else {
			if (isSequenceChange()) {
				sortPhotoExitDialog();
			} else {
				mCurrentMode = NAV_BAR_MODE_COMMON;
				noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
				// The snapshot was taken after rejected photos were moved to the end, so restoring
				// it keeps that grouping.
				mPhotoList.mList = mUnChangeList;
				mAdapter.notifyDataSetChanged();
				refreshNavBar();
			}
		}
	}

	@Override
	public void onRightButtonClick() {
		// Every branch ends with a bar refresh. Delete and save are skipped when nothing is
		// selected or the order is unchanged.
		if (mCurrentMode == NAV_BAR_MODE_COMMON) {
			popEditWindow();
		} else if (mCurrentMode == NAV_BAR_MODE_DEL) {
			if (mPositionForDelList.size() == 0) {
				return;
			}
			deletePhoto();
		} else if (mCurrentMode == NAV_BAR_MODE_SORT) {
			if (!isSequenceChange()) {
				return;
			}
			saveSortPhoto();
		}
		refreshNavBar();
	}

	/**
	 * Toggles the edit menu. It is built once and then reused, and is dropped below the navigation
	 * bar.
	 */
	private void popEditWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// Example: on a 1080 px wide screen the menu is 432 px wide and offset by 648 px, so
			// its right edge meets the screen edge.
			int windowsWidth = AppConfig.screenWidth * 2 / 5;
			if (mPopupWindow == null) {
				View popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_more_photo, null);
				popView.findViewById(R.id.btn_help).setOnClickListener(this);
				btn_sort = (Button) popView.findViewById(R.id.btn_sort);
				btn_del = (Button) popView.findViewById(R.id.btn_delete);
				btn_help = (Button) popView.findViewById(R.id.btn_help);
				btn_sort.setOnClickListener(this);
				btn_del.setOnClickListener(this);
				btn_help.setOnClickListener(this);

				mPopupWindow = new PopupWindow(popView, windowsWidth, BJUtils.dip2px(this, 132f));
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_radius));
			}
			int x = AppConfig.screenWidth - windowsWidth;
			if (mNavigationbar != null) {
				mPopupWindow.showAsDropDown(mNavigationbar.getView(), x, 0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the left button, so it leaves delete or sort mode before it closes the
		// page.
		onLeftButtonClick();
	}

	public void onAddPhotoClick(View view) {
		choosePhoto();
	}

	/**
	 * Offers camera (index 0) or picking from the phone (index 1), each behind its own permission
	 * request.
	 */
	private void choosePhoto() {
		BJDialog dialog = new BJDialog.Builder(this)
				.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
				.setButtons(new String[]{"拍照", "选择手机中的照片"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 0) {
							AppPermissions.newPermissions(BJTChooseMorePhotoActivity.this)
									.request("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
									.subscribe(new Action1<Boolean>() {
										@Override
										public void call(Boolean aBoolean) {
											if (aBoolean) {
												RectangleImageActivity.launchCamera(BJTChooseMorePhotoActivity.this, -4);
											} else {
												BJToast.makeToastAndShow("未获取拍照或读写SD卡权限");
											}
										}
									});
						} else if (buttonIndex == 1) {
							AppPermissions.newPermissions(BJTChooseMorePhotoActivity.this)
									.request("android.permission.READ_EXTERNAL_STORAGE")
									.subscribe(new Action1<Boolean>() {
										@Override
										public void call(Boolean aBoolean) {
											if (aBoolean) {
												Intent intent = new Intent(BJTChooseMorePhotoActivity.this, ImageDirActivity.class);
												Bundle args = new Bundle();
												// The picker gets the cap and the current total of
												// server rows and uploads, so it can limit how many
												// more can be chosen. Request code 2200 is matched
												// in onActivityResult.
												args.putInt("max", mMaxCount);
												args.putInt("size", mPhotoList.mList.length + mUploadPhotoList.size());
												intent.putExtras(args);
												startActivityForResult(intent, 2200);
											} else {
												BJToast.makeToastAndShow(R.string.common_permission_sd_card);
											}
										}
									});
						}
						// This runs for any button, before either permission result arrives. It
						// refreshes the list and replaces the upload list with a fresh instance.
						mPhotoList.Refresh(hashCode());
						if (mUploadPhotoList != null) {
							mUploadPhotoList.release();
						}
						mUploadPhotoList = UploadPhotoList.getInstance();
						return false;
					}
				})
				.build();
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (mCurrentMode == NAV_BAR_MODE_COMMON) {
			if (position == mAdapter.getCount() - 1) {
				if (mPhotoList.mList.length < mMaxCount && mPhotoList.mList.length + mUploadPhotoList.size() != mMaxCount) {
					choosePhoto();
				} else if (mPhotoList.mList.length < mMaxCount && mPhotoList.mList.length + mUploadPhotoList.size() == mMaxCount) {
					viewLargePhoto(position);
				}
			}
			// Server rows with "audit_failed" "1" show the rejection reason and offer to delete
			// just that photo. Any other cell opens the photo browser at that position.
			if ((position < (mAdapter.getCount() - 1)) || mPhotoList.mList.length == mMaxCount) {
				if (position < mPhotoList.mList.length) {
					Object obj = mPhotoList.mList[position];
					String audit_failed = JsonUtils.getString(obj, "audit_failed", "0");
					String reason_text = JsonUtils.getString(obj, "reason_text", "");
					if ("1".equals(audit_failed)) {
						BJDialog dialog = new BJDialog.Builder(this)
								.setMessage("该照片" + reason_text)
								.setCancelable(true)
								.setMessageColor(getResources().getColor(R.color.orange_ff6600))
								.setButtons(new String[]{"取消", "删除照片"})
				                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.orangetab)})
								.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
									@Override
									public boolean onClick(View button, int buttonIndex, EditText editText) {
										if (buttonIndex == 1) {
											// The selection is replaced by this single position,
											// because deletePhoto always reads
											// mPositionForDelList.
											mPositionForDelList.clear();
											mPositionForDelList.add(position);
											deletePhoto();
										}
										return false;
									}
								})
								.build();
						dialog.show();
					} else {
						viewLargePhoto(position);
					}
				} else {
					if (position < mAdapter.getCount()) {
						viewLargePhoto(position);
					}
				}
			}
		} else if (mCurrentMode == NAV_BAR_MODE_DEL) {
			if (mPositionForDelList.contains(position)) {
				// The cast makes List.remove drop the value equal to position, not the element at
				// that index.
				mPositionForDelList.remove((Object) (position));
			} else {
				mPositionForDelList.add(position);
			}
			mAdapter.notifyDataSetChanged();
			refreshNavBar();
        } else if (mCurrentMode == NAV_BAR_MODE_SORT) {
			// In sort mode a tap turns drag mode back on for the grid.
			noScrollgridview.setMode(DragGridView.DRAG_MODE);
		}
	}

	/**
	 * Turns the server rows into a JSON array, merges in the upload entries when there are any,
	 * and collects their urls for the browser. The urls are packed from the front, so entries
	 * without "url" leave null slots at the end.
	 */
	private void viewLargePhoto(int position) {
		JSONArray parseArray = JSONObject.parseArray(JsonUtils.Encode(mPhotoList.mList));
		if (mUploadPhotoList.getList().size() > 0) {
			JsonUtils.addAll(mUploadPhotoList.getList(), parseArray);
		}

		String[] urls = new String[parseArray.size()];
		int index = 0;
		for (int i = 0; i < parseArray.size(); i++) {
			JSONObject tmp = parseArray.getJSONObject(i);
			if (tmp.containsKey("url")) {
				urls[index] = tmp.getString("url");
				index++;
			}

		}

		BJPicturesBrowserActivity.startBrowser(this, new ImageModel(urls),position);
	}

	/**
	 * Asks for confirmation with the number of selected photos. On confirm it sends their ids to
	 * /photo/delete.
	 */
	private void deletePhoto() {
		BJDialog dialog = new BJDialog.Builder(this)
				.setTitle("确定删除选中的" + mPositionForDelList.size() + "张照片？")
				.setButtons(new String[]{"取消", "确定"})
				.setCancelIndex(0)
				.setPositiveIndex(1)
				.setCancelable(true)
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					// Holds the delete task id so the loading dialog's cancel listener can cancel
					// the request.
					private int mDeleteTask;

					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 1) {
							StringBuilder sb = new StringBuilder();
							for (Integer position : mPositionForDelList) {
								if (position != null) {
									// A row without "id" contributes 0. Example: selected
									// positions 2 and 0 with ids 15 and 7 produce "15,7" once the
									// trailing comma is stripped.
									int id = JsonUtils.getInteger(mPhotoList.mList[position], "id", 0);
									sb.append(id + ",");
								}
							}
							// Null positions are skipped; if none remain, no request is sent.
							if (sb.toString().length() == 0) {
								return false;
							}
							final String idListStr = sb.substring(0, sb.length() - 1);
							final LoadingDialog loading = LoadingDialog.createLoadingDialog(BJTChooseMorePhotoActivity.this, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mDeleteTask);
								}
							});
							loading.setLoadingText("正在删除照片...");
							loading.show();
							Dictionary<String, Object> post_body = new Hashtable<String, Object>();
							post_body.put("id", idListStr);
							mDeleteTask = Common.GetSingletonsInstance().mMultiTaskManager
									.InvokePostApi("/photo/delete?&auth_token=", post_body, new SimpleHttpManagerListener() {
										public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
											if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
												// A success toast appears only when the loading
												// dialog has already been closed.
												if (loading.isShowing()) {
													loading.dismiss();
												} else {
													BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, "删除成功");
												}
												// Sorting first lets each removal subtract the
												// number of rows already removed. Example: selection
												// [5, 2] becomes [2, 5]; row 2 is removed, then row
												// 5 - 1 = 4, which is the original row 5 after the
												// shift.
												Collections.sort(mPositionForDelList);
												try {
													int index = 0;
													for (Integer position : mPositionForDelList) {
														if (position != null) {
															mPhotoList.RemoveRow(position - index);
															index++;
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Saves the trimmed list to cache, shows the empty
												// panel if nothing is left, raises a callback on the
												// list's listeners, and returns to common mode.
												mPhotoList.SaveCache();
												if (mPhotoList.mList.length + mUploadPhotoList.size() == 0) {
													findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
												}
												mPhotoList.InvokeCallback(1, 4, null, null);
												mPositionForDelList.clear();
												mCurrentMode = NAV_BAR_MODE_COMMON;
												noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
												refreshNavBar();
											} else {
												if (loading.isShowing()) {
													loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
													loading.dismissDelay(2000);
												} else {
													BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
												}
											}
										}
									}, null, 0);
						}
						return false;
					}
				})
				.build();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Menu actions. Each one ends by closing the popup, except that help closes it first and
		// then opens the help page.
		switch (v.getId()) {
			case R.id.btn_delete:
				mCurrentMode = NAV_BAR_MODE_DEL;
				mPositionForDelList.clear();
				noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
				mAdapter.notifyDataSetChanged();
				refreshNavBar();
				dismissPop();
				break;
			case R.id.btn_sort:
				mCurrentMode = NAV_BAR_MODE_SORT;
				// Rejected photos are moved to the end before the snapshot is cloned. The snapshot
				// therefore matches the regrouped order, and the hidden rows fall past the
				// shortened sort-mode count.
				moveAuditFailedToEnd();
				noScrollgridview.setMode(DragGridView.DRAG_MODE);
				mAdapter.notifyDataSetChanged();
				mUnChangeList = null;
				mUnChangeList = mPhotoList.mList.clone();
				refreshNavBar();
				dismissPop();
				break;
			case R.id.btn_help:
				noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
				dismissPop();
				toHelp();
				break;
		}
	}

	/**
	 * Opens the help page with a fade transition; onCreate also calls this on the first visit.
	 */
	private void toHelp() {
		Intent intent = new Intent(this, BJTChooseMorePhotoHelpActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
	}

	/**
	 * 拖动变换顺序
	 *
	 * @param from
	 * @param to
	 */
	@Override
	public void onChange(int from, int to) {
		// Moves the dragged row from `from` to `to` by adjacent swaps, shifting the rows between.
		// Example: [A,B,C,D] with from 1 and to 3 becomes [A,C,D,B].
		if (from < to) {
			for (int i = from; i < to; i++) {
				Object temp = mPhotoList.mList[i];
				mPhotoList.mList[i] = mPhotoList.mList[i + 1];
				mPhotoList.mList[i + 1] = temp;
			}
		} else if (from > to) {
			for (int i = from; i > to; i--) {
				Object temp = mPhotoList.mList[i];
				mPhotoList.mList[i] = mPhotoList.mList[i - 1];
				mPhotoList.mList[i - 1] = temp;
			}
		}
		mAdapter.notifyDataSetChanged();
		refreshNavBar();
	}

	private void refreshNavBar() {
		// Posts the redraw instead of running it inline, so calls from any thread end up on the
		// handler. The redraw also notifies the adapter.
		mHandler.sendEmptyMessage(HANDLER_REFRESH_BAR);
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			// Example with a cap of 60: 58 server rows and 5 uploads in common mode give min(63,
			// 60) + 1 = 61 cells. In sort mode with 3 rejected rows, the 58 rows give 55 cells. In
			// delete mode they give 58.
			int len = mPhotoList.mList.length;
			if (getCurrentMode() == NAV_BAR_MODE_COMMON) {
				len += mUploadPhotoList.size();
			}
			len = Math.max(0, Math.min(len, mMaxCount));
			if (getCurrentMode() == NAV_BAR_MODE_COMMON) {
				len++;
			} else if (getCurrentMode() == NAV_BAR_MODE_SORT) {
				len = len - getAuditFailedCount();
			}
			return len;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the server rows index into the upload list, shifted down by the
			// server row count.
			return position < mPhotoList.mList.length ? mPhotoList.mList[position] : position < getCount() ? mUploadPhotoList.getList().get(position - mPhotoList.mList.length) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.imageView = (UrlImageView) convertView.findViewById(R.id.item_grida_image);
				holder.addPhoto = (View) convertView.findViewById(R.id.btn_add_photo);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.selectedStatusView = convertView.findViewById(R.id.selected_state_layout);
				holder.tv_show_home = (TextView) convertView.findViewById(R.id.tv_show_home);//显示home页面数量
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cover placeholder is set on every bind, whether the view is new or recycled. The
			// selection overlay shows only for selected positions in delete mode.
			UrlImageView cover = (UrlImageView) convertView.findViewById(R.id.item_grida_image_cover);
			cover.setPlaceholder(R.drawable.image_black_30_cover);
			if (getCurrentMode() == NAV_BAR_MODE_DEL && isDelListContainsPosition(position)) {
				holder.selectedStatusView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedStatusView.setVisibility(View.GONE);
			}
			// The add cell hides every other child. Its add button hides once the count exceeds
			// the cap; for example 60 photos with a cap of 60 give 61 cells.
			if (position == getCount() - 1 && getCurrentMode() == NAV_BAR_MODE_COMMON) {
				holder.tv.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.tv_show_home.setVisibility(View.GONE);
				if (getCount() > mMaxCount) {
					holder.addPhoto.setVisibility(View.GONE);
				} else {
					holder.addPhoto.setVisibility(View.VISIBLE);
				}
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.addPhoto.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.GONE);
				Object item = getItem(position);
				if (position < mPhotoList.mList.length) {
					String url = JsonUtils.getString(item, "url", "");
					String audit_failed = JsonUtils.getString(item, "audit_failed", "");
					// Example: a value of 3 puts the home badge on the first three server cells.
					int number_displayed_on_home = JsonUtils.getInteger(mPhotoList.mAdditional, "number_displayed_on_home", 0);

					// The tag check skips reloading when a recycled view already shows this item.
					// Labels are set only on that change, while the home badge and the visibility
					// rules below run every time.
					Object obj = holder.imageView.getTag();
					if (obj == null || !obj.equals(getItem(position))) {
						holder.imageView.setTag(getItem(position));
						holder.imageView.setPlaceholder(R.drawable.img_unloading);
						holder.imageView.setImageUrl(url, 1);
						if (position < number_displayed_on_home) {
							holder.tv_show_home.setVisibility(View.VISIBLE);
						} else {
							holder.tv_show_home.setVisibility(View.GONE);
						}


						// "audit_failed" "1" labels the photo as rejected and "2" as under review;
						// any other value hides the label.
						if ("1".equals(audit_failed)) {
							holder.tv.setText("审核被拒");
							holder.tv.setTextColor(getResources().getColor(R.color.audit_font_refuse));
							holder.tv.setVisibility(View.VISIBLE);
						} else if ("2".equals(audit_failed)) {
							holder.tv.setText("审核中");
							holder.tv.setTextColor(getResources().getColor(R.color.audit_font_auditing));
							holder.tv.setVisibility(View.VISIBLE);
						} else {
							holder.tv.setVisibility(View.GONE);
						}
					}
					holder.tv_show_home.setVisibility(position < number_displayed_on_home ? View.VISIBLE : View.GONE);

					// Sort mode hides rejected photos entirely. Other modes keep the image and
					// show the label for both audit states.
					if (getCurrentMode() == NAV_BAR_MODE_SORT) {
						if ("1".equals(audit_failed)) {
							holder.imageView.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
							holder.tv_show_home.setVisibility(View.GONE);
						} else {
							holder.imageView.setVisibility(View.VISIBLE);
						}
					} else {
						if ("1".equals(audit_failed) || "2".equals(audit_failed)) {
							holder.imageView.setVisibility(View.VISIBLE);
							holder.tv.setVisibility(View.VISIBLE);
							if (position < number_displayed_on_home) {
								holder.tv_show_home.setVisibility(View.VISIBLE);
							} else {
								holder.tv_show_home.setVisibility(View.GONE);
							}
						} else {
							holder.tv.setVisibility(View.GONE);
							holder.imageView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Upload rows have no home badge. Their status label follows the entry's
					// "status", and a missing status (-1) hides it.
					holder.tv_show_home.setVisibility(View.GONE);
					String url = JsonUtils.getString(item, "url", "");
					int status = JsonUtils.getInteger(item, "status", -1);

					holder.imageView.setPlaceholder(R.drawable.img_unloading);
					holder.imageView.setImageUrl(url, 1);

					if (status != -1) {
						holder.tv_status.setVisibility(View.VISIBLE);
					    if (status == UploadPhotoList.UploadPhotoList_UPLOADING) {
						    holder.tv_status.setText("上传中");
					    } else if (status == UploadPhotoList.UplaodPhotoList_UPLOAD_FINISHED) {
						    holder.tv_status.setText("上传完成");
					    } else if (status == UploadPhotoList.UploadPhotoList_UPLOAD_FAIL) {
						    holder.tv_status.setText("上传失败");
					    }
					} else {
						holder.tv_status.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

		public class ViewHolder {
			/**
			 * Cached child views of one grid cell, filled once when the cell is inflated.
			 */
			public UrlImageView imageView;
			public View addPhoto;
			public TextView tv_status;
			public View selectedStatusView;
			public TextView tv;
			public TextView tv_show_home;//显示home页面数量
		}
	}

	/**
	 * 处理数据变化
	 */
	@Override
	public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
		if (error == Data.ERROR_SUCCESSFULL) {
			if (mPhotoList.mList.length + mUploadPhotoList.size() > 0) {
				findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
				findViewById(R.id.gridview).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
				findViewById(R.id.gridview).setVisibility(View.GONE);
			}
			mMaxCount = JsonUtils.getInteger(mPhotoList.mAdditional, "max_count", MAX_DEFAULT);
			mAdapter.notifyDataSetChanged();
			refreshNavBar();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2200 is the multi-picker. Any other OK result is treated as a camera or crop result
		// carrying "img_croped" and "img_url". Anything else releases the upload list and
		// refreshes.
		if (resultCode == RESULT_OK && requestCode == 2200) {
			// 从相册多选返回
			refreshNavBar();
			if (mUploadPhotoList != null) {
				mUploadPhotoList.release();
			}
			mUploadPhotoList = UploadPhotoList.getInstance();
			findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			// The right button stays hidden while picked photos upload; the upload listener shows
			// it again once the last index finishes.
			mDataList = (List<ImageItem>) data.getSerializableExtra("dataList");
			if (mPhotoList.mList.length > 0 || mDataList.size() > 0) {
				if (mDataList.size() > 0) {
					mNavigationbar.hideRight();
				} else {
					mNavigationbar.showRight();
				}
				findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
				findViewById(R.id.gridview).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
				findViewById(R.id.gridview).setVisibility(View.GONE);
			}
			// The background thread works on a copy of the picked list.
			final List<ImageItem> dataList = new ArrayList<ImageItem>(mDataList);
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < dataList.size(); i++) {
						ImageItem item = dataList.get(i);
						// Each file is decoded within the screen size, turned into bytes, given a
						// random key and recycled. It is then posted to mHandler together with its
						// index.
						Bitmap bitmap = BitmapUtils.decodeFile(item.imagePath, AppConfig.screenWidth, AppConfig.screenHeight);
						if (bitmap != null) {
							item.imageData = DiscreteManagerUtils.bitmap2Bytes(bitmap);
							item.imageUrl = BJUtils.generateRandomStr();
							bitmap.recycle();
							Message msg = Message.obtain(mHandler, HANDLER_UPLOAD_IMAGE);
							msg.obj = item;
							msg.arg1 = i;
							msg.sendToTarget();
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.setLoadingText("你选择的图片不存在");
										loadingDialog.dismissDelay(2000);
									} else {
										BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, "你选择的图片不存在");
									}
								}
							});
							// At the first file that cannot be decoded, a message is shown and the
							// loop stops, so the images after it are not uploaded.
							break;
						}
					}
				}
			}).start();
		} else if (resultCode == RESULT_OK) {
			if (mUploadPhotoList != null) {
				mUploadPhotoList.release();
			}
			String filepath = data.getStringExtra("img_croped");
			String fileurl = data.getStringExtra("img_url");
			findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			loadingDialog = LoadingDialog.createLoadingDialog(this, true);
			loadingDialog.setLoadingText("正在上传照片...");
			loadingDialog.show();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			// Uploads the cropped file with watermark "1" as "attachment", with this activity as
			// listener. Its result arrives in httpFinished and its progress in httpUploadProgress.
			post_body.put("watermark", "1");
			mHttpTaskIdCamera = Common.GetSingletonsInstance().mMultiTaskManager.uploadImage("/storage/uploadImage?&auth_token=", filepath, "attachment", post_body, this, null);
			// 插入数据
			Object item = JsonUtils.New(false);
			JsonUtils.setString(item, "url", fileurl);
			JsonUtils.setInteger(item, "http_task_id", mHttpTaskIdCamera);
			mPhotoList.InsertRow(item);
			mPhotoList.SaveCache();
		} else {
			if (mUploadPhotoList != null) {
				mUploadPhotoList.release();
			}
			mPhotoList.Refresh(hashCode());
		}
	}

	/**
	 * Linear search for the first row whose "http_task_id" matches. It removes that row if found,
	 * then raises the list callback either way.
	 */
	private void uploadFailedRecycleItem(int httpId) {
		int len = mPhotoList.mList.length;
		int index = -1;
		for (int i = 0; i < len; i++) {
			if (JsonUtils.getInteger(mPhotoList.mList[i], "http_task_id", 0) == httpId) {
				index = i;
				break;
			}
		}
		if (index >= 0 && index < len) {
			mPhotoList.RemoveRow(index);
		}
		mPhotoList.InvokeCallback(1, 4, null, null);

	}

	@Override
	public void httpFinished(HttpManager queue, HttpResult result, AsyncTaskTransit attransit, int state) {
		// A successful file upload is followed by registering the stored file at /photo/upsert.
		// The camera task id travels in transit.arg0 so the reply can find the placeholder row.
		if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
			Object resultObj = JsonUtils.getObject(result.mJson, "result");
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("data", JsonUtils.Encode(resultObj));
			post_body.put("type", mAlbumType);
			AsyncTaskTransit transit = new AsyncTaskTransit();
			transit.arg0 = mHttpTaskIdCamera;
			mUpsertTask = Common.GetSingletonsInstance().mMultiTaskManager
					.InvokePostApi("/photo/upsert?&auth_token=", post_body, new SimpleHttpManagerListener() {
						public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
							if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
								Object result = JsonUtils.getObject(httpResult.mJson, "result");
								Object photo = JsonUtils.getObject(result, "photo");
								int id = JsonUtils.getInteger(photo, "id", 0);
								// Inside this callback, transit is the object passed with the
								// request, so arg0 is still the camera task id.
								int taskId = transit.arg0;
								for (int i = 0; i < mPhotoList.mList.length; i++) {
									Object item = mPhotoList.mList[i];
									if (JsonUtils.getInteger(item, "http_task_id", 0) == taskId) {
										JsonUtils.setInteger(item, "id", id);
										break;
									}
								}
								if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
								} else {
									BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, "照片上传成功");
								}

								// Refreshing afterwards replaces the placeholder data with the
								// server's copy.
								mPhotoList.Refresh(hashCode());
								refreshNavBar();
							} else {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
									loadingDialog.dismissDelay(2000);
								} else {
									BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
								}
								uploadFailedRecycleItem(transit.arg0);

								mPhotoList.Refresh(hashCode());
							}
						}
					}, transit, 0);
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.setLoadingResult(JsonUtils.GetError(result.mJson, result.mCode), -1);
				loadingDialog.dismissDelay(2000);
			} else {
				BJToast.makeToastAndShow(this, JsonUtils.GetError(result.mJson, result.mCode));
			}
			// The file upload failed, so the placeholder inserted in onActivityResult is removed.
			uploadFailedRecycleItem(mHttpTaskIdCamera);
		}

	}

	@Override
	public void httpUploadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
		if (loadingDialog != null) {
			// Example: 512 of 1024 bytes shows 50%. 100 is shown as 99, and the dialog closes only
			// after the upsert succeeds.
			int progress = (int) (((float) current_pos / (float) total_size) * 100);
			if (progress == 100) {
				progress = 99;
			}
			loadingDialog.setLoadingText("正在上传..." + progress + "%");
		}
	}

	@Override
	public void httpDownloadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
	}

	/**
	 * 获取当前页面状态
	 * 0 - 正常, 1 - 删除照片, 2 - 排序照片
	 *
	 * @return
	 */
	public int getCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * 当前删除列表是否包含给定的位置
	 *
	 * @param position
	 * @return
	 */
	public boolean isDelListContainsPosition(int position) {
		// Compares by boxed value, matching how onItemClick stores positions.
		return mPositionForDelList.contains(position);
	}

	/**
	 * 是否显示排序拖动提示文字
	 *
	 * @param visible
	 */
	private void setSortHint(int visible) {
		findViewById(R.id.tv_sort_hint).setVisibility(visible);
	}

	private void dismissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 排序退出弹出框
	 */
	private void sortPhotoExitDialog() {
		BJDialog dialog = new BJDialog.Builder(this)
				.setTitle("顺序已经修改，是否保存？")
				.setButtons(new String[]{"取消", "保存"})
				.setCancelable(true)
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					// Holds the sort task id so the loading dialog's cancel listener can cancel
					// it.
					private int mSortExitTask;

					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 1) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < mPhotoList.mList.length; i++) {
								int id = JsonUtils.getInteger(mPhotoList.mList[i], "id", 0);
								sb.append(id + ",");
							}
							if (sb.toString().length() == 0) {
								return false;
							}
							final String idListStr = sb.substring(0, sb.length() - 1);
							final LoadingDialog loading = LoadingDialog.createLoadingDialog(BJTChooseMorePhotoActivity.this, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mSortExitTask);
								}
							});
							loading.setLoadingText("正在保存...");
							loading.show();
							Dictionary<String, Object> post_body = new Hashtable<String, Object>();
							post_body.put("order", idListStr);
							mSortExitTask = Common.GetSingletonsInstance().mMultiTaskManager
									.InvokePostApi("/photo/sort?&auth_token=", post_body, new SimpleHttpManagerListener() {
										public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
											if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
												if (loading.isShowing()) {
													loading.dismiss();
												} else {
													BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, "保存成功");
												}
												mPhotoList.SaveCache();
												if (mPhotoList.mList.length == 0) {
													findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
												}
												mPhotoList.InvokeCallback(1, 4, null, null);
												mCurrentMode = NAV_BAR_MODE_COMMON;
												refreshNavBar();
												noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
											} else {
												if (loading.isShowing()) {
													loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
													loading.dismissDelay(2000);
												} else {
													BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
												}
											}
										}
									}, null, 0);
						} else if (buttonIndex == 0) {
							mCurrentMode = NAV_BAR_MODE_COMMON;
							noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
							mPhotoList.mList = mUnChangeList;
							mAdapter.notifyDataSetChanged();
							refreshNavBar();
						}
						return false;
					}
				})
				.build();
		dialog.show();
	}

	/**
	 * 保存排序
	 */
	private boolean saveSortPhoto() {
		// Sends every row's id in the current order, rejected ones at the tail included. Example:
		// ids 7, 15 and 3 become "7,15,3".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mPhotoList.mList.length; i++) {
			int id = JsonUtils.getInteger(mPhotoList.mList[i], "id", 0);
			sb.append(id + ",");
		}
		// An empty list yields an empty string, and nothing is sent.
		if (sb.toString().length() == 0) {
			return false;
		}
		final String idListStr = sb.substring(0, sb.length() - 1);
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mSaveSortTask);
			}
		});
		loading.setLoadingText("正在保存...");
		loading.show();
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("order", idListStr);
		mSaveSortTask = Common.GetSingletonsInstance().mMultiTaskManager
				.InvokePostApi("/photo/sort?&auth_token=", post_body, new SimpleHttpManagerListener() {
					public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
						if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
							if (loading.isShowing()) {
								loading.dismiss();
							} else {
								BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, "保存成功");
							}
							mPhotoList.SaveCache();
							if (mPhotoList.mList.length == 0) {
								findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
							}
							mPhotoList.InvokeCallback(1, 4, null, null);
							mCurrentMode = NAV_BAR_MODE_COMMON;
							noScrollgridview.setMode(DragGridView.NON_DRAG_MODE);
							refreshNavBar();
						} else {
							if (loading.isShowing()) {
								loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
								loading.dismissDelay(2000);
							} else {
								BJToast.makeToastAndShow(BJTChooseMorePhotoActivity.this, JsonUtils.GetError(httpResult.mJson, state));
							}
						}
					}
				}, null, 0);
		// The result is false on both paths; no caller reads it.
		return false;
	}

	private boolean isSequenceChange() {
		// Compares over the snapshot's length, so it must only be called in sort mode after the
		// snapshot is taken. Because the snapshot shares the row objects, any drag shows up as a
		// mismatch at some index.
		for (int i = 0; i < mUnChangeList.length; i++) {
			Object oldObj = mUnChangeList[i];
			Object newObj = mPhotoList.mList[i];
			boolean equals = oldObj.equals(newObj);
			if (equals == false) {
				return true;
			}
		}
		return false;
	}

	private int getAuditFailedCount() {
		int count = 0;
		for (int i = 0; i < mPhotoList.mList.length; i++) {
			// Rows without the key count as "0", that is, not rejected.
			String audit_failed = JsonUtils.getString(mPhotoList.mList[i], "audit_failed", "0");
		    if("1".equals(audit_failed)){
				count++;
			}
		}
		return count;
	}

	/**
	 * Moves rejected photos behind the others, keeping each group's order, so the hidden ones
	 * fall outside the sort-mode count.
	 */
	private void moveAuditFailedToEnd() {
		List<Object> valid = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		for (Object obj : mPhotoList.mList) {
			if ("1".equals(JsonUtils.getString(obj, "audit_failed", "0"))) {
				failed.add(obj);
			} else {
				valid.add(obj);
			}
		}
		valid.addAll(failed);
		// Example: [A rejected, B, C rejected, D] becomes [B, D, A, C] in a new array.
		mPhotoList.mList = valid.toArray();
	}

	/**
	 * Feeds the collected urls to the photo browser; positions past the end give an empty string.
	 */
	private class ImageModel implements BJPicturesBrowserActivity.BJPicturesDataSource{

		private String[] url;

		public ImageModel(String[] url) {
			this.url = url;
		}

		@Override
		public int getCount() {
			return url == null ? 0 : url.length;
		}

		@Override
		public String getItemImageUrl(int position) {
			return url != null && position < url.length ? url[position] : "";
		}
	}
}
