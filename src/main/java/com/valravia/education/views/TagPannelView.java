/*
 * Lays out its children as wrapping rows of tags in one of two spacing modes chosen by setMODE.
 * DEFALUT_MODE uses a gap of PADDING_TAG, 4 times the screen density. TAG_MODE uses 10dp margins.
 * onMeasure walks the children with a row-wrapping check like the one in onLayout, summing row
 * heights to get its own height, so a change to either walk needs a matching change to the other.
 * Children come from the setItem variants, setTagItems or addLastTagItem. Taps on the ones that
 * register this view go to onClick: in default mode to OnTagItemClickListener, and in tag mode,
 * for TagItem tags, to OnTagItemClickListener2 with the item's index in the list last passed to
 * setTagItems.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.models.MeInfoTagModel;

import java.util.List;

import util.misc.BJUtils;

public class TagPannelView extends FrameLayout implements View.OnClickListener {
    /**
     * Evaluated once when the class is initialised, so later changes to AppConfig.screenDensity do
     * not affect it.
     */
    private static final int PADDING_TAG = (int) (4 * AppConfig.screenDensity);
    /**
     * Static, so shared by every instance; both margins are set to 10dp at the start of each
     * TAG_MODE measure and layout pass.
     */
    private static int margin_horizontal;
    private static int margin_vertical;

    public static final int DEFALUT_MODE = 0;
    public static final int TAG_MODE = 1;
    private View mLastTagItem = null;
    private OnTagItemClickListener mListener = null;
    private OnTagItemClickListener2 mListener2 = null;
    /**
     * Any value other than the two constants makes onMeasure keep the plain FrameLayout result,
     * onLayout position nothing, and onClick ignore taps.
     */
    private int MODE = DEFALUT_MODE;

    private int MAX_COUNT;
    /**
     * List from the last setTagItems call, used by onClick to turn a tapped TagItem into its
     * position.
     */
    private List<MeInfoTagModel.TagItem> mTags;

    public TagPannelView(Context context) {
        super(context);
    }

    public TagPannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagPannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static interface OnTagItemClickListener {
        public void onItemClick(View v, Object tag);
    }

    /**
     * Tag-mode callback that also receives the item's index in mTags, or -1 when it is not found.
     */
    public static interface OnTagItemClickListener2 {
        public void onItemClick(View v, MeInfoTagModel.TagItem tag, int pos);
    }

    /**
     * 单击回调
     */
    public void setOnTagItemClickListener(OnTagItemClickListener l) {
        mListener = l;
    }

    public void setOnTagItemClickListener2(OnTagItemClickListener2 l) {
        mListener2 = l;
    }

    /**
     * The mode is read on every measure, layout and click, but this call does not request a new
     * layout itself.
     */
    public void setMODE(int mode) {
        MODE = mode;
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures every child, so the getMeasuredWidth/Height calls below see the
        // children's sizes, and the parent's measured width is kept as the final width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MODE == DEFALUT_MODE) {
            int count = getChildCount();
            int fill_width = getMeasuredWidth();
            int measure_height; // 测量高度
            int tempHeight;
            int tempWidth;
            // Height starts with one gap plus vertical padding; if there is any child, the first
            // row then adds a gap plus the first child's height.
            tempHeight = PADDING_TAG + getPaddingTop() + getPaddingBottom();
            tempWidth = PADDING_TAG;
            if (count > 0) {
                tempHeight += PADDING_TAG + getChildAt(0).getMeasuredHeight();
            }
            // 测量所有child 大小
            for (int i = 0; i < count; i++) {
                // A child that would cross the right edge starts a new row, which adds a gap plus
                // that child's height. Row height comes from the child opening the row, not the
                // tallest one. Example with fill_width 300, gap 8 and children 120 wide: after two
                // children tempWidth is 264; the third gives 264 + 8 + 120 = 392 > 300, so it
                // starts a second row.
                if (tempWidth + PADDING_TAG
                        + getChildAt(i).getMeasuredWidth() > fill_width) {
                    tempWidth = PADDING_TAG;
                    tempHeight += PADDING_TAG
                            + getChildAt(i).getMeasuredHeight();
                }
                tempWidth += PADDING_TAG + getChildAt(i).getMeasuredWidth();
            }
            measure_height = tempHeight;
            setMeasuredDimension(fill_width, measure_height);
        } else if (MODE == TAG_MODE) {
            margin_horizontal = BJUtils.dip2px(getContext(), 10);
            margin_vertical = BJUtils.dip2px(getContext(), 10);
            int count = getChildCount();
            int measuredWidth = getMeasuredWidth();
            int measure_height;
            int tempHeight;
            int tempWidth;
            // Width starts at the total horizontal padding, so a row is full once the padding plus
            // each child's margin and width would pass the measured width.
            tempHeight = getPaddingTop() + getPaddingBottom();
            tempWidth = getPaddingLeft()+getPaddingRight();
            if (count > 0) {
                tempHeight += margin_vertical + getChildAt(0).getMeasuredHeight();
            }
            // 测量所有child 大小
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                if (tempWidth + margin_horizontal + childView.getMeasuredWidth() > measuredWidth) {
                    tempWidth = getPaddingLeft()+getPaddingRight();
                    tempHeight += margin_vertical + childView.getMeasuredHeight();
                }
                tempWidth += margin_horizontal + childView.getMeasuredWidth();
            }
            // One more vertical margin goes below the last row; with no children the height is
            // just the vertical padding plus that margin.
            measure_height = tempHeight+margin_vertical;
            setMeasuredDimension(measuredWidth, measure_height);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (MODE == DEFALUT_MODE) {
            int count = getChildCount();
            // Placement starts one gap in from the left and top padding, and every child is placed
            // left of the previous one's right edge plus one gap.
            int _width = PADDING_TAG + getPaddingLeft();
            int _height = PADDING_TAG + getPaddingTop();
            // 遍历所有childView根据其宽和高，测量其摆放位置
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // 是否需要换行
                if (_width + PADDING_TAG + child.getMeasuredWidth() > getMeasuredWidth()) {
                    _width = PADDING_TAG + getPaddingLeft();
                    _height += PADDING_TAG + child.getMeasuredHeight();
                }
                child.layout(_width, _height, _width + child.getMeasuredWidth(),
                        _height + child.getMeasuredHeight());
                _width += PADDING_TAG + child.getMeasuredWidth();
            }
        } else if (MODE == TAG_MODE) {
            // In this mode placement starts at 0,0 and ignores padding; each child sits one margin
            // to the right of its row predecessor and one margin below the row's top line.
            margin_horizontal = BJUtils.dip2px(getContext(), 10);
            margin_vertical = BJUtils.dip2px(getContext(), 10);
            int count = getChildCount();
            int _width = 0;
            int _height = 0;
            // 遍历所有childView根据其宽和高，测量其摆放位置
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                // Example with margin 20px, width 300 and children 130 wide: the first goes to l =
                // 20 and _width becomes 150; the second gives 150 + 20 + 130 = 300, which is not >
                // 300, so l = 170 and _width = 300; the third wraps to l = 20 on the next row.
                if (_width + margin_horizontal + childView.getMeasuredWidth() > getMeasuredWidth()) {
                    _width = margin_horizontal + childView.getMeasuredWidth();
                    _height += margin_vertical + childView.getMeasuredHeight();
                    // The l and t parameters are reused here as scratch coordinates for the child
                    // being placed.
                    l = margin_horizontal;
                    t = _height + margin_vertical;
                } else {
                    l = _width + margin_horizontal;
                    t = _height + margin_vertical;
                    _width += margin_horizontal + childView.getMeasuredWidth();
                }
                childView.layout(l, t, l + childView.getMeasuredWidth(), t + childView.getMeasuredHeight());
            }
        }
    }

    /**
     * Wraps a 16sp text in a centered horizontal LinearLayout. The padding (20, 10, 75, 10) is in
     * raw pixels, not dp, so its on-screen size varies with density. The tag is stored on the
     * wrapper, which is what onClick receives.
     */
    public void setItem(String text, Object tag) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout layout_tag = new LinearLayout(getContext());
        layout_tag.setOrientation(LinearLayout.HORIZONTAL);
        layout_tag.setGravity(Gravity.CENTER);
        layout_tag.setLayoutParams(params);
        layout_tag.setBackgroundResource(R.drawable.bg_item_delete);
        layout_tag.setPadding(20, 10, 75, 10);
        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setTextColor(getResources().getColor(R.color.gray66));
        tagView.setTextSize(16);

        layout_tag.addView(tagView);
        addView(layout_tag);
        layout_tag.setOnClickListener(this);
        layout_tag.setTag(tag);

    }

    /**
     * Same structure as setItem, but with the bg_item_delete_2 background and 14sp gray33 text.
     */
    public void setItem2(String text, Object tag) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout layout_tag = new LinearLayout(getContext());
        layout_tag.setOrientation(LinearLayout.HORIZONTAL);
        layout_tag.setGravity(Gravity.CENTER);
        layout_tag.setLayoutParams(params);
        layout_tag.setBackgroundResource(R.drawable.bg_item_delete_2);
        layout_tag.setPadding(20, 10, 75, 10);
        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setTextColor(getResources().getColor(R.color.gray33));
        tagView.setTextSize(14);

        layout_tag.addView(tagView);
        addView(layout_tag);
        layout_tag.setOnClickListener(this);
        layout_tag.setTag(tag);

    }

    /**
     * The color argument is a color resource id, passed to getColor. This item gets no click
     * listener and no tag, so taps on it never reach onClick.
     */
    public void setItem3(String text, int color) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout layout_tag = new LinearLayout(getContext());
        layout_tag.setOrientation(LinearLayout.HORIZONTAL);
        layout_tag.setGravity(Gravity.CENTER);
        layout_tag.setLayoutParams(params);
        layout_tag.setBackgroundResource(R.drawable.bg_line_black_white);
        layout_tag.setPadding(20, 10, 20, 10);
        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setTextColor(getResources().getColor(color));
        tagView.setTextSize(15);

        layout_tag.addView(tagView);
        addView(layout_tag);

    }

    /**
     * 添加一个特殊的Tag项,放在所有Tag之后
     */
    public void addLastTagItem(View view) {
        // The null check must come before removeView and addView, which would otherwise receive a
        // null child.
        if (view == null) {
            throw new NullPointerException("viewGroup can not be null");
        }
        // Keeps at most one special last item: the previous one is removed, then the new view is
        // appended after all current children.
        if (mLastTagItem != null)
            removeView(mLastTagItem);
        mLastTagItem = view;
        addView(mLastTagItem);
        // An EditText is cleared, given the hint, left-aligned and focused, so each call discards
        // any text typed into it.
        if (mLastTagItem instanceof EditText) {
            EditText lastTagEditText = (EditText) mLastTagItem;
            lastTagEditText.setText("");
            lastTagEditText.setHint("+添加标签");
            lastTagEditText.setGravity(Gravity.LEFT);
            lastTagEditText.requestFocus();
        }
    }

    /**
     * Only records the view without adding it; notifyDataSetChangedForTags adds it later through
     * addLastTagItem.
     */
    public void setLastTagItem(View view) {
        mLastTagItem = view;
    }

    public View getLastTagItem() {
        return mLastTagItem;
    }

    /**
     * Replaces all children with TextViews for the first MAX_COUNT tags; a MAX_COUNT of 0 breaks
     * at the first item and leaves the view empty. mTags keeps the whole list even when it is cut
     * short, so onClick positions index into the full list. removeAllViews also drops any last tag
     * item.
     */
    public void setTagItems(List<MeInfoTagModel.TagItem> tags, int MAX_COUNT) {
        if (tags == null) {
            throw new NullPointerException("tags can not be null");
        }
        TextView tagTextView;
        mTags = tags;
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            if (i > MAX_COUNT - 1) {
                break;
            }
            MeInfoTagModel.TagItem tagItem = tags.get(i);
            tagTextView = new TextView(getContext());
            tagTextView.setText(tagItem.title);
            tagTextView.setTextSize(14);
            tagTextView.setGravity(Gravity.CENTER);
            tagTextView.setTextColor(getContext().getResources().getColorStateList(
                    R.color.ns_text_blue_white));
            tagTextView.setBackgroundResource(R.drawable.bg_tag_item_selector);
            // A freshly created TextView has no layout params yet, so this branch builds new
            // WRAP_CONTENT params every time.
            RelativeLayout.LayoutParams tagTextViewParams = (RelativeLayout.LayoutParams) tagTextView.getLayoutParams();
            if (tagTextViewParams == null) {
                tagTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            tagTextViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tagTextViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tagTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tagTextView.setLayoutParams(tagTextViewParams);

            addView(tagTextView);
            tagTextView.setOnClickListener(this);
            tagTextView.setTag(tagItem);
        }
    }

    /**
     * Shows every group tag, with no count limit. An item is marked selected when personalTags
     * contains it by equals; a null personalTags leaves every item unselected.
     */
    public void setTagItems(List<MeInfoTagModel.TagItem> groupItemTags, List<MeInfoTagModel.TagItem> personalTags) {
        if (groupItemTags == null) {
            throw new NullPointerException("tags can not be null");
        }
        TextView tabItemView;
        mTags = groupItemTags;
        removeAllViews();
        for (MeInfoTagModel.TagItem tagItem : groupItemTags) {
            tabItemView = new TextView(getContext());
            tabItemView.setText(tagItem.title);
            tabItemView.setTextSize(14);
            tabItemView.setGravity(Gravity.CENTER);
            tabItemView.setTextColor(getContext().getResources().getColorStateList(
                    R.color.ns_text_gray_blue));
            tabItemView.setBackgroundResource(R.drawable.bg_tag_item_fast_selector);
            RelativeLayout.LayoutParams tagTextViewParams = (RelativeLayout.LayoutParams) tabItemView.getLayoutParams();
            if (tagTextViewParams == null) {
                tagTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            tagTextViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tagTextViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tagTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tabItemView.setLayoutParams(tagTextViewParams);

            if (personalTags != null && personalTags.contains(tagItem)) {
                tabItemView.setSelected(true);
            } else {
                tabItemView.setSelected(false);
            }
            addView(tabItemView);

            tabItemView.setOnClickListener(this);
            tabItemView.setTag(tagItem);
        }
    }
    /**
     * Rebuilds the tags, then re-adds the stored last item only while the list is shorter than
     * MAX_COUNT, leaving room for it. With MAX_COUNT 5, three tags show three items plus the last
     * item, while five tags show no last item. A null list leaves the view unchanged.
     */
    public void notifyDataSetChangedForTags(List<MeInfoTagModel.TagItem> tags, int MAX_COUNT) {
        if (tags != null) {
            removeAllViews();
            setTagItems(tags, MAX_COUNT);
            if (tags.size() < MAX_COUNT && mLastTagItem != null) {
                addLastTagItem(mLastTagItem);
            }
        }
    }

    /**
     * A null tag keeps whatever tag the view already has; no click listener is attached, so the
     * caller must wire clicks itself.
     */
    public void setItem(View view, Object tag) {
        if (tag != null) {
            view.setTag(tag);
        }

        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (MODE) {
            case DEFALUT_MODE:
                if (mListener != null) {
                    // In default mode any tag, including null, is passed through unchanged.
                    mListener.onItemClick(v, v.getTag());
                }
                break;
            case TAG_MODE:
                Object o = v.getTag();
                // In tag mode only views tagged with a TagItem are reported; taps on others are
                // ignored.
                if (o != null && o instanceof MeInfoTagModel.TagItem) {
                    MeInfoTagModel.TagItem tagItem = (MeInfoTagModel.TagItem) o;
                    int position = -1;
                    if (mTags != null) {
                        // indexOf uses equals and returns -1 when the item is absent, which is
                        // also the value kept when mTags is null.
                        position = mTags.indexOf(tagItem);
                    }
                    // OnTagItemClickListener2 takes precedence; the plain listener is used only
                    // when it is not set.
                    if (mListener2 != null) {
                        mListener2.onItemClick(v, tagItem, position);
                    } else if (mListener != null) {
                        mListener.onItemClick(v, tagItem);
                    }
                }
                break;
            default:
                break;
        }
    }

}
