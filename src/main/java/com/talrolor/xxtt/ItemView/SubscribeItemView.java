/*
 * Renders one subscribed-account row with icon, name, intro, change time and an unread badge, and
 * opens that account's detail page on tap. onBindViews caches the child views, onInitViews
 * attaches the click listener to the cached root, and onUpdateViews fills the views from a bean
 * and stores it in model. The click handler reads model when the tap happens, so it opens the bean
 * most recently bound.
 */
package com.talrolor.xxtt.ItemView;

import android.view.View;
import android.widget.TextView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.view.SelectableRoundedImageView;

/**
 * 我的订阅普通item样式:有消息数量
 */
public class SubscribeItemView implements AdapterItem<XxhSubscribeList.XxhIntosBean>
{

    private XxhSubscribeList.XxhIntosBean model;
    private View   rootView;
    private SelectableRoundedImageView ivIcon;
    private TextView tvName;
    private TextView tvIntro;
    private TextView tvUnRead;
    private TextView tvChanngeTime;

    @Override
    public int getLayoutResId()
    {
        return R.layout.xxtt_toutiao_subscribe_normal_item;
    }

    @Override
    public void onBindViews(View view)
    {
        rootView = view;
        ivIcon = (SelectableRoundedImageView) view.findViewById(R.id.iv_icon);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);

        tvUnRead = (TextView) view.findViewById(R.id.tv_unRead);
        tvChanngeTime = (TextView) view.findViewById(R.id.tv_channgeTime);


    }

    @Override
    public void onInitViews()
    {
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ActivityJumper.intoStudyMarkDetail(view.getContext(), model);
            }
        });
    }

    @Override
    public void onUpdateViews(XxhSubscribeList.XxhIntosBean model, int position, ConstantEnums.AdapterControl mAdapter)
    {
        this.model = model;
        // Clears the recycled row's old bitmap before showPic sets the new icon.
        ivIcon.setImageBitmap(null);
        ImageLoaderUtil.showPic(ivIcon,model.getIcon());
        tvName.setText(model.getName());
        tvIntro.setText(model.getIntro());

        // A newly added account shows "new" whatever its unread count. Otherwise a positive count
        // is shown, capped so that 150 shows as "99+" and 7 as "7". Zero or a negative count hides
        // the badge.
        if(model.isNewAdd()) {
            tvUnRead.setVisibility(View.VISIBLE);
            tvUnRead.setText("new");
        }
        else if (model.getUnRead() > 0)
        {
            tvUnRead.setVisibility(View.VISIBLE);
            if(model.getUnRead() > 99) {
                tvUnRead.setText("99+");
            }
            else {
                tvUnRead.setText(String.valueOf(model.getUnRead()));
            }
        }
        else
        {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            tvUnRead.setVisibility(View.INVISIBLE);
        }

        tvChanngeTime.setText(TimeUtil.convertTime(model.getChangeTime()));
    }
}
