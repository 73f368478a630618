/*
 * Loads the study-mart channel list from the server and passes it to the view, and defines a
 * paging adapter that shows each channel as a tab item (icon and name) and as a page. The
 * presenter and the adapter share no state. The adapter reads its channel list from the inherited
 * `data` field, and every tab title, tab item and page is looked up there by position.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.xxh.XxhChannelsModel;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.ScreenUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.baseadapter.CommonPageAdapter;
import com.talrolor.xxtt.contract.XXTTStudyMarkContract;
import com.talrolor.xxtt.fragment.IPagerViewFactory;
import com.talrolor.xxtt.tabpagecoverflow.TabPageAdapter;
import com.talrolor.xxtt.view.XXTTStudyMarkTabPageView;

import java.util.List;

/**
 * 学习店相关逻辑控制类 P
 */

public class XXTTStudyMartPresenter implements XXTTStudyMarkContract.Presenter{
    private Context context;
    private XXTTStudyMarkContract.view view;
    public XXTTStudyMartPresenter(Context context, XXTTStudyMarkContract.view view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getXxhChannels() {
        // Only `onSuccess` is overridden. A null model or an empty channel list leaves the view
        // untouched, so it keeps whatever it showed before.
        new XXTT_NEWAPi().xxhChannels(context, new XXTT_ApiListenerImp<XxhChannelsModel>() {
            @Override
            public void onSuccess(XxhChannelsModel xxhChannelsModel, String info) {
                if (xxhChannelsModel != null) {
                    List<XxhChannelsModel.ChannelsBean> channels = xxhChannelsModel.getChannels();
                    if (channels != null && channels.size() > 0) {
                        view.updateData(channels);
                    }
                }
            }
        });
    }

	public static class StudyMarkAdapter extends CommonPageAdapter<XxhChannelsModel.ChannelsBean> implements
			TabPageAdapter {
		private int itemWidth;
		private int itemHeigh;
		ViewGroup.MarginLayoutParams layoutParams;

		/**
		 * Tab item sizes scale from a 375-wide design against the current window width. For
		 * example, a 750 px window gives 750*100/375 = 200 px wide and 750*122/375 = 244 px high.
		 */
		public StudyMarkAdapter() {
			int windowsWidth = ScreenUtils.getWindowsWidth();
			itemWidth  = (int) (windowsWidth * 100.f / 375.f);
			itemHeigh = (int) (windowsWidth * 122.f / 375.f);
			// One `MarginLayoutParams` instance is built here and set on every tab item view the
			// adapter creates.
			layoutParams = new ViewGroup.MarginLayoutParams(itemWidth, itemHeigh);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// `position` must be a valid index into `data`, or `get` throws.
			return data.get(position).getName();
		}

		@Override
		public View getTabIndicatorItem(Context context, int position) {
			// Inflated with no parent, so the layout's root params are dropped and the shared
			// params are set right after.
			View view = View.inflate(context, R.layout.xxtt_toutiao_study_mark_item_view, null);
			view.setLayoutParams(layoutParams);

			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			// The icon is loaded only when the URL is non-empty. Otherwise the `ImageView` keeps
			// whatever the layout gives it.
			if(!TextUtils.isEmpty(data.get(position).getIconUrl())){
                //图片显示在tab的下标
				ImageLoaderUtil.showPic(iv_icon,data.get(position).getIconUrl());
			}
			tv_name.setText(data.get(position).getName());

			return view;
		}

		@Override
		protected IPagerViewFactory getPagerViewFactory() {
			// A new factory is returned on each call. It builds pages from channel beans.
			return new StudyMarkPageViewFactory();
		}

		public class StudyMarkPageViewFactory implements IPagerViewFactory<XxhChannelsModel.ChannelsBean> {

			@Override
			public View creatView(Context context,
                                  XxhChannelsModel.ChannelsBean o) {
				// Each page is a `XXTTStudyMarkTabPageView` built from the channel bean for that
				// page.
				return new XXTTStudyMarkTabPageView(context, o);
			}

		}
	}
}
