/*
 * Lets a teacher edit profile info. On start it asks VipCenterManager for the current info, and
 * when the matching broadcast arrives it fills the email, introduction and region text and the
 * four toggle buttons. Toggle state lives in four booleans shared by the click handlers, the
 * broadcast handler and the submit button, which turns them into numeric codes and sends an update
 * through the same manager. Returning from the time, email and region screens (request code 10000)
 * only re-requests the info. The introduction screen (10001) returns text that is shown and sent
 * at once. Replies to both requests arrive in onReceive, and isBt decides whether an update reply
 * closes the screen.
 */
package com.valravia.education.ui.activitys.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.VipCenterManager;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.course.TeachingTimeActivity;
import com.valravia.education.ui.activitys.location.DistanceActivity;
import com.valravia.education.ui.activitys.person.MyBindEmailActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import util.misc.JsonUtils;

/**
 * 编辑名师信息
 */
public class VipEditInfoActivity extends BaseActivity {

	private TextView type_tea, type_stu, type_dou, type_onl, time, station,
			email, instrution;
	private Button btn;
	private RelativeLayout timeContainer, stationContainer, emailContainer,
			insContainer;
	/**
	 * Null until the first ACTION_VIPTEACHER_INFO reply of type 1048580 is received; the click
	 * handlers check for null before reading its email, introduction or region.
	 */
	private PersonalInfoModel infoModel;
	/**
	 * One flag per toggle button; each records whether its button is drawn selected in blue and
	 * feeds a lesson_ways code on submit. Java defaults all four to false, not only onl.
	 */
	private boolean tea, stu, dou, onl = false;// 老师 学生 面授
	// 在线
	private List<Integer> lesson_ways = new ArrayList<Integer>();
	private LoadingDialog loading;// 进度
	/**
	 * True only after the submit button sends an update; the introduction save sets it back to
	 * false so that its reply does not close the screen.
	 */
	private boolean isBt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vip_edit_info;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void findViewById() {
		CommonEvent.EventHandler
				.umengOnEvent(this, CommonEvent.UmengEvent.VIPCENTER_INFOEDIT);
		type_tea = (TextView) findViewById(R.id.avtivity_vip_editinfo_tea);
		type_stu = (TextView) findViewById(R.id.avtivity_vip_editinfo_stu);
		type_dou = (TextView) findViewById(R.id.avtivity_vip_editinfo_dou);
		type_onl = (TextView) findViewById(R.id.avtivity_vip_editinfo_onl);
		time = (TextView) findViewById(R.id.avtivity_vip_editinfo_time);
		station = (TextView) findViewById(R.id.avtivity_vip_editinfo_station);
		email = (TextView) findViewById(R.id.avtivity_vip_editinfo_email);
		instrution = (TextView) findViewById(R.id.avtivity_vip_editinfo_ins);
		timeContainer = (RelativeLayout) findViewById(R.id.avtivity_vip_editinfo_time_container);
		stationContainer = (RelativeLayout) findViewById(R.id.avtivity_vip_editinfo_station_container);
		emailContainer = (RelativeLayout) findViewById(R.id.avtivity_vip_editinfo_email_container);
		insContainer = (RelativeLayout) findViewById(R.id.avtivity_vip_editinfo_ins_container);
		btn = (Button) findViewById(R.id.avtivity_vip_editinfo_btn);

		timeContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipEditInfoActivity.this,
						TeachingTimeActivity.class);
				// Request code 10000 is shared with the email and region screens; onActivityResult
				// re-requests the whole profile for it whatever the resultCode.
				startActivityForResult(intent, 10000);
			}
		});

		emailContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipEditInfoActivity.this,
						MyBindEmailActivity.class);
				// Without a loaded model the email screen opens with no mEmail extra.
				if (infoModel != null) {
					intent.putExtra("mEmail", infoModel.getResult()
							.getInformation().getEmail());
				}
				startActivityForResult(intent, 10000);
			}
		});
		insContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes a null introduction when the info has not loaded yet; request code 10001
				// routes the returned text to onActivityResult.
				Intent intent = ActivityHelper.getIntroductionIntent(
						VipEditInfoActivity.this, infoModel == null ? null : infoModel.getResult()
								.getInformation().getIntroduce());
				startActivityForResult(intent, 10001);
			}
		});

		stationContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VipEditInfoActivity.this,
						DistanceActivity.class);
				// has_region is put only when the formatted region text is non-empty; otherwise
				// the extra is absent.
				if (infoModel != null && !TextUtils.isEmpty(infoModel.getResult().getInformation()
						.getRegionsFormatted())) {
					intent.putExtra("has_region", true);
				}
				startActivityForResult(intent, 10000);
			}
		});
		type_onl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each toggle flips its flag and swaps the text color and background between grey
				// and blue; nothing is sent until the button is pressed.
				if (onl) {
					type_onl.setTextColor(getResources().getColor(
							R.color.ns_grey_500));
					type_onl.setBackgroundResource(R.drawable.bg_white_stroke_gray_300);
					onl = false;
				} else {
					type_onl.setTextColor(getResources().getColor(
							R.color.ns_blue));
					type_onl.setBackgroundResource(R.drawable.bg_white_stroke_blue);
					onl = true;
				}
			}
		});
		type_dou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dou) {
					type_dou.setTextColor(getResources().getColor(
							R.color.ns_grey_500));
					type_dou.setBackgroundResource(R.drawable.bg_white_stroke_gray_300);
					dou = false;
				} else {
					type_dou.setTextColor(getResources().getColor(
							R.color.ns_blue));
					type_dou.setBackgroundResource(R.drawable.bg_white_stroke_blue);
					dou = true;
				}
			}
		});
		type_stu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stu) {
					type_stu.setTextColor(getResources().getColor(
							R.color.ns_grey_500));
					type_stu.setBackgroundResource(R.drawable.bg_white_stroke_gray_300);
					stu = false;
				} else {
					type_stu.setTextColor(getResources().getColor(
							R.color.ns_blue));
					type_stu.setBackgroundResource(R.drawable.bg_white_stroke_blue);
					stu = true;
				}
			}
		});
		type_tea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tea) {
					type_tea.setTextColor(getResources().getColor(
							R.color.ns_grey_500));
					type_tea.setBackgroundResource(R.drawable.bg_white_stroke_gray_300);
					tea = false;
				} else {
					type_tea.setTextColor(getResources().getColor(
							R.color.ns_blue));
					type_tea.setBackgroundResource(R.drawable.bg_white_stroke_blue);
					tea = true;
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(VipEditInfoActivity.this, CommonEvent.UmengEvent.VIPCENTER_INFOEDIT_BTN);
				// Marks this update as one whose reply should close the screen.
				isBt = true;
				// rebuild from the current selection on every submit
				lesson_ways.clear();
				// Codes are dou→1, onl→2, stu→4, tea→8. For example, with dou and stu selected the
				// list is [1, 4]; with none selected an empty list is sent.
				if (dou) {
					lesson_ways.add(1);
				}
				if (onl) {
					lesson_ways.add(2);
				}
				if (stu) {
					lesson_ways.add(4);
				}
				if (tea) {
					lesson_ways.add(8);
				}
				// This body carries only lesson_ways; the introduction goes in its own update from
				// onActivityResult.
				JSONObject jsonObj = (JSONObject) JsonUtils.New(false);
				JsonUtils.setObject(jsonObj, "lesson_ways", lesson_ways);
				VipCenterManager.getInstance().updataVipTeacherInfo(
						jsonObj.toJSONString());
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The dialog is shown before the request; onReceive dismisses it on any reply of either
		// action.
		loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		if (loading != null)
			loading.show();
		VipCenterManager.getInstance().requestVipTeacherInfo();
		initTitle(navBarLayout);
	}

	@Override
	protected void setBroadcastFilter(IntentFilter f) {
		// Both actions arrive through onReceive, where the type argument picks the branch that
		// runs.
		f.addAction("ACTION_VIPTEACHER_INFO");
		f.addAction("ACTION_UPDATATEACHER_INFO");
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		// Runs on every received broadcast, including update replies and reloads after child
		// screens, when the dialog may already be gone.
		loading.dismiss();
		if (action.equals("ACTION_VIPTEACHER_INFO")) {
			// Type 1048580 carries the model under "item"; type 1048581 carries a "message" string
			// that is shown as a toast.
			if (type == 1048580) {
				infoModel = (PersonalInfoModel) data
						.getSerializable("item");
				// An empty field leaves the existing text in place rather than clearing it.
				if (!TextUtils.isEmpty(infoModel.getResult().getInformation()
						.getEmail())) {
					email.setText(infoModel.getResult().getInformation()
							.getEmail());
				}
				if (!TextUtils.isEmpty(infoModel.getResult().getInformation()
						.getIntroduce())) {
					instrution.setText(infoModel.getResult().getInformation()
							.getIntroduce());
				}
				if (!TextUtils.isEmpty(infoModel.getResult().getInformation()
						.getRegions_formatted())) {
					station.setText(infoModel.getResult().getInformation()
							.getRegions_formatted());
				}
				if (infoModel.getResult().getInformation().getLessons_ways() != null
						&& infoModel.getResult().getInformation()
								.getLessons_ways().size() > 0) {
					// Only sets flags to true, so a code absent from the list leaves its toggle as
					// it was, and codes other than 1, 2, 4 and 8 are ignored. For example, [2, 8]
					// marks onl and tea.
					for (int i : infoModel.getResult().getInformation()
							.getLessons_ways()) {
						if (i == 1) {
							type_dou.setTextColor(getResources().getColor(
									R.color.ns_blue));
							type_dou.setBackgroundResource(R.drawable.bg_white_stroke_blue);
							dou = true;
						} else if (i == 2) {
							type_onl.setTextColor(getResources().getColor(
									R.color.ns_blue));
							type_onl.setBackgroundResource(R.drawable.bg_white_stroke_blue);
							onl = true;
						} else if (i == 4) {
							type_stu.setTextColor(getResources().getColor(
									R.color.ns_blue));
							type_stu.setBackgroundResource(R.drawable.bg_white_stroke_blue);
							stu = true;
						} else if (i == 8) {
							type_tea.setTextColor(getResources().getColor(
									R.color.ns_blue));
							type_tea.setBackgroundResource(R.drawable.bg_white_stroke_blue);
							tea = true;
						}
					}
				}
			} else if (type == 1048581) {
				String msg = data
						.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(this, msg);
				}
			}

		} else if (action.equals("ACTION_UPDATATEACHER_INFO")) {
			if (type == 1048580) {
				String msg = data
						.getString("message");
				// An update reply of type 1048580 closes the screen only if it has a non-empty
				// message and came from the submit button. After an introduction save (isBt false)
				// the screen stays open with no toast.
				if (!TextUtils.isEmpty(msg) && isBt) {
					BJToast.makeToastAndShow(this, msg);
					finish();
				}
			} else if (type == 1048581) {
				String msg = data
						.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(this, msg);
				}
			}
		}
	}

	@Override
	public void initTitle(NavBarLayout navbar) {
		navbar.setTitle(R.string.vipinfo);
		navbar.setHomeAsUp(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picks the follow-up by request code; codes other than 10000 and 10001 do nothing.
		switch (requestCode) {
		case 10000:
			VipCenterManager.getInstance().requestVipTeacherInfo();
			break;
		case 10001:
			// Cancelled or empty returns give null data, and nothing is saved.
			if (data == null) {
				break;
			}
			String introduction = data
					.getStringExtra("introduction_content");
			// A result without the extra counts as an empty introduction, so "" is shown and
			// saved.
			if (introduction == null) {
				introduction = "";
			}
			instrution.setText(introduction);
			JSONObject jsonObj = (JSONObject) JsonUtils.New(false);
			JsonUtils.setObject(jsonObj, "introduce", introduction);
			// Keeps the reply to this update from finishing the activity.
			isBt=false;
			VipCenterManager.getInstance().updataVipTeacherInfo(
					jsonObj.toJSONString());
			break;
		default:
			break;
		}

	}

}
