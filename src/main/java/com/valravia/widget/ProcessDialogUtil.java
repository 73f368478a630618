/*
 * Shows and hides one loading dialog per instance, with an animated image and a line of text. The
 * first show inflates the layout, starts the frame animation and builds the Dialog; later shows
 * reuse both and only replace the text. Each show first dismisses a dialog that is still showing,
 * then applies the two cancel flags and shows it again.
 */
package com.valravia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.plugins.impl.R;

/**
 * 初始化加载框
 *
 */
public class ProcessDialogUtil {

	private Dialog mProgressDialog; /** 加载框 */
	private View mContentView;
	private boolean isCancleable = true;
	private boolean isOutsideCancleable = true;

	/**
	 * 显示加载框
	 */
	public void showProcessDialog(Context context) {
		showProcessDialog(context, null);
	}

	/**
	 * 显示加载框
	 */
	public void showProcessDialog(Context context, String message) {

		/** 没有存在dialog，则创建加载框 */
		dismissProcessDialog();
		// Only the first call builds the dialog; later calls reuse it and its view, so the dialog
		// keeps the first context and only the text changes.
		if (mProgressDialog == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			// 创建view对象
			mContentView = inflater.inflate(R.layout.tools_layout_dialog_loading, null);
			View loadingView = mContentView.findViewById(R.id.dialog_loading);
			ImageView iv = (ImageView)mContentView.findViewById(R.id.dialog_loading_img_loading);
			TextView txtRemind = (TextView)mContentView.findViewById(R.id.dialog_loading_txt_remind);

			// The frame animation is started only here, at creation, and is not restarted when the
			// dialog is reused.
			AnimationDrawable frameAnim = (AnimationDrawable)iv.getBackground();
			frameAnim.start();

			// A null or empty message falls back to the tools_loading string.
			if (TextUtils.isEmpty(message)) {
				txtRemind.setText(context.getResources().getString(R.string.tools_loading));
			} else {
				txtRemind.setText(message);
			}

			// 创建加载框
			mProgressDialog = new Dialog(context, R.style.Tools_Theme_Dialog);
			mProgressDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			TextView txtRemind = (TextView)mContentView. findViewById(R.id.dialog_loading_txt_remind);

			if (TextUtils.isEmpty(message)) {
				txtRemind.setText(context.getResources().getString(R.string.tools_loading));
			} else {
				txtRemind.setText(message);
			}
		}

		// The flags are applied on every show, so setCancelable and setOutsideCancelable take
		// effect from the next call.
		mProgressDialog.setCancelable(isCancleable);
		mProgressDialog.setCanceledOnTouchOutside(isOutsideCancleable);
		mProgressDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void dismissProcessDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 是否显示状态
	 */
	public boolean isShowingProgressDialog() {
		return mProgressDialog == null ? false : mProgressDialog.isShowing();
	}

	public void setCancelable(boolean isCancel) {
		isCancleable = isCancel;
	}

	public void setOutsideCancelable(boolean isOutsideCancleable) {
		this.isOutsideCancleable = isOutsideCancleable;
	}

}
