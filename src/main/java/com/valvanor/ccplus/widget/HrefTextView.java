package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * TextView whose links are handed to a SpanClickListener. Links are the href of {@code <a>} tags
 * when the text holds any, and otherwise the web addresses written in the plain text.
 */
public class HrefTextView extends TextView {

    public interface SpanClickListener {
        void onSpanClick(View view, String url);
    }

    public HrefTextView(Context context) {
        super(context);
    }

    public HrefTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a null listener the text is shown without clickable links, so a tap on the view still
     * reaches its parent (a list row, for example).
     */
    public void setHrefText(String text, final SpanClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            setText("");
            return;
        }
        SpannableStringBuilder sb;
        if (text.contains("<a ")) {
            sb = new SpannableStringBuilder(Html.fromHtml(text));
        } else {
            sb = new SpannableStringBuilder(text);
            Matcher m = Patterns.WEB_URL.matcher(text);
            while (m.find()) {
                sb.setSpan(new URLSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (listener == null) {
            setText(sb.toString());
            return;
        }
        for (final URLSpan span : sb.getSpans(0, sb.length(), URLSpan.class)) {
            int start = sb.getSpanStart(span);
            int end = sb.getSpanEnd(span);
            sb.removeSpan(span);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onSpanClick(widget, span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(sb);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
