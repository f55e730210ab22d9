package com.valvanor.ccplus.ui;

import android.os.Bundle;
import android.view.View;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * Introduction of the app's features, with a button that goes on to the main screen.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.submit_btn).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openMain(IntroActivity.this);
                finish();
            }
        });
    }
}
