/*
 * Lets a member invite a colleague to their company by name and phone number, and shows the
 * company's invite code. onCreate binds the views, takes the company from the intent extra and
 * requests the code at once; tapping the code text requests it again. validateInput copies the
 * fields into name and phone. submitInvite then sends those values with the company and member
 * ids. The two handle methods turn the server replies into toasts and code text.
 */
package com.valvanor.ccplus.ui.company;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.InviteCode;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 邀请同事加入公司
 */
public class Invite2CompActivity extends BaseActivity {

    EditText nameEdit;
    EditText phoneEdit;
    Button submitButton;
    TextView inviteCodeText;

    private String name;
    private String phone;
    /**
     * Read once in onCreate and null when the extra is absent. In that case no code is requested
     * and submitting is refused.
     */
    private CompanyList.MyCompany company;

    /**
     * Stores the raw field text in name and phone even when a later check fails. A phone value is
     * rejected only when it looks like a phone number but fails the mobile check; a value that
     * does not look like a phone number passes.
     */
    private boolean validateInput() {
        name = nameEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        Resources resource = getResources();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast("输入的姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("输入的号码不能为空");
            return false;
        }
        if (EmailMobileUtil.looksLikePhone(phone) && !EmailMobileUtil.isMobile(phone)) {
            ToastUtil.showShortToast(resource.getString(R.string.prompt_error_phone));
            return false;
        }
        return true;
    }

    void refreshInviteCode() {
        if (company == null || TextUtils.isEmpty(company.companyId)) {
            inviteCodeText.setText("当前公司的邀请码：无法获取");
            return;
        }
        loadInviteCode(company.companyId);
    }

    void submitInvite(View v) {
        if (!validateInput()) {
            return;
        }
        // Input is validated before this check, so with no company the user first sees any field
        // errors.
        if (company == null) {
            ToastUtil.showShortToast("未获取到公司信息");
            return;
        }

        // Missing ids are sent as empty strings rather than null.
        String companyId = TextUtils.isEmpty(company.companyId) ? "" : company.companyId;
        String memberId = TextUtils.isEmpty(company.memberId) ? "" : company.memberId;

        CCPlusAPI.getInstance().inviteMember(companyId, memberId, phone, name, new com.valvanor.ccplus.api.http.Callback<String>() {
            @Override
            public void success(String s, Response response) {
                handleInviteResponse(s, response);
            }

            @Override
            public void failure(HttpError error) {
                Timber.d(error.getMessage());
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }

    /**
     * On network failure the code text switches to the unavailable label and a network toast is
     * shown.
     */
    void loadInviteCode(String companyId) {
        CCPlusAPI.getInstance().getInviteCode(companyId, new com.valvanor.ccplus.api.http.Callback<InviteCode>() {
            @Override
            public void success(InviteCode code, Response response) {
                handleInviteCode(code, response);
            }

            @Override
            public void failure(HttpError error) {
                Timber.d(error.getMessage());
                inviteCodeText.setText("当前公司的邀请码：无法获取");
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }

    /**
     * A null or empty body is ignored. If "errorMsg" is missing on failure, getString throws and
     * a generic failure message is shown.
     */
    void handleInviteResponse(String response, Response rawResponse) {
        if (null == response || "".equals(response)) {
            return;
        }
        Timber.d(response);
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            if (obj.getBoolean("result")) {
                ToastUtil.showShortToast("邀请成功！");
            } else {
                String errorMsg = obj.getString("errorMsg");
                ToastUtil.showShortToast(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShortToast("邀请失败");
        }
    }

    /**
     * Has three outcomes: the code appended to the label, a failed label plus the server's
     * errorMsg as a toast, or the unavailable label when no object came back.
     */
    void handleInviteCode(InviteCode code, Response response) {
        if (code != null) {
            if (code.result) {
                inviteCodeText.setText("当前公司的邀请码：" + code.InvitationCode);
            } else {
                inviteCodeText.setText("当前公司的邀请码：获取失败");
                ToastUtil.showShortToast(code.errorMsg);
            }
        } else {
            inviteCodeText.setText("当前公司的邀请码：无法获取");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_2_comp);
        ButterKnife.inject(this);

        // A missing extra yields null here, which refreshInviteCode and submitInvite both check.
        company = (CompanyList.MyCompany) getIntent().getSerializableExtra("serializable_data");

        refreshInviteCode();
    }
}
