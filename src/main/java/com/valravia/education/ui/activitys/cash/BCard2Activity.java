/*
 * Collects the card number for a bank already chosen on the previous screen, groups the digits in
 * fours as the user types, and enables the next button only once the text is long enough. The bank
 * and user extras received from BankSelectActivity are copied into the intent for
 * BCardFinishActivity, and the typed number is added under KEY_BANK_CARDNUMBER. myWatcher does the
 * formatting and calls updateNextButton after every edit, and onResume refreshes the same button
 * state.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现填写银行卡号
 */
public class BCard2Activity extends BaseActivity {
	

	/**
	 * Shared by the watcher, canNext and onNextClick; its text includes the spaces the watcher
	 * inserts.
	 */
	private EditText	evCardNumber;
	/**
	 * Overlay shown while the input is too short; updateNextButton always sets it together with
	 * btnNextButton, hiding it exactly when the button is enabled.
	 */
	private View		btnDisableNextButton;
	private View		btnNextButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_bcard2);
		initNavigationbar(this);
		mNavigationbar.setCenterString("绑定银行卡");
		setBack();

		// initView must run first, because initBankInfo sets the hint on evCardNumber and
		// updateNextButton reads both button fields.
		initView();
		initBankInfo();
	}
	
	private void initView() {
		evCardNumber = (EditText) findViewById(R.id.ev_cardnumber);
		evCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		evCardNumber.addTextChangedListener(new myWatcher());
		evCardNumber.requestFocus();
		// Waits 500 ms on a new background thread, then asks MyApplication to show the keyboard
		// for the focused field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(500);
				MyApplication.showInputMethod(BCard2Activity.this, evCardNumber);
			}
		}).start();

		btnDisableNextButton = (View) findViewById(R.id.disable_next);
		btnNextButton = (View) findViewById(R.id.next);
	}
	
	private void initBankInfo() {
		String strBankName = getIntent().getStringExtra(BankSelectActivity.KEY_BANK_NAME);
		evCardNumber.setText("");
		evCardNumber.setHint(strBankName + " 储蓄卡卡号");
		updateNextButton();
	}
	
	public void onNextClick(View view) {
		// Read as displayed, so the number passed on still contains the grouping spaces.
		String strCardNumber = evCardNumber.getText().toString();

		Intent intent = new Intent(this, BCardFinishActivity.class);
		intent.putExtra(BankSelectActivity.KEY_BANK_NAME, getIntent().getStringExtra(BankSelectActivity.KEY_BANK_NAME));
		intent.putExtra(BankSelectActivity.KEY_BANK_CODE, getIntent().getStringExtra(BankSelectActivity.KEY_BANK_CODE));
		intent.putExtra(BankSelectActivity.KEY_BANK_ICON_URL, getIntent().getStringExtra(BankSelectActivity.KEY_BANK_ICON_URL));
		// Integer extras default to 0 when absent, so missing flags are forwarded as 0.
		intent.putExtra(BankSelectActivity.KEY_BANK_PAY_FAST, getIntent().getIntExtra(BankSelectActivity.KEY_BANK_PAY_FAST, 0));
		intent.putExtra(BankSelectActivity.KEY_USER_NAME, getIntent().getStringExtra(BankSelectActivity.KEY_USER_NAME));
		intent.putExtra(BankSelectActivity.KEY_USER_IS_PASS_VERIFY, getIntent().getIntExtra(BankSelectActivity.KEY_USER_IS_PASS_VERIFY, 0));
		intent.putExtra(BankSelectActivity.KEY_USER_IS_PASSPORT, getIntent().getIntExtra(BankSelectActivity.KEY_USER_IS_PASSPORT, 0));
		intent.putExtra(BankSelectActivity.KEY_USER_ID_NUMBER, getIntent().getStringExtra(BankSelectActivity.KEY_USER_ID_NUMBER));
		intent.putExtra(BankSelectActivity.KEY_BANK_CARDNUMBER, strCardNumber);
		
		startActivity(intent);
		MyApplication.hideInputMethod(this);

		// Registers this screen with BCardFinishActivity through addActivity2, after the next
		// screen has been started.
		BCardFinishActivity.addActivity2(this);
	}
	
	@Override
	protected void onResume() {
		// Re-evaluated on every return to the screen, before the base class's onResume runs.
		updateNextButton();
		super.onResume();
	}
	
	@Override
	public void onLeftButtonClick() {
		super.onBackPressed();
	}
	
	private void updateNextButton() {
		if (canNext()) {
			btnDisableNextButton.setVisibility(View.GONE);
			btnNextButton.setEnabled(true);
		} else {
			btnDisableNextButton.setVisibility(View.VISIBLE);
			btnNextButton.setEnabled(false);
		}
	}
	
	private boolean canNext() {
		Editable textCardNumber = evCardNumber.getText();
		// The length counts spaces too, so "1234 5678 9012 34" (14 digits plus 3 spaces, 17
		// characters) is the shortest formatted value that passes.
		if (!TextUtils.isEmpty(textCardNumber) && textCardNumber.length()>=17) {
			return true;
		}
		return false;
	}

	/**
	 * Matches only digits and spaces, and also matches the empty string.
	 */
	private static final Pattern mPatternNumber = Pattern.compile("[\\d ]*");
	private static boolean isNumber(CharSequence s) {
		Matcher m = mPatternNumber.matcher(s);
		return m.matches();
	}
	
	/**
	 * Rebuilds the field text around each user edit: beforeTextChanged snapshots the old length
	 * and space count, onTextChanged copies the new text into buffer and decides whether to
	 * reformat, and afterTextChanged rewrites the field. isChanged also guards against re-entry,
	 * because the setText inside afterTextChanged fires all three callbacks again.
	 */
	class myWatcher implements TextWatcher {
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;

		int location = 0;
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Text containing other characters is accepted only if it parses as a long, and s is
			// then replaced by that number's decimal form; otherwise the edit is left unformatted.
			if (!isNumber(s)){
				Long num =0l;
				try {
					num = Long.parseLong(s.toString());
				} catch (NumberFormatException e) {
					isChanged = false;
					return;
				}
				s = Long.toString(num);
			}
			
			onTextLength = s.length();
			buffer.append(s.toString());

			// Skips reformatting when the length is unchanged, when the text has 3 characters or
			// fewer, or when this call comes from the watcher's own setText (isChanged still
			// true); resetting the flag there makes the nested afterTextChanged do nothing.
			if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			// Spaces in the old text; afterTextChanged compares this count with the new one to
			// move the cursor.
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = evCardNumber.getSelectionEnd();
				int index = 0;
				// Removes every space so the groups are rebuilt from bare digits, whatever was
				// deleted or pasted.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				// Inserting at 4, 9, 14 and 19 while the buffer grows gives groups of four:
				// "123456789" becomes "1234 5678 9". No space is added after 19, so all digits
				// after the sixteenth stay in one group.
				while (index < buffer.length()) {
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// Moves the cursor right by the number of spaces added: typing a fifth digit into
				// "1234" gives "1234 5" and moves the cursor from 5 to 6. The cursor is not moved
				// left when spaces disappear.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamps the cursor to the new text so setSelection gets a valid index.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				evCardNumber.setText(str);
				Editable etable = evCardNumber.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
			// Runs for every edit, including edits that skipped reformatting.
			updateNextButton();
		}
	}

}
