/*
 * Lays out a week grid of seven columns: a header row of weekday names sits above three rows of
 * time-slot cells that can be toggled, and the selected cells are stored as the bit mask mCourse.
 * Cell i sits in column i / 3 and row i % 3, and bit i of mCourse mirrors its selected state, so
 * 21 bits are in use. setCourse, setDate and each touch toggle all end in refreshAllViews, which
 * repaints every cell from the mask. onMeasure must run before onLayout, because layout reads the
 * cell sizes it computes. A drag listener is told when the finger lifts after cells have been
 * toggled.
 */
package com.valravia.education.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import util.misc.TimeUtils;

public class BJCalendarGridView extends FrameLayout {

    /**每一条分割线的宽度*/
    private final static int WIDTH_SPLIT_LINE = (int)(1 * AppConfig.screenDensity);
    
    private final static int GRID_COLUM_COUNT = 7;
    private final static int GRID_ROW_TEXT_COUNT = 1;
    private final static int GRID_ROW_IMG_COUNT = 3;
    
    private int mItemWidth;
    private int mItemHeight;
    /**
     * Border views, one per cell at the same index. Each is laid out slightly larger than its cell
     * and added just before it, so its background shows as a frame around the cell.
     */
    private Vector<View> mItemsDefault_edge = null;
    private Vector<TextView> mItemsDefault = null;
    private Vector<TextView> mItemsTitle = null;
    /**
     * Dates of the shown week, set by setDate. It is null until then, which leaves the header text
     * empty.
     */
    private List<Date> mDates = null;
    private int mYear;    // 年
    private int mWeek;    // 第n周
    
    
    /**
     * Selection bit mask, in which bit i set means cell i is selected.
     */
    private int mCourse = 0;
    public BJCalendarGridView(Context context) {
        super(context);
        initializeViews();
    }

