/*
 * Shows one InputDemo at a time as a title, a "换一个" text button aligned right, and the demo
 * content below the title, all built in code. setDemoList replaces the list and goes back to the
 * first entry. Each tap on the button advances mPosition, wrapping to 0, and fillDemo copies the
 * current entry's title and content into the two text views. getCrrentInputDemo is the single
 * lookup used by fillDemo, and it returns null when the list is empty or the position is out of
 * range.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.DipPixUtil;
import com.valravia.education.R;
import com.valravia.education.models.InputDemo;

import java.util.ArrayList;
import java.util.List;

public class InputDemoView extends RelativeLayout {

	/**
	 * The view keeps its own list and copies the caller's elements into it, so later adding or
	 * removing on the caller's list does not change what is shown.
	 */
	private List<InputDemo> mList = new ArrayList<InputDemo>();

	private TextView mTitleTV;
	private TextView mContentTV;

	/**
	 * Index into mList of the demo on screen. It is reset to 0 on init and on every setDemoList
	 * call.
	 */
	private int mPosition;

	public InputDemoView(Context context) {
		super(context);
		init();
	}

	public InputDemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InputDemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 设置示范列表
	 */
	public void setDemoList(List<InputDemo> list) {

		mPosition = 0;

		mList.clear();

		// For a null or empty list the internal list is emptied but fillDemo is not called, so the
		// text views keep whatever they showed before.
		if (list == null || list.size() <= 0) {
			return;
		}

		mList.addAll(list);

		fillDemo();
	}

	/**
	 * 当前展示的对象
	 */
	public InputDemo getCrrentInputDemo() {

		if (mList.size() <= 0) {
			return null;
		}

		if (mPosition >= mList.size()) {
			return null;
		}

		return mList.get(mPosition);
	}

	private void init() {
		mPosition = 0;
		initView();
	}

	private void initView() {

		Context context = getContext();

		int padding = DipPixUtil.dip2px(context, 10);

		setPadding(padding, 0, padding, padding);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		/* 标题 */
		mTitleTV = new TextView(context);
		// Framework ids are set on the children so the RelativeLayout rules below can place the
		// button and content relative to the title.
		mTitleTV.setId(android.R.id.title);
		mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTitleTV.setTextColor(context.getResources().getColor(
				R.color.gray_500_n));
		addView(mTitleTV, params);

		/* 换一个按钮 */
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The button's bottom edge lines up with the title's bottom edge, pinned to the right
		// side.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, android.R.id.title);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		TextView nextTV = new TextView(context);
		nextTV.setId(android.R.id.button1);
		nextTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		nextTV.setTextColor(context.getResources().getColor(R.color.ns_blue_300));
		nextTV.setText("换一个");
		nextTV.setOnClickListener(mNextClickListener);
		addView(nextTV, params);

		int margin = DipPixUtil.dip2px(context, 10);
		/* 内容 */
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The content sits under the title with a 10 dp top margin.
		params.addRule(RelativeLayout.BELOW, android.R.id.title);
		params.setMargins(0, margin, 0, 0);
		mContentTV = new TextView(context);
		mContentTV.setId(android.R.id.message);
		mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContentTV.setTextColor(context.getResources().getColor(
				R.color.gray_600_n));
		addView(mContentTV, params);
	}

	private void fillDemo() {

		InputDemo demo = getCrrentInputDemo();

		if (demo == null) {
			return;
		}

		mTitleTV.setText(demo.title);
		mContentTV.setText(demo.content);
	}

	private OnClickListener mNextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With 3 demos, position 2 advances to 3 and wraps back to 0. With an empty list it
			// stays 0 and fillDemo returns without changing text.
			mPosition++;
			if (mPosition >= mList.size()) {
				mPosition = 0;
			}
			fillDemo();
		}
	};

}
