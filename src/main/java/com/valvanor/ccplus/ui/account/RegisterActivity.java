/*
 * Creates an account from a nickname, a phone number or email address, a password and a code sent
 * to that account. checkAccount decides from the account's shape whether it must be a mobile
 * number or an email, and both the code request and submit use it. The code button runs the same
 * 60-second countdown as the code login: it is disabled before the request and re-enabled at once
 * on any failure. A successful registration answer is read by readError, after which a LoginUtil
 * logs in with the same account and password.
 */
package com.valvanor.ccplus.ui.account;

import android.content.res.Resources;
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
 * New account: nickname, phone or email, password and the code sent to that account. A successful
 * registration logs in with the new account, which leads on to the main screen.
 */
public class RegisterActivity extends BaseActivity {

    EditText nicknameEt;
    EditText accountEt;
    EditText passwordEt;
    EditText validCodeEt;
    TextView getCodeBtn;

    /**
     * Held in fields because the registration callback builds the LoginUtil from them.
     */
    private String account, password;
    private LoginUtil loginUtil;

    /**
     * Keeps the code button disabled for 60 seconds after a request.
     */
    private CountDownTimer countdown = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 9,400 ms left shows "(9)".
            getCodeBtn.setText(getString(R.string.hint_re_get_validcode) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Called by the timer and also directly by showCodeError.
            getCodeBtn.setText(R.string.hint_get_validcode);
            getCodeBtn.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        nicknameEt = (EditText) findViewById(R.id.nickname_et);
        accountEt = (EditText) findViewById(R.id.username_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        validCodeEt = (EditText) findViewById(R.id.validcode_et);
        getCodeBtn = (TextView) findViewById(R.id.validcode_btn);
        // Each button gets its own listener here; the login-by-code screen shares one.
        getCodeBtn.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                requestVerifyCode();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                submit();
            }
        });
    }

    /**
     * A phone-like account must be a valid mobile number, anything else a valid email. Shows the
     * first failing rule and returns false.
     */
    private boolean checkAccount(String account) {
        Resources res = getResources();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
        } else if (EmailMobileUtil.looksLikePhone(account) && !EmailMobileUtil.isMobile(account)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.looksLikePhone(account) && !EmailMobileUtil.isEmail(account)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_email));
        } else {
            return true;
        }
        return false;
    }

    void requestVerifyCode() {
        // The same sendVerifyCodeType1 request is used whether the account is a phone or an email.
        String target = accountEt.getText().toString().trim();
        if (checkAccount(target)) {
            // Disabled before the request so repeated taps cannot send several codes while one is
            // pending.
            getCodeBtn.setEnabled(false);
            countdown.start();
            CCPlusAPI.getInstance().sendVerifyCodeType1(target, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    // A null error means the answer had "result" true; anything else, including a
                    // body that is not JSON, shows a message.
                    String error = readError(s);
                    if (error == null) {
                        ToastUtil.showShortToastRes(R.string.success_get_verifycode);
                    } else {
                        showCodeError(error);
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
     * cancel alone does not call onFinish, so it is called to restore the button immediately.
     */
    private void showCodeError(String error) {
        ToastUtil.showShortToast(error);
        countdown.cancel();
        countdown.onFinish();
    }

    void submit() {
        String nickname = nicknameEt.getText().toString().trim();
        account = accountEt.getText().toString().trim();
        // The password is not trimmed: spaces count toward its length and are sent as typed.
        password = passwordEt.getText().toString();
        String verifyCode = validCodeEt.getText().toString().trim();
        // Checks run in order: nickname, account, password length, code, and only the first
        // failure is shown.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showShortToastRes(R.string.prompt_nickname_is_empty);
        } else if (!checkAccount(account)) {
            // checkAccount has already shown its toast, so nothing more is shown here.
            return;
        } else if (password.length() < 6 || password.length() > 40) {
            ToastUtil.showShortToastRes(R.string.prompt_pwd_is_6);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToastRes(R.string.prompt_verifycode_is_empty);
        } else {
            // BaseActivity keeps one progress dialog; both callbacks dismiss it before showing
            // their result.
            showProgress(R.string.dialog_loading);
            CCPlusAPI.getInstance().registerAccount(nickname, account, password, verifyCode, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    dismissProgress();
                    String error = readError(s);
                    if (error == null) {
                        ToastUtil.showShortToastRes(R.string.register_success);
                        // The login uses the credentials just registered, with LoginActivity.class
                        // passed along to LoginUtil.
                        loginUtil = new LoginUtil(account, password, LoginActivity.class, RegisterActivity.this);
                        loginUtil.loginWithStoredAccount();
                    } else {
                        // The server's "errorMsg" is shown, or R.string.failed when it has none.
                        ToastUtil.showShortToast(error);
                    }
                }

                @Override
                public void failure(HttpError e) {
                    dismissProgress();
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                }
            });
        }
    }

    /**
     * Null for a {"result":true} answer, otherwise the message to show.
     */
    private String readError(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // For {"result":false} without "errorMsg" this gives R.string.failed; a missing or
            // non-boolean "result" throws and is handled below.
            return json.getBoolean("result") ? null : json.optString("errorMsg", getString(R.string.failed));
        } catch (JSONException e) {
            return getString(R.string.failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick touches the button after destroy, and closes any login
        // progress dialog.
        countdown.cancel();
        if (loginUtil != null) {
            loginUtil.dismissProgress();
        }
        super.onDestroy();
    }
}
