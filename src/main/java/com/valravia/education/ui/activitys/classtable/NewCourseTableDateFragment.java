/*
 * Shows one Monday-to-Sunday week as a seven-column row of day cells. Each cell has a day-of-month
 * number, a weekday label or the "today" label, a highlight when selected, and a dot driven by a
 * per-day flag list. init reads the target week and today's year, week and weekday from the
 * arguments, then getTimesWeekmorning works out that week's Monday with Calendar, builds seven
 * CourseDateModel entries and attaches a fresh DateAdapter. The fragment and the adapter share the
 * selected index: a click stores it, redraws every cell and passes the position on to
 * OnDateViewClickListener.
 */
package com.valravia.education.ui.activitys.classtable;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.ui.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewCourseTableDateFragment extends BaseFragment{
    /**
     * Week of the year this fragment displays; the mine* day, year and month fields below describe
     * that week's Monday, and mineMonth is zero-based because it comes from Calendar.MONTH.
     */
    private int mineWeekOfYear = 0;
    private List<CourseDateModel> dateData;
    private int mineDayOfMonth = 0;//处于月中的哪一天
    private int mineYear = 0;//处于哪一年
    private int mineMonth = 0;//处于哪一月

    private int currentYear = 0;//当前处于哪一年
    private int currentWeek = 0;//当前处于哪一周
    /**
     * Uses the Calendar.DAY_OF_WEEK numbering, as initDateData's switch shows: 1 is Sunday (cell
     * 6), 2 is Monday (cell 0), and so on up to 7, Saturday (cell 5).
     */
    private int currentWeekDay = 0;//当前星期几（1.2.3.4.5.6.7）

    /**
     * Index 0 to 6 of the highlighted cell, or -1 when no cell is highlighted.
     */
    private int selected = -1; //选中的位置


    private RecyclerView mRecyclerView;
    private OnDateViewClickListener mListener;
    private DateAdapter mAdapter;
    private List<Boolean> mEmptyFlagList;

    /**
     * The bundle keys written here must match the ones init reads back.
     */
    public static NewCourseTableDateFragment getInstance(int week, int currentYear, int currentWeek, int currentWeekDay) {
        NewCourseTableDateFragment fragment = new NewCourseTableDateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("week", week);
        bundle.putInt("currentYear", currentYear);
        bundle.putInt("currentWeek", currentWeek);
        bundle.putInt("currentWeekDay", currentWeekDay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.fragment_course_table_new_date_recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_course_table_date;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mineWeekOfYear = bundle.getInt("week");

        currentYear = bundle.getInt("currentYear");
        currentWeek = bundle.getInt("currentWeek");
        currentWeekDay = bundle.getInt("currentWeekDay");
        // Uses mRecyclerView, so createView must already have run.
        getTimesWeekmorning();
        // On a Sunday the listener is told about cell 6 as if it had been clicked, but selected is
        // not changed. This only fires if setOnDateViewClickListener was called before init.
        if (currentWeekDay == 1 && mListener != null) {
            mListener.onClickListener(6);
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * Passing -1 clears the highlight; every cell is rebound so the old highlight disappears too.
     */
    public void setSelectPosition(int postion) {
        selected = postion;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return selected;
    }

    /**
     * Each call recomputes the Monday, rebuilds dateData and replaces the adapter and its click
     * bridge. selected and mEmptyFlagList are kept.
     */
    public void getTimesWeekmorning() {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);//设置一周第一天是周一
        // The Calendar starts at the current moment, so the week number set next is resolved
        // within the current date's calendar year, on a Monday-first week.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//当前时间设置成所在周的周一
        cal.set(Calendar.WEEK_OF_YEAR,mineWeekOfYear);
        // Reading a field forces Calendar to recompute, so these three values belong to the target
        // week's Monday and not to today.
        mineDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        mineYear = cal.get(Calendar.YEAR);
        mineMonth = cal.get(Calendar.MONTH);
        initDateData();
        // Seven spans place all seven cells in one row.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(7,StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new DateAdapter();
        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    mListener.onClickListener(position);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 根据月份返回天数
     */
    private int getDayOfMonth(int month) {
        int days = 0;
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                days = 31;
                break;
            case 1:
                if (mineYear % 400 == 0) {
                    days = 29;
                } else if (mineYear % 4 == 0 && mineYear % 100 != 0) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            case 3:
            case 5:
            case 8:
            case 10:
                days = 30;
                break;
        }
        return days;
    }


    /**
     * Moves this fragment to another week of the year and rebuilds the cells. selected is not
     * reset.
     */
    public void setCurrentWeek(int week) {
        mineWeekOfYear = week;
        getTimesWeekmorning();
    }


    public void setOnDateViewClickListener(OnDateViewClickListener listener) {
        this.mListener = listener;
    }


    public interface OnDateViewClickListener {
        void onClickListener(int postion);
    }


    /**
     * Day numbers wrap once past the end of the Monday's month. For a Monday on the 29th of a
     * 31-day month, i runs from 29 to 35 and yields 29, 30, 31, 1, 2, 3, 4. Seven days are shorter
     * than any month, so only one wrap can happen.
     */
    private void initDateData() {
        dateData = new ArrayList<>();
        for (int i = mineDayOfMonth; i < mineDayOfMonth + 7; i++) {
            CourseDateModel model = new CourseDateModel();
            if (i > getDayOfMonth(mineMonth)) {
                model.date = i - getDayOfMonth(mineMonth) + "";
            } else {
                model.date = i + "";
            }
            dateData.add(model);
        }
        // Index 0 is always the Monday, because the list starts from mineDayOfMonth.
        dateData.get(0).week = "周一";
        dateData.get(1).week = "周二";
        dateData.get(2).week = "周三";
        dateData.get(3).week = "周四";
        dateData.get(4).week = "周五";
        dateData.get(5).week = "周六";
        dateData.get(6).week = "周日";

        // "今天" replaces one weekday label only when the displayed week, year included, is the
        // current one. onBindViewHolder detects today by this exact label text.
        if (mineYear == currentYear && mineWeekOfYear == currentWeek) {
            switch (currentWeekDay) {
                case 1:
                    dateData.get(6).week = "今天";
                    break;
                case 2:
                    dateData.get(0).week = "今天";
                    break;
                case 3:
                    dateData.get(1).week = "今天";
                    break;
                case 4:
                    dateData.get(2).week = "今天";
                    break;
                case 5:
                    dateData.get(3).week = "今天";
                    break;
                case 6:
                    dateData.get(4).week = "今天";
                    break;
                case 7:
                    dateData.get(5).week = "今天";
                    break;
            }
        }
    }

    /**
     * The list is read by cell position, so a non-empty list needs an entry for each of the seven
     * cells. A true entry hides the dot and a false one shows it; null or an empty list hides
     * every dot.
     */
    public void setEmptyFlagList(List<Boolean> hasCourseList) {
        this.mEmptyFlagList = hasCourseList;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds dateData to the seven cells and tells the fragment about clicks through
     * OnItemClickLitener.
     */
    class DateAdapter extends RecyclerView.Adapter<DateAdapter.DayViewHolder> {

        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }


        @Override
        public int getItemCount() {
            return dateData.size();
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DayViewHolder holder = new DayViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_new_course_table_date, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final DayViewHolder holder, int position) {
            // The click handler is attached only if a listener was set before this bind.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the cell is bound,
                        // so it stays correct after rebinding.
                        int pos = holder.getLayoutPosition();
                        selected = pos;
                        // Redraws every cell so the previous highlight is cleared before the
                        // fragment's listener runs.
                        notifyDataSetChanged();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            holder.txt.setText(dateData.get(position).date);
            holder.txtWeek.setText(dateData.get(position).week);
            // Style precedence: a selected cell is blue-filled, then today's cell gets blue text,
            // then the others get gray text.
            if (selected == position) {
                holder.txtContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_blue));
                holder.txt.setTextColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.white));
            } else if (dateData.get(position).week.equals("今天")) {
                holder.txt.setTextColor(getResources().getColor(R.color.ns_blue));
                holder.txtContainer.setBackgroundColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.ns_blue));
            } else {
                holder.txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                holder.txtContainer.setBackgroundColor(getResources().getColor(R.color.white));
                holder.txtWeek.setTextColor(getResources().getColor(R.color.gray_400_n));
            }
            if (mEmptyFlagList == null || mEmptyFlagList.size() == 0) {//课表是空的不显示即可
                holder.viewDot.setVisibility(View.INVISIBLE);
            } else {
                if (mEmptyFlagList.get(position)) {//有课程
                    holder.viewDot.setVisibility(View.INVISIBLE);
                } else {
                    // A day flagged false shows a dot unless it is the selected cell.
                    if (selected == position) {//当前选中的不显示
                        holder.viewDot.setVisibility(View.INVISIBLE);
                    } else {
                        holder.viewDot.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        class DayViewHolder extends RecyclerView.ViewHolder {
            TextView txt;
            TextView txtWeek;
            LinearLayout txtContainer;
            View viewDot;

            public DayViewHolder(View itemView) {
                super(itemView);
                txt = (TextView) itemView.findViewById(R.id.item_adapter_course_table_new_date_txt_date);
                txtWeek = (TextView) itemView.findViewById(R.id.item_adapter_course_table_new_date_txt_week);
                txtContainer = (LinearLayout) itemView.findViewById(R.id.item_adapter_course_table_new_date_ll_container);
                viewDot = itemView.findViewById(R.id.item_adapter_course_table_new_date_dot);
            }
        }
    }

    /**
     * One cell: date is the day-of-month as text and week is the weekday or "今天" label.
     */
    class CourseDateModel implements Serializable {
        public String date;
        public boolean hasCourse;
        public String week;
    }

    /**
     * Connects the adapter's clicks back to the fragment, which passes them on to mListener.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
