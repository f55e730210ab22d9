package com.valvanor.ccplus.ui.mine;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.fragment.ScheduleFragment;

/**
 * Another user's schedule: ScheduleFragment inside CommonActivity, titled with the
 * "serializable_name" extra. The sender puts "schedule_type" 1, which hides the add button.
 */
public class Schedule4OtherActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return ScheduleFragment.newInstance();
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }
}
