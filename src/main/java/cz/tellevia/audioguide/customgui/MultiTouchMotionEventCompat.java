/*
 * Pointer-aware MotionEventCompat: each accessor forwards to the wrapped event's indexed methods,
 * so pinch code can read a second finger. As the platform requires, pointerIndex must be below
 * getPointerCount.
 */
package cz.tellevia.audioguide.customgui;

import android.view.MotionEvent;

/**
 * MotionEventCompat for devices that report several pointers.
 */
public class MultiTouchMotionEventCompat extends MotionEventCompat {

	public MultiTouchMotionEventCompat(MotionEvent event) {
		super(event);
	}

	@Override
	public float getXAt(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	@Override
	public float getYAt(int pointerIndex) {
		return event.getY(pointerIndex);
	}

	@Override
	public int getPointerCount() {
		return event.getPointerCount();
	}

	@Override
	public int getPointerId(int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
}
