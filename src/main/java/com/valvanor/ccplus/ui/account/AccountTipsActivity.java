package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Shows the bound phone ("type" "phone") or email ("type" "email") from "data" and offers to change
 * it: the phone through ChangePhoneActivity, the email through BindAccountActivity (type 4). The new
 * value is handed back to the caller with RESULT_OK under "serializable_data".
 */
public class AccountTipsActivity extends BaseActivity {

    TextView mTipsTv;
    TextView mSubmitTv;
    TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_tips);
        ButterKnife.inject(this);
        final boolean isPhone = "phone".equals(getIntent().getStringExtra("type"));
        String data = getIntent().getStringExtra("data");
        mTitleBar.setTitle(isPhone ? R.string.bound_mobile : R.string.bound_email);
        mTipsTv.setText(getString(isPhone ? R.string.bound_mobile_tip : R.string.bound_email_tip, data));
        mSubmitTv.setText(isPhone ? R.string.change_mobile : R.string.change_email);
        mSubmitTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent;
                if (isPhone) {
                    intent = new Intent(AccountTipsActivity.this, ChangePhoneActivity.class);
                } else {
                    intent = new Intent(AccountTipsActivity.this, BindAccountActivity.class);
                    intent.putExtra("serializable_data", 4);
                }
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens return the new value under "serializable_data"; it is passed on as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
