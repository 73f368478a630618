/*
 * Shows four verification rows with their review status and opens a detail page for each one.
 * initData loads the status icons, creates an AuthList for the current person and listens to it.
 * onResume refreshes the list, and each successful DataEvent redraws the rows through refreshView.
 * refreshView stores the record for each row in mJson slots 0 to 3. The click handlers encode that
 * record and pass it to the detail page, building a stub that holds only the type code when no
 * record has arrived.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.views.dialog.BJToast;

import me.data.AuthList;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class MyAuthActivity extends BaseActivity implements DataListener {

	/**
	 * Row labels for verify_status 1, 0, -1 and 2, in that order, as mapped in refreshView.
	 */
	private String AUTH_SUCCESS = "已通过";
	private String AUTH_AUDIT = "审核中";
	private String AUTH_NO = "未认证";
	private String AUTH_FAIL = "未通过";

	// 研究认证状态变量
	private AuthList mAuthList;
	/**
	 * One record per row: slot 0 for type "1" or "6", slot 1 for "2", slot 2 for "3" and slot 3
	 * for "5". A slot stays null until refreshView fills it or a click handler builds a stub for
	 * it.
	 */
	private Object mJson[];

	/**
	 * Bounds are set once in initData, since setCompoundDrawables draws nothing for a drawable
	 * without bounds.
	 */
	private Drawable mDrawableSuccess;
	private Drawable mDrawableAudit;
	private Drawable mDrawableFail;
	private Drawable mDrawableRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_auths);

		// Must be allocated before initData, which calls refreshView and may fill the slots.
		mJson = new Object[4];
		initNavigationbar(this);
		mNavigationbar.setCenterString("认证设置");
		initData();
	}

	private void initData() {
		mDrawableSuccess = getResources().getDrawable(
				R.drawable.icon_auth_success);
		mDrawableAudit = getResources().getDrawable(R.drawable.icon_auth_audit);
		mDrawableFail = getResources().getDrawable(R.drawable.icon_auth_fail);
		mDrawableRight = getResources()
				.getDrawable(R.drawable.icon_arrow_right);
		mDrawableSuccess.setBounds(0, 0,
				mDrawableSuccess.getMinimumWidth(),
				mDrawableSuccess.getMinimumHeight());
		mDrawableAudit.setBounds(0, 0, mDrawableAudit.getMinimumWidth(),
				mDrawableAudit.getMinimumHeight());
		mDrawableFail.setBounds(0, 0, mDrawableFail.getMinimumWidth(),
				mDrawableFail.getMinimumHeight());
		mDrawableRight.setBounds(0, 0, mDrawableRight.getMinimumWidth(),
				mDrawableRight.getMinimumHeight());

		mNavigationbar.hideRight();
		findViewById(R.id.tv_register_step3).setVisibility(View.GONE);
		findViewById(R.id.rl_next_step).setVisibility(View.GONE);
		setBack();

		DataTransit data_transit = new DataTransit();
		// The AuthList is built for the signed-in account's person ID, passed in m_lArg0.
		data_transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		mAuthList = (AuthList) Common.GetSingletonsInstance().mDataFactory
				.CreateData(AuthList.class, data_transit);
		mAuthList.AddListener(this);
		// Draws the rows from whatever AuthList holds right after creation; the network refresh is
		// started in onResume.
		refreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up status changes after returning from a detail page;
		// this activity's hash code is passed as the refresh argument.
		mAuthList.refresh(hashCode());
	}

	@Override
	protected void onDestroy() {
		// Removing the listener stops DataEvent from reaching an activity that has been destroyed.
		mAuthList.RemoveListener(this);
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	/**
	 * If slot 0 is still empty, a new object holding only type "1" is created and kept, so the
	 * detail page always receives a type.
	 */
	public void onIdentityAuthClick(View v) {
		CommonEvent.EventHandler.umengOnEvent(this,
				CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_ID);
		Intent intent = new Intent(this, NewMyAuthPageIDPassportActivity.class);
		if (JsonUtils.length(mJson[0]) == 0) {
			Object json = JsonUtils.New(false);
			JsonUtils.add("type", json);
			JsonUtils.setString(json, "type",
					"1");
			mJson[0] = json;
		}
		// The record is passed as encoded JSON text under the "json" extra.
		intent.putExtra("json", JsonUtils.Encode(mJson[0]));
		startActivityWithStandTransition(intent);
	}

	/**
	 * Same pattern as the identity row, using slot 1 and type "2".
	 */
	public void onTeachAuthClick(View v) {
		CommonEvent.EventHandler.umengOnEvent(this,
				CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_TEACHER);
		Intent intent = new Intent(this, MyAuthPageActivity.class);
		if (JsonUtils.length(mJson[1]) == 0) {
			Object json = JsonUtils.New(false);
			JsonUtils.add("type", json);
			JsonUtils.setString(json, "type",
					"2");
			mJson[1] = json;
		}
		intent.putExtra("json", JsonUtils.Encode(mJson[1]));
		startActivityWithStandTransition(intent);
	}

	/**
	 * Same pattern, using slot 2 and type "3".
	 */
	public void onStuAuthClick(View v) {
		CommonEvent.EventHandler.umengOnEvent(this,
				CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_BACKGROUND);
		Intent intent = new Intent(this, MyAuthPageActivity.class);
		if (JsonUtils.length(mJson[2]) == 0) {
			Object json = JsonUtils.New(false);
			JsonUtils.add("type", json);
			JsonUtils.setString(json, "type",
					"3");
			mJson[2] = json;
		}
		intent.putExtra("json", JsonUtils.Encode(mJson[2]));
		startActivityWithStandTransition(intent);
	}

	/**
	 * Same pattern, using slot 3 and type "5"; no row handles type "4".
	 */
	public void onProfessionalAuthClick(View v) {
		CommonEvent.EventHandler.umengOnEvent(this,
				CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_PROFESSIONAL);
		Intent intent = new Intent(this, MyAuthPageActivity.class);
		if (JsonUtils.length(mJson[3]) == 0) {
			Object json = JsonUtils.New(false);

			JsonUtils.add("type", json);
			JsonUtils.setString(json, "type",
					"5");
			mJson[3] = json;
		}
		intent.putExtra("json", JsonUtils.Encode(mJson[3]));
		startActivityWithStandTransition(intent);
	}

	/**
	 * A successful load redraws every row; a failure only shows the error text and leaves the rows
	 * as they were.
	 */
	@Override
	public void DataEvent(Data data, int error, int op, String str_error,
			Object[] params) {
		if (error == Data.ERROR_SUCCESSFULL) {
			refreshView();
		} else {
			BJToast.makeToastAndShow(this, str_error);
		}
	}

	/**
	 * Walks the "list" array from AuthList and skips entries with an unrecognised type. Each
	 * recognised entry is stored in its mJson slot, and that row's icon and label are set from
	 * verify_status. A missing verify_status counts as -1, and a later entry of the same type
	 * overwrites an earlier one. Example: {type:"2", verify_status:0} gives the second row the
	 * audit icon and the AUTH_AUDIT label.
	 */
	private void refreshView() {
		Object json = JsonUtils.getObject(mAuthList.getData(), "list");
		TextView tv_id_auth, tv_teach_auth, tv_stu_auth, tv_professional_auth;
		tv_id_auth = (TextView) findViewById(R.id.tv_id_auth);
		tv_teach_auth = (TextView) findViewById(R.id.tv_teach_auth);
		tv_stu_auth = (TextView) findViewById(R.id.tv_stu_auth);
		tv_professional_auth = (TextView) findViewById(R.id.tv_professional_auth);

		for (int i = 0; i < JsonUtils.length(json); i++) {
			int verify_status;
			Object obj = JsonUtils.getObject(json, i);
			String type = JsonUtils.getString(obj, "type", "");
			// Type "6" shares the first row with type "1", so whichever of them comes last in the
			// list decides that row.
			if ("1".equals(type)
					||  "6".equals(type)) {
				mJson[0] = obj;
				verify_status = JsonUtils.getInteger(mJson[0],
						"verify_status", -1);

				// Status values other than -1, 0, 1 and 2 leave the row's icon and text unchanged.
				switch (verify_status) {
				case 0:
					tv_id_auth.setCompoundDrawables(mDrawableAudit,
							null, mDrawableRight, null);
					tv_id_auth.setText(AUTH_AUDIT);
					break;
				case -1:
					tv_id_auth
							.setCompoundDrawables(null, null, mDrawableRight, null);
					tv_id_auth.setText(AUTH_NO);
					break;
				case 1:
					tv_id_auth.setCompoundDrawables(mDrawableSuccess,
							null, mDrawableRight, null);
					tv_id_auth.setText(AUTH_SUCCESS);
					break;
				case 2:
					tv_id_auth.setCompoundDrawables(mDrawableFail, null,
							mDrawableRight, null);
					tv_id_auth.setText(AUTH_FAIL);
					break;
				}

			} else if ("2".equals(type)) {
				mJson[1] = obj;
				verify_status = JsonUtils.getInteger(mJson[1],
						"verify_status", -1);

				switch (verify_status) {
				case 0:
					tv_teach_auth.setCompoundDrawables(mDrawableAudit,
							null, mDrawableRight, null);
					tv_teach_auth.setText(AUTH_AUDIT);
					break;
				case -1:
					tv_teach_auth
							.setCompoundDrawables(null, null, mDrawableRight, null);
					tv_teach_auth.setText(AUTH_NO);
					break;
				case 1:
					tv_teach_auth.setCompoundDrawables(mDrawableSuccess,
							null, mDrawableRight, null);
					tv_teach_auth.setText(AUTH_SUCCESS);
					break;
				case 2:
					tv_teach_auth.setCompoundDrawables(mDrawableFail, null,
							mDrawableRight, null);
					tv_teach_auth.setText(AUTH_FAIL);
					break;
				}
			} else if ("3".equals(type)) {
				mJson[2] = obj;
				verify_status = JsonUtils.getInteger(mJson[2],
						"verify_status", -1);

				switch (verify_status) {
				case -1:
					tv_stu_auth.setText(AUTH_NO);
					tv_stu_auth.setCompoundDrawables(null, null, mDrawableRight, null);
					break;
				case 0:
					tv_stu_auth.setCompoundDrawables(mDrawableAudit, null, mDrawableRight, null);
					tv_stu_auth.setText(AUTH_AUDIT);
					break;
				case 1:
					tv_stu_auth.setCompoundDrawables(mDrawableSuccess, null, mDrawableRight, null);
					tv_stu_auth.setText(AUTH_SUCCESS);
					break;
				case 2:
					tv_stu_auth.setCompoundDrawables(mDrawableFail, null, mDrawableRight, null);
					tv_stu_auth.setText(AUTH_FAIL);
					break;
				}
			} else if ("5".equals(type)) {
				mJson[3] = obj;
				verify_status = JsonUtils.getInteger(mJson[3],
						"verify_status", -1);
				switch (verify_status) {
				case -1:
					tv_professional_auth.setText(AUTH_NO);
					tv_professional_auth.setCompoundDrawables(null, null, mDrawableRight, null);
					break;
				case 0:
					tv_professional_auth.setCompoundDrawables(mDrawableAudit, null, mDrawableRight, null);
					tv_professional_auth.setText(AUTH_AUDIT);
					break;
				case 1:
					tv_professional_auth.setCompoundDrawables(mDrawableSuccess, null, mDrawableRight, null);
					tv_professional_auth.setText(AUTH_SUCCESS);
					break;
				case 2:
					tv_professional_auth.setCompoundDrawables(mDrawableFail, null, mDrawableRight, null);
					tv_professional_auth.setText(AUTH_FAIL);
					break;
				}
			}
		}

		// Rows whose text is still blank here, because no entry matched or the status was
		// unlisted, fall back to AUTH_NO without changing their icons.
		if (TextUtils.isEmpty(tv_professional_auth.getText().toString().trim())) {
			tv_professional_auth.setText(AUTH_NO);
		}
		if (TextUtils.isEmpty(tv_stu_auth.getText().toString().trim())) {
			tv_stu_auth.setText(AUTH_NO);
		}
		if (TextUtils.isEmpty(tv_teach_auth.getText().toString().trim())) {
			tv_teach_auth.setText(AUTH_NO);
		}
		if (TextUtils.isEmpty(tv_id_auth.getText().toString().trim())) {
			tv_id_auth.setText(AUTH_NO);
		}

	}
}
