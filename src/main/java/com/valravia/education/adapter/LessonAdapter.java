/*
 * Shows every lesson with LessonCell. The base error view is replaced with a no-lesson layout.
 * That layout's invite button logs an analytics event and opens the share helper.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valravia.education.R;
import com.valravia.education.cell.LessonCell;
import com.valravia.education.common.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import me.data.ListData;

/**课程列表适配器
 */
@SuppressWarnings({"rawtypes"})
public class LessonAdapter extends PositiveListDataAdapter implements View.OnClickListener{
	@Override
	public void alloc(Context context, ListData data) {
		// Only delegates to the base class, adding nothing.
		super.alloc(context, data);
	}
	
	
	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return LessonCell.class;
	}

	@Override
	protected View loadErrorView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_no_lesson, null);
		
		// The adapter itself is the button's listener, and onClick dispatches on the view id.
		View button = view.findViewById(R.id.btn_invite_stu);
		button.setOnClickListener(this);
		
		return view;
	}


	@Override
	public void onClick(View v) {   //无相关课程点击事件
		switch (v.getId()) {
		case R.id.btn_invite_stu:
			MobclickAgent.onEvent(v.getContext(), "event007");   //友盟统计事件
			ShareHelper.show(v.getContext());
			break;
		}
	}
	
	
}
