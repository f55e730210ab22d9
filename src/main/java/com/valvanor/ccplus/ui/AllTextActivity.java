/*
 * Shows in full the text handed to start().
 */
package com.valvanor.ccplus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * Shows a long text, such as an activity introduction or a topic guide, in full.
 */
public class AllTextActivity extends BaseActivity {

    /**
     * start and onCreate must use the same "serializable_data" key; if no text was passed, the
     * TextView is left empty.
     */
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, AllTextActivity.class);
        intent.putExtra("serializable_data", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_text);
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("serializable_data"));
    }
}
