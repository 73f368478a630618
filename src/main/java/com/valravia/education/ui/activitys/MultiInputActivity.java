/*
 * Generic multi-line text editor that a caller opens for a result through actionStart, passing a
 * title, a hint, a length limit and any existing text. The right navigation button is enabled only
 * while the trimmed text is non-empty, and this state is rechecked on every text change. Tapping
 * that button returns the trimmed text under "content" with RESULT_OK. Leaving by the back key or
 * the left button asks for confirmation when the text would be lost or has changed.
 */
package com.valravia.education.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;

/**
 * 多行输入框
 */
public class MultiInputActivity extends BaseActivity implements TextWatcher
{

	private static final int DEFAULT_LEN = 200;
	private EditText mEt_content;
	/** 原始内容 */
	private String mOriContent;
	/**
	 * 最新输入内容
	 */
	private String mNewContent;

	/**
	 * The hint and content extras are sent only when non-empty, but "limit" is always sent, so the
	 * caller's maxLen always overrides DEFAULT_LEN.
	 */
	public static void actionStart(Activity act, String title, String hint, int maxLen, int requestCode, String content)
	{
		Intent intent = new Intent(act, MultiInputActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("limit", maxLen);
		if (!TextUtils.isEmpty(hint))
		{
			intent.putExtra("hint", hint);
		}
		if (!TextUtils.isEmpty(content))
		{
			intent.putExtra("content", content);
		}
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_input);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setRightButtonString(getString(R.string.complete));
		initView();
		initData();
	}

	private void initView()
	{
		mEt_content = (EditText) findViewById(R.id.et_content);
		mEt_content.addTextChangedListener(this);
	}

	private void initData()
	{
		String title = getIntent().getStringExtra("title");
		String hint = getIntent().getStringExtra("hint");
		int maxLen = getIntent().getIntExtra("limit", DEFAULT_LEN);
		mOriContent = getIntent().getStringExtra("content");

		mNavigationbar.setCenterString(title);
		if (!TextUtils.isEmpty(hint))
		{
			mEt_content.setHint(hint);
		}
		// The length filter also applies to text set in code, so with a limit of 10, existing
		// content of 15 characters is cut to 10.
		mEt_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
		// 填充已经保存的数据
		if (!TextUtils.isEmpty(mOriContent))
		{
			mEt_content.setText(mOriContent);
			// The caret is placed at the end so that editing continues after the saved text.
			mEt_content.setSelection(mEt_content.getText().length());
		}
		// Besides setting the initial button state, this fills mNewContent, which
		// onLeftButtonClick compares against.
		refreshNextStepStatus();
	}

	@Override
	public void onLeftButtonClick()
	{
		// mNewContent holds the trimmed current text. With the original "abc" and the field
		// reading "abc ", the two are equal, so the screen closes without asking.
		if (!TextUtils.isEmpty(mOriContent))//有可能历史数据不用变
		{
			if (mOriContent.equals(mNewContent))
			{
				finish();
			}
			else
			{
				showDialog();
			}
		}
		else
		{
			// With no original text, the dialog appears only if some non-blank text has been
			// typed.
			if (isComplete())
			{
				showDialog();
			}
			else
			{
				//如果没有输入数据，不用询问直接退出
				finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		onLeftButtonClick();
	}

	private void showDialog()
	{
		new BJDialog.Builder(this)
				    .setMessage(getString(R.string.ask_give_up))
				    .setButtons(new String[] { getString(R.string.give_up), getString(R.string.continue_edit) })
				    .setCancelable(true)
				    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick()
				    {
					    @Override
					    public boolean onClick(View button, int buttonIndex, EditText editText)
					    {
						    // Index 0 is the first button, "give up", which closes without setting
						    // a result; the "continue editing" button leaves the editor open.
						    if (buttonIndex == 0)
						    {
							    MultiInputActivity.this.finish();
						    }
						    return false;
					    }
				    }).build().show();
	}

	@Override
	public void onRightButtonClick()
	{
		save();
	}

	/**
	 * 保存数据返回数据
	 */
	private void save()
	{
		Intent intent = new Intent();
		// The right button is disabled while the trimmed text is empty, so a result normally
		// carries non-empty text.
		intent.putExtra("content", mNewContent);
		setResult(RESULT_OK, intent);
		finish();
	}

	private boolean isComplete()
	{
		// isComplete also refreshes mNewContent, so every call keeps that field in step with the
		// editor.
		mNewContent = mEt_content.getText().toString().trim();
		return !TextUtils.isEmpty(mNewContent);
	}

	private void refreshNextStepStatus()
	{
		if (isComplete())
		{
			mNavigationbar.setRightButtonEnable(true);
			mNavigationbar.setRightColorBlue();
		}
		else
		{
			mNavigationbar.setRightButtonEnable(false);
			mNavigationbar.setRightColorGrayLight();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Runs on each edit, keeping both the button state and mNewContent current.
		refreshNextStepStatus();
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

}
