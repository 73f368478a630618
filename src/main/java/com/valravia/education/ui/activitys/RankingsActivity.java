/*
 * Shows the user's ranking for each subject as a cover flow of colored circles, with the score,
 * details and a tip for the selected circle. onCreate builds the views, shows a loading dialog and
 * asks RankingsManager for data. An ACTION_RANKINGS broadcast then either loads the manager's list
 * into the adapter or toasts an error text, and closes the dialog in both cases. Selecting or
 * clicking a circle calls refresh, which fills in the details for that position. The tip buttons
 * step through and open tips via hintView's tag, which holds the tip currently shown.
 */
package com.valravia.education.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.manager.RankingsManager;
import com.valravia.education.models.RankingsItem;
import com.valravia.education.models.RankingsTipsItem;
import com.valravia.education.ui.viewsupport.circleview.CircleView;
import com.valravia.education.ui.viewsupport.fancycoverflow.FancyCoverFlow;
import com.valravia.education.ui.viewsupport.fancycoverflow.FancyCoverFlowAdapter;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RankingsActivity extends BaseActivity implements View.OnClickListener, LayoutEmptyPager.onEmptyPagerButtonClickListener {

    private TextView countView;
    private TextView sorceView;
    private TextView contentView;
    private TextView sorceHintView;

    private View hintLayout;

    private TextView tipsTextView;
    private View nextBtn;
    private View hintView;

    private FancyCoverFlow flowView;

    private LoadingDialog dialog;

    private ViewGroupExampleAdapter adapter;

    private LayoutEmptyPager mLayoutEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankings);
        initNavigationbar(this);
        mNavigationbar.setCenterString("我的综合排名");
        setBack();
        findView();
        init();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
        super.onLeftButtonClick();
    }

    private void findView() {
        countView = (TextView) findViewById(R.id.comprehensive_rank_count);
        sorceView = (TextView) findViewById(R.id.comprehensive_rank_sorce);
        sorceHintView = (TextView) findViewById(R.id.comprehensive_rank_sorce_hint);

        contentView = (TextView) findViewById(R.id.comprehensive_rank_content);
        tipsTextView = (TextView) findViewById(R.id.rankings_tips_text);
        flowView = (FancyCoverFlow) findViewById(R.id.comprehensive_rank_flow);
        hintLayout = (View) findViewById(R.id.rankings_hint_layout);

        nextBtn = (View) findViewById(R.id.rankings_next_btn);
        hintView = (View) findViewById(R.id.rankings_hint_btn);
        mLayoutEmpty = (LayoutEmptyPager) findViewById(R.id.layout_empty_pager);
    }

    /**
     * The adapter, dialog and listeners are set up before the data request, so that onReceive
     * finds them in place when the result arrives.
     */
    private void init() {
        adapter = new ViewGroupExampleAdapter(this);

        flowView.setAdapter(adapter);

        flowView.setUnselectedAlpha(1.0f);
        flowView.setUnselectedSaturation(0.0f);
        // Unselected circles are scaled to 70% and not rotated, so the centered circle stands out.
        flowView.setUnselectedScale(0.7f);
        flowView.setMaxRotation(0);
        flowView.setScaleDownGravity(0.4f);
        flowView.setReflectionGap(0);

        mLayoutEmpty.setEmptyPagerButtonText("课程设置");

        // This dialog stays up until onReceive handles an ACTION_RANKINGS result of either type.
        dialog = LoadingDialog.createLoadingDialog(this, false);
        dialog.setLoadingText(getResources().getString(R.string.str37));
        dialog.show();

        flowView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                refresh(position);
            }
        });

        // Scrolling the flow fires onItemSelected, so the details follow the centered circle as
        // well as taps.
        flowView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refresh(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        RankingsManager.getInstance().requestData();
        nextBtn.setOnClickListener(this);
        hintView.setOnClickListener(this);
        mLayoutEmpty.setOnEmptyPagerButtonClickListener(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_RANKINGS");
        super.setBroadcastFilter(filter);
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_RANKINGS")) {
            if (type == 1048578) {
                setData();
            } else if (type == 1048581) {
                String errorStr = bundle.getString("tag");
                BJToast.makeToastAndShow(this, errorStr);
            }
            // The dialog closes for every ACTION_RANKINGS type, including ones that are neither
            // data nor error. Afterwards super.onReceive still sees every action.
            dialog.dismiss();
        }

        super.onReceive(action, type, bundle);
    }

    private void setData() {
        List<RankingsItem> list = RankingsManager.getInstance().getList();

        List<RankingsItem> rankingsList = new ArrayList<RankingsItem>();

        for (int i = 0; i < list.size(); i++) {

            RankingsItem item = list.get(i);

            // getIdentifier looks up the color resource named after the 1-based rank, such as
            // ranking_item_1. It yields 0 when no such resource exists, and getCoverFlowItem then
            // skips the fill.
            item.colorId = getResources().getIdentifier("ranking_item_" + (i + 1), "color", getPackageName());

            // Odd indices are appended and even indices after the first are put at the front.
            // Items A B C D E become E C A B D, which puts the first item in the middle with later
            // items alternating left and right.
            if (i > 0 && i % 2 == 0) {

                rankingsList.add(0, item);
            } else {
                rankingsList.add(item);
            }

        }

        adapter.setData(rankingsList);
        adapter.notifyDataSetChanged();
        // (size - 1) / 2 selects the middle slot, where the first item sits. Five items give slot
        // 2 and four items give slot 1.
        flowView.setSelection((rankingsList.size() - 1) / 2, false);

        countView.setText(String.valueOf(rankingsList.size()));

        int index = flowView.getSelectedItemPosition();
        refresh(index);

    }

    /**
     * The index must be inside the adapter's range whenever it has items. With no items, the texts
     * are cleared, the tip area is hidden and the empty pager is shown.
     */
    public void refresh(int index) {

        if (adapter.getCount() > 0) {

            hintLayout.setVisibility(View.VISIBLE);
            sorceView.setText(adapter.getItem(index).percentage);
            sorceHintView.setText(adapter.getItem(index).title);
            contentView.setText(Html.fromHtml(adapter.getItem(index).getContent()));

            // Starts the tip cycle from null and keeps the tip as hintView's tag, so onClick can
            // advance from it or open its action.
            if (RankingsManager.getInstance().hasTips()) {
                hintLayout.setVisibility(View.VISIBLE);
                RankingsTipsItem item = RankingsManager.getInstance().getNextTips(null);
                hintView.setTag(item);
                tipsTextView.setText(item.title);
            } else {
                hintLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            hintLayout.setVisibility(View.INVISIBLE);
            sorceView.setText(null);
            sorceHintView.setText(null);
            contentView.setText(null);
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * setData copies the given items into the adapter's own list. Later changes to the caller's
     * list do not reach the adapter until setData runs again.
     */
    private static class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
        private Context mContext;
        private List<RankingsItem> list = new ArrayList<RankingsItem>();

        public ViewGroupExampleAdapter(Context context) {
            mContext = context;
        }

        public void setData(List<RankingsItem> list) {
            this.list.clear();
            this.list.addAll(list);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public RankingsItem getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
            View view;
            if (reuseableView != null) {
                view = reuseableView;
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_view, null);
            }

            // Every cell, whether reused or newly inflated, is set to 80 by 80 dp.
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(dip2px(mContext, 80), dip2px(mContext, 80)));

            CircleView circleView = (CircleView) view.findViewById(R.id.circle_view);
            circleView.setText(getItem(position).getSubjectName());

            int colorId = getItem(position).colorId;

            // A colorId of 0 means no color resource matched, so the circle keeps its default
            // fill.
            if (colorId != 0) {
                circleView.setFillColor(mContext.getResources().getColor(colorId));
            }

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // The next button passes the tip currently shown to the manager and stores the returned
        // tip as the new current tip.
        if (v.equals(nextBtn)) {
            RankingsTipsItem item = RankingsManager.getInstance().getNextTips((RankingsTipsItem) hintView.getTag());
            hintView.setTag(item);
            tipsTextView.setText(item.title);
        } else if (v.equals(hintView)) {
            RankingsTipsItem item = (RankingsTipsItem) hintView.getTag();

            // An action is first tried with BJActionUtil. If BJActionUtil does not handle it, the
            // action is opened as a URL in WebViewActivity, and an empty action does nothing.
            if (!TextUtils.isEmpty(item.action)) {
                boolean result = BJActionUtil.sendToTarget(RankingsActivity.this, item.action);

                if (!result) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", item.action);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onEmptyPagerButtonClick(View v) {
        // Opens ContainerActivity hosting CourseManagerFragment, named through the "FRAGMENT"
        // extra, and closes this screen.
        Intent mIntent = new Intent(this, ContainerActivity.class);
        mIntent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
        startActivity(mIntent);
        finish();
    }
}
