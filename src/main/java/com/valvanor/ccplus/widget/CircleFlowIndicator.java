/*
 * Draws a row of page dots for a ViewPager: one outline circle per adapter page and one filled
 * circle at the current page. setViewPager() makes this view the pager's page-change listener and
 * forwards every event to an optional listener set with setOnPageChangeListener. Scroll and
 * selection events update the position and redraw. When fadeDuration is above zero, each event
 * also restarts a background FadeTimer, which counts milliseconds and then plays a fade-out
 * animation that hides the view with GONE. The dot sizes, spacing and colors are fixed in the
 * constructors, where configurePaints shrinks the radii of outline circles.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvanor.ccplus.R;

public class CircleFlowIndicator extends View implements ViewPager.OnPageChangeListener, Animation.AnimationListener {

    /**
     * radius places the dot centres. strokeRadius and fillRadius are the drawn radii, which
     * configurePaints reduces for outline styles.
     */
    private float radius = 4;
    private float strokeRadius = 4;
    private float fillRadius = 4;
    /**
     * After construction this is the centre-to-centre distance between dots: the gap from the
     * attribute plus 2 * radius.
     */
    private float dotSpacing = 4;
    /**
     * Number of 1 ms ticks FadeTimer counts before the fade-out starts; 0 turns fading off.
     */
    private int fadeDuration = 0;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scrollState;
    private float scrollOffset;
    private int pixelOffset = 0;
    private int selectedPosition = 0;
    private int pageWidth = 0;
    private FadeTimer fadeTimer;
    private Animation fadeOutAnimation;
    /**
     * Set on the fade-out animation, so that onAnimationEnd here hides the view.
     */
    public Animation.AnimationListener animationListener = this;
    private boolean pending = false;

    /** boolean to allow auto fading. 'true' will make the view seen only when scrolling/changing page **/
    private boolean autoFade = false;

    public CircleFlowIndicator(Context context) {
        super(context);
        // Uses the field defaults. Like the attribute constructor, this turns dotSpacing into a
        // centre-to-centre distance by adding 2 * radius.
        dotSpacing = dotSpacing + 2 * fillRadius;
        configurePaints(Color.WHITE, Color.WHITE, 1, 0);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        // The styleable is read by index. Defaults are a filled dot in white and a translucent
        // white outline (0x44FFFFFF is ARGB), 4 px radius and gap, and no fading.
        int fillStyle = attributes.getInt(6, 1);
        int fillColor = attributes.getColor(0, Color.WHITE);
        int strokeStyle = attributes.getInt(5, 0);
        int strokeColor = attributes.getColor(1, 0x44FFFFFF);
        radius = attributes.getDimension(3, 4);
        fillRadius = radius;
        strokeRadius = radius;
        dotSpacing = attributes.getDimension(2, 4);
        // With the default gap 4 and radius 4, dotSpacing becomes 12, so dot centres sit at 4, 16,
        // 28 and so on past the left padding.
        dotSpacing = dotSpacing + 2 * fillRadius;
        fadeDuration = attributes.getInt(4, 0);
        configurePaints(fillColor, strokeColor, fillStyle, strokeStyle);
    }

    /**
     * Synchronized on the indicator, like the tick updates in FadeTimer. A running timer is
     * rewound to zero, so the fade starts fadeDuration ticks after the last event; otherwise a new
     * timer is started.
     */
    private synchronized void startFade(){
        if(fadeDuration > 0){
            if(fadeTimer != null && fadeTimer.running == true){
                fadeTimer.resetTicks();
            }else{
                fadeTimer = new FadeTimer();
                fadeTimer.execute();
            }
        }
    }

    /**
     * strokeStyle 1 gives a filled background dot; any other value draws an outline. fillStyle 0
     * gives an outline for the current dot; any other value fills it.
     */
    private void configurePaints(int fillColor, int strokeColor, int fillStyle, int strokeStyle) {
        switch(strokeStyle){
            case 1:{
                strokePaint.setStyle(Paint.Style.FILL);
                break;
            }
            default:{
                strokePaint.setStyle(Paint.Style.STROKE);
                float strokeWeight = strokePaint.getStrokeWidth();
                // A stroke width of 0 is a hairline, counted as one physical pixel (1/density). On
                // a density-2 screen the weight is 0.5, so a radius of 4 becomes 3.75 and the line
                // stays inside the radius.
                if(strokeWeight == 0){
                    strokeWeight = 1f / getResources().getDisplayMetrics().density;
                }
                strokeRadius = strokeRadius - (strokeWeight/2);
                break;
            }
        }
        strokePaint.setColor(strokeColor);

        switch(fillStyle){
            case 0:{
                fillPaint.setStyle(Paint.Style.STROKE);
                float fillWeight = strokePaint.getStrokeWidth();
                if(fillWeight == 0){
                    fillWeight = 1f / getResources().getDisplayMetrics().density;
                }
                fillRadius = fillRadius - (fillWeight/2);
                break;
            }
            default:{
                fillPaint.setStyle(Paint.Style.FILL);
                break;
            }
        }
        fillPaint.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a pager, three placeholder dots are drawn; onMeasure assumes five.
        int numViews = 3;
        if(viewPager != null){
            numViews = viewPager.getAdapter().getCount();
        }

        int padding = getPaddingLeft();
        for (int i = 0; i < numViews; i++) {
            // Dot i is centred at paddingLeft + radius + i * dotSpacing. With no padding, radius 4
            // and spacing 12, dot 2 is at x = 28.
            float dX = padding + radius + (i * dotSpacing);
            float dY = getPaddingTop() + radius;
            canvas.drawCircle(dX, dY, strokeRadius, strokePaint);
        }

        // draw the selected circle
        float cx;
        // With autoFade off, the filled dot jumps to selectedPosition; it does not slide during a
        // scroll.
        if(!autoFade) {
            cx = selectedPosition * dotSpacing;
        }else{
            if(pageWidth != 0) {
                // pageWidth cancels out, so this is scrollOffset * dotSpacing. For example, offset
                // 0.5 with spacing 12 gives 6.
                cx = (scrollOffset * pageWidth * dotSpacing) / pageWidth;
            }else {
                cx = 0;
            }
        }
        float cy = getPaddingTop() + radius;
        float dX = padding + radius + cx;
        canvas.drawCircle(dX, cy, fillRadius, fillPaint);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec,int heightMeasureSpec){
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = 0;
        // An exact width is used as given. Otherwise the width is computed from the dot count,
        // capped by the spec size under AT_MOST.
        if(widthMode == MeasureSpec.EXACTLY){
            width = widthSize;
        }else {
            int count = 5;
            if(viewPager != null){
                count = viewPager.getAdapter().getCount();
            }
            // Two half-dots at the ends plus (count - 1) gaps. Five dots of radius 4 with spacing
            // 12 and no padding give 8 + 48 = 56 px.
            width = (int) (getPaddingLeft() + getPaddingRight() + (2 * radius) + (count - 1) * dotSpacing);
            if(widthMode == MeasureSpec.AT_MOST){
                width = Math.min(width, widthSize);
            }
        }
        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
    }

    /**
     * The pager's horizontal padding plus both fading edges; it is subtracted from the pager's
     * width to get the page width.
     */
    private int pagerPadding(ViewPager viewPager){
        return viewPager.getPaddingLeft() + viewPager.getPaddingRight() + (viewPager.getHorizontalFadingEdgeLength() * 2);
    }

    private int measureHeight(int measureSpec) {
        int height = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            // The dot's diameter plus vertical padding and 1 px. With radius 4 and no padding the
            // result is 9.
            height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return height;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This is only called after setViewPager has registered the view, so viewPager is non-null
        // in updateScrollOffset.
        this.scrollOffset = positionOffset;
        this.updateScrollOffset(positionOffsetPixels);
        // pass on the value
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * With autoFade off, every scroll event makes the view visible, restarts the fade timer and
     * redraws.
     */
    public void updateScrollOffset(int offSet){
        this.pixelOffset = offSet;
        // set pageWidth
        pageWidth = computeScrollRange(viewPager);
        if(!autoFade) {
            setVisibility(View.VISIBLE);
            startFade();
            invalidate();
        }
    }

    public int computeScrollRange(ViewPager viewPager){
        return viewPager.getWidth() - pagerPadding(viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.scrollState = state;
        // pass on the value
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only redraws here when autoFade is on; with it off, the scroll events that come before a
        // selection do the redraw.
        this.selectedPosition = position;
        if(autoFade) {
            setVisibility(View.VISIBLE);
            startFade();
            invalidate();
        }
        // pass on the value
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Needed because setViewPager registers this view as the pager's only page-change listener;
     * other code gets pager events through this forward.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Called before the identity check, so passing the same pager again still restarts the
        // fade.
        startFade();
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // Removes this view from the old pager before switching to the new one.
            this.viewPager.setOnPageChangeListener(null);
        }
        if (viewPager.getAdapter() == null) {
            // The adapter is needed because onDraw and onMeasure read the page count from it.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(this);
        pageWidth = computeScrollRange(this.viewPager);
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs when the fade-out animation ends; the next scroll or selection event makes the view
        // visible again.
        setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    /**
     * Waits off the UI thread for fadeDuration ticks, then, in onPostExecute on the UI thread,
     * starts the fade-out animation.
     */
    private class FadeTimer extends AsyncTask<Void, Void, Void> {

        private int fadeTicks = 0;
        private volatile boolean running = true;
        /**
         * Each pass sleeps about 1 ms, then adds a tick under the indicator's lock. The loop ends
         * when the count reaches fadeDuration exactly, so fadeDuration 300 means at least about
         * 300 ms of quiet.
         */
        protected Void waitForFade(Void... params) {
            while(this.running) {
                try {
                    Thread.sleep(1); // this is in milliseconds
                    synchronized (CircleFlowIndicator.this) {
                        fadeTicks = fadeTicks + 1;
                        if(fadeTicks == fadeDuration){
                            running = false;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Setting the count to 0 while running is how startFade postpones an ongoing fade.
         */
        public void resetTicks(){
            synchronized (CircleFlowIndicator.this) {
                fadeTicks = 0;
            }
        }

        /**
         * Loads the platform fade_out animation, points its listener at the indicator and starts
         * it on this view.
         */
        protected void startFadeOutAnimation(Void result){
            fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            fadeOutAnimation.setAnimationListener(animationListener);
            startAnimation(fadeOutAnimation);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return waitForFade(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            startFadeOutAnimation(result);
        }
    }

}
