/*
 * Lets the user hide their real name, their avatar, or both, using two switches. The switches are
 * combined into one private_protected code: 0 is neither, 1 is name, 2 is avatar, 3 is both.
 * Turning a switch on first asks for confirmation, while turning it off applies at once. Each
 * applied change writes the code into the shared UserAccount, saves it through userSetting, and
 * posts it to /teacher_center/updateInfo.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.UserAccount;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

public class MyPrivacyActivity extends BaseActivity {

	private UserAccount mPerson;
	private Switch mToggleName;
	private Switch mToggleLogo;
	/**
	 * Read only in onCreate to set the starting switch states. Later changes are written to
	 * mPerson instead.
	 */
	private int mprivate_protected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_privacy);
		initNavigationbar(this);
		setBack();

		mNavigationbar.setCenterString("隐藏模式");

		mPerson = AppContext.getInstance().userAccount;
		mprivate_protected = mPerson.private_protected;

		mToggleName = (Switch) findViewById(R.id.toggle_name);
		mToggleLogo = (Switch) findViewById(R.id.toggle_logo);

		// Any code outside 1 to 3 leaves both switches off.
		if (mprivate_protected == 1) {
			mToggleName.setChecked(true);
			mToggleLogo.setChecked(false);
		} else if (mprivate_protected == 2) {
			mToggleName.setChecked(false);
			mToggleLogo.setChecked(true);
		} else if (mprivate_protected == 3) {
			mToggleName.setChecked(true);
			mToggleLogo.setChecked(true);
		} else {
			mToggleName.setChecked(false);
			mToggleLogo.setChecked(false);
		}

		mToggleName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A new body is built on every change and filled only with the private_protected
				// value.
				final Dictionary<String, Object> post_body = new Hashtable<String, Object>();
				if (isChecked) {
					new BJDialog.Builder(MyPrivacyActivity.this).setTitle("隐藏真实姓名可能会降低学生对你的信任，减少约课量，确定要隐藏真实姓名吗？")
							.setButtons(new String[] { "取消", "确认" }).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
								@Override
								public boolean onClick(View button, int buttonIndex, EditText editText) {
									// Cancelling turns the name switch back off, so it matches the
									// unchanged setting.
									if (buttonIndex == 0) {
										mToggleName.setChecked(false);
									} else if(buttonIndex == 1){
										// The avatar switch's current state picks the code. With
										// the avatar already hidden, hiding the name gives 3;
										// otherwise it gives 1.
										if (mToggleLogo.isChecked()) {
											post_body.put("private_protected", String.valueOf(3));
											mPerson.private_protected = 3;
										} else {
											post_body.put("private_protected", String.valueOf(1));
											mPerson.private_protected = 1;
										}
										// The account is saved locally first, then posted with the
										// code as a string.
										AppContext.getInstance().userSetting.setUserAccount(mPerson);
								        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateInfo?&auth_token=",post_body, null, null, 0);
									}
									return false;
								}
							}).build().show();
				} else {

					// No confirmation is needed to show the name again. If the avatar stays hidden
					// the code becomes 2, otherwise 0.
					if (mToggleLogo.isChecked()) {
						post_body.put("private_protected", String.valueOf(2));
						mPerson.private_protected = 2;
					} else {
						post_body.put("private_protected", String.valueOf(0));
						mPerson.private_protected = 0;
					}
					AppContext.getInstance().userSetting.setUserAccount(mPerson);
			        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateInfo?&auth_token=",post_body, null, null, 0);

				}

			}
		});

		// Mirrors the name switch with the roles swapped. Hiding the avatar gives 2 alone, or 3
		// when the name is also hidden.
		mToggleLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final Dictionary<String, Object> post_body = new Hashtable<String, Object>();
				if (isChecked) {
					new BJDialog.Builder(MyPrivacyActivity.this).setTitle("隐藏真实头像可能会降低学生对你的信任，减少约课量，确定要隐藏真实头像吗？")
							.setButtons(new String[] { "取消", "确认" }).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
								@Override
								public boolean onClick(View button, int buttonIndex, EditText editText) {
									if (buttonIndex == 0) {
										mToggleLogo.setChecked(false);
									} else if(buttonIndex == 1){
										
										// The name switch's current state decides between 3 and 2.
										if (mToggleName.isChecked()) {
											post_body.put("private_protected", String.valueOf(3));
											mPerson.private_protected = 3;
										} else {
											post_body.put("private_protected", String.valueOf(2));
											mPerson.private_protected = 2;
										}
										AppContext.getInstance().userSetting.setUserAccount(mPerson);
								        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateInfo?&auth_token=",post_body, null, null, 0);

									}
									return false;
								}

							}).build().show();
				} else {

					// Turning the avatar off leaves 1 if the name is still hidden, otherwise 0.
					if (mToggleName.isChecked()) {
						post_body.put("private_protected", String.valueOf(1));
						mPerson.private_protected = 1;
					} else {
						post_body.put("private_protected", String.valueOf(0));
						mPerson.private_protected = 0;
					}
					AppContext.getInstance().userSetting.setUserAccount(mPerson);
			        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateInfo?&auth_token=",post_body, null, null, 0);

				}
			}

		});
	}

	/**
	 * Back only finishes, because each switch change has already been saved and posted.
	 */
	@Override
	public void onLeftButtonClick() {
		finish();
	}
}
