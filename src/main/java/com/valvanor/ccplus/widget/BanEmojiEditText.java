package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji. Typed or pasted text loses its emoji characters (surrogate pairs,
 * the pictograph and dingbat blocks, joiners and emoji selectors); everything else is kept. Filters from the layout, such
 * as maxLength, stay in force.
 */
public class BanEmojiEditText extends EditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean emoji = Character.isSurrogate(c) || (c >= 0x2300 && c <= 0x23FF)
                        || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
                        || c == 0x200D || c == 0xFE0F || c == 0x20E3;
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            // null keeps the source unchanged
            return kept;
        }
    };

    public BanEmojiEditText(Context context) {
        super(context);
        init();
    }

    public BanEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BanEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = EMOJI_FILTER;
        setFilters(filters);
    }
}
