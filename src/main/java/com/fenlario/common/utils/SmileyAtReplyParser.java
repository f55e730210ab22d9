/*
 * Turns chat text into styled text: the tokens "[0.gif]" through "[115.gif]" become inline images
 * loaded from the "gif/" assets folder, and reply headers and @-mentions are built as colored runs
 * before that conversion. convertImgTags can first rewrite HTML img tags that point at face GIFs
 * into those tokens. The smiley list and its regex are built once when the class loads. setContext
 * must be called before toSpannable meets any token, because image loading uses the stored
 * context.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyAtReplyParser {
    private static Context context;
    private final static String GIF_DIR = "gif" + File.separator;
    private static int SMILEY_COUNT = 116;
    private static String[] smileys = initSmileys();

    /**
     * Field order matters: smileys must already be filled when this initializer reads it at class
     * load.
     */
    private static Pattern smileyPattern = buildPattern();

    /**
     * Returns null when the asset cannot be opened, after logging the error.
     */
    public static Bitmap loadSmiley(Context context, String resource) {
        InputStream is = null;

        Bitmap bm = null;
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open(GIF_DIR + resource);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static CharSequence toSpannable(CharSequence text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return buildSpannable(text, 20);
    }

    private static CharSequence buildSpannable(CharSequence text, int textSize) {
        SpannableStringBuilder ssb = null;
        if (text != null && text.length() != 0) {
            ssb = new SpannableStringBuilder(text);
            Matcher matcher = smileyPattern.matcher(text);
            String tag = new String(text.toString());
            while (matcher.find()) {
                ImageSpan span;
                if (textSize > 0) {
                    int size = ContextUtil.dipToPx(context.getResources().getDisplayMetrics(), textSize);
                    // The asset name is the token without its brackets, so "[12.gif]" loads
                    // "gif/12.gif" and is drawn as a 20dp square.
                    Bitmap bitmap = loadSmiley(context, tag.substring(matcher.start() + 1, matcher.end() - 1));
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.setBounds(0, 0, size, size);
                    span = new ImageSpan(drawable);
                } else {
                    span = new ImageSpan(context, ((BitmapDrawable) null).getBitmap());
                }
                // Each span covers the whole token, so the image is drawn in place of the token's
                // text.
                ssb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }


    public static CharSequence buildReplyText(String text, Group<ForwardMember> atMbrs, String sender, String reSender) {
        List<Object> list = new ArrayList<>();
        // 有回复人
        if (reSender != null && reSender.trim().length() > 0) {
            // Each header piece is inserted at index 0, so the pieces end up in reverse call
            // order: sender, " 回复 ", reSender, then " : " appended at the end.
            list.add(0, new Snippet.SpliceModel(reSender, null) {{
                setColor(-14525527);
            }});
            list.add(0, new Snippet.SpliceModel(" 回复 ", null) {{
                        setColor(-6974059);
                    }}
            );

            list.add(0, new Snippet.SpliceModel(sender, null) {{
                setColor(-14525527);
            }});
            list.add(" : ");
        }

        // Each mention with a non-empty name becomes "@name " in its own color, placed after the
        // header and before the message text.
        if (atMbrs != null && !atMbrs.isEmpty()) {
            for (int i = 0; i < atMbrs.size(); i++) {
                String name = atMbrs.get(i).getAtMbrName();
                if (!TextUtils.isEmpty(name)) {
                    Snippet.SpliceModel reply = new Snippet.SpliceModel("@" + name + " ", null);
                    reply.setColor(-12741956);
                    list.add(reply);
                }
            }
        }
        list.add(text);

        // The spliced result goes through toSpannable, so smiley tokens in the message or in names
        // also become images.
        return toSpannable(Snippet.splice(list.toArray()));
    }

    public static String convertImgTags(String content) {
        if (content == null || content.length() == 0) {
            return "";
        }
        String text = new String(content);
        // img正则表达式
        String reg = "<\\s*img\\s+([^>]*)\\s*>";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);

        // Only tags containing both "faces" and ".gif" are rewritten, and every digit in the tag
        // is joined in order: <img src="faces/12.gif"> becomes "[12.gif]", while a tag that also
        // has width="20" gives "[1220.gif]".
        while (m.find()) {
            String img = content.substring(m.start(), m.end());
            String num = new String();
            if (img.contains("faces") && img.contains(".gif")) {
                for (char c : img.toCharArray()) {
                    if (Character.isDigit(c)) {

                        num = num + c;
                    }
                }
                text = text.replace(img, "[" + num + ".gif]");

            }
        }
        return text;
    }

    public static void setContext(Context contxt) {
        context = contxt;
    }

    private static String[] initSmileys() {
        // The existing array is returned if it is already built, so the list is filled only once.
        if (smileys == null) {
            smileys = new String[SMILEY_COUNT];
            for (int i = 0; i < SMILEY_COUNT; i++)
                smileys[i] = "[" + i + ".gif]";
        }
        return smileys;
    }

    private static Pattern buildPattern() {
        StringBuilder sb = new StringBuilder(smileys.length * 3);
        sb.append('(');
        for (String s : smileys) {
            sb.append(Pattern.quote(s));
            sb.append('|');
        }
        // The trailing '|' is replaced by ')', giving "(\Q[0.gif]\E|...|\Q[115.gif]\E)"; quoting
        // keeps the brackets and the dot literal.
        sb.replace(sb.length() - 1, sb.length(), ")");
        return Pattern.compile(sb.toString());
    }

}
