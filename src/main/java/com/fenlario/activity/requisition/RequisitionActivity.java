package com.fenlario.activity.requisition;

import android.os.Bundle;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

/**
 * 审批: the approval lists (RequisitionTabFragment, with its own title bar) on a whole screen.
 */
public class RequisitionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new RequisitionTabFragment()).commit();
    }
}
