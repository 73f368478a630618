/*
 * Shows a swipeable full-screen gallery of the images passed in the fragment arguments, with a
 * "current/total" counter and an optional description on each page. init wraps each ImageItem in
 * an ImageItemState and hands the list to the pager adapter. updateView fills a page by trying the
 * local imagePath file, then an ImageBrowserManager lookup on a background task, and finally an
 * HTTP download. ImageFileListener callbacks update the shared ImageItemState, hand the response
 * stream to ImageBrowserManager and post a redraw of the page, found through the adapter's
 * URL-to-view map. Pending HttpCalls are kept by URL in mCallMap so onDestroy can cancel them, and
 * isDestroyed stops later redraws.
 */
package com.valravia.social.ui.activity.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpFileListener;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.BitmapUtils;
import com.valravia.common.utils.FileUtils;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.manager.ImageBrowserManager;
import com.valravia.social.model.ImageItem;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.viewsupport.photoview.IPhotoView;
import com.valravia.social.ui.viewsupport.photoview.LockingViewPager;
import com.valravia.social.ui.viewsupport.photoview.PhotoView;
import com.valravia.social.ui.viewsupport.photoview.PhotoViewAttacher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageBrowserFragment extends HubbleFragment {

	private LockingViewPager mViewPager;

	private TextView mImageCount;


	/**
	 * One state entry per argument image, in argument order; the adapter's page count and every
	 * position index into this list.
	 */
	private List<ImageItemState> mList;

	private ImagePagerAdapter mAdapter;

	private int mInitPosition; // 当前选中的位置

	/**
	 * Neither bound is reassigned in this class, so BitmapUtils.getImage always receives 0 for
	 * both.
	 */
	private int mScreenWidth = 0;

	private int mScreenHeight = 0;

	/**
	 * Keyed by image URL, so a new request for the same URL replaces the earlier entry. Iterating
	 * a synchronizedMap requires holding its lock, which onDestroy does.
	 */
	private Map<String, HttpCall> mCallMap = Collections.synchronizedMap(new HashMap<String, HttpCall>());

	/**
	 * Set in onDestroy and checked by postUpdateView so no redraw is posted once the fragment is
	 * gone.
	 */
	private boolean isDestroyed = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNavBar().hide();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_image_browser;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		mViewPager = (LockingViewPager) parentView
				.findViewById(R.id.image_view_pager);

		mImageCount = (TextView) parentView
				.findViewById(R.id.tv_image_browser_count);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		// Without arguments the activity is finished and the pager never gets an adapter. A
		// missing "list" leaves mList empty, which gives zero pages.
		if (bundle != null) {
			mList = new ArrayList<ImageBrowserFragment.ImageItemState>();
			// Unchecked cast: the "list" argument must be a serialized List of ImageItem.
			List<ImageItem> list = (List<ImageItem>) bundle
					.getSerializable("list");
			if (list != null) {
				for (ImageItem item : list) {
					ImageItemState itemState = new ImageItemState();
					itemState.item = item;
					mList.add(itemState);
				}
			}

			mInitPosition = bundle.getInt("position", 0);

		} else {
			getActivity().finish();
			return;
		}

		mAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// The jump to the start page happens before the listener is attached, so the counter is
		// set directly below.
		mViewPager.setCurrentItem(mInitPosition);
		mViewPager.setOnPageChangeListener(pageChangeListener);

		updateImageCount(mInitPosition);

		hiddenNavbar();
	}

	/**
	 * Uses the 1-based position and the total as format arguments; for the third of five images,
	 * position 2 gives 3 and 5. Skipped while mList is null, before init has read arguments.
	 */
	private void updateImageCount(int currentPosition) {
		if (mList != null) {
			int totalCount = mList.size();
			mImageCount.setText(String.format(getContext().getString(R.string.image_browse_progress), (currentPosition+1), totalCount));
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// onPageScrolled runs continuously during a drag and reports the left-hand visible
			// page, so the counter follows the drag rather than waiting for a selection.
			updateImageCount(position);
		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		synchronized (mCallMap) {
			for (Map.Entry<String, HttpCall> entry : mCallMap.entrySet()) {
				HttpCall call = entry.getValue();
				// Cancels each call not already cancelled, then empties the map so later removes
				// by the listeners find nothing.
				if (call != null && !call.isCanceled()) {
					call.cancel();
				}
			}
			mCallMap.clear();
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Maps an image URL to the page view currently attached, so download callbacks can find
		 * their page. Two items with the same URL share one entry, and the later page wins.
		 */
		private Map<String, View> mViewMap = new HashMap<String, View>();

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own root view, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_image_browser_item, null);
			final ImageItemState itemState = mList.get(position);
			// Registered before updateView, which may start a download whose callback looks the
			// view up by URL.
			mViewMap.put(itemState.item.imageUrl, view);
			updateView(position, view);
			PhotoView imageView = (PhotoView) view
					.findViewById(R.id.image_browser_list_item_pic);
			// The URL tag lets onPostExecute check that this image view still belongs to the URL
			// the background lookup used.
			imageView.setTag(itemState.item.imageUrl);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			ImageItemState itemState = mList.get(position);
			// After removal, getItemView returns null for this URL, so a late download callback's
			// updateView returns early.
			mViewMap.remove(itemState.item.imageUrl);
		}

		public View getItemView(String imageUrl) {
			View view = mViewMap.get(imageUrl);
			return view;
		}

		/**
		 * mList.get runs before the null check, so position must be within the list even when view
		 * is null.
		 */
		public void updateView(final int position, View view) {
			final ImageItemState itemState = mList.get(position);
			if (view == null || itemState == null) {
				return;
			}

			final PhotoView imageView = (PhotoView) view
					.findViewById(R.id.image_browser_list_item_pic);
			ScrollView descScrollView = (ScrollView) view
					.findViewById(R.id.image_desc_scroll_view);
			TextView descTextView = (TextView) view
					.findViewById(R.id.image_desc_tv);
			final LinearLayout loadingPicLayout = (LinearLayout) view
					.findViewById(R.id.image_browser_list_item_loading_pic_layout);
			final ProgressBar loadingPicBar = (ProgressBar) view
					.findViewById(R.id.image_browser_list_item_loading_pic_bar);
			final ImageView loadingPicFlagView = (ImageView) view
					.findViewById(R.id.image_browser_list_item_loading_pic_flag);
			// An empty or null description hides the whole scroll view.
			if (TextUtils.isEmpty(itemState.item.imageDesc)) {
				descScrollView.setVisibility(View.GONE);
			} else {
				descScrollView.setVisibility(View.VISIBLE);
				descTextView.setText(itemState.item.imageDesc);
			}
			imageView
					.setDoubleScaleCount(IPhotoView.DoubleTapScaleCount.SCALE_ONE_COUNT);
			imageView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							getActivity().finish();
						}
					});
			view.setTag(itemState);
			if (itemState.status == ImageItemState.STATE_FAILED) {
				// 如果失败，则显示失败占位符
				loadingPicLayout.setVisibility(View.VISIBLE);
				// The cached copy and the local file are both discarded, so this item keeps no
				// stale data after a failure.
				loadingPicBar.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(itemState.item.imageUrl)) {
					ImageBrowserManager.getInstance().remove(
							itemState.item.imageUrl);
				}
				if (!TextUtils.isEmpty(itemState.item.imagePath)) {
					FileUtils.delete(itemState.item.imagePath);
				}
			} else {
				// A decodable local file is shown at once and the method ends. A file that does
				// not decode is deleted, and the URL path is tried instead.
				if (!TextUtils.isEmpty(itemState.item.imagePath)) {
					Bitmap bmp = BitmapUtils.getImage(itemState.item.imagePath,
							mScreenWidth, mScreenHeight);
					if (bmp != null) {
						imageView.setImageBitmap(bmp);
						itemState.status = ImageItemState.STATE_FINISHED;
						return;
					}
					FileUtils.delete(itemState.item.imagePath);

				}

				// With neither a usable file nor a URL, the page shows the failed placeholder and
				// the status becomes FAILED.
				if (TextUtils.isEmpty(itemState.item.imageUrl)) {
					loadingPicLayout.setVisibility(View.VISIBLE);
					loadingPicBar.setVisibility(View.INVISIBLE);
					itemState.status = ImageItemState.STATE_FAILED;
				} else {
					loadingPicLayout.setVisibility(View.VISIBLE);
					loadingPicBar.setVisibility(View.INVISIBLE);
					// 从内存中加载
					AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
						String mUrl;

						@Override
						protected Bitmap doInBackground(String... params) {
							// The ImageBrowserManager lookup runs off the main thread, and its
							// result is applied in onPostExecute.
							mUrl = params[0];
							Bitmap bmp = ImageBrowserManager.getInstance()
									.get(mUrl);
							return bmp;
						}

						@Override
						protected void onPostExecute(Bitmap bmp) {
							String url = (String) imageView.getTag();
							// The code goes to the network when the lookup finds nothing, or when
							// the image view's tag differs from the URL looked up. The status
							// resets to NO_START, and the call is stored by URL so onDestroy can
							// cancel it.
							if (bmp == null || !url.equals(mUrl)) {
								loadingPicBar.setVisibility(View.VISIBLE);
								itemState.status = ImageItemState.STATE_NO_START;
								RequestParams params = new RequestParams();
								params.setUrl(itemState.item.imageUrl);
								ImageFileListener fileListener = new ImageFileListener(
										itemState, position);
								HttpCall call = ServiceApi.getInstance()
										.doHttpRequest(params, fileListener);
								mCallMap.put(itemState.item.imageUrl, call);
							} else {
								loadingPicLayout.setVisibility(View.GONE);
								imageView.setImageBitmap(bmp);
								itemState.status = ImageItemState.STATE_FINISHED;
							}
						}
					};
					task.execute(itemState.item.imageUrl);
				}
			}
		}
	}

	/**
	 * Mutable per-image state shared by the adapter and the download listener. Status goes from
	 * NO_START to IN_PROGRESS during onProgress, then to FINISHED or FAILED.
	 */
	public class ImageItemState {

		public static final int STATE_NO_START = 0;

		public static final int STATE_FINISHED = 1;

		public static final int STATE_IN_PROGRESS = 2;

		public static final int STATE_FAILED = 3;

		public ImageItem item;

		public int status = STATE_NO_START; // 状态

		/**
		 * Written by the listener: 100 on success, 0 on failure, and a computed value during
		 * onProgress.
		 */
		public int percent = 0; // 百分比

		public ImageItemState() {

		}

	}

	/**
	 * Receives download callbacks for one item and keeps its page position, so the redraw reaches
	 * the matching list entry.
	 */
	public class ImageFileListener implements HttpFileListener {

		private ImageItemState itemState;

		private int position;

		public ImageFileListener(ImageItemState itemState, int position) {
			this.itemState = itemState;
			this.position = position;
		}

		@Override
		public void onResponse(long size, InputStream is, RequestParams params) {
			itemState.status = ImageItemState.STATE_FINISHED;
			itemState.percent = 100;
			// The stream is stored under the URL, which a later lookup in updateView's background
			// task reads back. The redraw is posted before the call is dropped from mCallMap.
			ImageBrowserManager.getInstance().add(itemState.item.imageUrl, is);
			postUpdateView();
			mCallMap.remove(itemState.item.imageUrl);
		}

		@Override
		public void onProgress(long currentPos, long totalSize, boolean isDownload) {
			itemState.status = ImageItemState.STATE_IN_PROGRESS;
			// For 512 of 2048 bytes, 0.25 * 100 gives 25. A totalSize of 0 makes the float
			// division Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
			itemState.percent = (int) (currentPos * 1.0f / totalSize * 100);
		}

		@Override
		public void onFailure(int errorCode, String errorString,
				RequestParams params) {
			// The page is redrawn on the main thread so the failed placeholder replaces the
			// loading spinner.
			itemState.status = ImageItemState.STATE_FAILED;
			itemState.percent = 0;
			// 如果失败，清楚了之前的缓存数据
			ImageBrowserManager.getInstance().remove(itemState.item.imageUrl);
			postUpdateView();
			mCallMap.remove(itemState.item.imageUrl);
		}

		/**
		 * Unless the page is destroyed, redraws this image's page on the main thread with whatever
		 * view is currently registered for the URL. That is null if the page was destroyed, and
		 * updateView then returns.
		 */
		private void postUpdateView() {
			if (!isDestroyed) {
				AppContext.getInstance().handler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.updateView(
								ImageFileListener.this.position,
								mAdapter.getItemView(ImageFileListener.this.itemState.item.imageUrl));
					}
				});
			}
		}
	}
}
