/*
 * Shows the user's favourites: a title bar with a fixed title above a WaterFallFragment of the
 * shoucang topic type, placed in the content container. Callers open it through start for a
 * result, and the finish override sets RESULT_OK, so the caller's onActivityResult gets that code
 * whenever the screen closes through finish.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.widget.TitleBar;

public class MineColleActivity extends BaseActivity {

    TitleBar titleBar;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MineColleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ButterKnife.inject(this);
        titleBar.setTitle("我的收藏");
        WaterFallFragment fragment = WaterFallFragment.newInstance(WaterFallFragment.TopicType.shoucang, null, null);
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // accepting that the transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
