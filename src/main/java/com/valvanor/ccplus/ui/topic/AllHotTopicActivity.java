package com.valvanor.ccplus.ui.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.fragment.AllHotTopicFragment;
import com.valvanor.ccplus.ui.mine.CommonActivity;

/**
 * Every hot topic of the selected park, under a title bar.
 */
public class AllHotTopicActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CommonActivity titles the screen from this extra.
        getIntent().putExtra("serializable_name", getString(R.string.hot_topics));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return AllHotTopicFragment.newInstanceByJoin(false);
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }
}
