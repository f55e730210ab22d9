package com.valvanor.ccplus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * Title bar with a back view on the left, a title in the middle and an action view on the right,
 * on the brand colour unless the layout gives it a background.
 * The title comes from android:text in the layout, or else from the hosting activity's label.
 * Until a caller sets its own back listener, the back view finishes the hosting activity; it is
 * hidden in an activity that is the root of its task.
 */
public class TitleBar extends RelativeLayout {

    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;
    private View bottomLine;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        leftTv = (TextView) findViewById(R.id.yg_toolsbar_back);
        titleTv = (TextView) findViewById(R.id.yg_toolsbar_title);
        rightTv = (TextView) findViewById(R.id.yg_toolsbar_right);
        bottomLine = findViewById(R.id.yg_toolsbar_line);
        // Screens like the image pickers repaint it white; the default is the brand colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.topbar_1));
        }

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        final Activity activity = findActivity(context);
        if (title == null && activity != null) {
            title = activity.getTitle();
        }
        titleTv.setText(title);
        // At the root of its task (the main screen's tabs) there is nothing to go back to.
        if (activity != null && activity.isTaskRoot()) {
            leftTv.setVisibility(INVISIBLE);
        }
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) activity.finish();
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setBackOnClickListener(OnClickListener listener) {
        leftTv.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(OnClickListener listener) {
        rightTv.setOnClickListener(listener);
    }

    /** Shows an icon (for example an overflow icon) at the right end of the right view. */
    public void setIconRight(int drawableRes) {
        rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNoPadding() {
        setPadding(0, 0, 0, 0);
    }
}
