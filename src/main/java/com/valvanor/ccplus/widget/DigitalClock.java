package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clock on the attendance screen: the framework's ticking DigitalClock under the app's name.
 */
@SuppressWarnings("deprecation")
public class DigitalClock extends android.widget.DigitalClock {
    public DigitalClock(Context context) {
        super(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
