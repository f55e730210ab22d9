package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that expands to the height of all its rows and can report a release on empty space
 * through a listener.
 */
public class NoScrollGridViewZJ extends GridView {
	public NoScrollGridViewZJ(Context context) {
		super(context);
	}

	public NoScrollGridViewZJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridViewZJ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits a MeasureSpec, lets the
		// grid measure every row. This way it does not scroll itself inside a scrolling parent.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, touch handling is unchanged.
		if (invalidPositionListener == null)
			return super.onTouchEvent(ev);
		if (!isEnabled()) {
			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.
			return isClickable() || isLongClickable();
		}
		// A release on empty space is still passed to super so the gesture finishes normally;
		// after that, the listener's result becomes the return value.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			super.onTouchEvent(ev);
			// Return true means "I handled this."
			return invalidPositionListener.onTouchInvalidPosition(ev
					.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}

	OnTouchInvalidPositionListener invalidPositionListener;

	/**
	 * Indicates the interface for listening to touch events on invalid
	 * positions of a NoScrollGridViewZJ.
	 */
	public static interface OnTouchInvalidPositionListener {

		/**
		 * Indicates that the user has touched the list on an invalid position.
		 * 
		 * @param motionEvent
		 *            The motion event action with the value of
		 *            MotionEvent.ACTION_UP.
		 * @return Return true if the listener has consumed the event, false
		 *         otherwise.
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	/**
	 * Registers a callback to be invoked when the user touches on an invalid
	 * position.
	 * 
	 * @param listener
	 *            The listener to notify.
	 */
	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener listener) {
		invalidPositionListener = listener;
	}

}
