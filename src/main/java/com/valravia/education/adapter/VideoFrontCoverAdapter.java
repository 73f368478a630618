/*
 * Feeds a cover-flow widget with one image per cover URL and marks one position as selected. Rows
 * are recycled through a ViewHolder stored in each view's tag. The selected index is fixed at
 * construction, and each bind compares the row position against it to set the overlay's selected
 * state.
 */
package com.valravia.education.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.ui.viewsupport.fancycoverflow.FancyCoverFlowAdapter;

import java.util.List;

public class VideoFrontCoverAdapter extends FancyCoverFlowAdapter {

	/**
	 * -1 matches no position, so no overlay is selected; the constructor always overwrites it.
	 */
	private int selectedPosition = -1; 

	private List<String> frontCoverList;

	public VideoFrontCoverAdapter(List<String> list, int seletedPosition) {
		frontCoverList = list;
		selectedPosition = seletedPosition;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so the list passed to the constructor must not be null.
		return frontCoverList.size();
	}

	@Override
	public String getItem(int position) {
		return frontCoverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// The tag is set only on freshly inflated views, so any convertView passed back in already
		// carries its ViewHolder.
		if (convertView == null) {  
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_front_cover, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.frontCoverImage = (NetworkImageView) convertView.findViewById(R.id.frontCoverImage);
			viewHolder.frontCoverOverlay = convertView.findViewById(R.id.frontCoverOverlay);
			// Set once at inflation; recycled views keep the ratio they were given here.
			viewHolder.frontCoverImage.setAspectRatio(1.77f);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();  
		}
		// Both branches run on every bind, because a recycled view may still carry the selected
		// state of the row it showed before.
		if (position == selectedPosition) {
			viewHolder.frontCoverOverlay.setSelected(true);
		} else {
			viewHolder.frontCoverOverlay.setSelected(false);
		}

		String coverUrl = getItem(position);
		// A null or empty URL leaves the image view untouched instead of passing it to
		// setImageUrl.
		if (!TextUtils.isEmpty(coverUrl)) {
			viewHolder.frontCoverImage.setImageUrl(coverUrl);
		}

		return convertView;
	}


	static class ViewHolder {

		private NetworkImageView frontCoverImage;

		private View frontCoverOverlay;

	}

}
