/*
 * Custom title bar view with a centered title and optional left and right action areas, configured
 * from XML attributes and changeable at run time. The constructor reads the attributes into fields
 * first, then init inflates the layout into this view, looks up the child views and applies those
 * fields, so the order of those two calls matters. Each side is a FrameLayout container holding an
 * ImageButton and a TextView, and at most one of them is shown. Clicks on the title and on each
 * side are forwarded to listener fields that callers may set at any time.
 */
package com.valravia.education.uikits;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valravia.education.R;

public class NavigationBar extends FrameLayout {
	
	/**
	 * The FrameLayout is the visible, clickable container for a side, and its ImageButton and
	 * TextView are switched so that only one shows.
	 */
	private FrameLayout mLeftFl;
	private ImageButton mLeftIb;
	private TextView mLeftTv;
	
	private FrameLayout mRightFl;
	private ImageButton mRightIb;
	private TextView mRightTv;
	
	private TextView mTitleTv;
	
	//custom
	private boolean isLeftShow;
	private boolean isRightShow;

	/**
	 * A value of 0 means no image. The left side defaults to the back icon, but the right side
	 * defaults to 0, so a shown right side with no text ends up hidden.
	 */
	private int mLeftImageResource;
	private int mRightImageResource;
	
	private String mTitle;
	
	private String mLeftText;
	
	private int mLeftTextColor;
	
	private int mRightTextColor;
	
	private String mRightText;
	
	/**
	 * Inflated with this view as the root, so the child ids looked up in init must exist in this
	 * layout.
	 */
	private int mBarLayoutId = R.layout.navigation_bar;
	
	/**
	 * Any of these may be null. The click handlers read them only when a click happens, so setting
	 * a listener after construction still takes effect.
	 */
	private OnLeftClickListener mLeftClickListener;
	private OnRightClickListener mRightClickListener;
	private OnTitleClickListener mTitleClickListener;
	
