/*
 * Wraps an already inflated bar view. It looks up the left, centre and right slots, their text and
 * image children, and a background view by id, then passes taps on the three slot layouts to a
 * NavigationBarClickListener. Each side slot shows either its text view or its image view, and the
 * setters switch between them by changing visibility. The centre slot holds either the title text
 * view or a view the caller supplies. After init the right and centre slots stay hidden until a
 * setter shows them, and onClick reads the listener on every tap, so it can be replaced at any
 * time.
 */
package com.valravia.education;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NavigationBar implements View.OnClickListener {

	/**
	 * Clickable containers for the three slots; onClick tells them apart by their ids.
	 */
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private RelativeLayout titleLayout;
	
	private TextView mLeftButton;
	protected TextView mTitleTextView;
	private TextView mRightButton;
	private ImageView mLeftImageView;
	private ImageView mTitleImageView;
	private ImageView mRightImageView;
	private NavigationBarClickListener mListener;
	
	/**
	 * Background view toggled by hideBG and showBG.
	 */
	protected View mBGView;

	protected Context mContext;
	
	/**
	 * Root view that hide, show and getView work on; it may be null, and then init looks nothing
	 * up.
	 */
	protected View mParent;

	/**
	 * Callback for the three slots; one method runs per tap on the matching layout, and only while
	 * a listener is set.
	 */
	public interface NavigationBarClickListener {
		void onLeftButtonClick();
		void onRightButtonClick();
		void onCenterClick();
	}
	
	public NavigationBar(Context context, View parent, NavigationBarClickListener listener) {
		mContext = context;
		mParent = parent;
		mListener = listener;
		// The fields are stored before the lookups run, so a non-null parent is required before
		// any setter that touches the slot layouts is called.
		init(context, parent);
	}
	
	public NavigationBar(Context context, View parent) {
		this(context, parent, null);
	}

	public void init(Context context, View parent) {
		if (parent != null) {
			mLeftButton = (TextView) parent.findViewById(R.id.view26);
			mRightButton = (TextView) parent.findViewById(R.id.view145);
			mLeftImageView = (ImageView) parent.findViewById(R.id.view206);
			mRightImageView = (ImageView) parent.findViewById(R.id.view346);
			mTitleTextView = (TextView) parent.findViewById(R.id.view312);
			mTitleImageView = (ImageView) parent.findViewById(R.id.title_image_view);
			mBGView = parent.findViewById(R.id.view201);
			
			leftLayout = (RelativeLayout) parent.findViewById(R.id.left_layout);
			rightLayout = (RelativeLayout) parent.findViewById(R.id.right_layout);
			titleLayout = (RelativeLayout) parent.findViewById(R.id.title_layout);
			// The listener goes on the containers, not on the inner text or image views, so a tap
			// anywhere inside a slot reaches onClick.
			leftLayout.setOnClickListener(this);
			rightLayout.setOnClickListener(this);
			titleLayout.setOnClickListener(this);
			
			// The left slot keeps the visibility it has in the layout, while right and centre
			// start hidden.
			hideRight();
			hideCenter();
		}
	}

	
	public NavigationBarClickListener getNavigationBarClickListener() {
		return mListener;
	}

	public void setNavigationBarClickListener(NavigationBarClickListener l) {
		this.mListener = l;
	}
	
	public View getView(){
		return this.mParent;
	}

	public void setCenterResource(int redid) {
		titleLayout.setVisibility(View.VISIBLE);
		// Drops any view placed by setTitleView, puts the title text view back, empties its text
		// and shows the drawable as its background.
		titleLayout.removeAllViews();
		titleLayout.addView(mTitleTextView);
		if (mTitleTextView != null) {
			mTitleTextView.setText("");
			mTitleTextView.setBackgroundResource(redid);
			mTitleTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The int is a string resource id, which setText(int) resolves to text.
	 */
	public void setCenterString(int redid) {
		titleLayout.setVisibility(View.VISIBLE);
		mTitleTextView.setText("");
		if (mTitleTextView != null) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setGravity(Gravity.CENTER);
			mTitleTextView.setText(redid);
		}
	}
	
	public void setCenterString(String str) {
		titleLayout.setVisibility(View.VISIBLE);
		mTitleTextView.setText("");
		if (mTitleTextView != null) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setGravity(Gravity.CENTER);
			mTitleTextView.setText(str);
		}
	}
	
	public void setCenterString(CharSequence charSequence) {
		titleLayout.setVisibility(View.VISIBLE);
		mTitleTextView.setText("");
		if (mTitleTextView != null) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setGravity(Gravity.CENTER);
			mTitleTextView.setText(charSequence);
		}
	}
	
	/**
	 * INVISIBLE keeps the image's space in the layout; the Boolean is unboxed, so a null argument
	 * throws NullPointerException.
	 */
	public void setTitleImageViewVisible(Boolean visible){
		mTitleImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Shows the slot and the text and hides the image, so the slot shows the text alone.
	 */
	public void setLeftButtonString(int beid) {
		if (mLeftButton != null) {
			leftLayout.setVisibility(View.VISIBLE);
			mLeftButton.setText(beid);
			mLeftButton.setGravity(Gravity.CENTER);
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftImageView.setVisibility(View.GONE);
		}
	}
	
	public void setLeftButtonString(CharSequence str) {
		if (mLeftButton != null) {
			leftLayout.setVisibility(View.VISIBLE);
			mLeftButton.setText(str);
			mLeftButton.setGravity(Gravity.CENTER);
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The int goes straight to setTextColor(int), which reads it as a colour value.
	 */
	public void setLeftButtonColor(int resId) {
		if (mLeftButton != null) {
			leftLayout.setVisibility(View.VISIBLE);
			mLeftButton.setTextColor(resId);
			mLeftButton.setGravity(Gravity.CENTER);
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftImageView.setVisibility(View.GONE);
		}
	}
	
	public void setRightButtonString(int beid) {
		if (mRightButton != null) {
			rightLayout.setVisibility(View.VISIBLE);
			mRightButton.setText(beid);
			mRightButton.setGravity(Gravity.CENTER);
			mRightButton.setVisibility(View.VISIBLE);
			mRightImageView.setVisibility(View.GONE);
		}
	}
	
	public void setRightButtonString(String text) {
		if (mRightButton != null) {
			rightLayout.setVisibility(View.VISIBLE);
			mRightButton.setText(text);
			mRightButton.setGravity(Gravity.CENTER);
			mRightButton.setVisibility(View.VISIBLE);
			mRightImageView.setVisibility(View.GONE);
		}
	}
	
	public void setRightButtonString(CharSequence str) {
		if (mRightButton != null) {
			rightLayout.setVisibility(View.VISIBLE);
			mRightButton.setText(str);
			mRightButton.setGravity(Gravity.CENTER);
			mRightButton.setVisibility(View.VISIBLE);
			mRightImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the text button and sets the enabled state on both the layout and the text; a disabled
	 * layout does not fire clicks, so onRightButtonClick stops running.
	 */
	public void  setRightButtonEnable(boolean b){
		if (mRightButton != null) {
			rightLayout.setVisibility(View.VISIBLE);
			mRightButton.setGravity(Gravity.CENTER);
			mRightButton.setVisibility(View.VISIBLE);
			mRightImageView.setVisibility(View.GONE);
			rightLayout.setEnabled(b);
			mRightButton.setEnabled(b);
		}
	}
	
	public void setRightButtonColor(int resId) {
		if (mRightButton != null) {
			rightLayout.setVisibility(View.VISIBLE);
			mRightButton.setTextColor(resId);
			mRightButton.setGravity(Gravity.CENTER);
			mRightButton.setVisibility(View.VISIBLE);
			mRightImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the text, clears the image view's background and shows the drawable, so the slot shows
	 * the image alone.
	 */
	public void setLeftButtonResource(int resId) {
		if (mLeftButton != null) {
			leftLayout.setVisibility(View.VISIBLE);
			mLeftButton.setVisibility(View.GONE);
			mLeftImageView.setVisibility(View.VISIBLE);
			mLeftImageView.setBackgroundDrawable(null);
			mLeftImageView.setImageResource(resId);
		}
	}
	
	/**
	 * Replaces whatever the centre slot holds, the title text view included; setCenterResource
	 * restores it, but the setCenterString overloads only change its text.
	 */
	public void setTitleView(View v) {
		if (titleLayout != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.removeAllViews();
			titleLayout.addView(v);
		}
	}
	
	public void setRightView(View v) {
		if (rightLayout != null) {
			rightLayout.setVisibility(View.VISIBLE);
			rightLayout.removeAllViews();
			rightLayout.addView(v);
		}
	}
	
	/**
	 * Unlike setTitleView and setRightView, this leaves the left slot's visibility as it is.
	 */
	public void setLeftView(View v) {
		if (leftLayout != null) {
			leftLayout.removeAllViews();
			leftLayout.addView(v);
		}
	}
	
	public void hideBG(){
		mBGView.setVisibility(View.GONE);
	}
	
	public void showBG(){
		mBGView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取当前显示的左侧按钮
	 * */
	public View getLeftClickedView(){
		// Returns whichever of the text or the image was shown last; the text is checked first,
		// and null comes back when both are hidden.
		if(mLeftButton.getVisibility() == View.VISIBLE){
			return mLeftButton;
		}
		else if(mLeftImageView.getVisibility() == View.VISIBLE){
			return mLeftImageView;
		}
		return null;
	}
	
	/**
	 * 获取当前显示的右侧按钮
	 * */
	public View getRightClickedView(){
		// Checks only the text button, so when the slot shows an image the result is null;
		// getRightImageView returns the image.
		if(mRightButton.getVisibility() == View.VISIBLE){
			return mRightButton;
		}
		return null;
	}
	
	public View getRightImageView(){
		return mRightImageView;
	}
	
	public View getRightLayout(){
		return this.rightLayout;
	}
	
	public View getLeftLayout(){
		return this.leftLayout;
	}
	
	public View getTitleLayout(){
		return this.titleLayout;
	}

	/**
	 * Does for the right slot what setLeftButtonResource does for the left, but leaves the image
	 * background as it is.
	 */
	public void setRightButtonResource(int resId) {
		if (mRightButton != null) {
			rightLayout.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.GONE);
			mRightImageView.setVisibility(View.VISIBLE);
			mRightImageView.setImageResource(resId);
		}
	}

	public void hide() {
		if (mParent != null)
			mParent.setVisibility(View.GONE);
	}

	public void show() {
		if (mParent != null)
			mParent.setVisibility(View.VISIBLE);
	}

	public void hideLeft() {
		leftLayout.setVisibility(View.GONE);
	}

	public void hideRight() {
		rightLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 *显示左侧按钮
	 */
	public void showLeft() {
		leftLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 * 显示右侧按钮
	 */
	
	public void showRight() {
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void hideCenter() {
		titleLayout.setVisibility(View.GONE);
	}

	/**
	 * Changes only the layout's enabled state; the text view keeps its own, unlike in
	 * setRightButtonEnable.
	 */
	public void enableRight(boolean b) {
		rightLayout.setEnabled(b);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Ids other than the three layouts are ignored.
			switch (v.getId()) {
			case R.id.left_layout:
				mListener.onLeftButtonClick();
				break;
			case R.id.right_layout:
				mListener.onRightButtonClick();
				break;
			case R.id.title_layout:
				mListener.onCenterClick();
				break;
			default:
				break;
			}
		}
	}
	
	public void setRightColorGray() {
		// These colour helpers resolve resources through mContext, so they need the constructor's
		// context to be non-null.
		this.mRightButton.setTextColor(mContext.getResources().getColor(R.color.ns_grey_600));
	}
	
	public void setRightColorBlue() {
		this.mRightButton.setTextColor(mContext.getResources().getColor(R.color.ns_blue));
	}
	
	public void setRightColorGrayLight() {
		this.mRightButton.setTextColor(mContext.getResources().getColor(R.color.ns_grey_400));
	}
	
	public void setLeftColorGrayLight() {
		this.mLeftButton.setTextColor(mContext.getResources().getColor(R.color.ns_grey_400));
	}
}
