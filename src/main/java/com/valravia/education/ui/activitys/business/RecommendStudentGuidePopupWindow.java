/*
 * Shows a floating guide bubble with a text message next to an anchor view, with a pointer handle
 * drawn either above or below the text. The constructor inflates the layout once and builds one
 * PopupWindow that is reused. Each showGuide call closes any visible bubble, sets the text, picks
 * the handle, measures both views and places the window in screen coordinates. Touches on the
 * bubble go to an optional OnWindowTouchListener, and dismissal is reported through the
 * PopupWindow's own listener.
 */
package com.valravia.education.ui.activitys.business;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.DipPixUtil;
import com.valravia.education.R;

public class RecommendStudentGuidePopupWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mContentView;
	private View mRootView;
	private LinearLayout mRecommendStudentGuideLayout;
	private RelativeLayout mRecommendStudentAboveHandleLayout;
	private RelativeLayout mRecommendStudentBelowHandleLayout;
	private TextView mRecommendStudentGuideTextView;
	private OnWindowTouchListener mOnWindowTouchListener;

	public RecommendStudentGuidePopupWindow(Context content, View rootView) {
		this.mContext = content;
		this.mRootView = rootView;
		init();
	}
	
	private void init(){
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_student_guide, null);
		mRecommendStudentGuideLayout = (LinearLayout) mContentView.findViewById(R.id.recommend_student_guide_layout);
		mRecommendStudentAboveHandleLayout = (RelativeLayout) mContentView.findViewById(R.id.above_handle_layout);
		mRecommendStudentBelowHandleLayout = (RelativeLayout) mContentView.findViewById(R.id.below_handle_layout);
		mRecommendStudentGuideTextView = (TextView) mContentView.findViewById(R.id.recommend_student_guide_textView);
		
		// Caps the text at three quarters of the window width so long messages wrap; for example,
		// a window 1080 px wide gives a limit of 810 px.
		mRecommendStudentGuideTextView.setMaxWidth((int) (3.0 * DipPixUtil.getWindowDiaplay(mContext).getWidth() / 4.0));
		
		// -2 is WRAP_CONTENT for both sides, so the window takes the size of its content.
		mPopupWindow = new PopupWindow(mContentView, -2, -2);
		// A background drawable, even a transparent one, together with outside-touchable lets a
		// touch outside the bubble close the window.
		final ColorDrawable cd = new ColorDrawable(mContext.getResources().getColor(R.color.ns_transparent));
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		mContentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no listener set, the touch is reported as unhandled by returning false.
				if(null != mOnWindowTouchListener){
					return mOnWindowTouchListener.onTouch(v, event);
				}
				return false;
			}
		});
	}
	
	public void setOnWindowTouchListener(OnWindowTouchListener listener){
		mOnWindowTouchListener = listener;
	}
	
	public void setDismissListener(PopupWindow.OnDismissListener listener){
		mPopupWindow.setOnDismissListener(listener);
	}
	
	public boolean isShowing(){
		boolean result = false;
		try{
			result = mPopupWindow.isShowing();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public void dismiss(){
		try{
			if(null != mPopupWindow && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void showGuide(String msg, View anchor){
		showGuide(msg, anchor, false);
	}

	/**
	 * When isfibdTopView is true, the upper handle is shown and the bubble's top sits at the
	 * anchor's vertical middle. When it is false, the lower handle is shown and the bubble is
	 * raised so its bottom overlaps the anchor's top. Errors are printed and leave the bubble
	 * hidden.
	 */
	public void showGuide(String msg, View anchor, boolean isfibdTopView) {
		try {
			// Closing first lets a repeated call retext and move the bubble.
			dismiss();
			if (null == mPopupWindow) {
				return;
			}
			
			mRecommendStudentGuideTextView.setText(msg);
			if(isfibdTopView){
				mRecommendStudentAboveHandleLayout.setVisibility(View.VISIBLE);
				mRecommendStudentBelowHandleLayout.setVisibility(View.GONE);
			}else{
				mRecommendStudentAboveHandleLayout.setVisibility(View.GONE);
				mRecommendStudentBelowHandleLayout.setVisibility(View.VISIBLE);
			}
			// Measured unconstrained before showing so that the measured width and height are
			// valid for the position math below.
			mRecommendStudentGuideLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			int locationX, locationY;
			int height = anchor.getHeight();
			int width = anchor.getWidth();
			// An anchor that is not laid out yet reports zero size, so its natural size is
			// measured instead.
			if(height <= 0 || width <= 0){
				anchor.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height = anchor.getMeasuredHeight();
				width = anchor.getMeasuredWidth();
			}
			
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// Centers the bubble horizontally on the anchor: an anchor at x 100 and 200 px wide
			// with a guide 160 px wide gives 100 + 100 - 80 = 120.
			locationX = location[0] + width / 2 - mRecommendStudentGuideLayout.getMeasuredWidth()/2;
			if(isfibdTopView){
				locationY = (int) (location[1] + 0.5 * height);
			}else{
				// The overlap is a quarter of a short anchor (under 100 dp) or a tenth of a tall
				// one; an anchor top of 500, a height of 80 px and a guide 120 px high give 500 -
				// 120 + 20 = 400.
				if (height < DipPixUtil.dip2px(mContext, 100)) {
					locationY = location[1] - mRecommendStudentGuideLayout.getMeasuredHeight() + height / 4;
				} else {
					locationY = location[1] - mRecommendStudentGuideLayout.getMeasuredHeight() + height / 10;
				}
			}
			mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, locationX, locationY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnWindowTouchListener{
		public boolean onTouch(View v, MotionEvent event);
	}
}
