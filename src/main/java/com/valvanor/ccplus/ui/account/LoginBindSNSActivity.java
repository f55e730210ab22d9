/*
 * Login screen that can also request a verification code for the typed account. submit validates
 * the account and password, then hands them to LoginUtil with SetDefaultParkActivity.
 * getValidateCode validates the account alone, after which startCountdown disables the code
 * button, runs a one-second Timer that counts down on the UI thread, and sends the request with
 * validCodeCallback. A failed request, an unreadable reply or a false result goes through
 * showValidCodeError, which stops the timer and restores the button and counter. onDestroy cancels
 * the timer and dismisses any login progress.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.ui.park.SetDefaultParkActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBindSNSActivity extends BaseActivity {

    TextView mTitlebarRight;
    BanEmojiEditText mTeleEt;
    BanEmojiEditText mPwdEt;
    TextView mSubmitBtn;
    TextView mToRegisterTv;
    TextView mToUpdatePwdTv;
    TextView mVisitorTv;

    BanEmojiEditText mValidCodeEt;
    TextView mGetmCaptureCodeTv;

    LoginUtil loginUtil;

    WeixinHelper weixinHelper;

    /**
     * Set by checkLoginInput on every call, even when it returns false.
     */
    private String username, password;

    /**
     * Holds the trimmed account text; it is written on every getValidateCode call, valid or not.
     */
    private String phone;

    /**
     * Runs the same checks in the same order as LoginActivity.checkInput: empty username, empty
     * password, then phone format for a phone-like username and email format otherwise. The first
     * failure shows a toast and returns false.
     */
    private boolean checkLoginInput() {
        username = mTeleEt.getText().toString().trim();
        password = mPwdEt.getText().toString();
        Resources res = getResources();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_pwd_is_empty));
            return false;
        } else if (EmailMobileUtil.looksLikePhone(username) && !EmailMobileUtil.isMobile(username)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
            return false;
        } else if (!EmailMobileUtil.looksLikePhone(username) && !EmailMobileUtil.isEmail(username)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_email));
            return false;
        }
        return true;
    }

    /**
     * The latest Timer started by startCountdown; showValidCodeError and onDestroy cancel it.
     */
    private Timer countdownTimer;
    /**
     * Written by the timer ticks, by showValidCodeError and by the reset at zero; every reset puts
     * it back to 60.
     */
    private int countdownSeconds = 60;

    // disables the button with a one-second countdown and requests the code
    private void startCountdown(String username) {
        // Shows 60 and leaves 59. The timer's first tick runs at once (delay 0) and shows 59, then
        // one tick follows each second. The tick that shows 1 drops the counter to 0, so the
        // button goes straight back to its get-code label about 58 seconds after the first tick.
        mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);

        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the view updates and the counter
                // change are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdownSeconds-- + ")");
                        if (countdownSeconds <= 0) {
                            // This cancel() belongs to the enclosing TimerTask, since Runnable has
                            // none; timer.cancel() then ends the Timer thread.
                            cancel();
                            timer.cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);

        // The request goes out after the button is disabled, so a second tap cannot send another
        // request while the countdown runs.
        CCPlusAPI.getInstance().sendVerifyCodeType1(username, validCodeCallback);
    }

    /**
     * Validates only the account, in the same order as checkLoginInput minus the password check;
     * only valid input starts the countdown and the request.
     */
    void getValidateCode() {
        phone = mTeleEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToastRes(R.string.prompt_username_is_empty);
        } else if (EmailMobileUtil.looksLikePhone(phone) && !EmailMobileUtil.isMobile(phone)) {
            ToastUtil.showShortToastRes(R.string.prompt_error_phone);
        } else if (!EmailMobileUtil.looksLikePhone(phone) && !EmailMobileUtil.isEmail(phone)) {
            ToastUtil.showShortToastRes(R.string.prompt_error_email);
        } else {
            startCountdown(phone);
        }
    }

    /**
     * Every outcome except a true result goes to showValidCodeError. A network failure passes a
     * fixed message and a false result passes the reply's errorMsg. A reply that is not JSON or
     * lacks either field throws JSONException and passes null, which selects the resource message.
     */
    com.valvanor.ccplus.api.http.Callback<String> validCodeCallback = new com.valvanor.ccplus.api.http.Callback<String>() {
        @Override
        public void success(String s, Response response) {
            handleResponse(s, response);
        }

        @Override
        public void failure(HttpError error) {
            showValidCodeError("网络错误");
        }
        public void handleResponse(String s, Response response) {
            try {
                JSONObject json = new JSONObject(s);
                boolean result = json.getBoolean("result");
                if (result) {
                    ToastUtil.showShortToast(getResources().getString(R.string.success_get_verifycode));
                } else {
                    String errorMsg = json.getString("errorMsg");
                    showValidCodeError(errorMsg);
                }
            } catch (JSONException e) {
                showValidCodeError(null);
                e.printStackTrace();
            }
        }
    };

    /**
     * Besides the toast, it stops the countdown timer and restores the button's text, its enabled
     * state and the counter, so the user can request a code again at once.
     */
    public void showValidCodeError(String errMessage) {
        if (errMessage != null) {
            ToastUtil.showShortToast(errMessage);
        } else {
            ToastUtil.showShortToast(getResources().getString(R.string.error_get_verifycode));
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdownSeconds = 60;
    }

    void toRegiser() {
        ToActivity.openRegister(this);
        this.finish();
    }

    void clicks(View v) {
        switch (v.getId()) {
            // Back navigates up through ToActivity, unlike LoginActivity's back, which logs in
            // with the built-in account.
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.yg_toolsbar_right:

                startActivity(new Intent(this, IPSetActivity.class));
                break;
            case R.id.to_weixin_login:
                weixinHelper.sendAuth();
                break;
            case R.id.to_vertifycode_login:
                // Replaces this screen with code login, as LoginActivity does.
                startActivity(new Intent(this, LoginByCodeActivity.class));
                finish();
                break;
        }
    }

    void toChangePsw() {
        ToActivity.openFindPwd(this);
    }

    void submit() {
        if (checkLoginInput()) {
            CrashReport.setUserId(username);
            // Passes SetDefaultParkActivity where LoginActivity passes its own class to LoginUtil.
            loginUtil = new LoginUtil(username, password, SetDefaultParkActivity.class, this);
            loginUtil.loginWithStoredAccount();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc_bind);
        ButterKnife.inject(this);

        weixinHelper = WeixinHelper.getInstance(this);

        // Unlike LoginActivity, any non-empty stored username is prefilled, the built-in one
        // included.
        Account account = PrefUtil.getAccount();
        if (!TextUtils.isEmpty(account.username)) {
            mTeleEt.setText(account.username);
        }
        // The right title-bar item is made visible and labelled here.
        mTitlebarRight.setVisibility(View.VISIBLE);
        mTitlebarRight.setText("设置");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginUtil != null) {
            loginUtil.dismissProgress();
        }
        // Cancelling stops ticks that would otherwise keep posting updates to this screen's views
        // after it is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

}
