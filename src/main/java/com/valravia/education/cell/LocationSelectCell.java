/*
 * Shows one location option as a list row whose text is the record's name, empty when absent, and
 * hands taps back to the owner. LoadView must run before SetData because it assigns the text view.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

public class LocationSelectCell extends ListCell {
	protected TextView mTextLocation;
	protected ImageView mHook;
	protected ImageView mRightArrow;

	@Override
	public void SetData(int position, Object object, int viewType) {
		String name = JsonUtils.getString(object, "name", "");
		mTextLocation.setText(name);
	}

	@Override
	public View LoadView(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_lcoation_select, null);
		mTextLocation = (TextView) view.findViewById(R.id.textView);
		view.setTag(this);
		return view;
	}

	@Override
	public boolean onCellClick(View view, Object object) {
		// The tapped record goes to the listener under the "onCellClick" key. The method then
		// returns true, while long presses return false.
		mListener.Ask("onCellClick", object);
		return true;
	}

	@Override
	public boolean onCellLongClick(View view, Object data) {
		return false;
	}

}
