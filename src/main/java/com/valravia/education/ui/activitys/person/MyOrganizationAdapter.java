/*
 * Binds a list of organization invitation rows and handles accepting or refusing an invitation.
 * initView styles each row from the item's status. It also tags the row and its accept/refuse
 * buttons with the item, so the shared click listeners know which organization was tapped. A
 * confirmed accept or refuse is stored in mStatusChangeMap and sent through MyOrganizationManager
 * while a loading dialog shows. onActionSuccessed or onActionFalied must later be called with the
 * same org_number and request type to find that entry and close the dialog. mContext must be an
 * Activity, because the dialogs cast it to one.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.api.OrgInviteApi;
import com.valravia.education.manager.MyOrganizationManager;
import com.valravia.education.models.Organization;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class MyOrganizationAdapter extends AbstractAdapter<Organization> {

	/**
	 * Kept between confirmations so that a second confirmation made while it is still showing does
	 * not open another one. Either result callback dismisses it.
	 */
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Holds requests waiting for a result, keyed by org_number, an underscore, then the request
	 * type. For example, org_number "A7" with request type r gives "A7_r". Confirming the same
	 * action twice for one organization overwrites the earlier entry.
	 */
	private Map<String, Organization> mStatusChangeMap = new HashMap<String, Organization>();
	
	public MyOrganizationAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_org_list;
	}
	
	/**
	 * Rows are recycled, so every visibility, text colour and background is set on both branches.
	 * Skipping a branch would leave a previous item's state on the row.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initView(final int position, View convertView, Organization item) {
		CircleImageView logoImageView = (CircleImageView) convertView.findViewById(R.id.org_logo_iv);
		final TextView orgNameTV = (TextView) convertView.findViewById(R.id.org_name_tv);
		TextView createTimeTV = (TextView) convertView.findViewById(R.id.create_time_tv);
		final TextView signTimeTV = (TextView) convertView.findViewById(R.id.sign_time_tv);
		final TextView fireTimeTV = (TextView) convertView.findViewById(R.id.fire_time_tv);
		TextView statusTV = (TextView) convertView.findViewById(R.id.status_tv);
		LinearLayout actionLayout = (LinearLayout) convertView.findViewById(R.id.action_group_layout);
		LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
		TextView acceptTV = (TextView) convertView.findViewById(R.id.accept_tv);
		TextView refuseTV = (TextView) convertView.findViewById(R.id.refuse_tv);
		View topDividingView = convertView.findViewById(R.id.top_dividing_view);
		View bottomDividingView = convertView.findViewById(R.id.bottom_dividing_view);
		
		// The listeners are shared by all rows and receive only the clicked view, so the item
		// travels in the view tags.
		convertView.setTag(item);
		acceptTV.setTag(item);
		refuseTV.setTag(item);
		
		orgNameTV.setText(item.org_name);
		
		statusTV.setText(item.status_name);

		// Only the first row shows a top divider, which keeps dividers from doubling between rows.
		if (position == 0) {
			topDividingView.setVisibility(View.VISIBLE);
		}
		else {
			topDividingView.setVisibility(View.GONE);
		}
		
		// Accepted rows get a framed white card with a bottom divider and no buttons. Status 0
		// shows the accept/refuse buttons instead of the status label, and every other status
		// shows only the label.
		if (item.status == 1) { // 通过
			bottomDividingView.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.bg_white_top_bottom_stroke);
			statusTV.setVisibility(View.VISIBLE);
		}
		else {
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			bottomDividingView.setVisibility(View.GONE);
			
			if (item.status == 0) { // 机构邀请中
				actionLayout.setVisibility(View.VISIBLE);
				statusTV.setVisibility(View.GONE);
			}
			else { // 机构邀请历史
				actionLayout.setVisibility(View.GONE);
				statusTV.setVisibility(View.VISIBLE);
			}
		}
		 
		logoImageView.setPlaceholder(R.drawable.icon_head_home);
		logoImageView.setImageUrl(item.org_logo, 2);
		
		// Status 2 shows both formatted sign and fire times. Status 1 shows the raw sign_time
		// alone, and any other status shows create_time.
		if (item.status == 2) {
			signTimeTV.setText(String.format(mContext.getString(R.string.accept_invitation_of_organization_time), item.sign_time));
			fireTimeTV.setText(String.format(mContext.getString(R.string.termination_invitation_of_organization_time), item.fire_time));
			signTimeTV.setVisibility(View.VISIBLE);
			fireTimeTV.setVisibility(View.VISIBLE);
			createTimeTV.setVisibility(View.GONE);
		}
		else if (item.status == 1) {
			signTimeTV.setText(item.sign_time);
			signTimeTV.setVisibility(View.VISIBLE);
			fireTimeTV.setVisibility(View.GONE);
			createTimeTV.setVisibility(View.GONE);
		}
		else {
			createTimeTV.setText(item.create_time);
			createTimeTV.setVisibility(View.VISIBLE);
			signTimeTV.setVisibility(View.GONE);
			fireTimeTV.setVisibility(View.GONE);
		}
		
		// Pending and accepted rows get a white background. Every other status gets a grey one.
		if (item.status == 0 || item.status == 1) {
			convertView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		}
		else {
			convertView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
		}
		
		/**
		 * 0 邀请中
		 * 1 通过
		 * 2 解除
		 * 3 拒绝
		 */
		if (item.status == 0) {
			orgNameTV.setTextColor(Color.parseColor("#3d3d3d"));
			
			statusTV.setTextColor(Color.parseColor("#9d9d9d"));
			signTimeTV.setTextColor(Color.parseColor("#ff9900"));
			fireTimeTV.setTextColor(Color.parseColor("#ff9900"));
			createTimeTV.setTextColor(Color.parseColor("#6d6d6d"));
		}
		else if (item.status == 1){
			orgNameTV.setTextColor(Color.parseColor("#ff9900"));
			
			statusTV.setTextColor(Color.parseColor("#ff9900"));
			signTimeTV.setTextColor(Color.parseColor("#6d6d6d"));
			fireTimeTV.setTextColor(Color.parseColor("#6d6d6d"));
			createTimeTV.setTextColor(Color.parseColor("#6d6d6d"));
		}
		else {
			// Any status other than 0 or 1, including 2, 3 and unknown values, greys out all text.
			orgNameTV.setTextColor(Color.parseColor("#9d9d9d"));
			
			statusTV.setTextColor(Color.parseColor("#9d9d9d"));
			signTimeTV.setTextColor(Color.parseColor("#9d9d9d"));
			fireTimeTV.setTextColor(Color.parseColor("#9d9d9d"));
			createTimeTV.setTextColor(Color.parseColor("#9d9d9d"));
		}

		// The R.id.status tag on each button carries the request type that mOnActionClickListener
		// reads back into showDialog.
		convertView.setOnClickListener(mOnItemClickListener);
		
		acceptTV.setOnClickListener(mOnActionClickListener);
		acceptTV.setTag(R.id.status, OrgInviteApi.ACCEPT_INVICATION);
		refuseTV.setOnClickListener(mOnActionClickListener);
		refuseTV.setTag(R.id.status, OrgInviteApi.REFUSE_INVICATION);
	}
	
	/**
	 * Tapping a row opens an institution chat by org_number, but only when the organization is
	 * accepted. Other rows ignore the tap.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Organization item = (Organization) v.getTag();
			if (item.status == 1) // 通过
				ChatIMActivity.actionStart(v.getContext(), item.org_number, IMConstants.IMMessageUserRole.INSTITUTION.value(), null);
		}
	};
	
	private View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Organization model = (Organization) v.getTag();
			int status = 0;
			
			switch (v.getId()) {
			case R.id.accept_tv:
			case R.id.refuse_tv:
				// The unboxing relies on initView having set the R.id.status tag on both buttons.
				status = (Integer) v.getTag(R.id.status);
				showDialog(model, status);
				break;
			}
		}
	};
	
	/**
	 * The message and the confirm label are chosen from the request type. For a refuse, org_name
	 * is formatted into the message. The buttons are cancel and then confirm, so index 1 means
	 * confirmed.
	 */
	private void showDialog(final Organization model, final int status) {
		new BJDialog.Builder((Activity) mContext)
				.setTitle(mContext.getString(R.string.common_warm_tips))
				.setTitleColor(mContext.getResources().getColor(R.color.ns_blue))
				.setMessage(status == OrgInviteApi.ACCEPT_INVICATION?mContext.getString(R.string.accept_invitation_of_organization_info):status == OrgInviteApi.REFUSE_INVICATION?String.format(mContext.getString(R.string.refuse_invitation_of_organization_info), model.org_name):"确定接受邀请？")
				.setButtons(new String[] { mContext.getString(R.string.common_cancel), status == OrgInviteApi.ACCEPT_INVICATION?mContext.getString(R.string.common_accept_invite):status == OrgInviteApi.REFUSE_INVICATION?mContext.getString(R.string.common_refuse):mContext.getString(R.string.common_confirm)})
				.setButtonColors(new int[] { mContext.getResources().getColor(R.color.ns_grey_600), mContext.getResources().getColor(R.color.ns_blue)})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					
					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 1) {
							// The entry is registered before the request is sent, so a result
							// arriving at once can still find it.
							mStatusChangeMap.put(model.org_number + "_" + status, model);
							MyOrganizationManager.getInstance().requestAcceptOrRefuseInvitationOfOrganization(status, model.id, model.org_number, model.org_name);
							// A new loading dialog is made only when none is showing, so repeated
							// confirmations share one.
							if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
								mLoadingDialog = LoadingDialog.createLoadingDialog((Activity) mContext, true);
								mLoadingDialog.setLoadingText(mContext.getString(R.string.common_please_wait));
								mLoadingDialog.show();
							}
						}
						return false;
					}
				}).build().show();
	}
	
	/**
	 * Takes the pending entry out of the map. An accept sets status 1 and moves the item to index
	 * 0 so it heads the list. A refuse sets status 3 and leaves the item where it is. If no entry
	 * matches, only the loading dialog is closed.
	 */
	public void onActionSuccessed(String org_number, int requestType) {
		Organization item = mStatusChangeMap.remove(org_number + "_" + requestType);
		if (item != null) {
			if (requestType == OrgInviteApi.ACCEPT_INVICATION) {
				item.status = 1;
				list.remove(item);
				list.add(0, item);
			}
			else if (requestType == OrgInviteApi.REFUSE_INVICATION) {
				item.status = 3;
 			}
		}
		
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * The item is left unchanged, so its row keeps its previous status and buttons.
	 */
	public void onActionFalied(String org_number, int requestType) {
		mStatusChangeMap.remove(org_number + "_" + requestType);
		
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
}
