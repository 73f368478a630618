/*
 * Binds each task's name, description and button and acts on button taps. The button's action is
 * the "a" parameter of its url: claiming points goes to PointsManager with the task id and
 * mTaskType, anything else opens the url through BJActionUtil or a web view. A check-in tap sets
 * mClickCheckIn until resetCheckInStatus; receiveIntegralComplete marks claimed tasks done in the
 * model.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.manager.PointsManager;
import com.valravia.education.models.BJTask;

import java.util.Map;

import util.misc.BJUrl;

/**
 * The tasks of one task tab: name, description and the task's button. The button claims the
 * task's points ("receive_integral"), or runs its action (a check-in is remembered so that the
 * list reloads when the check-in comes back).
 */
public class TaskAdapter extends BaseAdapter<BJTask> {

    /**
     * Compared with the url's "a" parameter that actionOf extracts.
     */
    private static final String GET_POINTS_ACTION = "receive_integral";
    private static final String CHECK_IN_ACTION = "teacher_checkin";

    /**
     * Holds the same context as the base class's mContext.
     */
    private final Context mContext;
    private final int mTaskType;
    /**
     * Stays true from a check-in tap until resetCheckInStatus; isClickCheckIn reports it.
     */
    private boolean mClickCheckIn;
    /**
     * Taken from the first inflated row, before any bindView changed its colour.
     */
    private ColorStateList mDefaultButtonColors;

    public TaskAdapter(Context context, int taskType) {
        super(context);
        mContext = context;
        mTaskType = taskType;
    }

    public boolean isClickCheckIn() {
        return mClickCheckIn;
    }

    public void resetCheckInStatus() {
        mClickCheckIn = false;
    }

    /** Shows the task as done once its points were claimed. */
    public void receiveIntegralComplete(long id) {
        // Every task with that id and a button is updated, not only the first;
        // notifyDataSetChanged runs even when none matches.
        for (BJTask task : getList()) {
            if (task.id == id && task.button != null) {
                task.button.disabled = true;
                task.button.name = mContext.getString(R.string.common_completed);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        if (mDefaultButtonColors == null) {
            mDefaultButtonColors = ((TextView) view.findViewById(R.id.item_task_button)).getTextColors();
        }
        return view;
    }

    @Override
    protected void bindView(View view, int position, final BJTask task) {
        ((TextView) view.findViewById(R.id.item_task_name)).setText(task.name);
        ((TextView) view.findViewById(R.id.item_task_description)).setText(task.description);
        TextView button = (TextView) view.findViewById(R.id.item_task_button);
        // A task without a button hides it and stops here, leaving any listener from a recycled
        // row on the hidden view.
        if (task.button == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(task.button.name);
        button.setEnabled(!task.button.disabled);
        // Restoring the default colours first keeps a recycled row from showing a colour parsed
        // for an earlier task.
        if (mDefaultButtonColors != null) {
            button.setTextColor(mDefaultButtonColors);
        }
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // others, which leaves the default colours in place.
        if (!TextUtils.isEmpty(task.button.color)) {
            try {
                button.setTextColor(Color.parseColor(task.button.color));
            } catch (IllegalArgumentException e) {
                // keeps the layout's colour
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read from the task at tap time, so model changes made after binding
                // apply.
                String url = task.button.url;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String action = actionOf(url);
                // Claiming points sends the request and opens nothing.
                if (GET_POINTS_ACTION.equals(action)) {
                    PointsManager.getInstance().requestGetPoints(task.id, mTaskType);
                    return;
                }
                // A check-in is flagged and then still opens its url below.
                if (CHECK_IN_ACTION.equals(action)) {
                    mClickCheckIn = true;
                }
                // When BJActionUtil does not handle the url, it opens in a web view.
                if (!BJActionUtil.sendToTarget(mContext, url)) {
                    mContext.startActivity(ActivityHelper.getWebViewIntent(mContext, url));
                }
            }
        });
    }

    /**
     * Null when the url does not parse, has no parameters or no "a"; e.g. a url ending in
     * "?a=receive_integral" gives "receive_integral".
     */
    private static String actionOf(String url) {
        BJUrl bjUrl = BJUrl.parse(url);
        Map<String, String> params = bjUrl == null ? null : bjUrl.getParameters();
        return params == null ? null : params.get("a");
    }
}
