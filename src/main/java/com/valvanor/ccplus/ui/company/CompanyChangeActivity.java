/*
 * Lets the user switch the active company. onCreate binds views, sets up the title bar and list,
 * then requests the company list. The callback marks the company whose token matches the current
 * one, and taps move the selection. Save writes the chosen company's token, data and id, then
 * broadcasts an address reload, posts to EventBus and closes. A link in the list instead opens the
 * create-company screen.
 */
package com.valvanor.ccplus.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.ChangeCompAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Choose company from all company list
 */

public class CompanyChangeActivity extends BaseActivity {
    TitleBar titleBar;
    ListView listView;
    LinearLayout createCompanyLayout;
    TextView createCompanyTextView;
    ChangeCompAdapter companyAdapter;
    /**
     * The adapter is built over this same list, so addAll in the callback is what the list
     * displays.
     */
    private ArrayList<CompanyList.MyCompany> companies = new ArrayList<>();
    /**
     * Index of the company whose access_token equals the current token. It stays 0 when none
     * matches.
     */
    private int defaultPosition;
    /**
     * Starts at 0 and changes only when a row is tapped.
     */
    private int selectedPosition;
    Callback<CompanyList> companyCallback = new Callback<CompanyList>() {
        public void handleCompanies(CompanyList companys, Response response) {
            dismissProgress();
            // A false result, a null list or an empty list only dismisses the progress dialog, and
            // nothing is shown.
            if (companys != null && companys.result && companys.company != null&& companys.company.size()>0 ) {
                for (int i = 0; i < companys.company.size(); i++) {
                    CompanyList.MyCompany myCompany = companys.company.get(i);
                    // The loop does not break, so with several matches the last one wins. Example:
                    // three companies with index 1 matching gives defaultPosition 1.
                    if (Global.getToken().equals(myCompany.access_token)) {
                        defaultPosition = i;
                        Timber.d("mDefaultPosition: " + defaultPosition);
                    }
                }
                // Entries are appended rather than replacing earlier ones, so a second success
                // would repeat them.
                companies.addAll(companys.company);
                companyAdapter.setSelectedPosition(defaultPosition);
                companyAdapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void failure(HttpError mCompanyErr) {
            dismissProgress();
            ToastUtil.showShortToastRes(R.string.dialog_loading_error);
        }

        @Override
        public void success(CompanyList companyList, Response response) {
            handleCompanies(companyList, response);
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
           selectedPosition=i;
            // The adapter only highlights the row; nothing changes until save is pressed.
            companyAdapter.setSelectedPosition(selectedPosition);
            companyAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_comp_list);
        ButterKnife.inject(this);
        setupTitleBar();
        setupList();
        // Both callback paths dismiss this dialog.
        showProgress(R.string.dialog_loading);
        CCPlusAPI.getInstance().getCompanyList(companyCallback);
    }

    private void setupList() {
        createCompanyTextView.setText("新增公司");
        companyAdapter = new ChangeCompAdapter(this, companies);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(companyAdapter);
        createCompanyLayout.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openCreateEc(CompanyChangeActivity.this);
                // Finishing here means back from the create screen does not return to this list.
                finish();
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setTitle(R.string.setting_company_change);
        TextView save = titleBar.getRightTv();
        save.setText(R.string.button_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is loaded yet, or the load failed, so save does nothing.
                if (companies.size() == 0) {
                    return;
                }
                if (companies.size() == 1) {
                    ToastUtil.showShortToast("您只有一家公司，无需切换");
                    return;
                }
                // Example: if the token matched index 1 and the user tapped index 2, the switch
                // goes ahead; tapping index 1 again shows the prompt.
                if (defaultPosition == selectedPosition) {
                    ToastUtil.showShortToast("请选择其他公司");
                    return;
                }
                // The token, saved company and company id are all updated before the broadcast and
                // EventBus post, so receivers reading them see the new company.
                CCApplicationDelegate.mAddressLoadState = 2;
                Global.setToken(CompanyChangeActivity.this, companies.get(selectedPosition).access_token);//更换当前公司token
                PrefUtil.saveCurrentCompany(companies.get(selectedPosition));//更换存储的公司信息
                Global.saveCompanyId(CompanyChangeActivity.this, companies.get(selectedPosition).companyId);
                sendBroadcast(new Intent("com.fenlario.address.update"));//通讯录按新公司重新加载
                ToastUtil.showShortToast("切换成功");//切换成功
                    EventBus.getDefault().post("AppGridViewFragment");
                CompanyChangeActivity.this.finish();

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
