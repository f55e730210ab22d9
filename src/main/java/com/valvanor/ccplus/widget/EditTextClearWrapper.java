/*
 * Adds a clear button on top of the EditText that is this layout's first child. The work is posted
 * to run after construction, when children declared in XML have been added. It then creates the
 * button at the right edge, centred vertically, and binds the listeners in bindClearButton.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvanor.ccplus.R;

public class EditTextClearWrapper extends RelativeLayout {
    EditText editText;
    ImageView clearButton;

    public EditTextClearWrapper(Context context) {
        super(context);
        initClearButton(context);
    }

    public EditTextClearWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton(context);
    }

    public EditTextClearWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearButton(context);
    }

    /**
     * Ties the button's visibility to the text and focus and makes a click empty the field. Null
     * arguments are ignored.
     */
    private void bindClearButton(final EditText editText, final ImageView clearButton) {
        if (editText == null || clearButton == null) {
            return;
        }
        // Runs on every text change, whatever the focus: non-empty text shows the button and empty
        // text hides it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout. The
                    // visibility checks skip calls that would change nothing.
                    if (clearButton.getVisibility() != View.INVISIBLE) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This replaces any focus listener set on the EditText before the posted setup ran.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the button only when there is text; losing focus always
                // hides it.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        if (clearButton.getVisibility() != View.VISIBLE) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearButton.getVisibility() != View.INVISIBLE) {
                            clearButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (clearButton.getVisibility() != View.INVISIBLE) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher above, which hides the button.
                editText.setText("");
            }
        });
    }

    void initClearButton(final Context context) {

        // Posted so that XML children are in place. If the first child is not an EditText, or
        // there are no children, nothing is added.
        post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() > 0) {
                    if (getChildAt(0) instanceof EditText) {
                        editText = (EditText) getChildAt(0);

                        clearButton = new ImageView(context);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        clearButton.setImageResource(R.drawable.search_clear);
                        // hide it by default
                        clearButton.setVisibility(View.INVISIBLE);

                        // The button is added after the EditText, so it is drawn on top of it at
                        // the right edge.
                        addView(clearButton, lp);
                        bindClearButton(editText, clearButton);

                    }
                }
            }
        });

    }
}
