/*
 * Shows a company card from the CompanyEntity passed under "key_company_info" and lets the user
 * join that company. join, bound to the submit button, sends the stored companyId through
 * getCompanyInfo. On success, the callback flags the company list for refresh. It then logs in
 * again with the stored account, or logs out and opens login when no username or password is
 * stored.
 */
package com.valvanor.ccplus.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class CompanyInfoActivity extends BaseActivity {
    TitleBar titleBar;
    ImageView logoView;
    TextView nameView;
    TextView industryView;
    TextView addressView;
    TextView siteView;
    /**
     * Set only in showCompany; stays null when no entity was passed, and join then sends null.
     */
    String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        ButterKnife.inject(this);
        CompanyInfo.CompanyEntity
            info = (CompanyInfo.CompanyEntity) getIntent().getSerializableExtra("key_company_info");
        // Without the extra, the views keep their layout defaults.
        if (info != null) {
            showCompany(info);
        }
    }

    private void showCompany(CompanyInfo.CompanyEntity entity) {
        companyId = entity.id;
        // An empty logo passes null to Picasso, which shows the placeholder instead of loading. A
        // failed load shows the same icon.
        RequestCreator creator = Picasso.with(this).load(
            !TextUtils.isEmpty(entity.logo) ? entity.logo : null).placeholder(R.drawable.ic_contacts_comp).error(R.drawable.ic_contacts_comp).centerCrop().fit();
        creator.into(logoView);
        // Null fields become empty text so the views never show "null".
        nameView.setText(entity.name != null ? entity.name : "");
        industryView.setText(entity.business != null ? entity.business : "");
        addressView.setText(entity.address != null ? entity.address : "");
        siteView.setText(entity.homePage != null ? entity.homePage : "");
    }

    void join() {
        CCPlusAPI.getInstance().getCompanyInfo(
            this.companyId, joinCallback);
    }

    Callback<CompanyInfo> joinCallback = new Callback<CompanyInfo>() {
        public void handleInfo(CompanyInfo info, Response response) {
            // A null body or a false result counts as failure.
            if (info != null && info.result) {
                // Set before logging in again, so the next company-list screen reloads and
                // includes the joined company.
                PrefUtil.setRefreshCompanyList(true);
                ToastUtil.showShortToastRes(R.string.join_success);
                Account account = PrefUtil.getAccount();
                // Without both stored credentials no silent re-login is possible. The session is
                // cleared, login opens, and both MainActivity and this screen close.
                if (TextUtils.isEmpty(account.username) || TextUtils.isEmpty(account.password)) {
                    ToastUtil.showShortToast("加入成功,请重新登录示例应用");
                    showProgress(R.string.handling);
                    CCApplicationDelegate.getInstance().loginOut(null);
                    dismissProgress();
                    ToActivity.openLoginFromContext(CompanyInfoActivity.this);
                    MainActivity.getInstance().finish();
                    CompanyInfoActivity.this.finish();
                    }else{
                    // Logs in again with the stored credentials and returns to MainActivity once
                    // that succeeds.
                    new LoginUtil(account.username, account.password,
                        MainActivity.class, CompanyInfoActivity.this).loginWithStoredAccount();
                    }
            } else {
                ToastUtil.showShortToast("加入失败，请稍后重试！");
            }
        }

        @Override
        public void failure(HttpError mCompanyInfoErr) {
            ToastUtil.showShortToast("网络错误");
            // The error message is logged only for debugging. The user sees the generic
            // network-error toast.
            Timber.d(mCompanyInfoErr.getMessage());
        }

        @Override
        public void success(CompanyInfo companyInfo, Response response) {
            handleInfo(companyInfo, response);
        }
    };
}
