package com.valvanor.ccplus.ui.activitx;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.fragment.ActivityFragment;
import com.valvanor.ccplus.ui.mine.CommonActivity;

/**
 * All activities of the selected park, one tab per label, under a title bar.
 */
public class AllActivityActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CommonActivity titles the screen from this extra.
        getIntent().putExtra("serializable_name", getString(R.string.activities));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return ActivityFragment.newInstance();
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }
}
