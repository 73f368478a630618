/*
 * Edits a free-text "other info" field of up to 1000 characters and shows how many characters
 * remain. The starting text comes in the "other_info" extra, and saving returns the edited text
 * under the same key with RESULT_OK. Leaving by the back button finishes at once if nothing
 * changed; otherwise it asks whether to save.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;

public class MyOthersActivity extends BaseActivity implements TextWatcher {

	private EditText mEdittext; // 文本内容
	private TextView mSize;
	/**
	 * Compared with the current text in onLeftButtonClick to decide whether to ask about saving.
	 */
	private String other_start; // 编辑前数据
	private String other_right; // 编辑好内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_other);
		initNavigationbar(this);
		setBack();
		
		mNavigationbar.setCenterString(getResources().getString(R.string.other));
		mNavigationbar.setRightButtonString(R.string.save);

		mEdittext = (EditText) findViewById(R.id.edittext);
		mSize = (TextView) findViewById(R.id.size);

		mEdittext.addTextChangedListener(this);

		other_start = getIntent().getStringExtra("other_info");
		if (!TextUtils.isEmpty(other_start)) {
			mEdittext.setText(other_start);
		}
		// Places the cursor after any pre-filled text, or at 0 when the field is empty.
		mEdittext.setSelection(mEdittext.getText().length());
	}

	@Override
	public void onLeftButtonClick() {
		other_right = mEdittext.getText().toString();
		// A missing extra counts as empty, so an untouched blank field exits without a prompt.
		if(other_right.equals(other_start == null ? "" : other_start))
		{
			finish();
		}
		else
		{
			new BJDialog.Builder(MyOthersActivity.this)
			.setMessage(getResources().getString(R.string.ask_save_info))
			.setButtons(new String[]{  getResources().getString(R.string.cancel), getResources().getString(R.string.save)})
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				@Override
				public boolean onClick(View button, int buttonIndex, EditText editText) {
					if (buttonIndex == 0 ) {
						finish();
					} else{
						// Saving from the prompt reuses the save button's path, which sets the
						// result and finishes.
						onRightButtonClick();
					}
					return false;
				}
			})
			.build().show();
		}
	}

	@Override
	public void onRightButtonClick() {
		other_right = mEdittext.getText().toString(); 
		Intent intent = new Intent();
		intent.putExtra("other_info", String.valueOf(other_right));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = mEdittext.getText().toString();
		// Remaining count is 1000 minus the current length. For example, 12 characters show 988.
		mSize.setText(String.format(getResources().getString(R.string.can_input_text_length),1000 - content.length()));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
