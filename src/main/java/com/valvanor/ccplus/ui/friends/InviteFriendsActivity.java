/*
 * Invites someone by phone number or email. A submit click validates the typed account, shows a
 * progress dialog, sends the invite through DataApi and reports the outcome in a toast.
 * validateInput stores the account in a field that onSubmitClick then passes to the request, so
 * validation must run before each send. The views are bound in onCreate after setContentView.
 */
package com.valvanor.ccplus.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class InviteFriendsActivity extends BaseActivity {

    @InjectView(R.id.titlebar)
    TitleBar titleBar;
    @InjectView(R.id.cc_invite_edit)
    EditText inputEdit;
    @InjectView(R.id.cc_invite_btn)
    TextView submitTv;

    private String account;

    /**
     * Copies the text into account and picks one check by its shape: input that looks like a phone
     * must pass isMobile, and anything else must pass isEmail. Empty input fails before either
     * check, and each failure shows exactly one toast.
     */
    private boolean validateInput() {
        account = inputEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToastRes(R.string.prompt_username_is_empty);
            return false;
        }
        if (EmailMobileUtil.looksLikePhone(account)) {
            // 是手机号
            if (!EmailMobileUtil.isMobile(account)) {
                ToastUtil.showShortToastRes(R.string.prompt_error_phone);
                return false;
            }
        } else {
            // 是邮箱
            if (!EmailMobileUtil.isEmail(account)) {
                ToastUtil.showShortToastRes(R.string.prompt_error_email);
                return false;
            }
        }
        return true;
    }

    @OnClick(R.id.cc_invite_btn)
    void onSubmitClick(View view) {
        if (!validateInput()) {
            return;
        }
        showProgress("正在加载...");
        DataApi.inviteUser(account, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                dismissProgress();
                // A null result, or one whose result flag is false, shows nothing. On success the
                // toast is the fixed sent message when sendMessage is set, and the server's msg
                // otherwise.
                if (result != null && result.result) {
                    if (result.sendMessage) {
                        ToastUtil.showShortToast("已发出邀请");
                    } else {
                        ToastUtil.showShortToast(result.msg);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // The dialog is dismissed on both paths, so it cannot stay on screen after a
                // failed request.
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
                Timber.e(error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ButterKnife.inject(this);
    }
}
