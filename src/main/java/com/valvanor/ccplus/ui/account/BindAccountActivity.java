/*
 * Binds a mobile number (bindType 3, the default) or an email (bindType 4) to the user's account
 * using a verification code. onGetCodeClick checks the entry and calls sendVerifyCode, which
 * starts a countdown on the button and requests a code. onSubmitClick runs validateInput and sends
 * the bind request. bindCallback either stores the new value and returns it as the activity
 * result, or, for mobile with a "tip" flag, offers reLoginWithNewAccount. The countdown counter is
 * static, and the timer and onVerifyCodeError share it.
 */
package com.valvanor.ccplus.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BindAccountActivity extends BaseActivity {

    TextView titleTv;

    EditText accountEt;

    EditText codeEt;

    TextView getCodeTv;

    TextView submitTv;

    /**
     * Comes from the "serializable_data" int extra. For any value other than 3 or 4, no title or
     * hint is set, onGetCodeClick skips the format check, the email-style APIs are used, and a
     * successful bind updates neither stored field.
     */
    int bindType;

    /**
     * Static, so its value outlives one activity instance; onDestroy cancels the timer but does
     * not reset this to 60.
     */
    private static int countdownSeconds = 60;
    private Timer countdownTimer;
    /**
     * originalAccount is captured when a code is requested, and validateInput requires the
     * submitted account to match it. inputAccount and verifyCode are captured at submit time and
     * read by the callbacks.
     */
    private String originalAccount, inputAccount, verifyCode;

    /**
     * Both a network failure and an unparsable reply end the countdown through onVerifyCodeError,
     * so the user can ask again at once.
     */
    com.valvanor.ccplus.api.http.Callback<String> getCodeCallback = new com.valvanor.ccplus.api.http.Callback<String>() {

        @Override
        public void failure(HttpError httpError) {
            onVerifyCodeError("网络错误");
        }

        @Override
        public void success(String s, Response response) {
            onResponse(s, response);
        }

        public void onResponse(String response, Response rh) {
            try {
                JSONObject result = new JSONObject(response);
                // A missing "result" key throws JSONException and leads to
                // onVerifyCodeError(null), which shows the generic error text.
                if (result.getBoolean("result")) {
                    ToastUtil.showShortToast(getResources().getString(R.string.success_get_verifycode));
                } else {
                    String message = result.getString("errorMsg");
                    onVerifyCodeError(message);
                }
            } catch (JSONException e) {
                onVerifyCodeError(null);
                e.printStackTrace();
            }
        }
    };

    /**
     * Progress is dismissed first on every path, matching the showProgress in onSubmitClick.
     */
    com.valvanor.ccplus.api.http.Callback<String> bindCallback = new com.valvanor.ccplus.api.http.Callback<String>() {

        @Override
        public void failure(HttpError httpError) {
            dismissProgress();
            ToastUtil.showShortToast(getString(R.string.get_failed_please_check));
        }

        @Override
        public void success(String s, Response response) {
            onResponse(s, response);
        }

        public void onResponse(final String response, Response rh) {
            dismissProgress();
            Timber.d(response);
            try {
                final JSONObject result = new JSONObject(response);
                if (result.getBoolean("result")) {
                    ToastUtil.showShortToast("绑定成功");
                    // 返回修改后的结果
                    Intent intent = new Intent();
                    // The same "serializable_data" key that brought bindType in carries the bound
                    // account string back out.
                    intent.putExtra("serializable_data", inputAccount);

                    // Updates the cached user info before finishing, so screens that read PrefUtil
                    // see the new mobile or email without refetching.
                    final SmartiInfo.UserInfo tempInfo = PrefUtil.getSmartiInfo();
                    if (bindType == 3) {
                        tempInfo.mobile = inputAccount;
                    } else if (bindType == 4) {
                        tempInfo.email = inputAccount;
                    }
                    PrefUtil.saveUserInfo(tempInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    final String resultmsg = result.getString("errorMsg");
                    if (bindType == 3) {
                        // If the "tip" key is missing, getBoolean throws and the catch below shows
                        // the bind-failed toast. If "tip" is true, the dialog offers either a
                        // re-login under the new number or returning RESULT_OK with the entered
                        // account anyway.
                        if (result.getBoolean("tip")) {
                            new AlertDialog.Builder(BindAccountActivity.this)
                                    .setMessage(resultmsg)
                                    .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            reLoginWithNewAccount();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("serializable_data", inputAccount);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).create().show();
                        } else if (!TextUtils.isEmpty(resultmsg)) {
                            ToastUtil.showToastWithDuration(resultmsg, Toast.LENGTH_LONG);
                        }
                    } else if (!TextUtils.isEmpty(resultmsg)) {
                        ToastUtil.showToastWithDuration(resultmsg, Toast.LENGTH_LONG);
                    }
                }
            } catch (JSONException e) {
                ToastUtil.showShortToast("绑定失败");
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送验证码
     * 获取验证码按钮计时60秒，防止点击过快
     */
    private void sendVerifyCode(String mobile) {
        // Shows the current count, then decrements it. Worked from 60: the button shows (60) and
        // the count becomes 59. The timer's first run at 0 ms shows (59), and each later second
        // shows one less. At 58 s it shows (1), the count reaches 0, and the button resets. So the
        // button is re-enabled about 58 seconds after the tap.
        getCodeTv.setText(getString(R.string.re_obtain) + "(" + (countdownSeconds--) + ")");
        getCodeTv.setEnabled(false);
        // Cancels any earlier Timer so two timer threads never decrement the shared counter
        // together.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeTv.setText(getResources().getString(R.string.re_obtain) + "(" + (countdownSeconds--) + ")");
                        if (countdownSeconds <= 0) {
                            // This cancels the TimerTask. The Timer itself is cancelled in
                            // sendVerifyCode, onVerifyCodeError or onDestroy.
                            cancel();
                            getCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
                            getCodeTv.setEnabled(true);
                            // Restores the counter so the next request starts again from 60.
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);

        // The request goes out after the countdown has started; if it fails, onVerifyCodeError
        // stops the countdown.
        if (bindType == 3) {
            CCPlusAPI.getInstance().sendVerifyCodeType2(mobile, getCodeCallback);
        } else {
            CCPlusAPI.getInstance().sendCode(mobile, getCodeCallback);
        }

    }

    /**
     * Does nothing, not even show progress, when no "OPENID" is stored. On success it logs out,
     * finishes the main screen, saves inputAccount as both values of the stored Account, opens
     * login and finishes this screen. On failure it only dismisses progress, with no message.
     */
    private void reLoginWithNewAccount() {
        String device_id = PrefUtil.getString("OPENID", "");
        if (!TextUtils.isEmpty(device_id)) {
            showProgress(R.string.loading);
            CCPlusAPI.getInstance().bindCcAccount(inputAccount,
                    device_id, PrefUtil.getSmartiInfo()
                    , new com.valvanor.ccplus.api.http.Callback<BaseResult>() {
                        @Override
                        public void success(BaseResult result, Response response) {
                            if(result == null) {
                                dismissProgress();
                                ToastUtil.showShortToast(BindAccountActivity.this.getString(R.string.server_error));
                            }else if(result.result){
                                CCApplicationDelegate.getInstance().loginOut(null);
                                MainActivity.getInstance().finish();
                                PrefUtil.saveAccount(new Account(inputAccount, inputAccount));
                                ToActivity.openLogin(BindAccountActivity.this);
                                dismissProgress();
                                ToastUtil.showToastWithDuration(getString(R.string.relogin), Toast.LENGTH_LONG);
                                finish();
                            }else {
                                dismissProgress();
                                ToastUtil.showShortToast(result.errorMsg);
                            }
                        }

                        @Override
                        public void failure(HttpError httpError) {
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its toast and returns false. The
     * order is: empty account, phone-like but not a valid mobile, not phone-like and not an email,
     * different from the account a code was requested for, empty code. For example, requesting a
     * code for A and then submitting B gives prompt_account_not_fix. The match check only applies
     * once a code has been requested. bindType is not consulted here.
     */
    private boolean validateInput() {

        inputAccount = accountEt.getText().toString();
        verifyCode = codeEt.getText().toString();

        Resources res = getResources();
        if (TextUtils.isEmpty(inputAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
        } else if (EmailMobileUtil.looksLikePhone(inputAccount) && !EmailMobileUtil.isMobile(inputAccount)) {
            //mobile
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.looksLikePhone(inputAccount) && !EmailMobileUtil.isEmail(inputAccount)) {
            //email
            ToastUtil.showShortToast(res.getString(R.string.prompt_error_email));
        } else if (!TextUtils.isEmpty(originalAccount) && !inputAccount.equals(originalAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_account_not_fix));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_verifycode_is_empty));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Bound to the toolbar back button by the view injector.
     */
    void close() {
        finish();
    }

    /**
     * A null message falls back to the generic error text. The whole Timer is cancelled, not just
     * the task, and the button and counter are restored so a new request can start right away.
     */
    public void onVerifyCodeError(String msg) {

        if (msg != null) {
            ToastUtil.showShortToast(msg);
        } else {
            ToastUtil.showShortToast(getResources().getString(R.string.error_get_verifycode));
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        getCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
        getCodeTv.setEnabled(true);
        countdownSeconds = 60;
    }

    void onGetCodeClick() {
        // Stored before the checks below, so even a rejected entry becomes the account
        // validateInput later compares against.
        originalAccount = accountEt.getText().toString();
        Resources res = getResources();

        if (TextUtils.isEmpty(originalAccount)) {
            ToastUtil.showShortToast(res.getString(R.string.prompt_username_is_empty));
            return;
        }

        if (bindType == 3) {
            if (!EmailMobileUtil.isMobile(originalAccount)) {
                ToastUtil.showShortToast(res.getString(R.string.prompt_error_phone));
                return;
            }
        } else if (bindType == 4) {
            if (!EmailMobileUtil.isEmail(originalAccount)) {
                ToastUtil.showShortToast(res.getString(R.string.prompt_error_email));
                return;
            }
        }

        sendVerifyCode(originalAccount);
    }

    /**
     * The progress shown here is dismissed in bindCallback on both success and failure. Note that
     * the email-style call takes the code first and the account second.
     */
    void onSubmitClick() {
        if (validateInput()) {
            showProgress(getString(R.string.dialog_loading));
            if (bindType == 3) {
                CCPlusAPI.getInstance().bindPhoneNumber(inputAccount, verifyCode, bindCallback);
            } else {
                CCPlusAPI.getInstance().bindMobileOrEmail(verifyCode, inputAccount, bindCallback);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.inject(this);

        // Defaults to 3, so with no extra the screen binds a mobile number.
        bindType = getIntent().getIntExtra("serializable_data", 3);
        if (bindType == 3) {
            titleTv.setText(R.string.bind_mobile);
            accountEt.setHint(R.string.input_mobile);
        } else if (bindType == 4) {
            titleTv.setText(R.string.bind_email);
            accountEt.setHint(R.string.input_email);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further UI posts to this destroyed screen.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
