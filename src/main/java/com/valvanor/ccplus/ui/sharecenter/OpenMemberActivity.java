/*
 * Shows the open-member screen, where the title bar's right-hand text opens PayrecordActivity and
 * the back view, wired by the injector, finishes the activity.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.widget.TitleBar;

public class OpenMemberActivity extends BaseActivity {
    TitleBar titleBar;
    void close() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_open_member);
        // Must follow setContentView, because injection looks the views up in the inflated layout
        // and titleBar is used on the next line.
        ButterKnife.inject(this);
        titleBar.getRightTv().setText("购买记录");
        // Each tap starts a new PayrecordActivity with a bare intent, so no data is passed to it.
        titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OpenMemberActivity.this,PayrecordActivity.class);
                startActivity(intent);
            }
        });
    }

}
