/*
 * Shows a teacher's basic profile and lets them edit the portrait, nickname, teaching years,
 * category and, for category key "5", school. On start it shows the account number and asks
 * PersonInfoManager for the profile. The result comes back as a broadcast that onReceive passes to
 * refreshUI, which fills the views and builds an audit tip. Each editable row opens another screen
 * or a number dialog, and their results, arriving in onActivityResult or the dialog callback, are
 * held in the m-prefixed edit fields. The Save menu item calls save, which sends only the fields
 * that differ from the loaded profile; the screen closes when the update broadcast reports
 * success.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.image.CircleImageView;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.manager.PersonInfoManager;
import com.valravia.education.models.EditParam;
import com.valravia.education.models.PersonalInfoNewModel;
import com.valravia.education.models.PersonalParam;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.EditTextActivity;
import com.valravia.education.ui.activitys.SelectActivity;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.dialog.BJDialog;

/**
 * The activity is its own click listener, so every tappable row is dispatched through one onClick
 * switch on the view id.
 */
public class NewPersonalBasicInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must be
	 * distinct.
	 */
	private static final int REQUEST_CODE_NICKNAME = 0;
	private static final int REQUEST_CODE_IDENTITY = 1;
	private static final int REQUEST_CODE_SCHOOL = 2;
	/**
	 * Picking a portrait takes two steps: the picker result under SELECT_IMAGE launches a preview
	 * under UPLOAD_PORTRAIT, and that result carries the uploaded image.
	 */
	private static final int REQUEST_CODE_SELECT_IMAGE = 3;
	private static final int REQUEST_CODE_UPLOAD_PORTRAIT = 4;

	private CircleImageView mPortraitIV;
	private TextView mPortraitStatusIV;
	private TextView mRealNameTV;
	private TextView mNicknameTV;
	private TextView mNicknameStatusTV;
	private TextView mGenderTV;
	private TextView mSeniorityTV;
	private TextView mSeniorityStatusTV;
	private TextView mIdentityTV;

	private TextView mSchoolTV;
	private TextView mSchoolStatusTV;
	private TextView mTeacherIdTV;
	private View mSchoolLayout;

	/**
	 * Profile as last loaded; onClick uses it to prefill edit screens, and save compares the edits
	 * against it and does nothing while it is null.
	 */
	private PersonalInfoNewModel.Profile mProfile;
	private StatusTipView mStatusTipView;
	/**
	 * Combined audit state and refusal text for the tip banner, cleared by resetAuditStatus and
	 * rebuilt field by field through settingStatusTip on each refreshUI.
	 */
	private StatusTipUtil.AuditStatus mAuditStatus;
	private StringBuilder mTipBuilder;
	private BJDialog mDialog;

	/**
	 * Pending edits, seeded from the loaded profile in refreshUI and overwritten by the edit
	 * screens and dialog.
	 */
	private String mNickname;
	private int mSeniority;
	private String mCategoryKey;
	/**
	 * Id of a newly uploaded portrait; it stays 0 until an upload returns, and save sends the
	 * avatar only when it is above 0.
	 */
	private long mPortraitId;
	private String mSchool;

	public static void start(Context context) {
		Intent intent = new Intent(context, NewPersonalBasicInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_personal_basic_info;
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.activity_new_personal_basic_info_portrait_layout)
				.setOnClickListener(this);
		findViewById(R.id.activity_new_personal_basic_info_nickname_layout)
				.setOnClickListener(this);
		findViewById(R.id.activity_new_personal_basic_info_seniority_layout)
				.setOnClickListener(this);
		findViewById(R.id.activity_new_personal_basic_info_identity_layout)
				.setOnClickListener(this);
		// The school row reference is kept because its visibility is switched whenever the
		// category changes.
		mSchoolLayout = findViewById(R.id.activity_new_personal_basic_info_school_layout);

		mRealNameTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_realname_txt);
		mNicknameTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_nickname_txt);
		mNicknameStatusTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_nickname_status);
		mGenderTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_gender_txt);
		mSeniorityTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_seniority_txt);
		mSeniorityStatusTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_seniority_status);
		mIdentityTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_identity_txt);

		mSchoolTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_school_txt);
		mSchoolStatusTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_school_status);
		mTeacherIdTV = (TextView) findViewById(R.id.activity_new_personal_basic_info_teacher_id);

		mPortraitStatusIV = (TextView) findViewById(R.id.activity_new_personal_basic_info_portrait_status);
		mPortraitIV = (CircleImageView) findViewById(R.id.activity_new_personal_basic_info_portrait);
		mStatusTipView = (StatusTipView) findViewById(R.id.activity_new_personal_basic_info_status_tip);

		mSchoolLayout.setOnClickListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Without a logged-in account the teacher id row is hidden instead of showing an empty
		// number.
		if (AppContext.getInstance().userAccount != null) {
			mTeacherIdTV.setText(String
					.valueOf(AppContext.getInstance().userAccount.number));
			mTeacherIdTV.setVisibility(View.VISIBLE);
		} else
			mTeacherIdTV.setVisibility(View.GONE);
		// Shows the loading dialog and starts the fetch; the answer arrives later in onReceive,
		// which dismisses that dialog.
		requestData();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		// These are the only two actions onReceive handles: the profile fetch and the profile
		// update.
		filter.addAction("ACTION_PERSONAL_FETCH_INFO");
		filter.addAction("ACTION_PERSONAL_UPDATE_INFO");
	}

	@Override
	public void onReceive(String action, int error, Bundle data) {
		if ("ACTION_PERSONAL_FETCH_INFO".equals(action)) {
			// 1048580 is the success code
			if (error == 1048580) {
				PersonalInfoNewModel infoNewModel = (PersonalInfoNewModel) data
						.getSerializable("data");
				refreshUI(infoNewModel);
			} else {
				// On failure a toast shows the server message, or the default text when the bundle
				// has no message; a null bundle shows nothing.
				if (data != null) {
					String message = data.getString("message", "获取基本信息失败");
					ToastUtils.showShortToast(this, message);
				}
			}
			dismissLoadingDialog();
		} else if ("ACTION_PERSONAL_UPDATE_INFO".equals(action)) {
			if (error == 1048580) {
				// A successful save closes the screen; on failure the screen stays open with the
				// user's edits so Save can be pressed again.
				finish();
			} else {
				if (data != null) {
					String message = data.getString("message", "保存基本信息失败");
					ToastUtils.showShortToast(this, message);
				}
			}
			dismissLoadingDialog();
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle("基本信息");
		navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				// The Save item uses android.R.id.button1 as its id, and onOptionsItemSelected
				// matches that id to call save.
				menu.addItem(android.R.id.button1, -1, R.string.save, 1, 3);
				return menu;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				switch (item.getItemId()) {
				case android.R.id.button1:
					save();
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out, leaves every pending edit
		// unchanged.
		if (resultCode == RESULT_OK) {
			String content;
			switch (requestCode) {
			case REQUEST_CODE_NICKNAME:
				if (data != null) {
					content = data.getStringExtra("content");
					mNickname = content;
					// An empty result makes the row read unfilled in the refuse color; save sends
					// the empty nickname only if the stored one was not empty, since isEquals
					// treats null and "" as equal.
					if (TextUtils.isEmpty(content)) {
						mNicknameTV.setText(getString(R.string.unfilled));
						mNicknameTV.setTextColor(getResources().getColor(
								R.color.audit_font_refuse));
					} else {
						mNicknameTV.setText(content);
						mNicknameTV.setTextColor(getResources().getColor(
								R.color.gray_600_n));
					}
				}
				break;
			case REQUEST_CODE_IDENTITY:
				if (data != null) {
					SelectActivity.ItemModel itemModel = (SelectActivity.ItemModel) data
							.getSerializableExtra("data");
					if (itemModel != null) {
						mCategoryKey = itemModel.key;
						mIdentityTV.setText(itemModel.title);
						// Only category key "5" shows the school row; with any other key the row
						// is hidden and save skips the institution.
						if ("5".equals(mCategoryKey)) {
							mSchoolLayout.setVisibility(View.VISIBLE);
						} else {
							mSchoolLayout.setVisibility(View.GONE);
						}
					}
				}
				break;
			case REQUEST_CODE_SCHOOL:
				if (data != null) {
					content = data.getStringExtra("content");
					mSchool = content;
					if (TextUtils.isEmpty(content)) {
						mSchoolTV.setText(getString(R.string.unfilled));
						mSchoolTV.setTextColor(getResources().getColor(
								R.color.audit_font_refuse));
					} else {
						mSchoolTV.setText(content);
						mSchoolTV.setTextColor(getResources().getColor(
								R.color.gray_600_n));
					}
				}
				break;
			case REQUEST_CODE_SELECT_IMAGE:
				if (data != null) {
					String path = data.getStringExtra("path");
					// The picked path goes to the photo preview, whose result returns under
					// REQUEST_CODE_UPLOAD_PORTRAIT.
					Intent intent = ActivityHelper.getPhotoPreviewIntent(this,
							path, true);
					startActivityForResult(intent, REQUEST_CODE_UPLOAD_PORTRAIT);
				}
				break;
			case REQUEST_CODE_UPLOAD_PORTRAIT:
				if (data != null) {
					UploadImageModel uploadImageModel = (UploadImageModel) data
							.getSerializableExtra("content");
					if (uploadImageModel != null) {
						// The uploaded image is shown at once from its URL, and its id is kept for
						// save.
						mPortraitIV.setImageURI(Uri.parse(uploadImageModel
								.getUrl()));
						mPortraitId = uploadImageModel.getId();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_new_personal_basic_info_portrait_layout:
			UploadPortraitActivity.start(this, REQUEST_CODE_SELECT_IMAGE);
			break;
		case R.id.activity_new_personal_basic_info_nickname_layout:
			EditParam editParam = new EditParam();
			editParam.title="修改昵称";
			// The edit screen is prefilled from the loaded nickname, or left empty before the
			// profile has loaded; input is limited to 10 characters.
			editParam.content=mProfile == null ? null : mProfile.nickname.value;
			editParam.hint="您的昵称";
			editParam.tip="注：昵称在隐藏模式开启后显示，最多10个字，请勿设置QQ、微信、电话号码等联系方式，否则将无法通过审核。";
			editParam.maxCount=10;
			EditTextActivity.start(this, editParam, REQUEST_CODE_NICKNAME, "请填写昵称",true);
			break;
		case R.id.activity_new_personal_basic_info_seniority_layout:
			// Any dialog still showing is closed before a new one replaces the mDialog reference.
			dismissDialog();
			mDialog = new BJDialog.Builder(this)
					.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
					.setTitle("请输入教龄")
					.setPlaceHolder(mSeniorityTV.getText().toString())
					.setOnBJDialogButtonClick(
							new BJDialog.OnBJDialogButtonClick() {
								@Override
								public boolean onClick(View button,
										int buttonIndex, EditText editText) {
									// The callback returns true on every invalid input and false
									// only when a value is accepted. For example, "45" is
									// accepted, while "", "0", "91" or "abc" set an error on the
									// field.
									boolean isIntercept = true;
									String age_str = editText.getText()
											.toString();
									if (TextUtils.isEmpty(age_str)) {
										editText.setError("请输入教龄     ");
									} else {
										try {
											int age = Integer
													.parseInt(age_str);
											if (age < 1 || age > 90) {
												editText.setError("请输入正确的教龄");
											} else {
												// The display is capped but the stored value is not:
												// 45 shows "30年以上" while mSeniority holds 45 for
												// save.
												setSeniority(age);
												mSeniority = age;
												mSeniorityTV
														.setTextColor(getResources()
																.getColor(
																		R.color.gray_600_n));
												isIntercept = false;
											}
										} catch (NumberFormatException e) {
											e.printStackTrace();
											editText.setError("请输入正确的教龄");
										}
									}
									return isIntercept;
								}
							}).build();
			mDialog.show();
			break;
		case R.id.activity_new_personal_basic_info_identity_layout:
			// The current category key is passed along with the category list.
			SelectActivity.start(this, PersonalUtil.getTeacherCategoryList(mCategoryKey),
					REQUEST_CODE_IDENTITY);
			break;
		case R.id.activity_new_personal_basic_info_school_layout:
			EditParam editParam1 = new EditParam();
			editParam1.title="任教学校";
			// The school screen is prefilled from the loaded institution, and unlike the nickname
			// it sets no length limit.
			editParam1.content=mProfile == null ? null : mProfile.institution.value;
			editParam1.hint="您的任教学校";
			editParam1.tip="注：请认真填写相关信息，跟谁学将严格保证您的信息安全。";
			EditTextActivity.start(this,editParam1,REQUEST_CODE_SCHOOL,null,false);
			break;
		default:
			break;
		}
	}

	private void requestData() {
		showLoadingDialog();
		PersonInfoManager.getInstance().requestPersonalInfo();
	}

	private void refreshUI(PersonalInfoNewModel infoNewModel) {
		// Clearing first stops refusal text from an earlier load from piling up in the tip.
		resetAuditStatus();
		mProfile = infoNewModel.result.profile;
		// status 3: not filled in
		if (mProfile.avatar.status != 3)
			mPortraitIV.setImageURI(Uri.parse(mProfile.avatar.value));
		else
			mPortraitIV.setImageResource(R.drawable.icon_head_home);
		settingStatusTip(mProfile.avatar);
		showStatus(mPortraitStatusIV, mProfile.avatar);

		mRealNameTV.setText(getInfoValue(mProfile.realName));
		mNickname = mProfile.nickname.value;
		mNicknameTV.setText(getInfoValue(mProfile.nickname));
		mNicknameTV.setTextColor(getInfoColor(mProfile.nickname));
		settingStatusTip(mProfile.nickname);
		showStatus(mNicknameStatusTV, mProfile.nickname);
		int sex;
		String value = mProfile.sex.value;
		// A missing or non-numeric sex value falls back to 2 before it is turned into display
		// text.
		if (TextUtils.isEmpty(value))
			value = "2";
		try {
			sex = Integer.parseInt(value);
		} catch (Exception e) {
			sex = 2;
			e.printStackTrace();
		}
		mGenderTV.setText(CommonUtils.getSexDisplay(sex));
		try {
			// A missing or non-numeric teaching years value gives 0, so the row shows the raw
			// value, or unfilled, instead of a year count.
			mSeniority = Integer.parseInt(mProfile.schoolAge.value);
		} catch (Exception e) {
			e.printStackTrace();
			mSeniority = 0;
		}
		if (mSeniority > 0) {
			setSeniority(mSeniority);
		} else {
			mSeniorityTV.setText(getInfoValue(mProfile.schoolAge));
			mSeniorityTV.setTextColor(getInfoColor(mProfile.schoolAge));
		}
		settingStatusTip(mProfile.schoolAge);
		showStatus(mSeniorityStatusTV, mProfile.schoolAge);

		mCategoryKey = mProfile.category.value;
		// The category row reads unfilled when status is 3; otherwise it shows the name looked up
		// by key.
		mIdentityTV
				.setText(mProfile.category.status == 3 ? getString(R.string.unfilled)
						: PersonalUtil.getTeacherCategoryByKey(mCategoryKey));
		mIdentityTV.setTextColor(getInfoColor(mProfile.category));

		mSchool = mProfile.institution.value;
		mSchoolTV.setText(getInfoValue(mProfile.institution));
		mSchoolTV.setTextColor(getInfoColor(mProfile.institution));

		if ("5".equals(mProfile.category.value)) {
			mProfile.institution.name = "任教学校";
			mSchoolLayout.setVisibility(View.VISIBLE);
		} else {
			mSchoolLayout.setVisibility(View.GONE);
		}

		// Only avatar, nickname and teaching years feed the tip. An Auditing state shows a fixed
		// under-review message instead of any text; otherwise the joined refusal lines are shown,
		// or "" when there are none.
		String coach = mAuditStatus == StatusTipUtil.AuditStatus.Auditing ? "信息正在审核中" : (
				mTipBuilder == null ? "" : mTipBuilder.toString());
		StatusTipUtil.settingStatusTip(mStatusTipView, mAuditStatus, coach);
	}

	private void dismissDialog() {
		// The dialog is dismissed only when it exists and the static BJDialog.isShowing flag is
		// set.
		if (mDialog != null && BJDialog.isShowing)
			mDialog.dismiss();
	}

	private void resetAuditStatus() {
		mAuditStatus = null;
		mTipBuilder = null;
	}

	private String getInfoValue(PersonalParam param) {
		// Status 3 shows the unfilled text instead of the raw value.
		return param.status == 3 ? getString(R.string.unfilled) : param.value;
	}

	/**
	 * 设置教龄
	 * 
	 * @param seniority
	 */
	private void setSeniority(int seniority) {
		// For example, 31 shows "30年以上" and 5 shows "5年".
		if (seniority > 30) {
			mSeniorityTV.setText("30年以上");
		} else {
			mSeniorityTV.setText(seniority + "年");
		}
	}

	private int getInfoColor(PersonalParam param) {
		// Unfilled fields (status 3) use the refuse color and all others use the normal gray.
		return param.status == 3 ? getResources()
				.getColor(R.color.audit_font_refuse) : getResources().getColor(
				R.color.gray_600_n);
	}

	// status 2: refused, status 0: under review
	private void showStatus(TextView status, PersonalParam param) {
		// For any status other than 2 or 0 the status label is hidden.
		if (param.status == 2) {
			status.setText(R.string.person_basic_info_tip_refuse);
			status.setTextColor(getResources().getColor(
					R.color.audit_font_refuse));
			status.setVisibility(View.VISIBLE);
		} else if (param.status == 0) {
			status.setText(R.string.person_basic_info_tip_audit);
			status.setTextColor(getResources().getColor(
					R.color.audit_font_auditing));
			status.setVisibility(View.VISIBLE);
		} else {
			status.setVisibility(View.GONE);
		}
	}

	private void settingStatusTip(PersonalParam param) {
		// Each refused field adds a line made of its name, the refusal text and its reason, and
		// sets Refuse. Refuse and Auditing then persist against later fields, except that a later
		// refusal replaces Auditing. For example, if the avatar is under review and the nickname
		// is refused, the result is Refuse.
		if (param.status == 2) {
			if (mTipBuilder == null)
				mTipBuilder = new StringBuilder();
			else
				mTipBuilder.append("\n");
			mTipBuilder.append(param.name)
					.append(getString(R.string.audit_status_txt_refuse))
					.append("，");
			mTipBuilder.append("原因：").append(param.reason);
			mAuditStatus = StatusTipUtil.AuditStatus.Refuse;
		} else if (mAuditStatus != StatusTipUtil.AuditStatus.Refuse
				&& mAuditStatus != StatusTipUtil.AuditStatus.Auditing) {
			mAuditStatus = StatusTipUtil.getAuditStatus(param.status);
		}
	}

	private void save() {
		// Before the profile has loaded, Save does nothing.
		if (mProfile == null)
			return;
		JSONObject jsonObject = new JSONObject();
		if (mPortraitId > 0)
			jsonObject.put("avatar", mPortraitId);
		if (!isEquals(mNickname, mProfile.nickname.value))
			jsonObject.put("nickname", mNickname);
		// Teaching years are compared as text: 5 against a stored "5" sends nothing, and 0 never
		// sends.
		if (mSeniority > 0
				&& !String.valueOf(mSeniority).equals(mProfile.schoolAge.value))
			jsonObject.put("school_age", mSeniority);
		if (!isEquals(mCategoryKey, mProfile.category.value))
			jsonObject.put("category", mCategoryKey);
		// The institution is sent only while the category key is "5", even if the school was
		// edited under another category.
		if ("5".equals(mCategoryKey)
				&& !isEquals(mSchool, mProfile.institution.value))
			jsonObject.put("institution", mSchool);
		// If nothing changed, the screen closes without any request; otherwise the update result
		// arrives in onReceive.
		if (jsonObject.size() > 0) {
			showLoadingDialog();
			PersonInfoManager.getInstance().updateInfo(jsonObject.toString());
		} else {
			finish();
		}
	}

	/**
	 * Null and empty strings count as equal. For example, null with "" returns true and "a" with
	 * null returns false; otherwise the strings are compared with equals.
	 */
	private boolean isEquals(String s1, String s2) {
		if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2))
			return true;
		else if (s1 != null && s2 != null)
			return s1.equals(s2);
		else
			return false;
	}
}
