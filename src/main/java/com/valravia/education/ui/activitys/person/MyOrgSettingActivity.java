/*
 * Shows the user's organization invitations and their refuse-invitations setting on one screen.
 * onCreate sets up the navigation bar, initView hides the list and both status groups, and getData
 * posts to the invite-list endpoint. A reply whose code is 1 is stored in mResult and passed to
 * refreshViews; any other reply shows an error toast. refreshViews splits the invitations: status
 * "1" selects the bound-organization group, and the rest go to OrgAdapter or, if there are none,
 * to the empty group. Pressing reject or accept in a row only calls getData again.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.models.OrgInviteItem;
import com.valravia.education.utils.DLog;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MyOrgSettingActivity extends BaseActivity {

	private ListView mListView;
	private View mGroupInvite;
	private View mGroupOrgBind;
	private View mGroupEmpty;
	private Switch mRefuseToggleStatus;

	/**
	 * Holds the "result" object from the latest successful getData reply.
	 */
	private Object mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_org);

		initNavigationbar(this);
		super.setBack();
		mNavigationbar.setCenterString("我的机构");

		initView();

		getData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mGroupInvite = findViewById(R.id.group_invite);
		mGroupOrgBind = findViewById(R.id.group_org_bind);
		mGroupEmpty = findViewById(R.id.group_empty);

		mRefuseToggleStatus = (Switch) findViewById(R.id.org_invit);

		mListView.setVisibility(View.GONE);
		mGroupInvite.setVisibility(View.GONE);
		mGroupOrgBind.setVisibility(View.GONE);
	}

	/**
	 * Reset to null at the start of each refreshViews call, then set to the last item with status
	 * "1", so it picks which of the two groups is shown.
	 */
	OrgInviteItem mAcceptItem;

	private void refreshViews(Object result) {
		Object data = JsonUtils.getObject(result, "data");

		ArrayList<OrgInviteItem> list = new ArrayList<OrgInviteItem>();
		Object json_list = JsonUtils.getObject(result, "list");

		// The reply must carry "list" as a JSON array, because it is cast and sized without a
		// check.
		int len = ((JSONArray) json_list).size();
		mAcceptItem = null;
		for (int i = 0; i < len; i++) {
			// Each element is turned back into a string and parsed into an OrgInviteItem. For
			// statuses "0", "1", "2", the list gets the "0" and "2" items and mAcceptItem gets the
			// "1" item.
			OrgInviteItem oii = JSON.parseObject(((JSONArray) json_list).get(i).toString(), OrgInviteItem.class);
			if (oii.status.compareTo("1") == 0) {
				mAcceptItem = oii;
			} else {
				list.add(oii);
			}
		}
		// If every item has status "1", or the array is empty, the empty group replaces the list.
		if (list.size() == 0) {
			mListView.setVisibility(View.GONE);
			mGroupEmpty.setVisibility(View.VISIBLE);
		} else {
			mGroupEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(new OrgAdapter(list));
		}

		// A missing "refuse_invite" value counts as 0 and leaves the switch off; any non-zero
		// value turns it on.
		int refuse_invite = JsonUtils.getInteger(data, "refuse_invite", 0);
		if (refuse_invite == 0) {
			mRefuseToggleStatus.setChecked(false);
		} else {
			mRefuseToggleStatus.setChecked(true);
		}

		// With no accepted invitation the invite group is shown; otherwise the bound-organization
		// group is shown.
		if (mAcceptItem == null) {
			mGroupInvite.setVisibility(View.VISIBLE);
			mGroupOrgBind.setVisibility(View.GONE);
		} else {
			mGroupInvite.setVisibility(View.GONE);
			mGroupOrgBind.setVisibility(View.VISIBLE);

		}
	}

	private void getData() {
		Dictionary<String, Object> post_body;

		post_body = new Hashtable<String, Object>();
		String api = "/org_invite/list?&auth_token=";

		// Goes through the shared Common singleton's task manager with an empty post body. A
		// missing "code" reads as -100, so it is treated as a failure.
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(api, post_body,
				new SimpleHttpManagerListener() {

					@Override
					public void httpFinished(HttpManager clt, HttpResult hres,
							AsyncTaskTransit transit, int context) {
						if (JsonUtils.getInteger(hres.mJson, "code", -100) == 1) {
							mResult = JsonUtils.getObject(hres.mJson,
									"result");
							refreshViews(mResult);
						} else {
							BJToast.makeToastAndShow(MyOrgSettingActivity.this, JsonUtils.GetError(
									hres.mJson, context));
						}
					}
				}, null, 0);
	}

	/**
	 * Shows a fixed list given at construction; every refresh builds a new adapter instead of
	 * changing this one.
	 */
	private class OrgAdapter extends BaseAdapter implements View.OnClickListener {
		private ArrayList<OrgInviteItem> mInviteList;

		public OrgAdapter(ArrayList<OrgInviteItem> list) {
			mInviteList = list;
		}

		@Override
		public int getCount() {
			return mInviteList.size();
		}

		@Override
		public Object getItem(int position) {
			return mInviteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Each known status sets the visibility of every view it uses,
			// while an unknown status only logs and leaves the row's views as they were.
			if (null == convertView) {
				convertView = LayoutInflater.from(MyOrgSettingActivity.this).inflate(R.layout.item_org_invite, null);
			}

			OrgInviteItem oii = (OrgInviteItem) getItem(position);

			CircleImageView img = (CircleImageView) convertView.findViewById(R.id.iv_org_icon);

			img.setImageUrl(oii.org_logo, 1);

			TextView org_name = (TextView) convertView.findViewById(R.id.org_name);
			org_name.setText(oii.org_name);

			TextView invite_time = (TextView) convertView.findViewById(R.id.invite_time);

			TextView link_time = (TextView) convertView.findViewById(R.id.link_time);
			TextView unlink_time = (TextView) convertView.findViewById(R.id.unlink_time);

			View action_group = convertView.findViewById(R.id.action_group);
			TextView tv_reject = (TextView) convertView.findViewById(R.id.tv_reject);
			TextView tv_accept = (TextView) convertView.findViewById(R.id.tv_accept);
			TextView tv_status = (TextView) convertView.findViewById(R.id.status);

			tv_status.setText(oii.status_name);

			// "0" is a pending invitation with reject and accept buttons. "2" shows link and
			// unlink times, and "3" and "4" share one layout with the invite time and status
			// label.
			if (oii.status.compareTo("0") == 0) {
				action_group.setVisibility(View.VISIBLE);
				tv_reject.setOnClickListener(this);
				tv_accept.setOnClickListener(this);

				invite_time.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.GONE);
				link_time.setVisibility(View.GONE);
				unlink_time.setVisibility(View.GONE);

			} else if (oii.status.compareTo("2") == 0) {
				action_group.setVisibility(View.GONE);
				invite_time.setVisibility(View.GONE);

				tv_status.setVisibility(View.VISIBLE);
				link_time.setVisibility(View.VISIBLE);
				unlink_time.setVisibility(View.VISIBLE);
			} else if (oii.status.compareTo("3") == 0) {
				action_group.setVisibility(View.GONE);

				invite_time.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.VISIBLE);
				link_time.setVisibility(View.GONE);
				unlink_time.setVisibility(View.GONE);
			} else if (oii.status.compareTo("4") == 0) {
				action_group.setVisibility(View.GONE);

				invite_time.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.VISIBLE);
				link_time.setVisibility(View.GONE);
				unlink_time.setVisibility(View.GONE);
			} else {
				DLog.e("org unknown status", null);
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// A click on any other view only logs. Every click reaches getData, which reloads the
			// whole list.
			if (v.getId() != R.id.tv_reject && v.getId() != R.id.tv_accept) {
				DLog.e("no action?", null);
			}

			getData();
		}
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}
}
