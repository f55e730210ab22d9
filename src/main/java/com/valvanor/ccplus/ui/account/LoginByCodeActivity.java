/*
 * Logs in with a mobile number and a code sent to it. Requesting a code checks the number,
 * disables the button and starts a 60-second countdown before the request goes out; any failure
 * stops the countdown and enables the button again at once. Submitting checks the number and the
 * code and hands both to LoginUtil.loginWithMobileCode. The countdown and the LoginUtil are kept
 * in fields so onDestroy can stop the timer and dismiss the login's progress dialog.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with a mobile number and the code sent to it. The login itself runs through LoginUtil, as
 * the password login does, and leads on to the main screen.
 */
public class LoginByCodeActivity extends BaseActivity {

    EditText phoneEt;
    EditText validCodeEt;
    TextView getCodeBtn;

    private LoginUtil loginUtil;

    /**
     * Keeps the code button disabled for 60 seconds after a request.
     */
    private CountDownTimer countdown = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 42,700 ms left shows "(42)".
            getCodeBtn.setText(getString(R.string.hint_re_get_validcode) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the label and the enabled state; also called directly by showCodeError.
            getCodeBtn.setText(R.string.hint_get_validcode);
            getCodeBtn.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_code);
        phoneEt = (EditText) findViewById(R.id.username_et);
        validCodeEt = (EditText) findViewById(R.id.validcode_et);
        getCodeBtn = (TextView) findViewById(R.id.validcode_btn);
        // One listener serves three views and picks the action by view id.
        DebouncingClickListener clicks = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                switch (v.getId()) {
                    case R.id.validcode_btn:
                        requestVerifyCode();
                        break;
                    case R.id.submit_btn:
                        submit();
                        break;
                    // This screen is finished so Back from the password login does not return to
                    // it.
                    case R.id.to_password_login:
                        startActivity(new Intent(LoginByCodeActivity.this, LoginActivity.class));
                        finish();
                        break;
                }
            }
        };
        getCodeBtn.setOnClickListener(clicks);
        findViewById(R.id.submit_btn).setOnClickListener(clicks);
        findViewById(R.id.to_password_login).setOnClickListener(clicks);
    }

    /**
     * Shows a toast and returns null unless the field holds a valid mobile number.
     */
    private String readPhone() {
        String phone = phoneEt.getText().toString().trim();
        // An empty field and an invalid number get different toasts; both return null.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToastRes(R.string.prompt_username_is_empty);
        } else if (!EmailMobileUtil.isMobile(phone)) {
            ToastUtil.showShortToastRes(R.string.prompt_error_phone);
        } else {
            return phone;
        }
        return null;
    }

    void requestVerifyCode() {
        String phone = readPhone();
        if (phone != null) {
            // Disabling and starting the countdown before sending stops a second tap from
            // requesting another code while this one is pending.
            getCodeBtn.setEnabled(false);
            countdown.start();
            CCPlusAPI.getInstance().sendVerifyCodeType1(phone, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // getBoolean throws JSONException when "result" is missing or not a
                        // boolean, which leads to the generic error in the catch.
                        if (json.getBoolean("result")) {
                            ToastUtil.showShortToastRes(R.string.success_get_verifycode);
                        } else {
                            // optString falls back to the generic text when the answer has no
                            // "errorMsg".
                            showCodeError(json.optString("errorMsg", getString(R.string.error_get_verifycode)));
                        }
                    } catch (JSONException e) {
                        showCodeError(getString(R.string.error_get_verifycode));
                    }
                }

                @Override
                public void failure(HttpError e) {
                    showCodeError(getString(R.string.net_error_tip));
                }
            });
        }
    }

    /**
     * Cancelling a CountDownTimer does not call onFinish, so it is called here to re-enable the
     * button without waiting out the 60 seconds.
     */
    private void showCodeError(String error) {
        ToastUtil.showShortToast(error);
        countdown.cancel();
        countdown.onFinish();
    }

    void submit() {
        String phone = readPhone();
        String verifyCode = validCodeEt.getText().toString().trim();
        // readPhone runs first, so a bad number is reported before an empty code.
        if (phone != null) {
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showShortToastRes(R.string.prompt_verifycode_is_empty);
            } else {
                // Kept in a field only so onDestroy can dismiss its progress dialog.
                loginUtil = new LoginUtil(this);
                loginUtil.loginWithMobileCode(phone, verifyCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps ticks from reaching the button after the screen is gone.
        countdown.cancel();
        if (loginUtil != null) {
            loginUtil.dismissProgress();
        }
        super.onDestroy();
    }
}