	private Context mContext;
	
	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Must run before init, which copies these fields into the inflated views.
		getAttrs(attrs);
		init();
	}
	public NavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * 获取xml中设置参数
	 * @param attrs
	 */
	private void getAttrs(AttributeSet attrs) {
		TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
		try {
			// The indexes 0 to 8 are positions in the R.styleable.NavigationBar array, so they
			// must follow that array's attribute order; reordering the attributes there silently
			// shifts every value read here.
			mTitle = ta.getString(0);
			
			isLeftShow = ta.getBoolean(1, false);
			mLeftImageResource = ta.getResourceId(2, R.drawable.nav_icon_back);
			mLeftText = ta.getString(3);
			
			mLeftTextColor = ta.getColor(4, getResources().getColor(R.color.ns_grey_400));
			
			isRightShow = ta.getBoolean(5, false);
			mRightImageResource = ta.getResourceId(6, 0);
			mRightText = ta.getString(7);
			
			mRightTextColor = ta.getColor(8, getResources().getColor(R.color.orange));
		} finally {
			// The TypedArray is recycled in finally so that it is returned even if a read throws.
			ta.recycle();
		}
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(mBarLayoutId, this);
		
		mTitleTv = (TextView) findViewById(R.id.navi_title);
		mTitleTv.setText(mTitle);
		mTitleTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mTitleClickListener) {
					mTitleClickListener.onClick();
				}
			}
		});
		
		mLeftFl = (FrameLayout) findViewById(R.id.navi_left_area);
		mLeftTv = (TextView) findViewById(R.id.navi_left_text);
		mLeftTv.setTextColor(mLeftTextColor);
		mLeftIb = (ImageButton)findViewById(R.id.navi_left_img);
		
		mRightFl = (FrameLayout) findViewById(R.id.navi_right_area);
		mRightTv = (TextView) findViewById(R.id.navi_right_text);
		mRightTv.setTextColor(mRightTextColor);
		mRightIb = (ImageButton)findViewById(R.id.navi_right_img);
		
		initLeft();
		initRight();
	}
	
	private void initLeft() {
		// The show flag only allows a side to appear, and content decides the rest: text wins over
		// image, and with neither the whole area is hidden.
		if (isLeftShow) {
			mLeftFl.setVisibility(View.VISIBLE);
			mLeftFl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mLeftClickListener) {
						mLeftClickListener.onClick();
					}
				}
			});
			// For example, with left text "Done" and the default back icon, the text is shown and
			// the icon is hidden.
			if (!TextUtils.isEmpty(mLeftText)) {
				mLeftTv.setVisibility(View.VISIBLE);
				mLeftIb.setVisibility(View.GONE);
				mLeftTv.setText(mLeftText);
			}else if (mLeftImageResource != 0) {
				mLeftIb.setVisibility(View.VISIBLE);
				mLeftTv.setVisibility(View.GONE);
				mLeftIb.setImageResource(mLeftImageResource);
			}else {
				// Reached when the flag is true but there is no text and the image id is 0, which
				// is the right side's default.
				mLeftFl.setVisibility(View.GONE);
			}
		}else {
			mLeftFl.setVisibility(View.GONE);
		}
	}
	
	private void initRight() {
		if (isRightShow) {
			mRightFl.setVisibility(View.VISIBLE);
			mRightFl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mRightClickListener) {
						mRightClickListener.onClick();
					}
				}
			});
			if (!TextUtils.isEmpty(mRightText)) {
				mRightTv.setVisibility(View.VISIBLE);
				mRightIb.setVisibility(View.GONE);
				mRightTv.setText(mRightText);
			}else if (mRightImageResource != 0) {
				mRightTv.setVisibility(View.GONE);
				mRightIb.setVisibility(View.VISIBLE);
				mRightIb.setImageResource(mRightImageResource);
			}else {
				mRightFl.setVisibility(View.GONE);
			}
		}else {
			mRightFl.setVisibility(View.GONE);
		}
	}

	/**
	 * this function is set right text
	 * public
	 */
	public void showRightText(int resId) {
		String text = getResources().getString(resId);
		// When the flag is true, only the text and icon visibility change and the area's own
		// visibility is left as initRight set it. Otherwise the area is made visible and given the
		// click forwarder that initRight skipped.
		if (isRightShow) {
			mRightTv.setVisibility(View.VISIBLE);
			mRightTv.setText(text);
			mRightIb.setVisibility(View.GONE);
		}else {
			// isRightShow is not updated, so every call through this branch attaches a fresh
			// listener that replaces the previous one.
			mRightFl.setVisibility(View.VISIBLE);
			mRightFl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != mRightClickListener) {
						mRightClickListener.onClick();
					}
				}
			});
			mRightTv.setVisibility(View.VISIBLE);
			mRightTv.setText(text);
			mRightIb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * this function is set right text color
	 * public
	 */
	public void setRightTextColor(int textColor){
		// Takes a color resource id, not a color value, because it is resolved through
		// getResources().getColor.
		mRightTv.setTextColor(getResources().getColor(textColor));
	}
	
	/**
	 * this function is set left text color
	 * public
	 */
	public void setLeftTextColor(int textColor){
		mLeftTv.setTextColor(getResources().getColor(textColor));
	}
	
	/**
	 * this function is set right icon
	 * public
	 */
	public void showRightIcon(int resId) {
		// Same branching as showRightText, but it shows the ImageButton with the given drawable id
		// and hides the text.
		if (isRightShow) {
			mRightTv.setVisibility(View.GONE);
			mRightIb.setVisibility(View.VISIBLE);
			mRightIb.setImageResource(resId);
		}else {
			mRightFl.setVisibility(View.VISIBLE);
			mRightFl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != mRightClickListener) {
						mRightClickListener.onClick();
					}
				}
			});
			mRightTv.setVisibility(View.GONE);
			mRightIb.setVisibility(View.VISIBLE);
			mRightIb.setImageResource(resId);
		}
	}
	
	/**
	 * this function is set left text
	 * public
	 */
	public void showLeftText(int resId) {
		String text = getResources().getString(resId);
		if (isLeftShow) {
			mLeftTv.setVisibility(View.VISIBLE);
			mLeftTv.setText(text);
			mLeftIb.setVisibility(View.GONE);
		}else {
			mLeftFl.setVisibility(View.VISIBLE);
			mLeftFl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != mLeftClickListener) {
						mLeftClickListener.onClick();
					}
				}
			});
			mLeftTv.setVisibility(View.VISIBLE);
			mLeftTv.setText(text);
			mLeftIb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * this function is set left icon
	 * public
	 */
	public void showLeftIcon(int resId) {
		if (isLeftShow) {
			mLeftIb.setVisibility(View.VISIBLE);
			mLeftIb.setImageResource(resId);
			mLeftTv.setVisibility(View.GONE);
		}else {
			mLeftFl.setVisibility(View.VISIBLE);
			mLeftFl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != mLeftClickListener) {
						mLeftClickListener.onClick();
					}
				}
			});
			mLeftIb.setVisibility(View.VISIBLE);
			mLeftIb.setImageResource(resId);
			mLeftTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * this function is hide left button
	 */
	private void hideLeft() {
		mLeftFl.setVisibility(View.GONE);
	}
	
	/**
	 * this function is show left button
	 */
	private void showLeft() {
		mLeftFl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * this function is hide right button
	 */
	private void hideRight() {
		mRightFl.setVisibility(View.GONE);
	}
	
	/**
	 * this function is show right button
	 */
	private void showRight() {
		mRightFl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces any earlier listener; passing null turns off the forwarding without removing the
	 * view's click handler.
	 */
	public void setOnLeftClickListener(OnLeftClickListener listener) {
		mLeftClickListener = listener;
	}
	
	public void setOnRightClickListener(OnRightClickListener listener) {
		mRightClickListener = listener;
	}
	
	public void setOnTitleClickListener(OnTitleClickListener listener) {
		mTitleClickListener = listener;
	}
	
	/**
	 * Three separate no-argument callback types, one each for the title and the left and right
	 * areas, so a single class can implement all of them without their calls clashing.
	 */
	public interface OnTitleClickListener {
		public void onClick();
	}
	public interface OnLeftClickListener {
		public void onClick();
	}
	public interface OnRightClickListener {
		public void onClick();
	}

}
