/*
 * Edits one introduction field of a profile and saves it to the server. start packs the demo list,
 * an EditParam (title, tip, hint, starting content, length limit and fetch flag), the audit state
 * and message, the mode and the template-button flag into extras, and initDate unpacks them to set
 * up the screen. When the EditParam's fetch flag is set, the current value is requested and
 * arrives in onReceive through the ACTION_PERSONAL_FETCH_INTRODUCE broadcast, which fills the box
 * and the audit status. Saving sends the text under a field tag chosen by mMode and closes the
 * screen on success.
 */
package com.valravia.education.ui.activitys.profile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.manager.PersonInfoManager;
import com.valravia.education.models.EditParam;
import com.valravia.education.models.InputDemo;
import com.valravia.education.models.PersonalParam;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.views.InputDemoView;
import com.valravia.education.views.StatusTipView;

import java.util.ArrayList;

public class NewIntroductionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The mode picks the field tag in save: MODE_NORMAL saves as "introduce" and MODE_SHORT as
	 * "short_introduce".
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SHORT = 1;

	/**
	 * Any value other than the two modes makes save refuse with a "保存类型不匹配" toast.
	 */
	private int mMode;

	private EditParam mEditParam;

	private ArrayList<InputDemo> mDemoList;

	private Button mUseTemplateBtn;
	private EditText mContentET;
	private TextView mTipTV;
	private TextView mCountTV;
	private StatusTipView mStatusTipView;
	private InputDemoView mInputDemoView;

	/**
	 * Launches with startActivity, so no result goes back to the caller; the outcome shows only as
	 * a toast.
	 */
	public static void start(Context context,
			ArrayList<InputDemo> demos,
			EditParam data,
			String auditMessage,
			int state,
			int mode,
			boolean isShowUserTemplateBtn) {

		Intent intent = new Intent(context, NewIntroductionActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("list", demos);
		intent.putExtra("data", data);
		intent.putExtra("flag", isShowUserTemplateBtn);
		intent.putExtra("message", auditMessage);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_introduction;
	}

	@Override
	protected void findViewById() {
		mUseTemplateBtn = (Button) findViewById(R.id.activity_new_introduction_template);
		mContentET = (EditText) findViewById(R.id.activity_new_introduction_content);
		mTipTV = (TextView) findViewById(R.id.activity_new_introduction_tip);
		mCountTV = (TextView) findViewById(R.id.activity_new_introduction_count);
		mStatusTipView = (StatusTipView) findViewById(R.id.activity_new_introduction_status);
		mInputDemoView = (InputDemoView) findViewById(R.id.activity_new_introduction_demo);

		mUseTemplateBtn.setOnClickListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mMode = intent.getIntExtra("mode", MODE_NORMAL);
		mEditParam = (EditParam) intent.getSerializableExtra("data");
		mDemoList = (ArrayList<InputDemo>) intent.getSerializableExtra("list");
		boolean isShowUserTemplateBtn = intent.getBooleanExtra("flag", false);
		// Without a "state" extra, the audit status defaults to 3.
		int state = intent.getIntExtra("state", 3);
		String auditMessage = intent.getStringExtra("message");

		// 初始化一个默认的EditParam对象
		if (mEditParam == null) {
			mEditParam = new EditParam();
		}

		if (TextUtils.isEmpty(mEditParam.tip)) {
			mTipTV.setVisibility(View.GONE);
		} else {
			mTipTV.setText(mEditParam.tip);
		}

		if (!TextUtils.isEmpty(mEditParam.hint)) {
			mContentET.setHint(mEditParam.hint);
		}

		if (!TextUtils.isEmpty(mEditParam.content)) {
			mContentET.setText(mEditParam.content);
			// Puts the cursor after the starting text.
			mContentET.setSelection(mContentET.length());
		}

		if (mDemoList == null || mDemoList.size() < 1) {
			mInputDemoView.setVisibility(View.GONE);
		} else {
			mInputDemoView.setDemoList(mDemoList);
		}

		// The limit is attached after the starting content is set, so that text is not cut, while
		// later setText calls from the template or the fetch are cut to maxCount.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(mEditParam.maxCount);
		mContentET.setFilters(filters);
		mContentET.addTextChangedListener(mTextWatcher);

		mUseTemplateBtn.setVisibility(isShowUserTemplateBtn ? View.VISIBLE
				: View.GONE);

		// 输入框文字计数
		mCountTV.setText(String.valueOf(mContentET.length()) + "/"
				+ String.valueOf(mEditParam.maxCount));

		// With the fetch flag set, the status tip waits for the server reply in onReceive;
		// otherwise the state and message from the intent are shown at once.
		if (mEditParam.isNeedRequestData) {
			showLoadingDialog();
			PersonInfoManager.getInstance().requestIntroduce();
		} else {
			StatusTipUtil.settingStatusTip(mStatusTipView,
					StatusTipUtil.getAuditStatus(state), auditMessage);
		}

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_PERSONAL_FETCH_INTRODUCE");
	}

	@Override
	public void onReceive(String action, int rtnCode, Bundle bundle) {
		if ("ACTION_PERSONAL_FETCH_INTRODUCE".equals(action)) {
			// Any code other than 1048580 shows the bundle's message as a toast. Either way, the
			// loading dialog opened in initDate is closed.
			if (rtnCode == 1048580) {
				PersonalParam model = (PersonalParam) bundle
						.getSerializable("data");
				fillData(model);
			} else {
				String message = bundle.getString("message");
				ToastUtils.showShortToast(this, message);
			}
			dismissLoadingDialog();
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		// Reads the extra itself rather than mEditParam; a missing extra or a null title falls
		// back to "介绍".
		EditParam editParam = (EditParam) getIntent().getSerializableExtra(
				"data");
		String title = editParam != null ? editParam.title : null;
		if (title == null) {
			title = "介绍";
		}
		navBarLayout.setTitle(title);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
			@Override
			public NavBarMenu onCreateOptionsMenu() {

				NavBarMenu navBarMenu = new NavBarMenu();
				// The item id android.R.id.button1 is the one onOptionsItemSelected matches to
				// save.
				navBarMenu.addItem(android.R.id.button1, -1, R.string.save, 1,
						3, getResources().getColor(R.color.aq_bg_confirm));

				return navBarMenu;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case android.R.id.button1:
					save();
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IntroductionActivity.RESULT_FLAG_INTRODUCTION_FOR_TEMPLATE:
				String content = data
						.getStringExtra("extra_content");
				// The template text replaces whatever was typed; the length filter trims it to
				// maxCount and the watcher updates the count.
				mContentET.setText(content);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_new_introduction_template:
			Intent intent = ActivityHelper.getContentTemplateIntent(this,
					getString(R.string.introduction_for_teacher),
					getString(R.string.introduction_tip_for_template));
			startActivityForResult(
					intent,
					IntroductionActivity.RESULT_FLAG_INTRODUCTION_FOR_TEMPLATE);
			break;
		}
	}

	private void fillData(PersonalParam model) {
		if (model != null) {
			// An empty server value leaves the current text untouched, but the status tip is still
			// updated.
			if (!TextUtils.isEmpty(model.value)) {
				mContentET.setText(model.value);
				mContentET.setSelection(mContentET.length());
			}
			// 状态0表示审核中
			String message = model.status == 0 ? "信息审核中"
					: model.reason;
			StatusTipUtil.settingStatusTip(mStatusTipView,
					StatusTipUtil.getAuditStatus(model.status), message);
		}
	}

	private void save() {
		String content = mContentET.getText().toString();

		// Empty text stops here with a toast, and nothing is sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShortToast(this, "请填写内容");
			return;
		}

		String tag = null;
		if (mMode == MODE_SHORT) {
			tag = "short_introduce";
		} else if (mMode == MODE_NORMAL) {
			tag = "introduce";
		}

		if (!TextUtils.isEmpty(tag)) {
			showLoadingDialog();
			PersonalUtil.updateInfo(this, tag, content, null,
					new HttpListener() {

						@Override
						public void onSucceed(HttpResponse result,
								RequestParams config) {
							dismissLoadingDialog();
							ToastUtils.showShortToast(
									NewIntroductionActivity.this, "保存成功");
							// The screen closes only on success; on failure it stays open with the
							// text kept, so the user can retry.
							finish();
						}

						@Override
						public void onFailure(int stateCode, String strMessage,
								RequestParams config) {
							dismissLoadingDialog();
							// Falls back to "保存失败" when the server gives no message.
							ToastUtils.showShortToast(
									NewIntroductionActivity.this,
									TextUtils.isEmpty(strMessage) ? "保存失败"
											: strMessage);
						}

					});
		} else {
			ToastUtils.showShortToast(this, "保存类型不匹配");
		}

	}

	/**
	 * Keeps the count label in step with every edit, including setText calls from the template or
	 * the fetch.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mCountTV.setText(String.valueOf(s.length()) + "/"
					+ String.valueOf(mEditParam.maxCount));
		}
	};

}
