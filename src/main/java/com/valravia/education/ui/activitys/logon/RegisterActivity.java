package com.valravia.education.ui.activitys.logon;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valravia.education.R;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up in three steps, one fragment each: phone number and SMS code, then password, then the
 * personal details. The "position" extra picks the first step shown: 1 starts at the phone number,
 * 3 goes straight to the details of an account that is already made, with the "auth_token",
 * "im_token" and "item" (UserAccount) extras. "flag" tells the details step whether to show the
 * "registered" notice. The steps can follow the soft keyboard through registerKeyboardListeners.
 */
public class RegisterActivity extends BaseActivity {

    public interface OnKeyboardStateChangeListener {
        void onKeyboardShow();

        void onKeyboardHidden();
    }

    private final List<OnKeyboardStateChangeListener> mKeyboardListeners = new ArrayList<OnKeyboardStateChangeListener>();
    private boolean mKeyboardShown;
    private View mContentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViewById() {
        mContentView = findViewById(R.id.register_container);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard is taken to be up while it hides more than a quarter of the screen.
                Rect visible = new Rect();
                mContentView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = mContentView.getRootView().getHeight();
                boolean shown = screenHeight - visible.bottom > screenHeight / 4;
                if (shown != mKeyboardShown) {
                    mKeyboardShown = shown;
                    for (OnKeyboardStateChangeListener listener : new ArrayList<OnKeyboardStateChangeListener>(mKeyboardListeners)) {
                        if (shown) {
                            listener.onKeyboardShow();
                        } else {
                            listener.onKeyboardHidden();
                        }
                    }
                }
            }
        });
        // After a restart the fragment manager brings the step back by itself.
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getInt("position", 1) == 3) {
            showThirdStep(extras.getString("auth_token"), extras.getString("im_token"),
                    (UserAccount) extras.getSerializable("item"), extras.getBoolean("flag", false));
        } else {
            showStep(RegisterFirstStepFragment.newInstance(new RegisterFirstStepFragment.NextStepListener() {
                @Override
                public void onNextStep(CountryItem countryCode, String phoneNum, String smsCode) {
                    showSecondStep(countryCode, phoneNum, smsCode);
                }
            }));
        }
    }

    private void showSecondStep(CountryItem countryItem, String phoneNum, String smsCode) {
        showStep(RegisterSecondStepFragment.newInstance(phoneNum, smsCode, countryItem,
                new RegisterSecondStepFragment.NextStepListener() {
                    @Override
                    public void onNextStep(String authToken, String imToken, UserAccount userAccount) {
                        showThirdStep(authToken, imToken, userAccount, true);
                    }
                }));
    }

    private void showThirdStep(String authToken, String imToken, UserAccount userAccount, boolean showSuccessFlag) {
        showStep(RegisterThirdStepFragment.newInstance(authToken, imToken, userAccount, showSuccessFlag));
    }

    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.register_container, fragment).commitAllowingStateLoss();
    }

    public void registerKeyboardListeners(OnKeyboardStateChangeListener listener) {
        if (!mKeyboardListeners.contains(listener)) {
            mKeyboardListeners.add(listener);
        }
    }

    public void unRegisterKeyboardListeners(OnKeyboardStateChangeListener listener) {
        mKeyboardListeners.remove(listener);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }
}
