/*
 * Builds its content in code: a weighted EditText and a clear icon inside a white, rounded,
 * horizontal LinearLayout. Every callback checks the one listener at the time of the event, so it
 * may be null or set later. The TextWatcher drives the clear icon and chooses between
 * onSearchKeyword and afterTextClear, so the clear icon only has to empty the text.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvanor.ccplus.R;

/**
 * Rounded search box. A tap on the box is reported as onSearchClick, typed text as
 * onSearchKeyword, and emptying the box (by the clear button or by deleting) as afterTextClear.
 * The hint is android:hint from the layout, "搜索" by default.
 */
public class CCSearchView extends LinearLayout {

    public interface OnSearchViewListener {
        void onSearchClick();

        void onSearchKeyword(String keyword);

        void afterTextClear();
    }

    private final EditText editText;
    private final ImageView clearView;
    private OnSearchViewListener listener;

    public CCSearchView(Context context) {
        this(context, null);
    }

    public CCSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels, used as side padding and, doubled, as corner radius: on a 3.0 density
        // screen 24 px padding and a 48 px radius.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad * 2);
        setBackgroundDrawable(bg);

        // The TypedArray is recycled right after the one hint value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();

        editText = new EditText(context);
        editText.setBackgroundDrawable(null);
        editText.setSingleLine();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setHint(hint != null ? hint : "搜索");
        // Width 0 with weight 1 gives the EditText all the width the clear icon leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearView = new ImageView(context);
        clearView.setImageResource(R.drawable.search_clear);
        // INVISIBLE rather than GONE keeps the icon's space, so the text field keeps its width as
        // text comes and goes.
        clearView.setVisibility(INVISIBLE);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still take focus; onSearchClick fires on every
                // finger lift, also while typing.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onSearchClick();
                }
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSearchClick();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon follows the raw length but the keyword is trimmed: "  " shows the icon
                // yet reports nothing, "ab " reports "ab", and only an empty box reports
                // afterTextClear.
                String keyword = s.toString().trim();
                clearView.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
                if (listener == null) return;
                if (keyword.length() > 0) {
                    listener.onSearchKeyword(keyword);
                } else if (s.length() == 0) {
                    listener.afterTextClear();
                }
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes through afterTextChanged, which hides the icon and reports
                // afterTextClear.
                editText.setText("");
            }
        });
    }

    public void setSearchListener(OnSearchViewListener listener) {
        this.listener = listener;
    }
}
