/*
 * A fixed entry row that opens the account list screen when tapped and shows no bean data. The
 * listener is attached in onBindViews because it depends on no model. That leaves onInitViews and
 * onUpdateViews with nothing to do, and the bean passed to onUpdateViews is ignored.
 */
package com.talrolor.xxtt.ItemView;

import android.view.View;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.StudyMarkActivity;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;

/**
 * 点击进入学信号列表页
 */
public class SubscribeMoreItemView implements AdapterItem<XxhSubscribeList.XxhIntosBean>
{


    @Override
    public int getLayoutResId() {
        return R.layout.xxtt_toutiao_subscribe_item;
    }

    @Override
    public void onBindViews(View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyMarkActivity.into(view.getContext());
            }
        });
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onUpdateViews(XxhSubscribeList.XxhIntosBean model, int position, ConstantEnums.AdapterControl mAdapter) {

    }

}
