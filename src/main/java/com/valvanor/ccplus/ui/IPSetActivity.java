/*
 * Lets the user change four server base addresses. On create, each field is filled from the value
 * currently in use, which is the static field or Global.getEcUrl rather than the stored
 * preference. The title bar's save button trims each field and applies only the fields that are
 * not empty.
 */
package com.valvanor.ccplus.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenlario.Global;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Server addresses: the account API, the data API, the file server and the company (EC) server.
 * Saving stores them in the settings and applies them at once; an emptied field keeps its old
 * address.
 */
public class IPSetActivity extends BaseActivity {

    EditText smartiApiEt;
    EditText dataApiEt;
    EditText fileServerEt;
    EditText ecEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_set);
        smartiApiEt = (EditText) findViewById(R.id.ip_smarti_api_et);
        dataApiEt = (EditText) findViewById(R.id.ip_data_api_et);
        fileServerEt = (EditText) findViewById(R.id.ip_file_server_et);
        ecEt = (EditText) findViewById(R.id.ip_ec_et);
        // These are the values in use in this process, so the screen shows what requests now go
        // to.
        smartiApiEt.setText(CCPlusAPI.baseSmartiApi);
        dataApiEt.setText(DataApi.baseDataApi);
        fileServerEt.setText(DataApi.baseFileServer);
        ecEt.setText(Global.getEcUrl());

        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.getRightTv().setText(R.string.button_save);
        // save is reached only through doClick of the title bar's right button.
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                save();
            }
        });
    }

    void save() {
        // Trimming makes a field holding only spaces count as empty, so its old address is kept.
        String smartiApi = smartiApiEt.getText().toString().trim();
        String dataApi = dataApiEt.getText().toString().trim();
        String fileServer = fileServerEt.getText().toString().trim();
        String ec = ecEt.getText().toString().trim();
        if (!TextUtils.isEmpty(smartiApi)) {
            // Stored under "base_smarti_api" and also set on the static field, so later requests
            // in this process use it without a restart of this screen's callers.
            PrefUtil.saveValue("base_smarti_api", smartiApi);
            CCPlusAPI.baseSmartiApi = smartiApi;
        }
        if (!TextUtils.isEmpty(dataApi)) {
            PrefUtil.saveValue("base_data_api", dataApi);
            DataApi.baseDataApi = dataApi;
        }
        if (!TextUtils.isEmpty(fileServer)) {
            PrefUtil.saveValue("base_file_server", fileServer);
            DataApi.baseFileServer = fileServer;
        }
        // The EC address goes through PrefHelper under "ip_ec" instead of PrefUtil, and instead of
        // a direct assignment Global.refreshEcUrl is called after the write.
        if (!TextUtils.isEmpty(ec)) {
            PrefHelper.saveString(this, "ip_ec", ec);
            Global.refreshEcUrl(this);
        }
        // The success toast and finish happen even when every field was empty and nothing was
        // changed; the text is not checked for address format.
        ToastUtil.showShortToastRes(R.string.save_success);
        finish();
    }
}
