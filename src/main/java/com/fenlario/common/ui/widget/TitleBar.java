package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * The app's title bar under the names the address book, message and requisition screens use.
 * getTitleLl is the title group, which also holds the arrow icon tianan_arrow_iv (hidden until a
 * screen shows it).
 */
public class TitleBar extends com.valvanor.ccplus.widget.TitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getLeftBtn() {
        return getLeftTv();
    }

    public TextView getRightBtn() {
        return getRightTv();
    }

    public LinearLayout getTitleLl() {
        return (LinearLayout) findViewById(R.id.yg_toolsbar_title_ll);
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }
}
