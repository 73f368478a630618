/*
 * Stacks a title row inflated from layout_task_panel_title, a divider line and a MyListView backed
 * by a TaskAdapter in a vertical LinearLayout. setTaskList loads a new list into the adapter and
 * refreshes the title's arrow, which is shown only while the app's user account is valid. Taps
 * open MyTaskActivity under the same condition.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valravia.education.R;
import com.valravia.education.adapter.TaskAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.BJTask;
import com.valravia.education.ui.activitys.task.MyTaskActivity;

import java.util.List;

public class TaskPanel extends LinearLayout {
    private ListView mListView;
    private TaskAdapter mAdapter;
    private View mArrow;

    public TaskPanel(Context context) {
        super(context);
        init();
    }

    public TaskPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTaskList(List<BJTask> taskList) {
        // A null list keeps the adapter's current contents, but the arrow is still updated to the
        // current account state.
        if (taskList != null) {
            mAdapter.setList(taskList);
            mAdapter.notifyDataSetChanged();
        }
        if(AppContext.getInstance().userAccount.valid){
            mArrow.setVisibility(View.VISIBLE);
        }else{
            mArrow.setVisibility(View.GONE);
        }
    }

    private void init() {
        setOrientation(VERTICAL);

        // Call order sets the vertical stacking: title, then divider, then the task list.
        initTitle();
        initTask();
    }

    private void initTitle() {
        Context context = getContext();

        // inflate with this panel as root attaches the layout and returns the panel itself, so the
        // click listener covers the whole panel and findViewById below searches all of it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_task_panel_title, this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppContext.getInstance().userAccount.valid){
                    MyTaskActivity.start(getContext());
                }
            }
        });

        // Divider height 1 is in pixels, not dp.
        LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View line = new View(context);
        line.setBackgroundResource(R.color.gray_400_n);
        addView(line, lineParams);

        mArrow = view.findViewById(R.id.layout_task_panel_tile_arrow);
        if(AppContext.getInstance().userAccount.valid){
            mArrow.setVisibility(View.VISIBLE);
        }else{
            mArrow.setVisibility(View.GONE);
        }
    }

    private void initTask() {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mListView = new MyListView(getContext());
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        addView(mListView, params);

        mAdapter = new TaskAdapter(getContext(), -1);
        mListView.setAdapter(mAdapter);
    }
}
