/*
 * First step of binding or editing a withdrawal card: it collects the holder's name and the card
 * number, then hands both to BindCard2Activity. When a BANKCARD_INFO_FROM_SERVER JSON string is
 * supplied, the screen runs in edit mode and prefills both fields from its bank_card object.
 * Otherwise it runs in add mode and prefills only the name from KEY_REALNAME. The next button is
 * refreshed through canNext by the name watcher, both clear buttons, the card-number watcher and
 * onResume, and onNextClick strips the grouping spaces before passing the number on.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.misc.JsonUtils;

/**
 * 提现填写身份信息(持卡人，银行卡号) 绑卡界面的第一部分
 * 
 */
public class BindCard1Activity extends BaseActivity {
	
	public static final String	KEY_REALNAME	= "realname";
	
	private EditText			evCardNumber;
	private EditText			evCardHolderName;
	
	/**
	 * Carries a JSON string here; its presence selects edit mode.
	 */
	public static final String	BANKCARD_INFO_FROM_SERVER	= "bankcardinfo";
	private View				btnClearCardNumber;
	private View				btnClearHolderName;
	private View				btnDisableNextButton;
	private View				btnNextButton;
	/**
	 * Subtitle whose text depends on whether the screen is in add or edit mode.
	 */
	private TextView			tvSecondTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_bindcard1);
		initNavigationbar(this);
		setBack();
		
		initView();
		initBankInfo();
	}
	
	private void initView() {
		tvSecondTitle = (TextView) findViewById(R.id.sendtitle);
		evCardHolderName = (EditText) findViewById(R.id.ev_cardholder_name);
		// Any change to the name updates the next button, since canNext needs a non-blank name.
		evCardHolderName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateNextButton();
			}
		});
		btnClearCardNumber = (View) findViewById(R.id.clear_card_number);
		btnClearCardNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setText fires myWatcher, but a length of 0 skips formatting and its button
				// refresh, so the button is refreshed here.
				evCardNumber.setText("");
				updateNextButton();
			}
		});
		// Assigned after the clear-number listener above, which only uses it when clicked.
		evCardNumber = (EditText) findViewById(R.id.ev_cardnumber);
		evCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		evCardNumber.addTextChangedListener(new myWatcher());
		
		btnClearHolderName = (View) findViewById(R.id.clear_user_name);
		btnClearHolderName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				evCardHolderName.setText("");
				updateNextButton();
			}
		});
		
		btnDisableNextButton = (View) findViewById(R.id.disable_next);
		btnNextButton = (View) findViewById(R.id.next);
	}
	
	private void initBankInfo() {
		String strBankInfo = getIntent().getStringExtra(BANKCARD_INFO_FROM_SERVER);
		if (strBankInfo != null) {
			mNavigationbar.setCenterString("修改银行卡");
			tvSecondTitle.setText("户主名和卡号");
			
			// Reads bank_card from the parsed JSON; missing keys fall back to "".
			Object bank_card = JsonUtils.getObject(JsonUtils.Parse(strBankInfo), "bank_card");
			
			evCardHolderName.setText(JsonUtils.getString(bank_card, "card_owner_name", ""));
			// Setting the number fires myWatcher, so a stored number longer than 3 characters is
			// shown in groups of four.
			evCardNumber.setText(JsonUtils.getString(bank_card, "card_num", ""));
			
		} else {
			mNavigationbar.setCenterString("提现");
			tvSecondTitle.setText("添加银行卡");
			String realname = getIntent().getStringExtra(KEY_REALNAME);
			if (TextUtils.isEmpty(realname)) {
				evCardHolderName.setText("");
			} else {
				evCardHolderName.setText(realname);
				// Focus moves to the card number only when the name is already filled.
				evCardNumber.requestFocus();
			}
			
			// In add mode, the number starts empty.
			evCardNumber.setText("");
		}
		updateNextButton();
	}
	
	public void onNextClick(View view) {
		// Removes the grouping spaces, so "1234 5678 9012 3456" is sent as "1234567890123456".
		String strCardNumber = evCardNumber.getText().toString().replaceAll(" ", "");
		String strCardHolderName = evCardHolderName.getText().toString().trim();
		
		Intent intent = new Intent(this, BindCard2Activity.class);
		// Passes the edit-mode JSON on unchanged, or null in add mode.
		intent.putExtra(BANKCARD_INFO_FROM_SERVER, getIntent().getStringExtra(BANKCARD_INFO_FROM_SERVER));
		intent.putExtra("cardholder", strCardHolderName);
		intent.putExtra("cardnumber", strCardNumber);
		startActivity(intent);
		
		// Registers this screen with BindCard2Activity after starting it.
		BindCard2Activity.addActivity(this);
	}
	
	@Override
	protected void onResume() {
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
		// The name counts as filled only if something remains after trimming whitespace.
		if (!TextUtils.isEmpty(evCardHolderName.getText().toString().trim())) {
			Editable textCardNumber = evCardNumber.getText();
			// The length includes grouping spaces, so at least 14 digits are needed, as in "1234
			// 5678 9012 34".
			if (!TextUtils.isEmpty(textCardNumber) && textCardNumber.length() >= 17) {
				return true;
			}
		}
		return false;
	}
	
	private static final Pattern	mPatternNumber	= Pattern.compile("[\\d ]*");
	
	private static boolean isNumber(CharSequence s) {
		Matcher m = mPatternNumber.matcher(s);
		return m.matches();
	}
	
	/**
	 * Reformats the card field around each edit. beforeTextChanged records the old length and
	 * space count, onTextChanged copies the new text into buffer and decides whether to reformat,
	 * and afterTextChanged rewrites the field. isChanged stops the nested callbacks fired by the
	 * watcher's own setText from reformatting again.
	 */
	class myWatcher implements TextWatcher {
		int				beforeTextLength	= 0;
		int				onTextLength		= 0;
		boolean			isChanged			= false;
		
		int				location			= 0;
		private char	tempChar[];
		private StringBuffer buffer = new StringBuffer();
		int				konggeNumberB		= 0;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Text containing other characters must parse as a long; otherwise the edit is left as
			// typed.
			if (!isNumber(s)) {
				Long num = 0l;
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
			
			// Reformats only when the length changed and exceeds 3 characters, and never for the
			// call caused by the watcher's own setText.
			if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			// Old space count, used later to shift the cursor.
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = evCardNumber.getSelectionEnd();
				int index = 0;
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}
				
				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// "12345" becomes "1234 5"; digits after the sixteenth stay together after the
					// space at 19.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}
				
				// The cursor shifts right by the number of spaces added, from 5 to 6 in the
				// example above.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}
				
				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamped to the new text's length.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}
				
				evCardNumber.setText(str);
				Editable etable = evCardNumber.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
				// In this watcher the button is refreshed only after a reformat; edits that skip
				// formatting rely on the other refresh points.
				updateNextButton();
			}
		}
	}
}
