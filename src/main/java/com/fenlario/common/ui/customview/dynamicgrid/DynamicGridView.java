/*
 * hoverCell is non-null only while a drag runs; hoverStart and downX/downY fix where the drag
 * began, and mobilePosition follows the lifted item's adapter index. onTouchEvent records every
 * down and move point so startDrag can anchor the copy there; during a drag, moves shift the copy
 * and may reorder the adapter, and up or cancel ends the drag.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid whose cells can be dragged to a new place. startEditMode(position), called from a long
 * press, lifts that cell: a copy of it follows the finger, and whenever the finger is over another
 * cell the adapter's items are reordered so the lifted item takes that place. Releasing drops it
 * and reports onActionDrop. The grid takes the full height of its rows, since it sits inside a
 * scrolling list.
 */
public class DynamicGridView extends GridView {

    /**
     * onDragStarted reports the lifted position; onDragPositionsChanged comes after the adapter
     * has already moved the item, once for each new cell entered.
     */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener dragListener;
    private OnDropListener dropListener;
    /**
     * Only reported by isEditMode; whether a drag runs depends on hoverCell, so stopEditMode does
     * not end one.
     */
    private boolean editMode = false;

    private BitmapDrawable hoverCell;
    private Rect hoverStart;
    /**
     * Current adapter index of the lifted item, updated after each reorder; INVALID_POSITION
     * outside a drag.
     */
    private int mobilePosition = INVALID_POSITION;
    private int downX, downY, lastX, lastY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode and, for a valid position, lifts that cell under the finger. */
    public void startEditMode(int position) {
        editMode = true;
        if (position != INVALID_POSITION) startDrag(position);
    }

    public void stopEditMode() {
        editMode = false;
    }

    private void startDrag(int position) {
        // Only visible rows have child views, so the position is shifted by the first visible one:
        // first visible 8 and position 10 give child 2.
        View cell = getChildAt(position - getFirstVisiblePosition());
        // A cell that is off screen or not yet laid out starts no drag, though edit mode stays on.
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverStart = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverCell.setBounds(hoverStart);
        mobilePosition = position;
        // lastX and lastY come from the touch the grid last saw, so the copy starts under the
        // finger and later offsets are measured from here.
        downX = lastX;
        downY = lastY;
        cell.setVisibility(INVISIBLE);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (dragListener != null) dragListener.onDragStarted(position);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                if (hoverCell != null) {
                    moveHoverCell();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hoverCell != null) {
                    endDrag();
                    // Ends the grid's own gesture without a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveHoverCell() {
        int dx = lastX - downX;
        int dy = lastY - downY;
        // Example: hoverStart (100, 200, 300, 400), down at (150, 250) and finger at (170, 310)
        // give dx 20, dy 60 and bounds (120, 260, 320, 460).
        hoverCell.setBounds(hoverStart.left + dx, hoverStart.top + dy, hoverStart.right + dx, hoverStart.bottom + dy);
        invalidate();
        // The finger point picks the target, not the copy's centre; between cells or past the last
        // item it is INVALID_POSITION and nothing moves.
        int target = pointToPosition(lastX, lastY);
        if (target != INVALID_POSITION && target != mobilePosition && getAdapter() instanceof BaseDynamicGridAdapter) {
            ((BaseDynamicGridAdapter) getAdapter()).reorderItems(mobilePosition, target);
            if (dragListener != null) dragListener.onDragPositionsChanged(mobilePosition, target);
            mobilePosition = target;
        }
    }

    private void endDrag() {
        hoverCell = null;
        // hoverCell is cleared first, so updateCellVisibility shows every cell again.
        mobilePosition = INVALID_POSITION;
        updateCellVisibility();
        invalidate();
        if (dropListener != null) dropListener.onActionDrop();
    }

    /** The cell of the lifted item stays hidden while its copy follows the finger. */
    private void updateCellVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            // With first visible 8 and mobilePosition 10, child 2 is hidden and the others are
            // shown.
            boolean lifted = hoverCell != null && getFirstVisiblePosition() + i == mobilePosition;
            getChildAt(i).setVisibility(lifted ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled views may carry INVISIBLE to another position, so every child is reset after
        // each layout.
        updateCellVisibility();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) hoverCell.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes GridView measure all its rows; the shift keeps the
        // value inside MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
