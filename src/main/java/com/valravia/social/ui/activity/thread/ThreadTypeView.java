/*
 * A compact row of thread-type labels (top, marrow, new, vote) that shows only the labels matching
 * a set of bit flags. Each constructor stores the context and calls initView, which inflates the
 * label layout into this view, looks up the four TextViews and hides them all through
 * setPostsType. Callers then pass an OR of the TYPE_ constants to setPostsType and can use the
 * returned count to size the row. setTextSize changes all four labels together.
 */
package com.valravia.social.ui.activity.thread;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.social.R;

public class ThreadTypeView extends LinearLayout {

    /**
     * Must be assigned before initView runs, because initView uses it to get the LayoutInflater.
     */
    private Context mContext;

    /**
     * Resolved by id in initView; they stay null until that inflation has happened.
     */
    private TextView mTopFlagTV;
    private TextView mMarrowFlagTV;
    private TextView mNewFlagTV;
    private TextView mVoteFlagTV;

    private View mContentView;

    /**
     * Each flag sets a different bit (1, 16, 256 and 4096 in decimal), so flags can be combined
     * with | and tested with &.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_TOP = 0x0001;
    public final static int TYPE_MARROW = 0x0010;
    public final static int TYPE_NEW = 0x0100;
    public final static int TYPE_VOTE = 0x1000;

    public ThreadTypeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    public ThreadTypeView(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    /**
     * Called from both constructors, so a view built in code or from XML gets the same children.
     */
    private void initView() {

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so the layout's own root size is not used; the fill-parent llp
        // passed to addView sets the size instead.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_thread_type, null);

        addView(mContentView, llp);

        // Lookups go through this view's hierarchy, so they only find the labels after the addView
        // above.
        mTopFlagTV = (TextView) findViewById(R.id.layout_thread_type_top);
        mMarrowFlagTV = (TextView) findViewById(R.id.layout_thread_type_marrow);
        mNewFlagTV = (TextView) findViewById(R.id.layout_thread_type_new);
        mVoteFlagTV = (TextView) findViewById(R.id.layout_thread_type_vote);

        // Starts with every label hidden.
        setPostsType(TYPE_NONE);
    }

    /**
     * 设置帖子类型
     * @param type 类型标志位组合
     * @return 显示的标签宽度计数
     */
    public int setPostsType(int type) {

        int count = 0;
        // These two flags record whether top or marrow is shown, because that decides whether the
        // new label is hidden.
        boolean isTop = false;
        boolean isMarrow = false;

        // 是投票帖就显示投票帖
        if ((type & TYPE_VOTE) > 0) {
            mVoteFlagTV.setVisibility(View.VISIBLE);
            mTopFlagTV.setVisibility(View.GONE);
            mMarrowFlagTV.setVisibility(View.GONE);
            mNewFlagTV.setVisibility(View.GONE);
            // The vote label counts as 2 rather than 1.
            count = 2;
        } else {
            mVoteFlagTV.setVisibility(View.GONE);
            if ((type & TYPE_TOP) > 0) {
                isTop = true;
                mTopFlagTV.setVisibility(View.VISIBLE);
                count++;
            } else {
                mTopFlagTV.setVisibility(View.GONE);
            }
            if ((type & TYPE_MARROW) > 0) {
                isMarrow = true;
                mMarrowFlagTV.setVisibility(View.VISIBLE);
                count++;
            } else {
                mMarrowFlagTV.setVisibility(View.GONE);
            }
            if ((type & TYPE_NEW) > 0) {
                // New is shown only when neither top nor marrow is shown. For example, TYPE_TOP |
                // TYPE_NEW (0x0101) shows only the top label and returns 1.
                if (!isTop && !isMarrow) {
                    mNewFlagTV.setVisibility(View.VISIBLE);
                    count++;
                } else {
                    mNewFlagTV.setVisibility(View.GONE);
                }
            } else {
                mNewFlagTV.setVisibility(View.GONE);
            }
        }

        // Example: TYPE_TOP | TYPE_MARROW returns 2, TYPE_VOTE | TYPE_TOP returns 2 with only the
        // vote label visible, and TYPE_NONE returns 0.
        return count;
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels and applies it to all four
     * labels, including hidden ones.
     */
    public void setTextSize(float size) {
        mTopFlagTV.setTextSize(size);
        mMarrowFlagTV.setTextSize(size);
        mNewFlagTV.setTextSize(size);
        mVoteFlagTV.setTextSize(size);
    }

}
