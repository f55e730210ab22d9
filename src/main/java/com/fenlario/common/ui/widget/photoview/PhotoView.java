/*
 * Shows a picture through a matrix built from two parts: baseMatrix fits the drawable centred in
 * the view, and suppMatrix holds the user's zoom and pan relative to that fit. Every gesture edits
 * suppMatrix and then calls applyMatrix, which clamps the picture against the view edges and sets
 * base followed by supp as the image matrix. A ScaleGestureDetector and a GestureDetector both see
 * every touch event, the scale one first, so a pinch in progress can block panning. A new drawable
 * or view size rebuilds the fit and drops any zoom.
 */
package com.fenlario.common.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView for viewing a picture: it fits the picture in the view, zooms with a pinch (up to 3x)
 * or a double tap (2x, and back), and pans the zoomed picture with a drag. While zoomed, drags stay
 * with the picture until it reaches its edge; then a surrounding pager may take the drag. Single
 * taps go to the photo or view tap listener, long presses to the long click listener.
 */
public class PhotoView extends ImageView {

    /**
     * Zoom limits relative to the fitted size: pinching stays between 1x and MAX_SCALE, and a
     * double tap toggles between the fit and MID_SCALE.
     */
    private static final float MAX_SCALE = 3f;
    private static final float MID_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the step so the resulting zoom stays in 1x to 3x: at zoom 2.5 a factor of
                // 1.5 becomes 3 / 2.5 = 1.2, ending at exactly 3; at zoom 1 a factor of 0.8
                // becomes 1, so the picture never shrinks below its fit.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Returning here during a pinch keeps the two-finger movement from also panning.
                if (scaleDetector.isInProgress()) return false;
                // The detector's dx is the previous position minus the current one, so a finger
                // moving right gives a negative dx and the picture follows it; applyMatrix then
                // pulls it back if it would expose empty space.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                // At the edge the picture cannot move further that way, so a pager may page.
                RectF r = getDisplayRect();
                // Unzoomed counts as an edge (1.01 allows for float error), as does a rightward
                // drag with the left edge already at the view's left, or a leftward drag with the
                // right edge already at the view's right.
                boolean atEdge = getScale() <= 1.01f || (dx < 0 && r.left >= 0) || (dx > 0 && r.right <= getWidth());
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(!atEdge);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the tap zooms to 2x around the tap point, otherwise it returns to the
                // fit; suppMatrix is reset either way, so 1.5x goes to 2x and 2.5x goes back to
                // 1x.
                boolean zoomIn = getScale() < MID_SCALE - 0.01f;
                suppMatrix.reset();
                if (zoomIn) {
                    suppMatrix.postScale(MID_SCALE, MID_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            // GestureDetector calls this only when no second tap follows, so a double tap never
            // also reports a single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF r = getDisplayRect();
                if (photoTapListener != null && r.contains(e.getX(), e.getY())) {
                    // Converts to fractions of the shown picture: with the picture drawn from x
                    // 100 to 500, a tap at x 200 gives (200 - 100) / 400 = 0.25.
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                    return true;
                }
                // Taps outside the picture, or any tap while no photo listener is set, go to the
                // view listener in view pixels.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Routes the long press through the view's normal long click handling, so a
                // listener set with setOnLongClickListener receives it.
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from ImageView's constructor, before this class's fields exist.
        if (baseMatrix != null) updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /** Fits the picture centred in the view and clears any zoom. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        suppMatrix.reset();
        // Without a drawable of positive size, or before layout gives the view a size, the fit is
        // identity; onSizeChanged rebuilds it once the view has a size.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            baseMatrix.reset();
        } else {
            // CENTER scales uniformly and centres: a 2000 x 1000 picture in a 1000 x 1000 view is
            // scaled by 0.5 to 1000 x 500 and placed 250 pixels down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        // Only uniform scales and translations are posted to suppMatrix, so its X scale entry is
        // the zoom relative to the fit.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Maps the drawable's bounds through base then supp into view coordinates. The result is the
     * shared displayRect field and drawMatrix is overwritten, so a caller must read the rectangle
     * before the next call.
     */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        displayRect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the picture centred where it is smaller than the view and the view covered where larger. */
    private void applyMatrix() {
        RectF r = getDisplayRect();
        float dx = 0, dy = 0;
        // A picture no wider than the view is centred: 800 wide at left 50 in a 1000 view moves by
        // 100 - 50 = 50 to left 100. A wider one is pushed back so no gap shows at either side;
        // the vertical case below is the same.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        // The correction goes into suppMatrix, not only the drawn matrix, so later gestures start
        // from the clamped position.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At the start of each touch a zoomed picture claims the gesture from the parent, while an
        // unzoomed one leaves it to the parent; onScroll may release it again at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }
}
