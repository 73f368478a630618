/*
 * Builds a themed dialog whose content is a loading animation in a GifView. Every dismiss listener
 * passed in, including null, is wrapped so that the animation is paused after the caller's
 * listener runs.
 */
package com.valravia.education.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.valravia.education.R;
import com.valravia.education.ui.viewsupport.GifView;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {

	private Context mContext;
	private GifView mGifView;

	/**
	 * The constructors are private, so this factory is how instances are made, and it always
	 * applies the no-animation, no-background dialog style.
	 */
	public static LoadingDialog newInstance(Context context) {
		return new LoadingDialog(context, R.style.DialogThemeNoAnimNoBG);
	}

	private LoadingDialog(Context context) {
		super(context);
		mContext = context;
		initDialog();
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_common_loading, null);
		mGifView = (GifView) view.findViewById(R.id.dialog_loading_gif);
		setContentView(view);

		// Installs the wrapper with no caller listener so the animation is still paused on dismiss
		// even if no listener is ever set.
		setOnDismissListener(null);
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		// Each call replaces the previous wrapper, so only the last listener set is called.
		super.setOnDismissListener(new LoadingOnDismissListener(listener));
	}

	private class LoadingOnDismissListener implements OnDismissListener {
		public OnDismissListener mOnDismissListener;

		public LoadingOnDismissListener(OnDismissListener listener) {
			mOnDismissListener = listener;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if(mOnDismissListener != null) {
				mOnDismissListener.onDismiss(dialog);
			}

			// The pause runs after the caller's listener.
			mGifView.setPaused(true);
		}
	}

}
