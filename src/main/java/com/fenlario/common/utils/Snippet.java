/*
 * Builds one styled CharSequence from mixed parts: SpliceModel parts get a colour span and an
 * optional style span over just their own text, and anything else is appended as String.valueOf,
 * so a null part becomes "null".
 */
package com.fenlario.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带样式的文字
 */
public class Snippet {

    /**
     * 一段带颜色/样式的文字
     */
    public static class SpliceModel {
        private final String text;
        private final CharacterStyle style;
        /**
         * Integer so that an unset colour means no colour span, while 0 stays a usable colour
         * value.
         */
        private Integer color;

        /**
         * @param style 额外的样式，可为 null
         */
        public SpliceModel(String text, CharacterStyle style) {
            this.text = text;
            this.style = style;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * 依次拼接，SpliceModel 按其颜色和样式显示，其它对象取 String.valueOf
     */
    public static CharSequence splice(Object[] parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Object part : parts) {
            if (part instanceof SpliceModel) {
                SpliceModel model = (SpliceModel) part;
                int start = builder.length();
                builder.append(model.text);
                if (model.color != null) {
                    // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the span: for "Total
                    // ", a red model "3" and " people", only the 3 is red.
                    builder.setSpan(new ForegroundColorSpan(model.color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (model.style != null) {
                    // The style object itself becomes the span, so if one object is passed in two
                    // models, setSpan moves it and only the later text keeps the style.
                    builder.setSpan(model.style, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                builder.append(String.valueOf(part));
            }
        }
        return builder;
    }
}
