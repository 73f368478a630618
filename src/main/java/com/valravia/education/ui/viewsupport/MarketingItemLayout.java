/*
 * Builds one list row for a marketing item, showing its name, description, icon and a flag while
 * the item is still marked new. Tapping the row clears the new mark. It then opens the item's
 * scheme through the in-app action router or, failing that, a web view, and logs the item's
 * analytics event.
 */
package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.manager.MarketingManager;
import com.valravia.education.models.MarketingItem;
import com.valravia.education.utils.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class MarketingItemLayout extends FrameLayout {
	private NetworkImageView iconView;
	private TextView nameView;
	private TextView instructionView;
	private ImageView flagView;
	private View layout;
	/**
	 * findView must run before init, since init writes into the views it looks up.
	 */
	public MarketingItemLayout(Context context,MarketingItem item) {
		super(context);
		findView();
		init(item);
	}

	private void findView() {
		// Inflates straight into this frame, so the row layout becomes its child.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_item,this);
		iconView=(NetworkImageView) findViewById(R.id.discover_item_icon);
		nameView=(TextView) findViewById(R.id.discover_item_name);
		instructionView=(TextView) findViewById(R.id.discover_item_instruction);
		flagView=(ImageView) findViewById(R.id.discover_item_flag);
		layout=findViewById(R.id.layout_discover_item);
	}

	private void init(MarketingItem item) {
		nameView.setText(item.name);
		iconView.setAliyunImageUrl(item.image);
		instructionView.setText(item.description);
		if (MarketingManager.getInstance().isNewItem(item)) {
			flagView.setVisibility(View.VISIBLE);
		}else {
			flagView.setVisibility(View.GONE);
		}
		layout.setOnClickListener(click);
		// The item rides on the view's tag, so the shared listener below can recover it on click.
		layout.setTag(item);
	}

	private OnClickListener click=new OnClickListener() {

		@Override
		public void onClick(View v) {
			MarketingItem item=(MarketingItem) v.getTag();
			// The new mark is cleared on any tap, even when the scheme is empty and nothing opens.
			MarketingManager.getInstance().removeNewItem(item);
			if (!TextUtils.isEmpty(item.scheme)) {
				// fall back to the web view when no in-app action handles the scheme
				if (!BJActionUtil.sendToTarget(getContext(), item.scheme.trim())) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("url", item.scheme.trim());
					getContext().startActivity(intent);
				}
				if (!TextUtils.isEmpty(item.event)) {
					MobclickAgent.onEvent(v.getContext(), item.event);
				}
			}
		}
	};
}
