/*
 * Resets a password with a verification code sent to a phone number or email. requestVerifyCode
 * validates the account, stores it in fixedAccount and calls startCountdown. startCountdown
 * disables the get-code button, counts down on the UI thread and sends the code request; a failed
 * request goes through showCodeError, which stops the timer and re-enables the button.
 * submitPwdReset runs validateInput and then updatePassword; on success a logged-in user is logged
 * out and sent to LoginActivity before this screen closes. Here countdownSeconds is a per-instance
 * field.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FindPwdActivity extends BaseActivity {

    EditText accountEt;
    EditText passwordEt;
    EditText  validCodeEt;
    TextView getCodeBtn;
    TextView submitBtn;

    void goBack() {
        finish();
    }
    private String account;
    private String fixedAccount;
    private String password;
    private String verifyCode;
    private int countdownSeconds = 60;
    private Timer countdownTimer;

    // Disables the button, ticks the countdown once per second and requests the code.
    private void startCountdown(String fixedAccountNumber){
        // Shows 60 and drops to 59. Each tick then shows the count and decrements, so the tick
        // showing 1 reaches 0 and ends the countdown.
        getCodeBtn.setText("重新获取(" + countdownSeconds-- +")");
        getCodeBtn.setEnabled(false);
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeBtn.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdownSeconds-- + ")");
                        if (countdownSeconds <= 0) {
                            // Inside the Runnable, cancel() resolves to the enclosing TimerTask
                            // and stops it; countdownTimer.cancel() then ends the Timer and its
                            // thread.
                            cancel();
                            countdownTimer.cancel();
                            getCodeBtn.setText(getResources().getString(R.string.hint_get_validcode));
                            getCodeBtn.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);

        // fixedAccountNumber has passed requestVerifyCode's phone-or-email checks.
        CCPlusAPI.getInstance().sendVerifyCodeType3(fixedAccountNumber, requestCodeCallback);

    }

    Callback<String>  requestCodeCallback = new Callback<String>() {
        @Override
        public void success(String s, Response response) {
            handleCodeResult(s,response);
        }

        @Override
        public void failure(HttpError e) {
            showCodeError("网络错误");
        }
    };

    /**
     * A false result shows "errorMsg". Non-JSON bodies or missing keys throw JSONException and
     * show the generic error resource instead.
     */
    private void handleCodeResult(String string, Response response) {
        try {
            JSONObject json = new JSONObject(string);
            if (json.getBoolean("result")) {
                ToastUtil.showShortToast(getResources().getString(R.string.success_get_verifycode));
                return ;
            }else {
                String error = json.getString("errorMsg");
                showCodeError(error);
            }
        } catch (JSONException e) {
            showCodeError(null);
            e.printStackTrace();
        }
    }

    /**
     * Fills account, password and verifyCode for submitPwdReset and stops at the first failing
     * check, so one toast shows per attempt. The account must be a mobile number if it looks like
     * a phone and an email otherwise. Once a code has been requested, it must also equal
     * fixedAccount.
     */
    private boolean validateInput() {
        account = accountEt.getText().toString();
        password = passwordEt.getText().toString();
        verifyCode = validCodeEt.getText().toString();

        Resources res = getResources();

        boolean hasError = false;
        if (TextUtils.isEmpty(account)) {
            hasError = true;
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
        }else if (TextUtils.isEmpty(password)) {
            hasError = true;
            ToastUtil.showShortToast(res.getString(R.string.prompt_pwd_is_empty));
        } else if (password.length() < 6 || password.length() > 40) {
            hasError = true;
            ToastUtil.showShortToast(res.getString(R.string.prompt_pwd_is_6));

        }else if(EmailMobileUtil.looksLikePhone(account) && !EmailMobileUtil.isMobile(account)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
            hasError = true;
        }else if(!EmailMobileUtil.looksLikePhone(account) && !EmailMobileUtil.isEmail(account)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_email));
            hasError = true;
        }else if (!TextUtils.isEmpty(fixedAccount) && !account.equals(fixedAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_account_not_fix));
            hasError = true;
        }else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_verifycode_is_empty));
            hasError = true;
        }

        return !hasError;
    }

    void requestVerifyCode() {
        // Stored before validation, so a rejected entry is still what validateInput later compares
        // with.
        fixedAccount = accountEt.getText().toString();

        Resources res = getResources();
        boolean hasError = false;
        if (TextUtils.isEmpty(fixedAccount)) {
            hasError = true;
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
        }else if(EmailMobileUtil.looksLikePhone(fixedAccount) && !EmailMobileUtil.isMobile(fixedAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
            hasError = true;
        }else if(!EmailMobileUtil.looksLikePhone(fixedAccount) && !EmailMobileUtil.isEmail(fixedAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_email));
            hasError = true;
        }

        if (!hasError) {
            startCountdown(fixedAccount);
        }
    }

    void submitPwdReset() {
        if (validateInput()) {
            // Progress stays up until handleResetResult or the failure branch dismisses it.
            showProgress(getResources().getString(R.string.dialog_loading));
            CCPlusAPI.getInstance().updatePassword(account, password, verifyCode, resetPwdCallback);
        }
    }

    Callback<String> resetPwdCallback = new Callback<String>() {
        @Override
        public void success(String s, Response response) {
            handleResetResult(s, response);
        }

        @Override
        public void failure(HttpError e) {
            dismissProgress();
            ToastUtil.showShortToast("网络错误");
        }
    };

    /**
     * The raw body is logged first. On success with a stored login, the session is ended,
     * MainActivity is finished and LoginActivity starts with FLAG_ACTIVITY_CLEAR_TOP; this screen
     * then finishes in either case. A false result shows errorMsg only when it is non-empty.
     */
    private void handleResetResult(String string, Response response) {
        Timber.d(string);
        try {
            JSONObject json = new JSONObject(string);
            if (json.getBoolean("result")) {
                ToastUtil.showShortToast("修改成功");
                if (PrefUtil.isLogin()) {
                    CCApplicationDelegate.getInstance().loginOut(null);
                    MainActivity.getInstance().finish();
                    Intent intent = new Intent(this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                finish();
            } else {
                String errorMsg = json.getString("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToastWithDuration(errorMsg, Toast.LENGTH_LONG);
                }
            }
        } catch (JSONException e) {
            dismissProgress();
            ToastUtil.showShortToast("修改失败");
            e.printStackTrace();
        }
        // Runs on every path, so progress is hidden after both success and failure; after a
        // JSONException it follows the catch block's own call.
        dismissProgress();
    }


    /**
     * Used for server errors, parse errors and network failures alike. Cancelling the Timer and
     * resetting the count lets the next request start again at 60.
     */
    public void showCodeError(String error){
        if(error!=null){
            ToastUtil.showShortToast(error);
        }else {
            ToastUtil.showShortToast(getResources().getString(R.string.error_get_verifycode));
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        getCodeBtn.setText(getResources().getString(R.string.hint_get_validcode));
        getCodeBtn.setEnabled(true);
        countdownSeconds = 60;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        // The injector needs the layout inflated by setContentView before it can find the views.
        ButterKnife.inject(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy so no further ticks post label updates; purge then drops
        // the cancelled tasks from the timer's queue.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        super.onDestroy();
    }
}
