/*
 * Password login screen: it checks the typed account, then hands it to a LoginUtil kept in
 * loginUtil, so onDestroy can dismiss that login's progress. Taps on most views reach clicks,
 * which switches on the view id. Depending on the id it toggles password visibility, clears the
 * account field, logs in with a built-in account, calls weixinHelper.sendAuth or opens another
 * screen. A WxUserInfo posted through EventBus is logged in by its openid. onCreate registers with
 * EventBus and onDestroy unregisters, and the static instance points at the latest created screen
 * until that screen is destroyed.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    /**
     * Filled by the injector; null before ButterKnife.inject and after reset.
     */
    TextView mTitlebarRight;
    BanEmojiEditText mTeleEt;
    BanEmojiEditText mPwdEt;
    TextView mSubmitBtn;
    TextView mToRegisterTv;
    TextView mToUpdatePwdTv;
    TextView mVisitorTv;
    ImageView password_image;
    ImageView clear_account_image;

    LoginUtil loginUtil;

    /**
     * Holds the most recently created LoginActivity; onDestroy clears it only when it still refers
     * to the instance being destroyed.
     */
    private static LoginActivity instance;

    WeixinHelper weixinHelper;

    /**
     * Written by checkInput on every call, even when validation fails, and read by submit right
     * after.
     */
    private String username, password;

    /**
     * Returns true only when all checks pass; the first failing check shows its own toast and
     * stops. The username is trimmed but the password is not, so spaces in a password are kept. A
     * username that looksLikePhone must pass isMobile, and any other username must pass isEmail.
     */
    private boolean checkInput() {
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
     * Finishing after opening registration takes this screen off the back stack, so back from
     * registration does not return here.
     */
    void toRegiser() {
        ToActivity.openRegister(this);
        this.finish();
    }

    void clicks(View v) {
        switch (v.getId()) {
            case R.id.password_image:
                // toggle between plain text and hidden password
                if (InputType.TYPE_CLASS_TEXT == mPwdEt.getInputType()) {
                    mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    mPwdEt.setSelection(mPwdEt.getText().toString().length());
                } else {
                    mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPwdEt.setSelection(mPwdEt.getText().toString().length());
                }
                break;
            case R.id.yg_toolsbar_back:
                // back logs in with the built-in account
                loginUtil = new LoginUtil("13000000000", "PLACEHOLDER_PASSWORD", LoginActivity.class, this);
                loginUtil.loginWithStoredAccount();
                break;
            case R.id.yg_toolsbar_right:

                startActivity(new Intent(this, IPSetActivity.class));
                break;
            case R.id.userterm_tv:
                ToActivity.toWebView(this, "", CCPlusAPI.baseSmartiApi + CCPlusAPI.userDealPath);
                break;
            case R.id.clear_account_image:
                mTeleEt.setText("");
                break;
            case R.id.to_vertifycode_login:
                // Code login replaces this screen, while the visitor case below opens
                // LoginBindSNSActivity on top of it.
                startActivity(new Intent(LoginActivity.this, LoginByCodeActivity.class));
                finish();
                break;
            case R.id.to_weixin_login:
                // weixinHelper is created in onCreate, so this relies on onCreate having run.
                weixinHelper.sendAuth();
                break;
            case R.id.to_visitor_tv:
                startActivity(new Intent(this, LoginBindSNSActivity.class));
                break;
            default:
                break;

        }
    }

    void toChangePsw() {
        ToActivity.openFindPwd(this);
    }

    void submit() {
        if (checkInput()) {
            // Tags crash reports with the account before the login attempt starts.
            CrashReport.setUserId(username);

            // Passes this activity's own class to LoginUtil; LoginBindSNSActivity passes
            // SetDefaultParkActivity in the same position.
            loginUtil = new LoginUtil(username, password, LoginActivity.class, this);
            loginUtil.loginWithStoredAccount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which requires every bound id to
        // exist. Injection in turn must come before mTeleEt is used below.
        setContentView(R.layout.activity_login_cc);
        instance = this;
        ButterKnife.inject(this);
        // Registering here pairs with the unregister in onDestroy; without it onEventMainThread
        // never receives WeChat results.
        EventBus.getDefault().register(this);
        weixinHelper = WeixinHelper.getInstance(this);

        // the built-in account is not prefilled
        Account account = PrefUtil.getAccount();
        // Prefills the field only when the stored username is non-empty.
        if (!TextUtils.isEmpty(account.username) && !"13000000000".equals(account.username)) {
            mTeleEt.setText(account.username);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        if (loginUtil != null) {
            loginUtil.dismissProgress();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus calls this on the main thread for each posted WxUserInfo while the screen is
     * registered. A null event or an empty openid does nothing. Each accepted event starts a token
     * login with the openid, through a LoginUtil built from the context alone.
     */
    public void onEventMainThread(WxUserInfo userInfo) {
        if (userInfo != null) {
            Timber.d("login wx: " + userInfo.toJson());
            if (!TextUtils.isEmpty(userInfo.openid)) {
                // MainActivity uploads this profile once an unbound WeChat user is in
                PrefUtil.saveValue("wx_userinfo", userInfo);
                loginUtil = new LoginUtil(this);
                loginUtil.loginWithToken(userInfo.openid);
            }

        }
    }
}
