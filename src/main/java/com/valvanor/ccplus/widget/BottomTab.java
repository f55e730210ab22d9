/*
 * Implements one bottom navigation tab: an inflated layout with icon, label, background, top
 * divider and a red-dot counter. applySelection() is the single place that draws the tab's state:
 * it swaps the label color, the background color and the icon between the normal and selected
 * sets. Icons come from URLs relative to Global.getImageBaseUrl() through Picasso, with drawable
 * resources as the fallback when no URL is set or a load fails. The setters only store values, so
 * a tab is configured first and then drawn by calling applySelection().
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvanor.ccplus.R;

import timber.log.Timber;

/**
 * The selected look is the unselected one inverted: topbar_1 label on white versus white label on
 * topbar_1.
 */
public class BottomTab extends RelativeLayout {

    ImageView placeholderIcon;
    private ImageView icon;
    private TextView nameText;
    private RedDotView redDot;
    private boolean selected = false;
    /**
     * Path relative to Global.getImageBaseUrl(); when empty, defaultIconRes is shown instead.
     */
    private String normalIconUrl; // normal Icon
    private String selectedIconUrl;
    private int defaultIconRes;
    private int defaultSelectedIconRes;
    /**
     * Color string for Color.parseColor; when empty or unparseable, the topbar_1 color is used.
     */
    private String selectedTextColor;
    private String textColor; // 默认white
    private RelativeLayout background;
    private View dividerLine;

    public BottomTab(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Reads the label, icon resource and starting selection from the BottomTab styleable at
     * indexes 0, 1 and 2, then draws once through applySelection.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_btn, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.name);
        background = (RelativeLayout) findViewById(R.id.bottom_bg_relative);
        redDot = (RedDotView) findViewById(R.id.red_dot_view);
        dividerLine = findViewById(R.id.tab_top_divider);
        placeholderIcon = new ImageView(context);
        // Without attributes, as in the one-argument constructor, nothing is read or drawn until a
        // caller uses the setters and applySelection.
        if (attrs != null) {
            try {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
                String name = typedArray.getString(0);
                int defaultResId = typedArray.getResourceId(1, 0);
                this.selected = typedArray.getBoolean(2, false);
                icon.setImageResource(defaultResId);
                this.defaultIconRes = defaultResId;
                this.defaultSelectedIconRes = defaultResId;
                nameText.setText(name);
                // Icon URLs are not set yet at this point, and both default icon resources start as
                // the icon attribute. Values given later through the setters only show on the next
                // applySelection call.
                applySelection(selected, false);
                // Any exception above is caught and printed, and then recycle is skipped.
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the color string, falling back to the color resource when the string is empty or
     * parsing throws. For example, "#3366FF" gives that color, while "blue3" or null gives
     * defaultColorId.
     */
    private void applyTextColor(TextView textView, String textColor, int defaultColorId) {
        if (!TextUtils.isEmpty(textColor)) {
            try {
                textView.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                e.printStackTrace();
                textView.setTextColor(getResources().getColor(defaultColorId));
            }
        } else {
            textView.setTextColor(getResources().getColor(defaultColorId));
        }
    }

    /**
     * 设置选中状态：图标文字颜色，背景属性
     */
    public void applySelection(boolean s, boolean isSwitchTab) {
        // Overwrites the tab's own flag, which isSelected() reports; View.setSelected is not
        // called.
        this.selected = s;
        if (s) {
            applyTextColor(nameText, selectedTextColor, R.color.topbar_1);
            background.setBackgroundColor(getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(selectedIconUrl)) {
                // The icon URL is relative to Global.getImageBaseUrl(). On a load error the default selected
                // resource is shown, and noFade stops the image from fading in.
                Picasso.with(getContext()).load(Global.getImageBaseUrl() + selectedIconUrl).error(defaultSelectedIconRes).noFade().into(icon);
            } else {
                icon.setImageResource(defaultSelectedIconRes);
            }
            // On a tab switch it also loads the normal-state icon into a Target that only logs
            // whether the load worked; that bitmap is not placed in any view.
            if (isSwitchTab) {
                Timber.e("fetch :normalIconUrl ");
                Picasso.with(getContext()).load(Global.getImageBaseUrl() + normalIconUrl).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Timber.d("onBitmapLoaded: " + from.name());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Timber.d("onBitmapFailed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Timber.d("onPrepareLoad");
                    }
                });
            }
        } else {
            // Unselected: the label uses textColor with white as fallback, on a topbar_1
            // background.
            applyTextColor(nameText, textColor, android.R.color.white);
            background.setBackgroundColor(getResources().getColor(R.color.topbar_1));
            // Same URL-or-resource rule as the selected branch, falling back to defaultIconRes.
            if (!TextUtils.isEmpty(normalIconUrl)) {
                Picasso.with(getContext()).load(Global.getImageBaseUrl() + normalIconUrl).error(defaultIconRes).noFade().into(icon);
            } else {
                icon.setImageResource(defaultIconRes);
            }
            // Mirror of the selected branch: it loads the selected-state icon, whose result is
            // only logged.
            if (isSwitchTab) {
                Timber.e("fetch :selectedIconUrl ");
                Picasso.with(getContext()).load(Global.getImageBaseUrl() + selectedIconUrl).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Timber.d("onBitmapLoaded: " + from.name());
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Timber.d("onBitmapFailed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Timber.d("onPrepareLoad");
                    }
                });
            }
        }
    }

    public View getDividerLine() {
        return dividerLine;
    }

    public View getIconView() {
        return icon;
    }

    /**
     * Returns this class's flag set by applySelection, not the selected state that
     * View.setSelected changes.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stored; the icon changes on the next applySelection(false).
     */
    public void setDefaultIcon(int defaultIcon) {
        this.defaultIconRes = defaultIcon;
    }

    public void setDefaultSelectedIcon(int defaultSelectedIcon) {
        this.defaultSelectedIconRes = defaultSelectedIcon;
    }

    /**
     * Sets the image directly without storing it, so the next applySelection replaces it.
     */
    public void setIcon(int res) {
        this.icon.setImageResource(res);
    }

    public void setName(int res) {
        this.nameText.setText(res);
    }

    public void setName(String name) {
        this.nameText.setText(name);
    }

    public void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
    }

    public void setRedDotNum(int num) {
        redDot.setUnCheckNum(num);
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public void setSelectedTextColor(String selectedColor) {
        this.selectedTextColor = selectedColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
