/*
 * Shows a week as a 21-cell grid of seven days by three day parts and marks which cells are
 * available. Availability comes from the listener's isAvailable when a listener is set, and
 * otherwise from a per-day bitmask given through setClassTime. When clicks are enabled, tapping an
 * available cell highlights it, clears the previous highlight and reports the day and part to the
 * listener. setClassTime and setOnItemClick may be called before the view exists;
 * onActivityCreated applies their values.
 */
package com.valravia.education.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valravia.education.R;

public class LessonCalendarFragment extends Fragment {

    private CalendarAdapter mAdapter;

    private OnItemSelectListener mListener;

    /**
     * The currently highlighted cell, or null. It is kept so the next selection or data change can
     * restore that cell's normal colours.
     */
    private View mLastView;

    /**
     * Per-day bitmask held until the adapter exists; CalendarAdapter.getView shows how its bits
     * map to day parts.
     */
    private int[] classTimes;

    /**
     * Guards setClassTime against using mAdapter before onActivityCreated has created it.
     */
    private boolean mHasActivityCreated;

    private boolean mIsClickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasActivityCreated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lesson_calendar, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHasActivityCreated = true;
        GridView gv = (GridView) getView().findViewById(R.id.fragment_lesson_calendar_gv_week);
        mAdapter = new CalendarAdapter();
        if (classTimes != null) {
            mAdapter.setDayClass(classTimes);
        }
        gv.setAdapter(mAdapter);
        // The click listener is attached only here, so setOnItemClick must be called before
        // onActivityCreated to take effect.
        if (mIsClickable) {
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getView stores each cell's availability under this id key, apart from the
                    // untagged ViewHolder, so taps on unavailable cells do nothing.
                    boolean available = (Boolean) view.getTag(R.id.item_calendar_tv_day);
                    if (available) {
                        if (mLastView != null) {
                            resetItemView(mLastView);
                        }
                        view.setBackgroundColor(getResources().getColor(R.color.middle_blue));
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        if (viewHolder != null && viewHolder.txtName != null) {
                            viewHolder.txtName.setTextColor(getResources().getColor(R.color.white));
                        }
                        mLastView = view;

                        if (mListener != null) {
                            int[] weekAndPeriod = getDayPart2(position);
                            int week = weekAndPeriod[0];
                            int period = weekAndPeriod[1];
                            mListener.onItemSelected(week, period);
                        }
                    }
                }
            });
        }
    }

    public void setOnItemClick(boolean item) {
        mIsClickable = item;
    }

    /**
     * Before the activity is created, the array is only stored, and onActivityCreated later hands
     * it to the adapter; afterwards it goes straight to the adapter. Any highlight is cleared,
     * because the old selection may no longer be available.
     */
    public void setClassTime(int[] dayClass) {
        classTimes = dayClass;
        if (mHasActivityCreated) {
            mAdapter.setDayClass(dayClass);
        }
        if (mLastView != null) {
            resetItemView(mLastView);
            mLastView = null;
        }
    }

    public void updateData() {
        if (mLastView != null) {
            resetItemView(mLastView);
            mLastView = null;
        }
        if (mAdapter != null) {
            mAdapter.updateData();
        }

    }

    private void resetItemView(View lastView) {
        lastView.setBackgroundColor(getResources().getColor(R.color.white));
        ViewHolder viewHolder = (ViewHolder) lastView.getTag();
        if (viewHolder != null && viewHolder.txtName != null) {
            viewHolder.txtName.setTextColor(getResources().getColor(R.color.blue_text));
        }
    }

    /**
     * Cells are laid out row by row with seven per row, so the column is the day and the row is
     * the day part. For example, position 9 gives day 2, part 1.
     */
    private int[] getDayPart2(int position) {
        int week = position % 7;
        int period = (position) / 7;
        return new int[] { week, period };
    }

    private int[] getDayPart(int position) {
        int daypart = position / 3;
        int part = position % 3;
        return new int[] { daypart, part };
    }

    public void setListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    public interface OnItemSelectListener {
        /**
         * 
         * @param day
         *            0 - 6
         * @param dayPart
         *            0 - 2 对应上午、下午、晚上
         *            
         */
        void onItemSelected(int day, int dayPart);

        boolean isAvailable(int day, int dayPart);
    }

    private class ViewHolder {
        TextView txtName;
    }

    private class CalendarAdapter extends BaseAdapter {

        /**
         * Starts with no bits set, so with no listener and no setClassTime call every cell shows
         * as unavailable.
         */
        private int[] dayClass = new int[] { 0, 0, 0, 0, 0, 0, 0 };

        public CalendarAdapter() {
        }

        public void setDayClass(int[] dayClass) {
            this.dayClass = dayClass;
            notifyDataSetChanged();
        }

        public void updateData() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Seven days times three day parts.
            return 7 * 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder viewHolder;
            // A new view gets a ViewHolder in its untagged tag, and a recycled view reuses the one
            // it already holds.
            if (convertView == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calendar_day, null);
                viewHolder = new ViewHolder();
                viewHolder.txtName = (TextView) view.findViewById(R.id.item_calendar_tv_day);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.txtName.setTag(position);
            int[] weekAndpart = getDayPart2(position);
            int week = weekAndpart[0];
            int part = weekAndpart[1];
            if (part == 0) {
                viewHolder.txtName.setText("上");
            } else if (part == 1) {
                viewHolder.txtName.setText("下");
            } else {
                viewHolder.txtName.setText("晚");
            }
            boolean available = false;
            if (mListener != null) {
                available = mListener.isAvailable(week, part);
            } else {
                // Bit n of dayClass[day] marks day part n as available. For example, dayClass[2] =
                // 5 (binary 101) makes parts 0 and 2 available and part 1 unavailable. An array
                // that is null or not exactly seven long leaves every cell unavailable.
                if (dayClass != null && dayClass.length == 7) {
                    available = (dayClass[week] & (1 << part)) == 0 ? false : true;
                }
            }
            if (!available) {
                viewHolder.txtName.setTextColor(getResources().getColor(R.color.DarkGrey));
                view.setTag(R.id.item_calendar_tv_day, false);
            } else {
                viewHolder.txtName.setTextColor(getResources().getColor(R.color.blue_text));
                view.setTag(R.id.item_calendar_tv_day, true);
            }

            return view;
        }
    }
}
