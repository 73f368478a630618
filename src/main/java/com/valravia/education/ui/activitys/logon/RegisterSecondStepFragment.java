/*
 * Collects the password for the second step of phone registration, starts the registration request
 * and hands the returned tokens and account to a listener supplied by the caller. newInstance puts
 * the phone, verification code and country item in the arguments bundle, and init reads them back,
 * then wires up the password field, the visibility checkbox, the next button and keyboard events
 * from a RegisterActivity host. Clicking next checks the password and calls
 * LogonManager.registerV1. The result arrives later as an "ACTION_REGISTER" broadcast that
 * onReceive handles. Back, the home arrow and the sign-in menu item all open a confirmation dialog
 * that leaves for the logon screen.
 */
package com.valravia.education.ui.activitys.logon;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.common.Logger;
import com.android.api.utils.DipPixUtil;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestCall;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.manager.LogonManager;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

/**
 * Description:注册第二步<br>
 */
public class RegisterSecondStepFragment extends BaseFragment implements View.OnClickListener {
	
    private TextView mLabelTextView;
    private EditText mInputPasswordEditText;
	private CheckBox mShowPasswordFlagCheckBox;
	private CountryItem mCountryItem;
	private String mPhoneNum;
	private String mVerifyCode;
	private String mAuthToken;
	private String mImToken;
	private Button mNextStepBtn;
	private UserAccount mUserAccount;
	/**
	 * Set directly by newInstance and kept only in this field, not in the arguments bundle.
	 */
	private NextStepListener mListener;
	private BJDialog mDialog;
	private RequestCall mRegisterCall;
	/**
	 * Bound to the looper of the thread that constructs the fragment. Both keyboard runnables are
	 * posted and cancelled through this one handler, which lets each event cancel the other's
	 * pending work.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Called from onReceive only after a success result code whose data holds a non-empty auth
	 * token, a non-empty IM token and a non-null account.
	 */
	public interface NextStepListener{
		void onNextStep(String authTokn, String imToken, UserAccount mUserAccount);
	}
	
	
	/**
	 * 手机注册第二步fragment
	 * @param phone 手机号
	 * @param code 验证码
	 * @return
	 */
	public static RegisterSecondStepFragment newInstance(String phone, String code,CountryItem countryItem,NextStepListener listener){
		RegisterSecondStepFragment fragment = new RegisterSecondStepFragment();
		Bundle bundle = new Bundle();
		// The keys "phone", "code" and "item" must match the ones init reads back.
		bundle.putString("phone", phone);
		bundle.putString("code", code);
		bundle.putSerializable("item", countryItem);
		fragment.setArguments(bundle);
		fragment.mListener = listener;
		return fragment;
	}
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_second_step;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
    	mLabelTextView = (TextView) parentView.findViewById(R.id.label_textView);
        mInputPasswordEditText = (EditText) parentView.findViewById(R.id.input_password_editText);
        mShowPasswordFlagCheckBox = (CheckBox) parentView.findViewById(R.id.is_show_password_checkBox);
        mNextStepBtn = (Button) parentView.findViewById(R.id.next_step_btn);
    }

    @Override
    public void init(Bundle savedInstanceState) {
    	Bundle bundle = getArguments();
    	if(bundle != null){
    		try {
				this.mPhoneNum = bundle.getString("phone");
				this.mVerifyCode = bundle.getString("code");
				this.mCountryItem = (CountryItem) bundle.getSerializable("item");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	// If any argument is missing, the host activity is finished, but the rest of init still
    	// runs on the views.
    	if(TextUtils.isEmpty(mPhoneNum) 
    			|| TextUtils.isEmpty(mVerifyCode)
    			|| mCountryItem == null){
    		getActivity().finish();
    	}
    	
    	mNextStepBtn.setOnClickListener(this);
    	// Caps input at 20 characters, which is the upper bound that checkPassword accepts.
    	mInputPasswordEditText.addTextChangedListener(new EditChangedListener(mInputPasswordEditText, 20));
    	mInputPasswordEditText.requestFocus();
    	// Focus is requested first, and the input method is shown only after a 350 ms delay.
    	mInputPasswordEditText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				MyApplication.showInputMethod(getActivity(), mInputPasswordEditText);		
			}
		}, 350);
    	mShowPasswordFlagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	mInputPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                	mInputPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation method changes, the cursor is placed after the last
                // character so typing carries on at the end.
                CharSequence charSequence = mInputPasswordEditText.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
    	
    	// Starts with the password masked. If the box is already unchecked, this call does not
    	// invoke the listener.
    	mShowPasswordFlagCheckBox.setChecked(false);
    	registerKeyboardListener();
    }
    
    /**注册键盘输入法监听器*/
    private void registerKeyboardListener(){
        // Only a RegisterActivity host delivers keyboard events. With any other host, no listener
        // is registered and the label margin never changes.
        if(getActivity() instanceof RegisterActivity){
            RegisterActivity activity = (RegisterActivity) getActivity();
            activity.registerKeyboardListeners(mKeyboardListener);
        }
    }
    
    /**反注册键盘输入法监听器*/
    private void unRegisterKeyboardListener(){
        if(getActivity() instanceof RegisterActivity){
            RegisterActivity activity = (RegisterActivity) getActivity();
            activity.unRegisterKeyboardListeners(mKeyboardListener);
        }
    }
    
    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.register);
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                case R.id.menu_logon:
                	showTipDialog();
                    break;
                }
                // Returns false for every item, including the sign-in item that opens the dialog.
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_logon, -1, R.string.signin, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }
        });
    }
    
    
    @Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_REGISTER");
	}
    
    @Override
	protected boolean registerReceiver() {
		return true;
	}
    
    
    @Override
	public void onReceive(String action, int resultCode, Bundle data) {
		super.onReceive(action, resultCode, data);
		// The loading dialog shown by onNextClicked is dismissed whatever the result code is.
		if ("ACTION_REGISTER".equals(action)) {
			dismissLoadingDialog();
			// Only this exact result code counts as success. Any other code shows the "message"
			// string from the data as a toast.
			if(1048580 == resultCode){
				try {
					mAuthToken = data.getString("auth_token");
					mImToken =  data.getString("im_token");
					mUserAccount = (UserAccount) data.getSerializable("item");
					// All three values must be present. If any one is empty or null, the user sees
					// a retry toast and the listener is not called.
					if(TextUtils.isEmpty(mAuthToken) || TextUtils.isEmpty(mImToken) || mUserAccount == null){
						BJToast.makeToastAndShow("注册失败， 请重试");
					}else{
						if(mListener != null){
							mListener.onNextStep(mAuthToken, mImToken, mUserAccount);
						}
					}
				} catch (Exception e) {
					// A failed cast of "item", or null data on the success path, ends up here and
					// shows the same retry toast.
					e.printStackTrace();
					BJToast.makeToastAndShow("注册失败， 请重试");
				}
			}else{
				String message = data.getString("message");
				BJToast.makeToastAndShow(message);
			}
		}
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// The listener is unregistered before pending runnables are removed, so no new post
    	// arrives after cleanup and none runs against a destroyed label.
    	unRegisterKeyboardListener();
    	mHandler.removeCallbacks(mShowKeyboardUIRunnable);
    	mHandler.removeCallbacks(mHiddenKeyboardUIRunnable);
    	dismissTipDialog();
    	// Cancels any registration request still in flight, so a late response is not tied to this
    	// view.
    	CommonUtils.cancelRequest(mRegisterCall);
    }
    
    @Override
    public boolean onKeyActionInFragment(int keycode, KeyEvent event) {
    	boolean isIntercept = false;
    	// Back is always consumed here and only opens the confirmation dialog. Every other key
    	// goes to the base class.
    	if (keycode == KeyEvent.KEYCODE_BACK) {
    		showTipDialog();
    		isIntercept = true;
    	} else {
    		isIntercept = super.onKeyActionInFragment(keycode, event);
    	}
    	return isIntercept;
    }
    
    
    /**
     * Returns true only for lengths from 6 to 20 inclusive. For example, "abc" has length 3 and
     * fails with the range toast, and empty text fails with the prompt toast. Toasts appear only
     * when isNeedToast is set.
     */
    private boolean checkPassword(boolean isNeedToast){
    	boolean isOk = false;
    	String password = mInputPasswordEditText.getText().toString();
    	if(TextUtils.isEmpty(password)){
    		if(isNeedToast){
    			BJToast.makeToastAndShow("请输入需要设置的密码");
    		}
    	}
    	else if(password.length() >= 6
    			&& password.length() <= 20){
    		isOk = true;
    	}else{
    		if(isNeedToast){
    			BJToast.makeToastAndShow("密码为6~20位");
    		}
    	}
    	
    	return isOk;
    }

	@Override
	public void onClick(View v) {
		// Only the next button is handled. Clicks from any other view are ignored.
		if(mNextStepBtn.equals(v)){
			onNextClicked();
		}
	}
	
	private void onNextClicked(){
		boolean isOk = checkPassword(true);
		if(isOk){
			showLoadingDialog();
			String password = mInputPasswordEditText.getText().toString();
			String inviteCode = null;
			// Cancels the previous call before a new one is issued, so repeated taps leave only
			// the latest request live. The invite code is always null.
			CommonUtils.cancelRequest(mRegisterCall);
			mRegisterCall = LogonManager.getInstance().registerV1(mPhoneNum, mCountryItem, password, mVerifyCode, inviteCode);
		}
	}
	
	/**
	 * Runs on every text change without toasts. A valid password turns the button text white and
	 * anything else makes it translucent. The button stays clickable either way.
	 */
	private void setNextBtnState(){
		boolean isOk = checkPassword(false);
		if(isOk){
			mNextStepBtn.setTextColor(getResources().getColor(R.color.white));
		}else{
			mNextStepBtn.setTextColor(getResources().getColor(R.color.transment_white_40));
		}
	}
	
	 /**
	  * Trims the password field to mMaxLenth characters and refreshes the next button's color
	  * after every edit.
	  */
	 class EditChangedListener implements TextWatcher{

	        public static final String TAG = "INPUT_PHONE_FOR_REGISTER";
	        private int mMaxLenth = Integer.MAX_VALUE;
	        
	        private CharSequence temp;
	        private int editStart;
	        private int editEnd;
	        private EditText mEditext;
	        
	        public EditChangedListener(EditText editext, int maxLength){
	            this.mEditext = editext;
	            this.mMaxLenth = maxLength;
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	            Logger.i(TAG, "输入文本之前的状态");
	            temp = s;
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            Logger.i(TAG, "输入文字中的状态，count是一次性输入字符数");
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	            Logger.i(TAG, "输入文字后的状态");
	            editStart = mEditext.getSelectionStart();
	            editEnd = mEditext.getSelectionEnd();
	            if(mInputPasswordEditText.equals(mEditext)){
	                Editable editable = mEditext.getText();
	                int len = editable.length();
	                // If 23 characters are pasted with the cursor at 23, the text is cut to its
	                // first 20 and the cursor is clamped to 20. setText calls this watcher again,
	                // but that nested call sees length 20 and skips trimming.
	                if(len > mMaxLenth){
	                    int selEndIndex = Selection.getSelectionEnd(editable);
	                    String str = editable.toString();
	                    //截取新字符串   
	                    String newStr = str.substring(0,mMaxLenth);   
	                    mEditext.setText(newStr);   
	                    editable = mEditext.getText();
	                    //新字符串的长度           
	                    int newLen = editable.length();   
	                    //旧光标位置超过字符串长度           
	                    if(selEndIndex > newLen){            
	                        selEndIndex = editable.length();           
	                    }        
	                    //设置新光标所在的位置       
	                    Selection.setSelection(editable, selEndIndex);   
	                }
	                // Runs whether or not trimming happened, so the button color always matches
	                // the current text.
	                setNextBtnState();
	            }
	        }
	    }
	 
	 private void showTipDialog(){
		 // Any dialog already showing is dismissed first, so repeated back presses don't stack
		 // dialogs.
		 dismissTipDialog();
		 mDialog = new BJDialog.Builder(getActivity())
		 .setTitle(getString(R.string.tip))
		 .setMessage(getString(R.string.register_second_step_cancel_tip))
		 .setButtons(new String[]{getString(R.string.conform_sure),getString(R.string.common_cancel)})
		 .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				// Button 0 is the confirm button. It finishes the registration activity and opens
				// the logon screen. Button 1 only closes the dialog.
				if(buttonIndex == 0){
					getActivity().finish();
					Intent intent = ActivityHelper.getLogonIntent(getActivity());
					startActivity(intent);
				}else if(buttonIndex == 1){
					dismissTipDialog();
				}
				return false;
			}
		})
		 .setCancelable(true)
		 .build();
		 mDialog.show();
	 }
	 
	 private void dismissTipDialog(){
		 if(mDialog != null && BJDialog.isShowing){
			 mDialog.dismiss();
		 }
	 }
	 
	 /**
	  * Each event cancels both pending runnables before posting its own after 200 ms, so a quick
	  * show-then-hide leaves only the last state applied.
	  */
	 private RegisterActivity.OnKeyboardStateChangeListener mKeyboardListener = new RegisterActivity.OnKeyboardStateChangeListener() {
			
			@Override
			public void onKeyboardShow() {
			    mHandler.removeCallbacks(mHiddenKeyboardUIRunnable);
				mHandler.removeCallbacks(mShowKeyboardUIRunnable);
				mHandler.postDelayed(mShowKeyboardUIRunnable, 200);
			}
			
			@Override
			public void onKeyboardHidden() {
			    mHandler.removeCallbacks(mShowKeyboardUIRunnable);
				mHandler.removeCallbacks(mHiddenKeyboardUIRunnable);
				mHandler.postDelayed(mHiddenKeyboardUIRunnable, 200);
			}
		};
		
		private Runnable mShowKeyboardUIRunnable = new Runnable() {
			
			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLabelTextView.getLayoutParams();
				// With the keyboard up, the label's top margin shrinks to 1 pixel to leave room
				// for the field.
				params.topMargin = 1;
				mLabelTextView.setLayoutParams(params);
			}
		};
		
		private Runnable mHiddenKeyboardUIRunnable = new Runnable() {
			
			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLabelTextView.getLayoutParams();
				// With the keyboard hidden, the margin goes back to 30 dp, converted to pixels for
				// the current display.
				params.topMargin = DipPixUtil.dip2px(getActivity(), 30);
				mLabelTextView.setLayoutParams(params);
			}
		};
}
