/*
 * Joins the user to an existing company by a six-character invite code, or hands over to the
 * create-company screen. submit checks the code and the terms box, shows progress and sends the
 * code. joinCallback routes the reply to handleCompanyInfo, which either opens the company details
 * screen with the returned company or shows the server's message.
 */
package com.valvanor.ccplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

/**
 * 加入企业界面
 */
public class JoinECActivity extends BaseActivity {
    EditText inviteCodeEdit;
    CheckBox termCheckBox;
    TextView userTermText;
    Button submitButton;
    LinearLayout createCompLayout;

    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.userterm_tv:
                    ToActivity.openWebWithPark(JoinECActivity.this, "", CCPlusAPI.baseSmartiApi + CCPlusAPI.userDealPath);
                    break;
                case R.id.submit_btn:
                    submit();
                    break;
                // Opening the create screen also closes this one, so pressing back does not return
                // here.
                case R.id.apps_create_company_ll:
                    ToActivity.openCreateEc((Context) JoinECActivity.this);
                    JoinECActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_ec1);
        ButterKnife.inject(this);

        userTermText.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        createCompLayout.setOnClickListener(clickListener);
    }

    private void submit() {
        String inviteCode = inviteCodeEdit.getText().toString().trim();
        if ("".equals(inviteCode)) {
            ToastUtil.showShortToast("请先输入邀请码");
            return;
        }

        // Together these reject any length other than 6 after trimming. For example, " 12345 "
        // trims to five characters and is refused, while " 123456 " is accepted as "123456".
        if (inviteCode.length() > 6 || inviteCode.length() < 6) {
            ToastUtil.showShortToast("输入的邀请码位数错误");
            return;
        }

        if (!termCheckBox.isChecked()) {
            ToastUtil.showShortToast("请阅读并勾选同意企业社区服务条款");
            return;
        }

        showProgress(R.string.dialog_loading);
        CCPlusAPI.getInstance().joinCompanyByInvitation(inviteCode, joinCallback);
    }

    /**
     * Built as a field initializer, so it exists from construction, before any submit. Both paths
     * dismiss the progress dialog that submit opened.
     */
    com.valvanor.ccplus.api.http.Callback<CompanyInfo> joinCallback = new com.valvanor.ccplus.api.http.Callback<CompanyInfo>() {
        @Override
        public void success(CompanyInfo companyInfo, Response response) {
            handleCompanyInfo(companyInfo, response);
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.showShortToastRes(R.string.net_error_tip);
            Timber.e(error.getMessage() + " \n " + error.getUrl());
        }
    };

    /**
     * A null info only dismisses progress and shows no message. When a company is returned, it is
     * passed under "key_company_info" and this screen finishes, so pressing back skips it.
     */
    void handleCompanyInfo(CompanyInfo info, Response response) {
        dismissProgress();
        if (info != null) {
            if (info.company != null) {
                Timber.d(info.company.toJson());
                Intent i = new Intent(JoinECActivity.this, CompanyInfoActivity.class);
                i.putExtra("key_company_info", info.company);
                startActivity(i);
                finish();
            } else {
                ToastUtil.showShortToast(info.errorMsg);
            }
        }
    }
}
