/*
 * Shows one account's icon, name and intro with a subscribe toggle, and opens the account detail
 * on row tap. onUpdateViews stores the bean and paints the button from its subscribed flag.
 * Tapping the button shows a uTils dialog when no user is set; otherwise it sends a subscribe or
 * unsubscribe request matching the current flag. Results write the flag back onto the bean and
 * repaint only if the row still shows that bean.
 */
package com.talrolor.xxtt.ItemView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;

/**
 * 学问号简介item
 */
public class XxhIntosItemView implements AdapterItem<XxhSubscribeList.XxhIntosBean>
{
    public static final String SourceId = "sourceId";


    public static final String TAG = "XxhIntosItemView";

    private XxhSubscribeList.XxhIntosBean model;
    private View   rootView;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvIntro;
    private TextView tvSubscribe;

    @Override
    public int getLayoutResId()
    {
        return R.layout.xxtt_toutiao_xxh_infos_item;
    }

    @Override
    public void onBindViews(View rootView)
    {
        this.rootView = rootView;
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvIntro = (TextView) rootView.findViewById(R.id.tv_intro);
        tvSubscribe = (TextView) rootView.findViewById(R.id.tv_subscribe);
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

        tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no user set, show the dialog and send no request.
                if (ToutiaoApplication.user == null) {
                    uTils.shouDelDialog(rootView.getContext(), 0);
                    return;
                }
                httpSubscribe();
            }
        });
    }

    @Override
    public void onUpdateViews(XxhSubscribeList.XxhIntosBean model, int position, ConstantEnums.AdapterControl mAdapterControl)
    {
        this.model = model;
        ivIcon.setImageBitmap(null);
        ImageLoaderUtil.showPic(ivIcon,model.getIcon());
        tvName.setText(model.getName());
        tvIntro.setText(model.getIntro());
        setSubscribe();
    }

    private void httpSubscribe() {
        // Captures the bean the request is for, because the view may be rebound to another bean
        // before the callback arrives. The callback writes the flag to the right bean and repaints
        // the button only when model is still that bean.
        final XxhSubscribeList.XxhIntosBean target = model;
        if(model.isSubscribe()) {
            new XXTT_NEWAPi().xxhUnSubscribe(rootView.getContext(), model, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object result, String requestCode) {
                    target.setSubscribe(false);
                    if (model == target) setSubscribe();
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    // 错误码220001时同样按取消订阅处理并提示
                    if (errorNo == 220001) {
                        target.setSubscribe(false);
                        if (model == target) setSubscribe();
                        // Only this error code shows the server's message; in this listener, other
                        // errors leave the flag and the button unchanged.
                        CustomeToast.showToast(ToutiaoApplication.getContext(), strMsg);
                    }
                }
            });
        } else {
            // This listener has no onError override, so in this code a failed subscribe leaves the
            // bean's flag and the button as they were.
            new XXTT_NEWAPi().xxhSubscribe(rootView.getContext(), model, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object result, String requestCode) {
                    target.setSubscribe(true);
                    if (model == target) setSubscribe();
                }

            });
        }
    }

    /**
     * Paints the button from model's current flag. It reads both rootView and model, so
     * onBindViews and an onUpdateViews must have run first.
     */
    public void setSubscribe() {
        if(model.isSubscribe()) {
            tvSubscribe.setText("已订阅");
            tvSubscribe.setTextColor(rootView.getContext().getResources().getColor(R.color.study_mark_list_subscribed));
            tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_subcribed);
        } else {
            tvSubscribe.setText("订阅");
            tvSubscribe.setTextColor(rootView.getContext().getResources().getColor(R.color.study_mark_list_unsubscribed));
            tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_unsubcribed);
        }
    }
}
