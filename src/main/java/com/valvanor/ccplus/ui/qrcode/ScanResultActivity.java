/*
 * Shows the scan text passed in under the key result, or hands it to WebActivity when it is an
 * http or https link. The title bar's left button simply closes the page.
 */
package com.valvanor.ccplus.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * 扫码结果展示页面
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.scan_result_layout);

        // 执行扫码结果为Url的链接,否则显示文本
        String url = getIntent().getStringExtra("result");

        TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
        titleBar.setTitleText(R.string.scan_result);
        titleBar.getLeftBtn().setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });

        // Link results open in WebActivity with an empty title, and this page finishes, so going
        // back skips it.
        if (isHttpUrl(url)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url_title", "");
            intent.putExtra("url_url", url);
            startActivity(intent);

            finish();
        } else {
            ((TextView) findViewById(R.id.resultTv)).setText(url);
        }
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