    public BJCalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews();
    }

    public BJCalendarGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OnBJCalendarItemClickListener mItemListener;
    
    public void setOnBJCalendarItemClickListener(OnBJCalendarItemClickListener i) {
        mItemListener = i;
    }
    
    private OnBJCalendarDragListener mDragListener;
    
    public void setOnBJCalendarDragListener(OnBJCalendarDragListener i) {
        mDragListener = i;
    }
    
    private void initializeViews() {
        removeAllViews();

        mItemsDefault = new Vector<TextView>(GRID_COLUM_COUNT * GRID_ROW_IMG_COUNT);
        mItemsDefault_edge = new Vector<View>(GRID_COLUM_COUNT * GRID_ROW_IMG_COUNT);
        mItemsTitle = new Vector<TextView>(GRID_COLUM_COUNT * GRID_ROW_TEXT_COUNT);

        // 设置标题/周数的背景颜色
        for (int i = 0; i < GRID_COLUM_COUNT * GRID_ROW_TEXT_COUNT; i++) {
            TextView btn = new TextView(getContext());
            
            // Header cells alternate between two colors by column parity.
            if (i % 2 == 0) {
                btn.setBackgroundColor(Color.parseColor("#688dd5"));
            } else {
                btn.setBackgroundColor(Color.parseColor("#5175ba"));
            }
            
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(Color.WHITE);
            mItemsTitle.add(btn);
            addView(btn);
        }

        // 星期/时间项(没有设背景，用作分割线)
        for (int i = 0; i < GRID_COLUM_COUNT * GRID_ROW_IMG_COUNT; i++) {
            View btn_edge = new View(getContext());
            btn_edge.setClickable(false);
            TextView btn = new TextView(getContext());
            // i / 3 is the column, so cell backgrounds alternate per column, not per row.
            if ((i / GRID_ROW_IMG_COUNT) % 2 == 0) {
                btn.setBackgroundResource(R.drawable.btn_calendar_item1);
            } else {
                btn.setBackgroundResource(R.drawable.btn_calendar_item2);
            }
            btn.setGravity(Gravity.CENTER);
            // The label is chosen by row (i % 3), so every column repeats the same three labels,
            // and the array needs at least three entries.
            btn.setText(getResources().getStringArray(R.array.time_section)[i % GRID_ROW_IMG_COUNT]);
            btn.setTextColor(getResources().getColorStateList(R.drawable.text_calendar_item));
            mItemsDefault_edge.add(btn_edge);
            mItemsDefault.add(btn);
            // The edge is added before the cell so the cell draws on top of it and only the edge's
            // rim shows.
            addView(btn_edge);
            addView(btn);
        }
    }
    
    public void setCourse(int course) {
        mCourse = course;
        refreshAllViews();
    }
    
    /**
     * Replaces the week's dates and repaints, then records the given day's year and week number
     * for getYear and getWeek.
     */
    public void setDate(Date day) {
        mDates = TimeUtils.thisWeek(day);
        refreshAllViews();
        this.mYear = TimeUtils.yearOfWeek(day);
        this.mWeek = TimeUtils.weekInYear(day);
    }
    
    /**获取日期为第几周*/
    public int getWeek() {
        return mWeek;
    }
    
    /**获取日期的年份*/
    public int getYear() {
        return mYear;
    }
    
    private void refreshTitles() {
        if (mDates != null) {
            // Header texts come from the week array by position, not from the dates themselves.
            // mDates only sets how many titles are filled, so it must hold at most seven entries
            // (one per title view), and the array must have at least as many.
            for (int i = 0; i < mDates.size(); i++) {
                final TextView text = mItemsTitle.get(i);
                text.setText(getResources().getStringArray(R.array.week)[i]);
            }
        }
    }

    /**
     * Rebuilds every cell from mCourse, overwriting any selection state set directly on the views.
     */
    private void refreshAllViews() {
        refreshTitles();
        for (int i = 0; i < mItemsDefault.size(); i++) {
            // Tests bit i. For example, mCourse = 18 (binary 10010) selects cells 1 and 4, which
            // are row 1 of column 0 and row 1 of column 1.
            if ((mCourse & (1 << i)) == 0) {
                mItemsDefault.get(i).setSelected(false);
                mItemsDefault.get(i).setCompoundDrawables(null, null, null, null);
                mItemsDefault.get(i).setPadding(0, 0, 0, 0);
                mItemsDefault_edge.get(i).setBackgroundColor(Color.TRANSPARENT);
            } else {
                mItemsDefault.get(i).setSelected(true);
                final Drawable drawable = getResources().getDrawable(R.drawable.ic_determine);
                // The icon side is 12 split-line widths, for example 24 px at density 2.
                final int a_size = WIDTH_SPLIT_LINE * 12;
                drawable.setBounds(0, 0, a_size, a_size);
                mItemsDefault.get(i).setCompoundDrawables(drawable, null, null, null);
                // Horizontal padding is 15% of the cell width, for example 15 px for a 101 px
                // cell. mItemWidth is 0 before the first measure, so the padding is 0 until then.
                final int gravity_size = (mItemWidth * 15) / 100;
                mItemsDefault.get(i).setPadding(gravity_size, 0, gravity_size, 0);
                // Colors the edge so that a selected cell gets a visible frame.
                mItemsDefault_edge.get(i).setBackgroundColor(0xff64aa3d);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // Splits the width into seven cells with six gaps, using integer division. A width of 720
        // and a 2 px gap give (720 - 12) / 7 = 101.
        mItemWidth = (width - WIDTH_SPLIT_LINE * (GRID_COLUM_COUNT - 1)) / GRID_COLUM_COUNT;
        // Four rows (the header plus three) with four gaps. A height of 400 and a 2 px gap give
        // (400 - 8) / 4 = 98.
        mItemHeight = (height - WIDTH_SPLIT_LINE * (GRID_ROW_IMG_COUNT + GRID_ROW_TEXT_COUNT)) / (GRID_ROW_IMG_COUNT + GRID_ROW_TEXT_COUNT);
        
        for (int i = 0; i < mItemsTitle.size(); i++) {
            // Headers get one extra gap's width so they tile across the top without spaces.
            final int temp_width = mItemWidth + WIDTH_SPLIT_LINE;
            mItemsTitle.get(i).measure(MeasureSpec.makeMeasureSpec(temp_width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
        }
        
        for (int i = 0; i < mItemsDefault.size(); i++){
            mItemsDefault.get(i).measure(MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            mItemsDefault_edge.get(i).measure(MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int Cleft = 0;
        for (int i = 0; i < mItemsTitle.size(); i++) {
            View child = mItemsTitle.get(i);
            // Headers are placed edge to edge along the top.
            child.layout(Cleft, 0, Cleft + child.getMeasuredWidth(), child.getMeasuredHeight());
            Cleft += child.getMeasuredWidth();
        }
        
        for (int i = 0; i < mItemsDefault.size(); i++) {
            View child = mItemsDefault.get(i);
            // Note, Uses getMeasured to make sure item is positioned even if it
            // is not visible.
            int Ctop = (i % GRID_ROW_IMG_COUNT) * child.getMeasuredHeight() + mItemHeight;
            // Each row is pushed down by the header height plus one gap for every row up to and
            // including itself. With a height of 98 and a gap of 2, cell 4 (row 1) gets a top of
            // 98 + 98 + 4 = 200.
            Ctop += (i % GRID_ROW_IMG_COUNT + 1) * WIDTH_SPLIT_LINE;
            // The column offset is cell width plus gap for each column to the left, so cell 4
            // (column 1) starts at 101 + 2 = 103. The % 7 keeps the column within 0..6.
            Cleft = ((i / GRID_ROW_IMG_COUNT) % GRID_COLUM_COUNT) * (child.getMeasuredWidth() + WIDTH_SPLIT_LINE);
            // The cell is inset by 1 px on every side of its slot.
            child.layout(Cleft + 1, Ctop + 1,
                    Cleft - 1 + child.getMeasuredWidth(), Ctop - 1
                            + child.getMeasuredHeight());
            View child_edge = mItemsDefault_edge.get(i);
            // The edge reaches one gap beyond the cell's slot on every side, so it shows around
            // the inset cell.
            child_edge.layout(Cleft - WIDTH_SPLIT_LINE, Ctop - WIDTH_SPLIT_LINE,
                              Cleft + WIDTH_SPLIT_LINE + child_edge.getMeasuredWidth(), Ctop + WIDTH_SPLIT_LINE + child_edge.getMeasuredHeight());
        }
    }

    /**
     * @return the mItemWidth
     */
    public int getItemWidth() {
        return mItemWidth;
    }

    /**
     * @return the mItemHeight
     */
    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * @param index the index of week day's date
     * @return date of Week day
     */
    public Date getDateInWeek(final int index) {
        // Returns null before setDate, and the index must lie within the week's list.
        return mDates == null ? null : mDates.get(index);
    }

    /**
     * @return the selected items as a bit mask
     */
    public int getCourse() {
        return mCourse;
    }
    
    /**
     * The last cell toggled in the current gesture. It stops a cell from flipping again while the
     * finger stays inside it.
     */
    private View mCursorView = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Events whose point falls outside this view, as inRangeOfView judges it, are ignored.
        if (inRangeOfView(this, x, y)) {
            int act = event.getAction();
            switch (act) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture forgets the previous cell, so the first cell touched toggles.
                mCursorView = null;
                break;
            }
            case MotionEvent.ACTION_UP:
                // The lift point is handled like a move, so a cell first reached on release still
                // toggles.
                handleActionMove(x,y);
                mCursorView = null;
                if( mDragListener != null ) {
                    mDragListener.onDragFinished(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(x,y);
                break;
            default:
                break;
            }
        }
        // Returns false for every event, so the touch is reported as not consumed.
        return false;
    }
    
    private void handleActionMove(int x,int y){
        for (int i = 0; i < mItemsDefault.size(); i++) {
            View item = mItemsDefault.get(i);
            // Toggles only when the point is in a cell other than the last one toggled. Going A to
            // B and back to A toggles A again.
            if (inRangeOfView(item, x, y) && (mCursorView == null || mCursorView != item)) {
                mCursorView = item;
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    // For example, i = 4 sets or clears the value 16.
                    mCourse |= (1 << i);
                } else {
                    mCourse &= ~(1 << i);
                }
                refreshAllViews();
            }
        }
    }

    /**
     * Tests the point against the view's box measured from its on-screen position. Points on the
     * edges count as inside, and a view of zero size matches only its corner.
     */
    private static boolean inRangeOfView(View view, int x, int y) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (x < location[0] || x > location[0] + view.getWidth() || y < location[1]
                || y > location[1] + view.getHeight()) {
            return false;
        } else {
            return true;
        }
    }
    
    public static interface OnBJCalendarItemClickListener {
        
        public abstract void onItemClick(BJCalendarGridView view, View item, int position);
    }
    
    /**
     * Called from ACTION_UP after the final cell toggle, so getCourse inside the callback returns
     * the finished mask.
     */
    public static interface OnBJCalendarDragListener {
        
        public abstract void onDragFinished(BJCalendarGridView view);
    }
    
}
