/*
 * Changes the account's phone number using a verification code. requestVerifyCode checks that the
 * entry is a mobile number, stores it in fixedAccount and calls startCountdown. startCountdown
 * disables the get-code button, counts down on the UI thread and sends the code request; a failed
 * request goes through showCodeError, which stops the timer and re-enables the button.
 * submitPhoneChange runs validateInput and then changePhoneNumber, and on success returns the new
 * number to the caller. countdownSeconds is static, so every instance shares it.
 */
package com.valvanor.ccplus.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ChangePhoneActivity extends BaseActivity {

    TextView titleTv;
    EditText phoneEt;
    EditText  validCodeEt;
    TextView getCodeBtn;
    TextView submitBtn;

    void goBack() {
        finish();
    }

    private String account;
    private String fixedAccount;
    private String verifyCode;
    private static int countdownSeconds = 60;
    private Timer countdownTimer;

    // Disables the button, ticks the countdown once per second and requests the code.
    private void startCountdown(String fixedPhoneNumber) {
        // Example: the label shows 60 and the count drops to 59. Each tick then shows the count
        // and decrements, so the tick showing 1 reaches 0, which stops the timer and restores the
        // button. This first label is literal text; later ticks use
        // R.string.hint_re_get_validcode.
        getCodeBtn.setText("重新获取(" + countdownSeconds-- + ")");
        getCodeBtn.setEnabled(false);
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the view update is posted
                // to the main thread, the only thread allowed to touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeBtn.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdownSeconds-- + ")");
                        if (countdownSeconds <= 0) {
                            // Cancels the whole Timer, which stops further ticks and ends its
                            // thread.
                            countdownTimer.cancel();
                            getCodeBtn.setText(getResources().getString(R.string.hint_get_validcode));
                            getCodeBtn.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);

        // The request goes out after the button is disabled; if it fails, showCodeError re-enables
        // it.
        CCPlusAPI.getInstance().sendVerifyCodeType2(fixedPhoneNumber, requestCodeCallback);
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
     * Expects JSON with a boolean "result", and a false result shows "errorMsg". A body that is
     * not JSON, or that lacks either key, throws JSONException and falls back to the generic error
     * resource via showCodeError(null).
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
     * Fills account and verifyCode, which submitPhoneChange sends, and stops at the first failing
     * check so only one toast shows. Example: after requesting a code for one number and then
     * typing another, the fixedAccount check rejects. If no code was requested, fixedAccount is
     * empty and that check is skipped.
     */
    private boolean validateInput() {
        account = phoneEt.getText().toString();
        verifyCode = validCodeEt.getText().toString();

        Resources res = getResources();

        boolean hasError = false;
        if (TextUtils.isEmpty(account)) {
            hasError = true;
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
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
        // Assigned before the checks, so even a rejected entry becomes the value validateInput
        // compares against.
        fixedAccount = phoneEt.getText().toString();

        Resources res = getResources();
        boolean hasError = false;
        if (TextUtils.isEmpty(fixedAccount)) {
            hasError = true;
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
        }else if(!EmailMobileUtil.isMobile(fixedAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
            hasError = true;
        }

        if (!hasError) {
            startCountdown(fixedAccount);
        }
    }

    void submitPhoneChange() {
        if (validateInput()) {
            showProgress(getResources().getString(R.string.dialog_loading));
            CCPlusAPI.getInstance().changePhoneNumber(account,verifyCode,changePhoneCallback);
        }
    }

    Callback<String> changePhoneCallback = new Callback<String>() {
        @Override
        public void success(String s, Response response) {
            handleResetResult(s,response);
        }

        @Override
        public void failure(HttpError e) {
            dismissProgress();
            ToastUtil.showShortToast("网络错误");
        }
    };

    /**
     * Dismisses progress first so every branch hides it. On success the new number is returned
     * under the "serializable_data" extra with RESULT_OK; a false result with an empty errorMsg
     * shows nothing.
     */
    private void handleResetResult(String string, Response response) {
        dismissProgress();
        Timber.d(string);
        try {
            JSONObject json = new JSONObject(string);
            if (json.getBoolean("result")) {
                ToastUtil.showShortToast("更换成功");
                Intent intent = new Intent();
                intent.putExtra("serializable_data", account);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                String errorMsg = json.getString("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)){
                    ToastUtil.showToastWithDuration(errorMsg, Toast.LENGTH_LONG);
                }
            }
        } catch (JSONException e) {
            ToastUtil.showShortToast("更换失败");
            e.printStackTrace();
        }
    }


    /**
     * Cancelling the whole Timer ends its ticks. Resetting the label, the enabled state and the
     * count lets the next request start again from 60.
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
        setContentView(R.layout.activity_bind_phoneemail);
        // Must follow setContentView, because the injector looks up the views in the inflated
        // layout.
        ButterKnife.inject(this);
        titleTv.setText("更换手机");
        phoneEt.setHint("请输入手机号码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would keep posting label updates for this finished screen, and resets
        // the shared static count for the next instance.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownSeconds = 60;
    }
}
