/*
 * Collects the details of a new company, sends them to the server, and then either logs the user
 * back in or sends them to the join screen. onCreate binds the views, wires one click listener and
 * one focus listener, and starts loading the industry list. That list fills industryNames and
 * businesses for the single-choice dialog. The area dialog reports its pick through onComplete,
 * which stores the province, city and district ids and the postcode. submit validates the fields,
 * sends those ids with industryId, and hands the reply to handleSaveResult.
 */
package com.valvanor.ccplus.ui.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.luffyjet.wheelselect.area.AreaSelectDialog;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.BusinessList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CreateEcCompActivity extends BaseActivity implements AreaSelectDialog.OnSelectListener {
    EditText nameEdit;
    EditText shortNameEdit;
    TextView industryText;
    EditText areaEdit;
    EditText addressEdit;
    EditText postcodeEdit;
    EditText websiteEdit;
    CheckBox termCheckBox;
    TextView userTermText;
    Button submitButton;

    AreaSelectDialog areaDialog;
    AlertDialog industryDialog;
    /**
     * industryNames and businesses are filled together by handleBusinessList and share positions.
     * industryNames stays null until a non-empty list arrives, and showIndustryDialog uses that
     * null as its not-loaded-yet test.
     */
    String[] industryNames;
    List<BusinessList.Business> businesses;
    /**
     * Holds the position last tapped in the industry dialog. It starts at 0, so closing the dialog
     * without tapping still picks the first industry.
     */
    int selectedIndex;
    String industryId;
    protected String provinceId;
    protected String cityId;
    /**
     * districtId and postcode start as empty strings, but provinceId and cityId start as null.
     * submit refuses a null provinceId and sends the three ids as they are.
     */
    protected String districtId = "";
    protected String postcode = "";

    /**
     * Opens the area picker when the area field gains focus. Taps on the field while it already
     * has focus reach clickListener, which opens the same picker.
     */
    View.OnFocusChangeListener areaFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.apps_create_company_area:
                        areaDialog.showDialog();
                        break;
                }
            }
        }
    };
    /**
     * One listener serves the terms link, the submit button, the area field and the industry text,
     * choosing a branch by view id. Ids not listed are ignored.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.userterm_tv:
                    // Opens the web page formed from the API base address plus the user agreement
                    // path.
                    ToActivity.openWebWithPark(CreateEcCompActivity.this, "", CCPlusAPI.baseSmartiApi + CCPlusAPI.userDealPath);
                    break;
                case R.id.submit_btn:
                    submit();
                    break;
                case R.id.apps_create_company_area:
                    areaDialog.showDialog();
                    break;
                case R.id.apps_create_company_industry:
                    showIndustryDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_comp);
        ButterKnife.inject(this);

        areaDialog = new AreaSelectDialog(this);

        areaDialog.setOnSelectListener(this);
        userTermText.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        areaEdit.setOnFocusChangeListener(areaFocusListener);
        areaEdit.setOnClickListener(clickListener);
        industryText.setOnClickListener(clickListener);

        // Requests the industries at once so the dialog usually has data when first opened. A
        // failure only shows a toast; showIndustryDialog retries later.
        loadIndustries();
    }

    private void loadIndustries() {
        CCPlusAPI.getInstance().getBusinessList(new com.valvanor.ccplus.api.http.Callback<BusinessList>() {
            @Override
            public void success(BusinessList businessList, Response response) {
                handleBusinessList(businessList, response);
            }

            @Override
            public void failure(HttpError errpr) {
                Timber.d(errpr.getMessage());
                ToastUtil.showShortToast("网络错误");
            }
        });
    }

    /**
     * Called on success. A null response or null list leaves both fields untouched. An empty list
     * sets businesses but leaves industryNames as it was, and the loop then runs zero times. For a
     * list of three, industryNames gets the three names in list order, matching businesses by
     * index.
     */
    void handleBusinessList(BusinessList businessList, Response response) {
        if (businessList != null && businessList.businessList != null) {
            Timber.d(businessList.toJson());
            businesses = businessList.businessList;
            if (businessList.businessList.size() > 0) {
                industryNames = new String[businessList.businessList.size()];
            }

            for (int i = 0; i < businessList.businessList.size(); i++) {
                industryNames[i] = businessList.businessList.get(i).name;
            }
        }
    }

    /**
     * Reads all seven fields and requires each to be non-empty, plus an area picked through the
     * dialog, which is what sets provinceId. It then requires the terms box to be checked. Each
     * failed check shows one toast and stops. industryId is not checked on its own.
     */
    void submit() {
        String name = nameEdit.getText().toString();
        String shortName = shortNameEdit.getText().toString();
        String industry = industryText.getText().toString();
        String area = areaEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String postcode = postcodeEdit.getText().toString();
        String website = websiteEdit.getText().toString();

        if ("".equals(name) || "".equals(shortName) || "".equals(industry) || "".equals(area) || provinceId == null ||
                "".equals(address) || "".equals(postcode) || "".equals(website)) {
            ToastUtil.showShortToast("所有选项都必填");
            return;
        }

        if (!termCheckBox.isChecked()) {
            ToastUtil.showShortToast("请阅读并同意服务条款");
            return;
        }

        // Sends the ids chosen in the dialogs, not the displayed text. The postcode sent is the
        // one in the postcode field, which the area pick fills in.
        CCPlusAPI.getInstance().saveCompany(name, shortName, industryId,
                provinceId, cityId, districtId, address, postcode, website,
                new com.valvanor.ccplus.api.http.Callback<String>() {
                    @Override
                    public void success(String result, Response response) {
                        handleSaveResult(result, response);
                    }

                    @Override
                    public void failure(HttpError error) {
                        ToastUtil.showShortToast("网络错误");
                    }
                });
    }

    /**
     * Parses the reply as JSON with a boolean "result". On true it flags the company list for
     * refresh, then logs in again when a stored username and password are both present. Otherwise
     * it logs out, opens the join screen and closes both MainActivity and this screen. A false
     * result shows a retry toast. A body that is not JSON or lacks "result" only prints the stack
     * trace, and the user sees no message.
     */
    void handleSaveResult(String res, Response response) {
        try {
            JSONObject object = new JSONObject(res);
            if (object.getBoolean("result")) {
                PrefUtil.setRefreshCompanyList(true);
                Account account = PrefUtil.getAccount();
                if (!TextUtils.isEmpty(account.username) &&
                        !TextUtils.isEmpty(account.password)) {
                    new LoginUtil(account.username, account.password, com.valvanor.ccplus.ui.MainActivity.class, CreateEcCompActivity.this).loginWithStoredAccount();
                } else {
                    ToastUtil.showShortToast("加入成功,请重新登录晨光园区");
                    showProgress(R.string.handling);
                    CCApplicationDelegate.getInstance().loginOut(null);
                    dismissProgress();
                    ToActivity.openJoinEc(this);
                    MainActivity.getInstance().finish();
                    this.finish();
                }
            } else {
                ToastUtil.showShortToast("创建失败，请稍后重试！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no names loaded it only restarts the request and returns, so the user must tap again
     * once the list arrives. The dialog is built once and reused, so it keeps the names present
     * when it was first shown; it opens with item 0 checked.
     */
    void showIndustryDialog() {
        if (industryNames == null) {
            loadIndustries();
            return;
        }
        if (industryDialog == null) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setSingleChoiceItems(industryNames, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                    dialog.dismiss();
                }
            }).setTitle("请选择行业");

            industryDialog = builder1.create();
            // Fills the text and industryId from selectedIndex on every dismissal, whether by a
            // tap or by cancelling. For example, tapping the third item sets selectedIndex to 2,
            // which copies industryNames[2] and businesses.get(2).id.
            industryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (industryNames != null && industryNames.length > 0) {
                        industryText.setText(industryNames[selectedIndex]);
                        industryId = businesses.get(selectedIndex).id;
                    }
                }
            });
        }

        industryDialog.show();
    }

    @Override
    public void onComplete(String addressResult, String province_id, String city_id, String region_id, String postcode) {
        areaEdit.setText(addressResult);
        this.postcodeEdit.setText(postcode);
        provinceId = province_id;
        cityId = city_id;
        districtId = region_id;
        this.postcode = postcode;
    }

    @Override
    public void onCancel() {
    }
}
