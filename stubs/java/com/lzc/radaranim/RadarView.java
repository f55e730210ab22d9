// Stand-in for the radaranim library (com.lzc.radaranim), which no package registry serves: a
// radar face whose beam sweeps round while scanning, with a tip line below it. A tap on the view
// while it is idle starts a scan and tells the scan button listener.
package com.lzc.radaranim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class RadarView extends View {

    private static final int COLOR = 0xFF2EA7E0;
    private static final String DEFAULT_SCAN_TIP = "正在扫描...";
    /** Degrees the beam turns per frame. */
    private static final float STEP = 4f;
    private static final long FRAME_MILLIS = 16;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnClickListener scanBtnListener;
    private boolean scanning;
    private float angle;
    private String scanTip = DEFAULT_SCAN_TIP;
    private String endTip;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                angle = (angle + STEP) % 360;
                invalidate();
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(COLOR);
        dotPaint.setColor(COLOR);
        textPaint.setColor(COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!scanning) {
                    startScan(null);
                    if (scanBtnListener != null) {
                        scanBtnListener.onClick(v);
                    }
                }
            }
        });
    }

    public void setScaningBtnOnClickListener(OnClickListener listener) {
        scanBtnListener = listener;
    }

    /** Starts the sweep, showing the tip below the radar (a default one for null). */
    public void startScan(String tip) {
        scanTip = tip != null ? tip : DEFAULT_SCAN_TIP;
        if (!scanning) {
            scanning = true;
            post(frame);
        }
        invalidate();
    }

    /** Stops the sweep; the end tip shows below the radar from now on. */
    public void stopScan() {
        scanning = false;
        removeCallbacks(frame);
        invalidate();
    }

    public void setEndTip(String tip) {
        endTip = tip;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanning) {
            post(frame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * textHeight;
        float radius = Math.min(width, height) / 2 - linePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;

        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, linePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, linePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, linePaint);
        if (scanning) {
            beamPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, 0x992EA7E0));
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(cx, cy, radius, beamPaint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius / 8, dotPaint);

        String tip = scanning ? scanTip : endTip;
        if (tip != null) {
            canvas.drawText(tip, cx, cy + radius + textHeight / 2 - fm.ascent, textPaint);
        }
    }
}
