/*
 * Lets the user pick a video's cover from a strip of candidate images and save the choice.
 * initDate takes the video id from the "id" extra, shows any cached detail at once, and requests
 * fresh detail. onReceive redisplays the detail on ACTION_VIDEO_DETAIL, or caches the edited
 * detail and closes on ACTION_VIDEO_UPDATE. Choosing an item in the strip sets selectedPosition
 * and the large preview. The keep button writes the chosen URL into videoDetail and sends the
 * update request.
 */
package com.valravia.education.ui.activitys;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.common.image.ImageOptions;
import com.baijiahulian.common.imagebrowser.photodraweeview.PhotoDraweeView;
import com.valravia.education.R;
import com.valravia.education.adapter.VideoFrontCoverAdapter;
import com.valravia.education.api.VideoApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.VideoDetailModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.fancycoverflow.FancyCoverFlow;
import com.valravia.education.views.dialog.BJToast;

import java.util.List;

/**
 *修改视频封面
 *
 */
public class VideoChangeFrontCoverActivity extends BaseActivity implements
		View.OnClickListener {
	private PhotoDraweeView frontCoverImage;
	private FancyCoverFlow frontCoverFlow;
	private TextView cancelBtn , keepBtn;
	/**
	 * Broadcasts that carry a different id are skipped by the detail handling.
	 */
	private String IDForVideo;
	private VideoDetailModel videoDetail;
	/**
	 * Stays -1 until the strip reports a selection, and keepVideoFrontCover refuses to save while
	 * it is negative.
	 */
	private int selectedPosition = -1;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_change_frontcover;
	}

	@Override
	protected void findViewById() {
		frontCoverImage = (PhotoDraweeView) findViewById(R.id.frontCoverImage);
		frontCoverFlow = (FancyCoverFlow) findViewById(R.id.frontCoverFlow);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		keepBtn = (TextView) findViewById(R.id.keepBtn);

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The preview's height follows its width at a ratio of 1.77; a width of 354 px gives a
		// height of 200 px.
		frontCoverImage.setAspectRatio(1.77f);
		cancelBtn.setOnClickListener(this);
		keepBtn.setOnClickListener(this);
		IDForVideo = getIntent().getStringExtra("id");
		// Without an id nothing is loaded or requested, so the strip stays empty.
		if (!TextUtils.isEmpty(IDForVideo)) {
			videoDetail = AppContext.getInstance().userSetting
					.getPersonInfoVideoDetailModel(IDForVideo);
			if(videoDetail != null){
				showVideoFrontCover(videoDetail);
			}
			VideoApi.requestVideoDetail(IDForVideo);
		}
	}
	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		if (navBarLayout != null) {
			navBarLayout.hide();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_VIDEO_DETAIL");
		filter.addAction("ACTION_VIDEO_UPDATE");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		if (action.equals("ACTION_VIDEO_DETAIL")) {
			// On 1048580 the cache is reread only when the broadcast id matches. Whatever
			// videoDetail then holds is redrawn, even if the id differed or data was null.
			if (resultCode == 1048580) {
				if (data != null) {
					String id = data.getString("id");
					if (!TextUtils.isEmpty(id) && id.equals(IDForVideo)) {
						videoDetail = AppContext.getInstance().userSetting
								.getPersonInfoVideoDetailModel(IDForVideo);
					}
				} 
				if(videoDetail != null){
					showVideoFrontCover(videoDetail);
				}
			} else if (resultCode == 1048581) {
				// On 1048581 the message toast appears only for this screen's video.
				if (data != null) {
					String id = data.getString("id");
					if (!TextUtils.isEmpty(id) && id.equals(IDForVideo)) {
						BJToast.makeToastAndShow(getApplicationContext(),
								data.getString("message"));
					}

				
				}
			}

		} else if (action.equals("ACTION_VIDEO_UPDATE")) {
			// On 1048580 the edited videoDetail, with its new preface_url, is cached before the
			// screen closes.
			if (resultCode == 1048580) {
				AppContext.getInstance().userSetting.setPersonInfoVideoDeatilModel(videoDetail);
				this.finish();
			} else if (resultCode == 1048581) {
				// On 1048581 the message is shown and the screen stays open. Unlike the detail
				// branch, this one does not check the id.
				if (data != null) {
					BJToast.makeToastAndShow(getApplicationContext(),
							data.getString("message"));
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			this.finish();
			break;
		case R.id.keepBtn:
			keepVideoFrontCover();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Attached only in showVideoFrontCover. The position indexes face_img_urls, the same list the
	 * adapter shows, so the preview loads the image under the chosen item.
	 */
	AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			selectedPosition = position;
			if(videoDetail != null){
				ImageLoader.displayImage(videoDetail.getResult().getData().getFace_img_urls().get(position), frontCoverImage, new ImageOptions.Builder().build());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		
		}
	};
	
	/**
	 * Finds the current cover's index in face_img_urls; if it is the third URL, the index is 2.
	 * That index goes to the adapter and to setSelection, and it is -1 when the URL is empty or
	 * not in the list. Each call builds a new adapter, so a detail refresh rebuilds the strip.
	 */
	private void showVideoFrontCover(VideoDetailModel videoDetailModel){
		if(videoDetailModel != null){
			int position = -1;
			String url = videoDetailModel.getResult().getData().getPreface_url();
			List<String> frontCoverList = videoDetailModel.getResult().getData().getFace_img_urls();
			if(!TextUtils.isEmpty(url) && frontCoverList != null && frontCoverList.contains(url)){
				position = frontCoverList.indexOf(url);
			}

			VideoFrontCoverAdapter frontCoverAdapter = new VideoFrontCoverAdapter(frontCoverList, position);
			frontCoverFlow.setAdapter(frontCoverAdapter);
			frontCoverFlow.setSelection(position);
			frontCoverFlow.setOnItemSelectedListener(selectedListener);

			// These settings style the strip's non-selected items and its layout.
			frontCoverFlow.setUnselectedAlpha(1.0f);
			frontCoverFlow.setUnselectedSaturation(0.0f);
			frontCoverFlow.setUnselectedScale(1.0f);
			frontCoverFlow.setSpacing(0);
			frontCoverFlow.setMaxRotation(0);
			frontCoverFlow.setActionDistance(Integer.MAX_VALUE);
		}
	}
	
	private void keepVideoFrontCover(){
		
		// The URL is written into the in-memory detail before the request, so this same object is
		// cached when the update succeeds.
		if(selectedPosition >= 0){
			String selectedUrl = videoDetail.getResult().getData().getFace_img_urls().get(selectedPosition);
			videoDetail.getResult().getData().setPreface_url(selectedUrl);
			VideoApi.requestVideoUpdate(videoDetail);
		}else{
			// The toast says that no cover has been selected yet.
			BJToast.makeToastAndShow(this, "您还未选中封面...");
		}
	}
}
