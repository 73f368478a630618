/*
 * Shows every row with GrapStudentCell. When the base asks for its error view, this adapter builds
 * a panel that cycles through tips parsed from the list data's m_Data. The "next" control moves to
 * the following tip and wraps round after the last. Tapping the message opens the tip's action
 * through BJActionUtil, or falls back to WebViewActivity with the action as its url. The tip on
 * screen is kept as the message TextView's tag, and getNextTips uses that tag to find its
 * position.
 */
package com.valravia.education.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.cell.GrapStudentCell;
import com.valravia.education.models.RankingsTipsItem;
import com.valravia.education.utils.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import util.misc.JsonUtils;

public class GrapStudentListAdapter extends PositiveListDataAdapter implements View.OnClickListener{
	
	private TextView mTv_msg;
	private List<RankingsTipsItem> mTipsList = new ArrayList<RankingsTipsItem>();  //滚动提示信息列表
	
	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return GrapStudentCell.class;
	}

	@Override
	protected View loadErrorView(LayoutInflater inflater) {
        // The tips are parsed again each time this view is built, so they match the current
        // m_Data.
        initData();
		View view = inflater.inflate(R.layout.view_grap_student_empty, null);
		LinearLayout tipsLayout = (LinearLayout) view.findViewById(R.id.tipsLayout);
		if (!hasTips()) {
			// INVISIBLE, rather than GONE, keeps the space the tips row takes in the layout.
			tipsLayout.setVisibility(View.INVISIBLE);
		}
		view.findViewById(R.id.tv_next).setOnClickListener(this);
		view.findViewById(R.id.rl_msg).setOnClickListener(this);
		mTv_msg = (TextView) view.findViewById(R.id.tv_msg);
		// A newly inflated view has no tag, so this picks the first tip.
		RankingsTipsItem nextTips = getNextTips((RankingsTipsItem)mTv_msg.getTag());
		if (nextTips != null) {
			mTv_msg.setTag(nextTips);
			mTv_msg.setText(nextTips.title);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:  //点击滚动消息的下一条按钮
			RankingsTipsItem nextTips = getNextTips((RankingsTipsItem)mTv_msg.getTag());
			mTv_msg.setTag(nextTips);
			mTv_msg.setText(nextTips.title);
			break;
		case R.id.rl_msg:  //点击滚动消息
			RankingsTipsItem tipsItem = (RankingsTipsItem)mTv_msg.getTag();
			if(!TextUtils.isEmpty(tipsItem.action)){
				// When sendToTarget returns false, the action is opened as a url in the web view
				// instead.
				if(!BJActionUtil.sendToTarget(mTv_msg.getContext(), tipsItem.action)){
					Intent intent = new Intent(mTv_msg.getContext(), WebViewActivity.class);
					intent.putExtra("url", tipsItem.action);
					mTv_msg.getContext().startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * 初始化滚动消息列表的数据
	 */
	private void initData() {
	    // The list is cleared first so that repeated calls do not pile up duplicate tips.
	    mTipsList.clear();
	    // m_Data is encoded to JSON text and then parsed back as a list of RankingsTipsItem.
	    List<RankingsTipsItem> list = JSONArray.parseArray(JsonUtils.Encode(mData.m_Data), RankingsTipsItem.class);
	    if (list!=null) {
	        mTipsList.addAll(list);
        }
	}
	
	private boolean hasTips(){
	    return mTipsList.size() > 0;
	}

	/**
	 * 获取下一条滚动消息
	 * @param currentTips  当前显示的滚动消息
	 */
	private RankingsTipsItem getNextTips(RankingsTipsItem currentTips){
		RankingsTipsItem nextTips = null;
        if (hasTips()) {
            if (currentTips == null) {
                nextTips = mTipsList.get(0);
            }else if (mTipsList.contains(currentTips)) {
                int position = mTipsList.indexOf(currentTips);
                if( position + 1 == mTipsList.size()){
                    nextTips = mTipsList.get(0);
                }else{
                    nextTips = mTipsList.get(position + 1);
                }
            }else{
                // 纠错机制
                nextTips = mTipsList.get(0);
            }
        }
        return nextTips;
	}

}
