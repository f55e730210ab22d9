/*
 * An image view the user can drag around inside a FrameLayout. During a drag it is moved by
 * calling layout() directly. When the finger lifts after a real move, the position is written into
 * the FrameLayout margins so that a later layout pass keeps it. A lift within 2 px of the touch
 * point goes to ImageView's normal touch handling, such as a click.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatingImageView extends ImageView {

	int downX;
	int downY;
	int left;
	int top;
	/**
	 * The distance between the touch point and the view's left and top edges, kept while dragging.
	 */
	int[] touchOffset = new int[] { 0, 0 };

	public FloatingImageView(Context context) {
		super(context);
	}

	public FloatingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean stopEventBubbling = false;
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// Raw screen coordinates minus the view's edges relative to its parent. For example, a
			// touch at raw x 150 on a view whose left is 100 gives offset 50.
			touchOffset[0] = x - getLeft();
			touchOffset[1] = y - getTop();
			break;
		case MotionEvent.ACTION_MOVE:

			left = x - touchOffset[0];
			top = y - touchOffset[1];

			// Only the left edge is clamped at 0; top is not bounded.
			if (left < 0) {
				left = 0;
			}

			layout(left, top, left + getWidth(), top + getHeight());
			break;
		case MotionEvent.ACTION_UP:
			/*
			 * I'm considering a 2 pixel movement as a single click.
             */
			if (Math.abs(x - downX) > 2 || Math.abs(y - downY) > 2) {

				// keep the dragged position in the layout params
				FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) this
						.getLayoutParams();
				// The cast requires the parent to be a FrameLayout. left and top come from the
				// last move event.
				layoutParams.setMargins(left, top, 0, 0);

				setLayoutParams(layoutParams);

				stopEventBubbling = true;

			}
			break;
		}
		return stopEventBubbling ? true : super.onTouchEvent(event);
	}

}
